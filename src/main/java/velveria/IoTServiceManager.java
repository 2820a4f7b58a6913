package velveria;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Manages the creation and allocation of IoT services with specific resource requirements.
 * This class generates a list of IoTService objects with randomized resource requirements.
 *
 */
public class IoTServiceManager {
    private int numServices;
    private Random random;

    /**
     * Constructs an IoTServiceManager to handle the creation of a specified number of IoT services.
     *
     * @param numServices The number of IoT services to create.
     */
    public IoTServiceManager(int numServices) {
        this.numServices = numServices;
        // Unseeded, so each run produces a different set of services.
        this.random = new Random();
    }

    /**
     * Creates a list of IoT services with randomized resource requirements and latency sensitivity.
     * Each service has its own resource demands for CPU cores, RAM, storage, instructions, and bytes.
     *
     * @return A list of generated IoTService objects.
     */
    public List<IoTService> getIoTServices() {
        List<IoTService> services = new ArrayList<>();
        // IDs are numbered from 1, so a service's ID number is its list index plus one.
        for (int i = 0; i < numServices; i++) {
            // nextInt(n) returns 0 to n-1, so each offset gives the inclusive ranges noted, e.g.
            // 200 + nextInt(1801) covers 200 to 2000; storage is 300 for every service.
            services.add(new IoTService("Service" + (i + 1),
                    random.nextInt(3) + 1,       // Random CPU cores (1-3)
                    random.nextInt(3) + 1,       // Random RAM (1-3)
                    300,                // Fixed Storage
                    200 + random.nextInt(1801),  // Random instructions (200-2000)
                    1000 + random.nextInt(4001), // Random bytes (1000-5000)
                    random.nextBoolean()         // Random latency sensitivity
            ));
        }
        return services;
    }
}
