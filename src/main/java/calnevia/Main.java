/*
 * Runs one simulation: it generates 100 to 300 random services, ten random fog devices and one
 * cloud device. The first 60 percent of the services go to the optimizer with the fog devices, and
 * the rest go with the cloud devices. Finally it prints each service's assigned device.
 */
package calnevia;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Main {
    /**
     * nextInt(201)+100 gives 100 to 300, fixed once when the class is initialised.
     */
    private static final int NUM_SERVICES = new Random().nextInt(201) + 100; 
    private static final int NUM_FOG_DEVICES = 10;
    private static final int NUM_CLOUD_DEVICES = 1; 

    public static void main(String[] args) {
        IoTServiceManager serviceManager = new IoTServiceManager(NUM_SERVICES);
        List<IoTService> services = serviceManager.getIoTServices();

        // Initialize Fog Devices and Cloud Device
        List<FogDevice> fogDevices = createFogDevices();
        List<CloudDevice> cloudDevices = createCloudDevices();

        // Initialize Placement Optimizer
        PlacementOptimizer optimizer = new PlacementOptimizer();

        // Split services: first 60% go to fog, the rest to cloud
        int fogServiceCount = (int) (services.size() * 0.6);
        int cloudServiceCount = services.size() - fogServiceCount;

        // With 157 services, 157*0.6 = 94.2 truncates to 94, so indices 0 to 93 go to fog and 94
        // to 156 to cloud. subList returns views of services, so the final loop sees assignments
        // made on these elements.
        List<IoTService> fogServices = services.subList(0, fogServiceCount);
        List<IoTService> cloudServices = services.subList(fogServiceCount, services.size());

        // Optimize distribution in Fog and Cloud
        optimizer.optimizePlacement(fogDevices, cloudDevices.get(0), fogServices);
        // Both calls pass the single cloud device as the second argument; cloudDevices.get(0)
        // requires NUM_CLOUD_DEVICES to be at least one.
        optimizer.optimizePlacement(cloudDevices, cloudDevices.get(0), cloudServices);

        // Final output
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
            // Cores range from 2 to 8, RAM from 4 to 15 and storage from 2000 to 4000; the energy
            // rate falls in [0.5, 2.0) and the cost rate in [1.0, 3.0).
            fogDevices.add(new FogDevice("FogDevice" + (i + 1), random.nextInt(7) + 2, random.nextInt(12) + 4,  
                random.nextInt(2001) + 2000,  
                0.5 + random.nextDouble() * 1.5, 
                1.0 + random.nextDouble() * 2.0  
            ));
        }
        return fogDevices;
    }
    
    private static List<CloudDevice> createCloudDevices() {
        List<CloudDevice> cloudDevices = new ArrayList<>();
        for (int i = 0; i < NUM_CLOUD_DEVICES; i++) {
            // By the constructor's argument order, this gives a cost rate of 0.5 and an energy
            // rate of 15.0, unlike the CloudDeviceManager defaults.
            cloudDevices.add(new CloudDevice(
                "CloudDevice" + (i + 1), 
                4000000, 
                40000,
                0.5, 
                15.0 
            ));
        }
        return cloudDevices;
    }
}
