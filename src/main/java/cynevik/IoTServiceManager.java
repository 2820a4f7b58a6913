/*
 * Builds a new list of services with random demands from an unseeded Random, so each run differs,
 * while storage is always 300.
 */
package cynevik;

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
        
        for (int i = 0; i < numServices; i++) {
            // nextInt(1801) yields 0 to 1800, so instructions run from 200 to 2000, and bytes from
            // 1000 to 5000, both inclusive.
            services.add(new IoTService(
                "Service" + (i + 1),
                random.nextInt(3) + 1, // CPU cores
                random.nextInt(3) + 1, // RAM
                300, // Storage
                random.nextInt(1801)+200, // Instructions
                random.nextInt(4001) + 1000, // Bytes
                random.nextBoolean() // Latency sensitive
            ));
        }

        return services;
    }
}
