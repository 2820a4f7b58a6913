package valsaren;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class IoTServiceManager {
    private int numServices;        // Number of IoT services to create
    private Random random;          // Random generator

    public IoTServiceManager(int numServices) {
        this.numServices = numServices;
        // Unseeded, so each run produces different services.
        this.random = new Random();
    }

    /**
     * Each call creates a new random set, and ids restart at Service1.
     */
    public List<IoTService> getIoTServices() {
        List<IoTService> services = new ArrayList<>();

        // Generate random IoT services
        for (int i = 0; i < numServices; i++) {
            IoTService service = new IoTService(
                    "Service" + (i + 1),               // Unique ID
                    1 + random.nextInt(3),             // Required CPU Cores (1-3)
                    1 + random.nextInt(3),             // Required RAM (1-3)
                    300,                          // Required Storage (fixed)
                    200 + random.nextInt(1801),        // Required Instructions (200-2000 MI)
                    1000 + random.nextInt(4001),       // Required Bytes (1000-5000)
                    random.nextBoolean()               // Latency-sensitive (true/false)
            );
            services.add(service);
        }

        return services;
    }
}
