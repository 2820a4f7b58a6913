/*
 * Generates numServices random services with ids Service1 upward; each call to getIoTServices
 * returns a new list with new random demands.
 */
package calnevia;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class IoTServiceManager {
    private int numServices;
    private Random random;

    // Constructor
    public IoTServiceManager(int numServices) {
        this.numServices = numServices;
        // The generator is unseeded, so the demands differ from run to run and cannot be
        // reproduced.
        this.random = new Random();
    }

    public List<IoTService> getIoTServices() {
        List<IoTService> services = new ArrayList<>();
        // nextInt(n) returns 0 to n-1, so the +1 and +200 offsets give the inclusive ranges noted
        // beside each argument.
        for (int i = 0; i < numServices; i++) {
            services.add(new IoTService(
                "Service" + (i + 1),
                random.nextInt(3) + 1,         // requiredCpuCores between 1 and 3
                random.nextInt(3) + 1,         // requiredRam between 1 and 3
                300,                           // Fixed storage requirement
                random.nextInt(1801) + 200,    // requiredInstructions between 200 and 2000
                random.nextInt(4001) + 1000,   // requiredBytes between 1000 and 5000
                random.nextBoolean()           // latencySensitive true or false
            ));
        }
        return services;
    }
}
