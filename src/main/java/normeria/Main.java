/*
 * Runs one simulation: it generates 100 to 300 services, ten fog devices with random capacities
 * and one fixed cloud device. It hands the first 60 percent of services to the optimizer with the
 * fog devices and the rest with the cloud devices. It then prints each service's assigned device,
 * or None.
 */
package normeria;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Main {

    /**
     * Drawn once when the class loads; nextInt(201) + 100 gives 100 to 300 services per run.
     */
    private static final int NUM_SERVICES = new Random().nextInt(201) + 100;
    private static final int NUM_FOG_DEVICES = 10;
    private static final int NUM_CLOUD_DEVICES = 1;

    public static void main(String[] args) {
        IoTServiceManager serviceManager = new IoTServiceManager(NUM_SERVICES);
        List<IoTService> services = serviceManager.getIoTServices();

        List<FogDevice> fogDevices = createFogDevices();
        List<CloudDevice> cloudDevices = createCloudDevices();

        PlacementOptimizer optimizer = new PlacementOptimizer();
        // Optimize placement
        int fogServiceCount = (int) (services.size() * 0.6); // Example of how to split
        int cloudServiceCount = services.size() - fogServiceCount;

        // Both subLists are views over the same service objects, so assignments made through them
        // show up when the full list is printed.
        List<IoTService> fogServices = services.subList(0, fogServiceCount);
        List<IoTService> cloudServices = services.subList(fogServiceCount, services.size());

        // The single cloud device is passed as the second argument in both calls.
        optimizer.optimizePlacement(fogDevices, cloudDevices.get(0), fogServices);

        optimizer.optimizePlacement(cloudDevices, cloudDevices.get(0), cloudServices);

        // Display results
        System.out.println("\nSimulation Results:");
        for (IoTService service : services) {
            PlacementOptimizer.Device assignedDevice = service.getAssignedDevice(); // Use Device interface
            System.out.println("Service " + service.getId() + " -> Device: " +
                    (assignedDevice != null ? assignedDevice.toString() : "None"));
        }
    }

    private static List<FogDevice> createFogDevices() {
        List<FogDevice> fogDevices = new ArrayList<>();
        Random random = new Random();

        for (int i = 0; i < NUM_FOG_DEVICES; i++) {
            fogDevices.add(new FogDevice(
                    "FogDevice" + (i + 1),
                    random.nextInt(7) + 2,  // 2 to 8 CPU cores
                    random.nextInt(12) + 4, // 4 to 15 RAM
                    random.nextInt(2001) + 2000, // 2000 to 4000 storage
                    0.5 + random.nextDouble() * 1.5, // Energy rate between 0.5 and 2.0
                    1.0 + random.nextDouble() * 2.0  // Cost rate between 1.0 and 3.0
            ));
        }

        return fogDevices;
    }

    private static List<CloudDevice> createCloudDevices() {
        List<CloudDevice> cloudDevices = new ArrayList<>();
        for (int i = 0; i < NUM_CLOUD_DEVICES; i++) {
            // Arguments follow CloudDevice's order of cost rate then energy rate, so this device
            // charges 0.5 cost and 15.0 energy per instruction.
            cloudDevices.add(new CloudDevice(
                    "CloudDevice" + (i + 1),
                    4000000,  // Instructions
                    40000,    // Storage
                    0.5,      // Cost rate
                    15.0      // Energy rate
            ));
        }
        return cloudDevices;
    }
}
