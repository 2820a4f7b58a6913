/*
 * Builds a random fog-and-cloud scenario, places its services with PlacementOptimizer and reports
 * the outcome. main creates the services, ten fog devices and one cloud device. It sends the first
 * 60% of the services to an optimizer run over the fog devices and the rest to a run over the
 * cloud device list, then prints a console report and writes three CSV files. The report reads the
 * assignments and totals that the two runs leave on services and devices, so it must come after
 * both calls.
 */
package cynevik;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SimulationRunner {
    // Use a fixed percentage for Fog allocation
    private static final double FOG_ALLOCATION_PERCENTAGE = 0.6; // 60% Fog, 40% Cloud
    
    // Randomize total number of services between 100 and 300
    private static final int NUM_SERVICES = new Random().nextInt(201) + 100; 
    
    /**
     * createFogDevices builds this many fog devices, named FogDevice1 to FogDevice10.
     */
    private static final int NUM_FOG_DEVICES = 10;
    /**
     * main reads cloudDevices.get(0), so this must stay at least 1.
     */
    private static final int NUM_CLOUD_DEVICES = 1;

    public static void main(String[] args) {
        // NUM_SERVICES is drawn once when the class loads, so the service count is fixed for the
        // whole run and is handed to IoTServiceManager here.
        IoTServiceManager serviceManager = new IoTServiceManager(NUM_SERVICES);
        List<IoTService> services = serviceManager.getIoTServices();
        List<FogDevice> fogDevices = createFogDevices();
        List<CloudDevice> cloudDevices = createCloudDevices();
        PlacementOptimizer optimizer = new PlacementOptimizer();

        // Partition services between Fog and Cloud based on FOG_ALLOCATION_PERCENTAGE
        int fogServiceCount = (int)(services.size() * FOG_ALLOCATION_PERCENTAGE);
        int cloudServiceCount = services.size() - fogServiceCount;
        
        // The split takes a prefix, not a random sample. With 101 services, (int) 60.6 gives 60,
        // so indices 0 to 59 go to the fog run and 60 to 100 go to the cloud run. Both sublists
        // are views backed by services and hold the same service objects, so the report over the
        // full list sees every assignment.
        List<IoTService> fogServices = services.subList(0, fogServiceCount);
        List<IoTService> cloudServices = services.subList(fogServiceCount, services.size());

        // Device lists typed as optimizer devices
        List<PlacementOptimizer.Device> fogDeviceInterfaces = new ArrayList<>(fogDevices);
        // In the fog run, services whose genes choose the cloud go to cloudDevices.get(0). In the
        // cloud run, that same device is both the only list entry and the cloud target, so every
        // decision lands on it. The optimizer never resets devices, so this run starts with
        // whatever the fog run already allocated there.
        List<PlacementOptimizer.Device> cloudDeviceInterfaces = new ArrayList<>(cloudDevices);

        // Optimize Fog device placement
        optimizer.optimizePlacement(
            fogDeviceInterfaces,  // Fog devices
            cloudDevices.get(0),  // Cloud device
            fogServices           // Fog-bound services
        );

        // Optimize Cloud device placement
        optimizer.optimizePlacement(
            cloudDeviceInterfaces, // Cloud devices
            cloudDevices.get(0),   // Cloud device
            cloudServices          // Cloud-bound services
        );

        // Detailed Simulation Result Printing
        printDetailedSimulationResults(services, fogDevices, cloudDevices);

        // CSV Writing
        CSVWriter.writeServicesToCSV(services, "services_allocation_ga.csv");
        CSVWriter.writeFogDevicesToCSV(fogDevices, "fog_devices_allocation_ga.csv");
        CSVWriter.writeCloudDevicesToCSV(cloudDevices, "cloud_devices_allocation_ga.csv");
    }

    /**
     * Each device gets independent random capacities from an unseeded Random, so runs are not
     * reproducible. nextInt(n) + k yields k to k + n - 1, and the rates come from half-open
     * ranges, so 2.0 and 3.0 are never reached.
     */
    private static List<FogDevice> createFogDevices() {
        List<FogDevice> fogDevices = new ArrayList<>();
        Random random = new Random();
        
        for (int i = 0; i < NUM_FOG_DEVICES; i++) {
            fogDevices.add(new FogDevice(
                "FogDevice" + (i + 1),
                random.nextInt(7) + 2,  // 2-8 CPU cores
                random.nextInt(12) + 4,    // 4-15 GB RAM
                random.nextInt(2001) + 2000, // 2000-4000 GB storage
                0.5 + random.nextDouble() * 1.5,  // Energy rate 0.5-2.0
                1.0 + random.nextDouble() * 2.0   // Cost rate 1.0-3.0
            ));
        }
        return fogDevices;
    }

    /**
     * Every cloud device gets the same fixed capacity and rates, so only the names differ when
     * NUM_CLOUD_DEVICES is above 1.
     */
    private static List<CloudDevice> createCloudDevices() {
        List<CloudDevice> cloudDevices = new ArrayList<>();
        for (int i = 0; i < NUM_CLOUD_DEVICES; i++) {
            cloudDevices.add(new CloudDevice(
                "CloudDevice" + (i + 1), 
                4000000,   // Instructions per time
                40000,  // Storage space
                0.5,   // Execution cost rate
                15.0    // Energy consumption rate
                
            ));
        }
        return cloudDevices;
    }
/**
 * Prints the sections in a fixed order: summary, per-service, fog, cloud, energy and cost, then
 * latency sensitivity, with each section built from getters.
 */
private static void printDetailedSimulationResults(
        List<IoTService> services,
        List<FogDevice> fogDevices,
        List<CloudDevice> cloudDevices
    ) {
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

        // Latency Sensitive Services Analysis
        printLatencySensitivityAnalysis(services);
    }

    private static void printOverallSummary(
        List<IoTService> services,
        List<FogDevice> fogDevices,
        List<CloudDevice> cloudDevices
    ) {
        System.out.println("\n--- Overall Simulation Summary ---");
        System.out.println("Total Services: " + services.size());
        System.out.println("Fog Devices: " + fogDevices.size());
        System.out.println("Cloud Devices: " + cloudDevices.size());
        
        // A service counts as assigned when getAssignedDevice is non-null. The unassigned count is
        // the remainder, so the two figures always add up to the total.
        long assignedServices = services.stream()
            .filter(service -> service.getAssignedDevice() != null)
            .count();
        
        System.out.println("Successfully Assigned Services: " + assignedServices);
        System.out.println("Unassigned Services: " + (services.size() - assignedServices));
    }

    private static void printServiceDetails(List<IoTService> services) {
        System.out.println("\n--- Detailed Service Information ---");
        services.forEach(service -> {
            System.out.println("Service ID: " + service.getId());
            System.out.println("  Required CPU Cores: " + service.getRequiredCpuCores());
            System.out.println("  Required RAM: " + service.getRequiredRam() + " GB");
            System.out.println("  Required Storage: " + service.getRequiredStorage() + " GB");
            System.out.println("  Required Instructions: " + service.getRequiredInstructions());
            System.out.println("  Required Bytes: " + service.getRequiredBytes());
            System.out.println("  Latency Sensitive: " + service.isLatencySensitive());
            
            // Services with no device print UNASSIGNED instead of an id, so getId is never called
            // on a null device.
            if (service.getAssignedDevice() != null) {
                System.out.println("  Assigned Device: " + service.getAssignedDevice().getId());
            } else {
                System.out.println("  Assigned Device: UNASSIGNED");
            }
            System.out.println();
        });
    }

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

    private static void printEnergyAndCostAnalysis(
        List<FogDevice> fogDevices, 
        List<CloudDevice> cloudDevices
    ) {
        System.out.println("\n--- Energy and Cost Analysis ---");
        
        System.out.println("Fog Devices Energy and Cost:");
        // Each device's energy and cost are printed with two decimals, then summed per tier below.
        fogDevices.forEach(device -> {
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

        // Total Energy and Cost Calculations
        double totalFogEnergyConsumption = fogDevices.stream()
            .mapToDouble(FogDevice::getTotalEnergyConsumed)
            .sum();
        
        // Each total is a separate pass over the list that sums one getter; an empty list gives
        // 0.0.
        double totalFogCost = fogDevices.stream()
            .mapToDouble(FogDevice::getTotalCost)
            .sum();
        
        double totalCloudEnergyConsumption = cloudDevices.stream()
            .mapToDouble(CloudDevice::getTotalEnergyConsumed)
            .sum();
        
        double totalCloudCost = cloudDevices.stream()
            .mapToDouble(CloudDevice::getTotalCost)
            .sum();
        
        System.out.printf("\nOverall Fog Total Energy Consumption: %.2f\n", totalFogEnergyConsumption);
        System.out.printf("Overall Fog Total Cost: %.2f\n", totalFogCost);
        System.out.printf("Overall Cloud Total Energy Consumption: %.2f\n", totalCloudEnergyConsumption);
        System.out.printf("Overall Cloud Total Cost: %.2f\n", totalCloudCost);
    }

    private static void printLatencySensitivityAnalysis(List<IoTService> services) {
        System.out.println("\n--- Latency Sensitivity Analysis ---");
        
        // Counts every latency-sensitive service, then those among them that have a device. The
        // unassigned figure is their difference, and since the second group is a subset of the
        // first, it never goes negative.
        long latencySensitiveServices = services.stream()
            .filter(IoTService::isLatencySensitive)
            .count();
        
        long assignedLatencySensitiveServices = services.stream()
            .filter(service -> service.isLatencySensitive() && service.getAssignedDevice() != null)
            .count();
        
        System.out.println("Total Latency-Sensitive Services: " + latencySensitiveServices);
        System.out.println("Assigned Latency-Sensitive Services: " + assignedLatencySensitiveServices);
        System.out.println("Unassigned Latency-Sensitive Services: " + 
            (latencySensitiveServices - assignedLatencySensitiveServices));
    }
}
