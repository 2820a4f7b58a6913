package valsaren;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Main {
    /**
     * Unseeded and fixed when the class loads: between 100 and 300 services inclusive.
     */
    private static final int NUM_SERVICES = new Random().nextInt(201) + 100;
    private static final int NUM_FOG_DEVICES = 10;
    private static final int NUM_CLOUD_DEVICES = 1;

    public static void main(String[] args) {
        // Create IoT services
        IoTServiceManager serviceManager = new IoTServiceManager(NUM_SERVICES);
        List<IoTService> services = serviceManager.getIoTServices();

        // Create Fog Devices
        List<FogDevice> fogDevices = createFogDevices();

        // Create Cloud Device
        List<CloudDevice> cloudDevices = createCloudDevices();

        // Create PlacementOptimizer
        PlacementOptimizer optimizer = new PlacementOptimizer();

        // Split services for Fog (60%) and Cloud (40%)
        int fogServiceCount = (int) (services.size() * 0.60);
        int cloudServiceCount = services.size() - fogServiceCount;
        // Both lists are views on services. Placements made through them show up when services is
        // printed below, and services must not be resized while the views are in use.
        List<IoTService> fogServices = services.subList(0, fogServiceCount);
        List<IoTService> cloudServices = services.subList(fogServiceCount, services.size());

        // Optimize placement for Fog Services
        optimizer.optimizePlacement(fogDevices, cloudDevices.get(0), fogServices);

        // Optimize placement for Cloud Services
        optimizer.optimizePlacement(cloudDevices, cloudDevices.get(0), cloudServices);

        // Print results
        System.out.println("\nSimulation Results:");
        for (IoTService service : services) {
            PlacementOptimizer.Device assignedDevice = service.getAssignedDevice(); // Use the generic Device interface
            System.out.println("Service " + service.getId() + " -> Device: " + (assignedDevice != null ? assignedDevice.toString() : "None"));
        }
    }

    private static List<FogDevice> createFogDevices() {
        List<FogDevice> fogDevices = new ArrayList<>();
        Random random = new Random();

        for (int i = 0; i < NUM_FOG_DEVICES; i++) {
            fogDevices.add(new FogDevice(
                    "FogDevice" + (i + 1),            // Unique ID
                    random.nextInt(7) + 2,         // CPU cores between 2 and 8
                    random.nextInt(12) + 4,        // RAM between 4 and 15
                    2000 + random.nextInt(2001),   // Storage between 2000 and 4000
                    0.5 + random.nextDouble() * 1.5, // Energy rate between 0.5 and 2.0
                    1.0 + random.nextDouble() * 2.0 // Cost rate between 1.0 and 3.0
            ));
        }

        return fogDevices;
    }

    private static List<CloudDevice> createCloudDevices() {
        List<CloudDevice> cloudDevices = new ArrayList<>();

        for (int i = 0; i < NUM_CLOUD_DEVICES; i++) {
            // Arguments are positional: cost rate comes before energy rate, following the
            // CloudDevice constructor.
            cloudDevices.add(new CloudDevice(
                    "CloudDevice" + (i + 1),          // Unique ID
                    4000000,                          // Instructions
                    40000,                           // Storage
                    0.5,                               // Cost Rate
                    15                              // Energy Rate
            ));
        }

        return cloudDevices;
    }
}
