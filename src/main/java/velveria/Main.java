package velveria;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The Main class orchestrates the placement optimization of IoT services to fog and cloud devices.
 * It creates devices, generates services, and uses the PlacementOptimizer to allocate the services
 * while minimizing energy consumption and cost.
 *
 */
public class Main {
    /**
     * Drawn once when the class loads; nextInt(201) gives 0 to 200, so each run has 100 to 300
     * services.
     */
    private static final int NUM_SERVICES = new Random().nextInt(201) + 100; // Random services between 100 and 300
    private static final int NUM_FOG_DEVICES = 10;
    private static final int NUM_CLOUD_DEVICES = 1;

    /**
     * Main method to execute the placement optimization simulation.
     * It generates IoT services, fog devices, and cloud devices, optimizes their placement using PSO,
     * and prints the resulting assignments.
     *
     * @param args Command-line arguments for the simulation (unused).
     */
    public static void main(String[] args) {
        IoTServiceManager serviceManager = new IoTServiceManager(NUM_SERVICES);
        List<IoTService> services = serviceManager.getIoTServices();

        List<FogDevice> fogDevices = createFogDevices();
        List<CloudDevice> cloudDevices = createCloudDevices();

        // Both optimizePlacement calls use cloudDevices.get(0), so NUM_CLOUD_DEVICES must stay at
        // least 1.
        PlacementOptimizer optimizer = new PlacementOptimizer();

        // Calculate the number of services for fog and cloud allocation
        int fogServiceCount = (int) (services.size() * 0.6); // 60% for fog
        // With 157 services, 157 * 0.6 = 94.2 truncates to 94 fog services, leaving 63 for the
        // cloud.
        int cloudServiceCount = services.size() - fogServiceCount; // Remaining for cloud

        // subList returns views backed by services, so assignments made through them show up in
        // the full list printed below; services must not be structurally changed while the views
        // are in use.
        List<IoTService> fogServices = services.subList(0, fogServiceCount);
        List<IoTService> cloudServices = services.subList(fogServiceCount, services.size());

        // Use PSO optimization for both fog and cloud devices
        optimizer.optimizePlacement(fogDevices, cloudDevices.get(0), fogServices);
        optimizer.optimizePlacement(cloudDevices, cloudDevices.get(0), cloudServices);  // Apply PSO for cloud devices too

        // Print results
        System.out.println("\nSimulation Results:");
        // Walks the full list, so services from both halves print in their original order, and any
        // without a device show None.
        for (IoTService service : services) {
            PlacementOptimizer.Device assignedDevice = service.getAssignedDevice();
            System.out.println("Service " + service.getId() + " -> Device: " +
                    (assignedDevice != null ? assignedDevice.toString() : "None"));
        }

    }

    /**
     * Creates and initializes a list of fog devices with randomized resource values.
     *
     * @return A list of FogDevice objects representing the fog layer.
     */
    private static List<FogDevice> createFogDevices() {
        List<FogDevice> fogDevices = new ArrayList<>();
        Random random = new Random();

        for (int i = 0; i < NUM_FOG_DEVICES; i++) {
            // Ranges: nextInt(7) + 2 gives 2 to 8 cores, the energy rate falls in [0.5, 2.0) and
            // the cost rate in [1.0, 3.0).
            fogDevices.add(new FogDevice("FogDevice" + (i + 1),
                    random.nextInt(7) + 2,  // Random CPU cores (2-8)
                    random.nextInt(12) + 4, // Random RAM (4-15)
                    random.nextInt(2001) + 2000, // Random Storage (2000-4000)
                    0.5 + random.nextDouble() * 1.5, // Energy rate
                    1.0 + random.nextDouble() * 2.0  // Cost rate
            ));
        }

        return fogDevices;
    }

    /**
     * Creates and initializes a single cloud device with predefined resource values.
     *
     * @return A list containing the CloudDevice object.
     */
    private static List<CloudDevice> createCloudDevices() {
        List<CloudDevice> cloudDevices = new ArrayList<>();

        for (int i = 0; i < NUM_CLOUD_DEVICES; i++) {
            // The fourth argument is the cost rate and the fifth the energy rate, following the
            // CloudDevice constructor order.
            cloudDevices.add(new CloudDevice("CloudDevice" + (i + 1),
                    4_000_000, // Instructions per unit time
                    40_000, // Storage space
                    0.5, // Cost rate
                    15.0 // Energy rate
            ));
        }
        return cloudDevices;
    }
}
