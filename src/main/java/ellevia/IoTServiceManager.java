/*
 * Generates a list of services with random demands, using one unseeded Random per manager so each
 * run differs.
 */
package ellevia;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class IoTServiceManager {
    private int numServices;
    private Random random;

    public IoTServiceManager(int numServices) {
        this.numServices = numServices;
        this.random = new Random();
    }

    public List<IoTService> getIoTServices() {
        List<IoTService> services = new ArrayList<>();

        // Each call builds new service objects with the same ids Service1, Service2 and so on but
        // new random values; nextInt(n) + k yields k to k + n - 1 inclusive, so the instruction
        // range is 200 to 2000.
        for (int i = 0; i < numServices; i++) {
            services.add(new IoTService(
                    "Service" + (i + 1),
                    random.nextInt(3) + 1, // Required CPU cores (1-3)
                    random.nextInt(3) + 1, // Required RAM (1-3)
                    300, // Required storage
                    random.nextInt(1801) + 200, // Instructions (200-2000)
                    random.nextInt(4001) + 1000, // IoT data bytes (1000-5000)
                    random.nextBoolean() // Latency sensitive
            ));
        }
        return services;
    }
}
