/*
 * Runs one simulation. It generates random services, ten random fog devices and one cloud device,
 * and splits the services so the first 60 percent go to a fog placement run and the rest to a
 * cloud placement run. It then prints the device each service ended up on. The same cloud device
 * object is passed to both runs.
 */
package cynevik;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Main {
    /**
     * nextInt(201) yields 0 to 200, so the count is fixed once per run at between 100 and 300
     * inclusive.
     */
    private static final int NUM_SERVICES = new Random().nextInt(201) + 100; // Random between 100-300 services
    private static final int NUM_FOG_DEVICES = 10;
    private static final int NUM_CLOUD_DEVICES = 1;

    public static void main(String[] args) {
        // 1. Create IoTServiceManager to generate services
        IoTServiceManager serviceManager = new IoTServiceManager(NUM_SERVICES);
        List<IoTService> services = serviceManager.getIoTServices();

        // 2. Create Fog and Cloud devices
        List<FogDevice> fogDevices = createFogDevices();
        List<CloudDevice> cloudDevices = createCloudDevices();

        // 3. Create Placement Optimizer
        PlacementOptimizer optimizer = new PlacementOptimizer();

        // 4. Partition services between Fog and Cloud
        int fogServiceCount = (int)(services.size() * 0.6);
        // Rounding down favours the cloud share: 157 services give 94 to the fog run (94.2 rounded
        // down) and 63 to the cloud run.
        int cloudServiceCount = services.size() - fogServiceCount;

        // subList returns views over the same list, so both halves hold the same IoTService
        // objects printed below; cloudDevices.get(0) then relies on NUM_CLOUD_DEVICES being at
        // least one.
        List<IoTService> fogServices = services.subList(0, fogServiceCount);
        List<IoTService> cloudServices = services.subList(fogServiceCount, services.size());

        // 5. Optimize Placement for Fog
        optimizer.optimizePlacement(fogDevices, cloudDevices.get(0), fogServices);

        // 6. Optimize Placement for Cloud
        optimizer.optimizePlacement(cloudDevices, cloudDevices.get(0), cloudServices);

        // 7. Print final results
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
            // nextDouble stays below 1.0, so neither rate ever quite reaches its stated upper
            // bound.
            fogDevices.add(new FogDevice(
                "FogDevice" + (i + 1),
                2 + random.nextInt(7),        // CPU cores (2-8)
                4 + random.nextInt(12),       // RAM (4-15)
                2000 + random.nextInt(2001),  // Storage (2000-4000)
                0.5 + random.nextDouble() * 1.5,  // Energy Rate (0.5-2.0)
                1.0 + random.nextDouble() * 2.0   // Cost Rate (1.0-3.0)
            ));
        }
        return fogDevices;
    }

    private static List<CloudDevice> createCloudDevices() {
        List<CloudDevice> cloudDevices = new ArrayList<>();
        for (int i = 0; i < NUM_CLOUD_DEVICES; i++) {
            // CloudDevice takes cost rate before energy rate, so this device gets cost 0.5 and
            // energy 15.0, the reverse of the devices CloudDeviceManager builds.
            cloudDevices.add(new CloudDevice(
            	    "CloudDevice" + (i + 1),
            	    4000000,   // Instructions per time
            	    40000,     // Storage space
            	    0.5,       // Cost rate
            	    15.0       // Energy rate
            	)
            );
        }
        return cloudDevices;
    }
}
