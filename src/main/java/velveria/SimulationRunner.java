/*
 * Builds a random fog and cloud setup, splits the generated services 60/40 by list position, runs
 * the optimizer once for each part and then reports the outcome. main creates services through
 * IoTServiceManager and devices through the two factory methods. Both optimizer calls share the
 * same cloud device, so the second call runs after the first has already made its allocations on
 * it. The print helpers and CSV writers only read the services' assigned devices and the devices'
 * totals once both passes are done.
 */
package velveria;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

// Simulation Execution Class
public class SimulationRunner {
    /**
     * Share of the service list sent to the first optimizer call. Unlike the optimizer's constant
     * of the same name, it splits the list by position instead of driving a random choice per
     * service.
     */
    private static final double FOG_ALLOCATION_PERCENTAGE = 0.6;

    // Configurable parameters
    private static final int NUM_SERVICES = new Random().nextInt(201) + 100; // 100-300 services
    /**
     * Each fog device becomes one slot in the first call's device list, indices 0 to 9.
     */
    private static final int NUM_FOG_DEVICES = 10;
    /**
     * Has to stay at least 1, because main takes cloudDevices.get(0) as the cloud target for both
     * calls.
     */
    private static final int NUM_CLOUD_DEVICES = 1;
    
    /**
     * Both optimizer calls finish before anything is printed or written, so every report covers
     * both passes.
     */
    public static void main(String[] args) {
        // Initialize simulation components
        IoTServiceManager serviceManager = new IoTServiceManager(NUM_SERVICES);
        
        // The sublists below are views of this list and hold the same service objects, so
        // assignments made through them show when the full list is printed.
        List<IoTService> services = serviceManager.getIoTServices();
        List<FogDevice> fogDevices = createFogDevices();
        List<CloudDevice> cloudDevices = createCloudDevices();
        
        // Create placement optimizer
        PlacementOptimizer optimizer = new PlacementOptimizer();
        
        // Separate services based on allocation percentage
        int fogServiceCount = (int)(services.size() * FOG_ALLOCATION_PERCENTAGE);
        int cloudServiceCount = services.size() - fogServiceCount;
        
        // With 257 services the truncating cast gives 154.2, so 154 fog services at indices 0 to
        // 153 and 103 cloud services from index 154 on; the end bound of subList is exclusive.
        List<IoTService> fogServices = services.subList(0, fogServiceCount);
        List<IoTService> cloudServices = services.subList(fogServiceCount, services.size());
        
        // Create device interface-based lists
        List<PlacementOptimizer.Device> fogDeviceInterfaces = new ArrayList<>(fogDevices);
        // In the second pass this one-element list is the optimizer's device pool, so a decision
        // marked fog still lands on index 0, the same cloud device that is passed as the cloud
        // target.
        List<PlacementOptimizer.Device> cloudDeviceInterfaces = new ArrayList<>(cloudDevices);
        
        // Optimize placement for fog services
        optimizer.optimizePlacement(
            fogDeviceInterfaces,  // FogDevice list as Device list
            cloudDevices.get(0),  // Cloud device as Device
            fogServices
        );
        
        // Optimize placement for cloud-bound services
        optimizer.optimizePlacement(
            cloudDeviceInterfaces,  // CloudDevice list as Device list
            cloudDevices.get(0),    // Same cloud device
            cloudServices
        );
            // Print detailed simulation results
        printDetailedSimulationResults(services, fogDevices, cloudDevices);

        // Write separate CSV files
        CSVWriter.writeServicesToCSV(services, "services_allocation_pso.csv");
        // Written after the console report, from the same service and device objects.
        CSVWriter.writeFogDevicesToCSV(fogDevices, "fog_devices_allocation_pso.csv");
        CSVWriter.writeCloudDevicesToCSV(cloudDevices, "cloud_devices_allocation_pso.csv");
    }
        
        // Create fog devices with varied capabilities
        private static List<FogDevice> createFogDevices() {
            List<FogDevice> fogDevices = new ArrayList<>();
            // Unseeded, so device capacities and rates differ from run to run.
            Random random = new Random();
            
            for (int i = 0; i < NUM_FOG_DEVICES; i++) {
                // Energy rate is uniform in [0.5, 2.0) and cost rate in [1.0, 3.0); the
                // optimizer's fog energy and cost terms multiply these by a service's cores.
                FogDevice device = new FogDevice(
                    "FogDevice" + (i + 1),
                    2 + random.nextInt(7),   // 2-8 CPU cores
                    4 + random.nextInt(12),  // 4-15 GB RAM
                    2000 + random.nextInt(2001),  // 2000-4000 GB Storage
                    0.5 + random.nextDouble() * 1.5, // Energy rate
                    1.0 + random.nextDouble() * 2.0  // Cost rate
                );
                fogDevices.add(device);
            }
            
            return fogDevices;
        }
        
        // Create cloud devices
        private static List<CloudDevice> createCloudDevices() {
            List<CloudDevice> cloudDevices = new ArrayList<>();
            
            for (int i = 0; i < NUM_CLOUD_DEVICES; i++) {
                // Every cloud device gets the same fixed capacities and rates, so only the id
                // differs.
                CloudDevice device = new CloudDevice(
                    "CloudDevice" + (i + 1),
                    4000000,   // Instructions per time
                    40000,     // Storage space
                    0.5,       // Execution cost rate
                    15.0       // Energy consumption rate
                );
                cloudDevices.add(device);
            }
            
            return cloudDevices;
        }
        

    
    // Print detailed simulation results
    private static void printDetailedSimulationResults(
        List<IoTService> services, 
        List<FogDevice> fogDevices, 
        List<CloudDevice> cloudDevices
    ) {
        // Runs in a fixed order: summary, services, fog devices, cloud devices, energy and cost,
        // then latency sensitivity.
        System.out.println("\n===== Detailed Simulation Results =====");
        
        // Overall Summary
        printOverallSummary(services, fogDevices, cloudDevices);
        
        // Detailed Service Information
        printServiceDetails(services);
        
        // Detailed Fog Device Information
        printFogDeviceDetails(fogDevices);
        
        // Detailed Cloud Device Information
        printCloudDeviceDetails(cloudDevices);
        
        // Energy and Cost Analysis
        printEnergyAndCostAnalysis(fogDevices, cloudDevices);
        
        // Latency Sensitivity Analysis
        printLatencySensitivityAnalysis(services);
    }
    
    // Print overall simulation summary
    private static void printOverallSummary(
        List<IoTService> services, 
        List<FogDevice> fogDevices, 
        List<CloudDevice> cloudDevices
    ) {
        System.out.println("\n--- Overall Simulation Summary ---");
        System.out.println("Total Services: " + services.size());
        System.out.println("Fog Devices: " + fogDevices.size());
        System.out.println("Cloud Devices: " + cloudDevices.size());
        
        // A service counts as assigned whenever getAssignedDevice returns non-null.
        long assignedServices = services.stream()
            .filter(s -> s.getAssignedDevice() != null)
            .count();
        
        System.out.println("Successfully Assigned Services: " + assignedServices);
        // Derived as a difference, so it includes every service that either pass skipped.
        System.out.println("Unassigned Services: " + (services.size() - assignedServices));
    }
    
    // Print detailed service information
    private static void printServiceDetails(List<IoTService> services) {
        System.out.println("\n--- Detailed Service Information ---");
        // Walks the full list in order, so the fog part appears first and the cloud part after it,
        // as split in main.
        services.forEach(service -> {
            System.out.println("Service ID: " + service.getId());
            System.out.println("  Required CPU Cores: " + service.getRequiredCpuCores());
            System.out.println("  Required RAM: " + service.getRequiredRam() + " GB");
            System.out.println("  Required Storage: " + service.getRequiredStorage() + " GB");
            System.out.println("  Required Instructions: " + service.getRequiredInstructions());
            System.out.println("  Required Bytes: " + service.getRequiredBytes());
            System.out.println("  Latency Sensitive: " + service.isLatencySensitive());
            
            // Add assigned device information
            if (service.getAssignedDevice() != null) {
                System.out.println("  Assigned Device: " + service.getAssignedDevice().getId());
            } else {
                System.out.println("  Assigned Device: UNASSIGNED");
            }
            
            System.out.println();
        });
    }
    
    // Print detailed fog device information
    private static void printFogDeviceDetails(List<FogDevice> fogDevices) {
        System.out.println("\n--- Detailed Fog Device Information ---");
        fogDevices.forEach(device -> {
            System.out.println("Fog Device ID: " + device.getId());
            System.out.println("  CPU Cores: " + device.getCpuCores());
            System.out.println("  RAM: " + device.getRam() + " GB");
            System.out.println("  Storage: " + device.getStorage() + " GB");
            System.out.println("  Energy Rate: " + device.getEnergyRate());
            System.out.println("  Cost Rate: " + device.getCostRate());
            System.out.println();
        });
    }
    
    // Print detailed cloud device information
    private static void printCloudDeviceDetails(List<CloudDevice> cloudDevices) {
        System.out.println("\n--- Detailed Cloud Device Information ---");
        cloudDevices.forEach(device -> {
            System.out.println("Cloud Device ID: " + device.getId());
            System.out.println("  Instructions Per Time: " + device.getInstructionsPerTime());
            System.out.println("  Storage Space: " + device.getStorageSpace() + " MB");
            System.out.println("  Execution Cost Rate: " + device.getExecutionCostRate());
            System.out.println("  Energy Consumption Rate: " + device.getEnergyConsumptionRate());
            System.out.println();
        });
    }
    
    // Energy and Cost Analysis
    private static void printEnergyAndCostAnalysis(
        List<FogDevice> fogDevices, 
        List<CloudDevice> cloudDevices
    ) {
        System.out.println("\n--- Energy and Cost Analysis ---");

        System.out.println("Fog Devices Energy and Cost:");
        fogDevices.forEach(device -> {
            // Reads each device's own accumulated totals, not the fitness values the optimizer
            // computed while searching.
            System.out.printf("%s - Energy: %.2f, Cost: %.2f\n", 
                device.getId(), 
                device.getTotalEnergyConsumed(), 
                device.getTotalCost()
            );
        });

        System.out.println("\nCloud Devices Energy and Cost:");
        cloudDevices.forEach(device -> {
            System.out.printf("%s - Energy: %.2f, Cost: %.2f\n", 
                device.getId(), 
                device.getTotalEnergyConsumed(), 
                device.getTotalCost()
            );
        });

        // Total energy consumption
        double totalFogEnergyConsumption = fogDevices.stream()
            .mapToDouble(FogDevice::getTotalEnergyConsumed)
            .sum();
        // These sums add up the per-device values printed above, with fog and cloud kept in
        // separate totals.
        double totalFogCost = fogDevices.stream()
            .mapToDouble(FogDevice::getTotalCost)
            .sum();

        double totalCloudEnergyConsumption = cloudDevices.stream()
            .mapToDouble(CloudDevice::getTotalEnergyConsumed)
            .sum();
        double totalCloudCost = cloudDevices.stream()
            .mapToDouble(CloudDevice::getTotalCost)
            .sum();

        // The %.2f format rounds to two decimals for display only; the sums themselves keep full
        // precision.
        System.out.printf("\nOverall Fog Total Energy Consumption: %.2f\n", totalFogEnergyConsumption);
        System.out.printf("Overall Fog Total Cost: %.2f\n", totalFogCost);
        System.out.printf("Overall Cloud Total Energy Consumption: %.2f\n", totalCloudEnergyConsumption);
        System.out.printf("Overall Cloud Total Cost: %.2f\n", totalCloudCost);
    }
    
    // Latency Sensitivity Analysis
    private static void printLatencySensitivityAnalysis(List<IoTService> services) {
        System.out.println("\n--- Latency Sensitivity Analysis ---");
        
        // Counts every latency-sensitive service whether or not it has a device; the next count
        // narrows this to the assigned ones.
        long latencySensitiveServices = services.stream()
            .filter(IoTService::isLatencySensitive)
            .count();
        
        long assignedLatencySensitiveServices = services.stream()
            .filter(s -> s.isLatencySensitive() && s.getAssignedDevice() != null)
            .count();
        
        System.out.println("Total Latency-Sensitive Services: " + latencySensitiveServices);
        System.out.println("Assigned Latency-Sensitive Services: " + assignedLatencySensitiveServices);
        // The difference of the two counts above, so the three printed numbers stay consistent.
        System.out.println("Unassigned Latency-Sensitive Services: " + 
            (latencySensitiveServices - assignedLatencySensitiveServices));
    }
}
