/*
 * Runs one placement simulation: it creates random services, ten random fog devices and one cloud
 * device, splits the services sixty to forty, and passes each part to a PlacementOptimizer
 * together with the first cloud device. It then prints each service's assigned device, or "None".
 * Both optimizer calls act on views of the same service list, so the final loop sees every
 * assignment they made.
 */
package ellevia;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Main {

    /**
     * Picked once when the class loads: nextInt(201) + 100 gives 100 to 300 inclusive.
     */
    private static final int NUM_SERVICES = new Random().nextInt(201) + 100; // Between 100 and 300
    private static final int NUM_FOG_DEVICES = 10;
    private static final int NUM_CLOUD_DEVICES = 1;

    public static void main(String[] args) {
        // Create services
        IoTServiceManager serviceManager = new IoTServiceManager(NUM_SERVICES);
        List<IoTService> services = serviceManager.getIoTServices();

        // Create devices
        List<FogDevice> fogDevices = createFogDevices();
        List<CloudDevice> cloudDevices = createCloudDevices();

        // Initialize placement optimizer
        PlacementOptimizer optimizer = new PlacementOptimizer();

        // Split services (60% for fog, 40% for cloud)
        int fogServiceCount = (int) (services.size() * 0.6);
        int cloudServiceCount = services.size() - fogServiceCount;

        // subList returns views backed by services, so the two parts cover disjoint ranges of the
        // same objects and changes to them show in the full list.
        List<IoTService> fogServices = services.subList(0, fogServiceCount);
        List<IoTService> cloudServices = services.subList(fogServiceCount, services.size());

        // Run placement for fog devices
        optimizer.optimizePlacement(fogDevices, cloudDevices.get(0), fogServices);

        // Run placement for cloud devices
        optimizer.optimizePlacement(cloudDevices, cloudDevices.get(0), cloudServices);

        // Print results
        System.out.println("\nSimulation Results:");
        for (IoTService service : services) {
            PlacementOptimizer.Device assignedDevice = service.getAssignedDevice();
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
                    2 + random.nextInt(7),  // CPU cores (2-8)
                    4 + random.nextInt(12), // RAM (4-15)
                    2000 + random.nextInt(2001), // Storage (2000-4000)
                    0.5 + random.nextDouble() * 1.5, // Energy rate (0.5-2.0)
                    1.0 + random.nextDouble() * 2.0  // Cost rate (1.0-3.0)
            ));
        }
        return fogDevices;
    }

    private static List<CloudDevice> createCloudDevices() {
        List<CloudDevice> cloudDevices = new ArrayList<>();

        for (int i = 0; i < NUM_CLOUD_DEVICES; i++) {
            // Arguments follow the CloudDevice constructor order, so 0.5 becomes the cost rate and
            // 15.0 the energy rate.
            cloudDevices.add(new CloudDevice(
                    "CloudDevice" + (i + 1),
                    4_000_000, // Instructions per time
                    40_000,   // Storage space
                    0.5,     // Execution cost rate
                    15.0       // Energy rate
            ));
        }
        return cloudDevices;
    }
}
