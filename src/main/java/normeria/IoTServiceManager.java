/*
 * Builds a fresh list of services with sequential ids Service1 to ServiceN and randomly drawn
 * requirements; the Random is unseeded, so each call yields new values under the same ids.
 */
package normeria;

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
            // Each nextInt(n) + k gives k to k + n - 1; for example, nextInt(1801) + 200 spans 200
            // to 2000.
            services.add(new IoTService(
                    "Service" + (i + 1),
                    random.nextInt(3) + 1, // 1 to 3 CPU cores
                    random.nextInt(3) + 1, // 1 to 3 RAM
                    300,                   // Fixed storage
                    random.nextInt(1801) + 200, // 200 to 2000 instructions
                    random.nextInt(4001) + 1000, // 1000 to 5000 bytes
                    random.nextBoolean()   // Latency sensitive
            ));
        }
        return services;
    }
}
