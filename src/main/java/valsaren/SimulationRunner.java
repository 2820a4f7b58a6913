/*
 * Runs one placement simulation end to end: it creates a random number of IoT services, ten
 * randomly sized fog devices and one fixed cloud device. The services are split by position, the
 * first 40% going to an optimizer run over the fog devices and the rest to a run over the cloud
 * devices. Both runs add the cloud device to their device lists, so services in either group may
 * land on it. Assignments are then read back from the services and devices to print a report and
 * write three CSV files.
 */
package valsaren;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SimulationRunner {
    private static final double FOG_ALLOCATION_PERCENTAGE = 0.4;
    private static final double CLOUD_ALLOCATION_PERCENTAGE = 0.60;
    /**
     * Drawn once when the class loads: nextInt(201) gives 0 to 200, so there are 100 to 300
     * services inclusive.
     */
    private static final int NUM_SERVICES = new Random().nextInt(201) + 100; // Random between 100 and 300;
    private static final int NUM_FOG_DEVICES = 10;
    private static final int NUM_CLOUD_DEVICES = 1;

    public static void main(String[] args) {
        // Create IoT Service Manager and generate services
        IoTServiceManager serviceManager = new IoTServiceManager(NUM_SERVICES);
        List<IoTService> services = serviceManager.getIoTServices();

        // Create Fog and Cloud devices
        List<FogDevice> fogDevices = createFogDevices();
        List<CloudDevice> cloudDevices = createCloudDevices();

        // Create PlacementOptimizer with enhanced genetic algorithm
        PlacementOptimizer optimizer = new PlacementOptimizer();

        // Allocate services between fog and cloud based on percentages
        int fogServiceCount = (int)(services.size() * FOG_ALLOCATION_PERCENTAGE);
        int cloudServiceCount = services.size() - fogServiceCount;

        // Split services into fog and cloud groups
        List<IoTService> fogServices = services.subList(0, fogServiceCount);
        List<IoTService> cloudServices = services.subList(fogServiceCount, services.size());

        List<PlacementOptimizer.Device> fogDeviceInterfaces = new ArrayList<>(fogDevices);
		List<PlacementOptimizer.Device> cloudDeviceInterfaces = new ArrayList<>(cloudDevices);
        // Optimize placement
        optimizer.optimizePlacement(fogDeviceInterfaces, cloudDevices.get(0), fogServices);
        // The cloud device is both in cloudDeviceInterfaces and passed as the extra device, so
        // this run's device list holds the same object at indices 0 and 1.
        optimizer.optimizePlacement(cloudDeviceInterfaces, cloudDevices.get(0), cloudServices);

        // Print simulation results
        printDetailedSimulationResults(services, fogDevices, cloudDevices);

        // Write results to CSV
        CSVWriter.writeServicesToCSV(services, "services_allocation_ga_sa_enhanced.csv");
        CSVWriter.writeFogDevicesToCSV(fogDevices, "fog_devices_allocation_ga_sa_enhanced.csv");
        CSVWriter.writeCloudDevicesToCSV(cloudDevices, "cloud_devices_allocation_ga_sa_enhanced.csv");
    }

    /**
     * Ranges: 2 to 8 cores, 4 to 15 RAM, 2000 to 4000 storage, energy rate in [0.5, 2.0) and cost
     * rate in [1.0, 3.0); IDs count up from FogDevice1.
     */
    private static List<FogDevice> createFogDevices() {
        List<FogDevice> fogDevices = new ArrayList<>();
        Random random = new Random();

        for (int i = 0; i < NUM_FOG_DEVICES; i++) {
            fogDevices.add(new FogDevice(
                "FogDevice" + (i + 1),
                random.nextInt(7) + 2,  // CPU cores
                random.nextInt(12) + 4,  // RAM
                random.nextInt(2001) + 2000,  // Storage
                0.5 + random.nextDouble() * 1.5,  // Energy rate
                1.0 + random.nextDouble() * 2.0   // Cost rate
            ));
        }

        return fogDevices;
    }

    /**
     * Builds NUM_CLOUD_DEVICES identical cloud devices with fixed capacity and rates; main uses
     * only the first as the optimizer's extra device.
     */
    private static List<CloudDevice> createCloudDevices() {
        List<CloudDevice> cloudDevices = new ArrayList<>();
        for (int i = 0; i < NUM_CLOUD_DEVICES; i++) {
            cloudDevices.add(new CloudDevice(
                "CloudDevice" + (i + 1),
                4_000_000,  // instructionsPerTime
                40000,     // storageSpace (MB)
                0.5,        // executionCostRate
                15.0        // energyConsumptionRate
            ));
        }
        return cloudDevices;
    }

    private static void printDetailedSimulationResults(List<IoTService> services,
                                                        List<FogDevice> fogDevices,
                                                        List<CloudDevice> cloudDevices) {
        System.out.println("\n===== Detailed Simulation Results =====");

        // Print overall simulation summary
        printOverallSummary(services, fogDevices, cloudDevices);

        // Print detailed service information
        printServiceDetails(services);

        // Print fog devices details
        printFogDeviceDetails(fogDevices);

        // Print cloud devices details
        printCloudDeviceDetails(cloudDevices);

        // Energy and cost analysis
        printEnergyAndCostAnalysis(fogDevices, cloudDevices);

        // Latency sensitivity analysis
        printLatencySensitivityAnalysis(services);
    }

    /**
     * A service counts as assigned when its assigned device is non-null, and the unassigned figure
     * is the remainder of the total.
     */
    private static void printOverallSummary(List<IoTService> services,
                                             List<FogDevice> fogDevices,
                                             List<CloudDevice> cloudDevices) {
        System.out.println("\n--- Overall Simulation Summary ---");
        System.out.println("Total Services: " + services.size());
        System.out.println("Fog Devices: " + fogDevices.size());
        System.out.println("Cloud Devices: " + cloudDevices.size());

        long assignedServices = services.stream()
            .filter(service -> service.getAssignedDevice() != null)
            .count();
        System.out.println("Successfully Assigned Services: " + assignedServices);
        System.out.println("Unassigned Services: " + (services.size() - assignedServices));
    }

    /**
     * Lists every service, showing UNASSIGNED for those whose device was never set.
     */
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

            if (service.getAssignedDevice() != null) {
                System.out.println("  Assigned Device: " + service.getAssignedDevice().getId());
            } else {
                System.out.println("  Assigned Device: UNASSIGNED");
            }
            System.out.println();
        });
    }

    /**
     * Prints the randomly drawn capacity and rates of each fog device.
     */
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

    /**
     * Prints the fixed capacity and rates of each cloud device.
     */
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

    /**
     * Reports the energy and cost totals held by each device object, which the optimizer's fitness
     * metrics never write into, then sums each column across fog and across cloud devices.
     */
    private static void printEnergyAndCostAnalysis(List<FogDevice> fogDevices,
                                                    List<CloudDevice> cloudDevices) {
        System.out.println("\n--- Energy and Cost Analysis ---");
         System.out.println("Fog Devices Energy and Cost:");
    
    fogDevices.forEach(device -> {
        System.out.printf("%s - Energy: %.2f, Cost: %.2f\n", 
            device.getId(), 
            device.getTotalEnergyConsumed(), 
            device.getTotalCost());
    });
    
    System.out.println("\nCloud Devices Energy and Cost:");
        
        cloudDevices.forEach(device -> {
            System.out.printf("%s - Energy: %.2f, Cost: %.2f\n", 
                device.getId(), 
                device.getTotalEnergyConsumed(), 
                device.getTotalCost());
        });
        
        // Calculate and print total energy and cost
        double totalFogEnergyConsumption = fogDevices.stream()
                .mapToDouble(FogDevice::getTotalEnergyConsumed).sum();
        double totalFogCost = fogDevices.stream()
                .mapToDouble(FogDevice::getTotalCost).sum();
        double totalCloudEnergyConsumption = cloudDevices.stream()
                .mapToDouble(CloudDevice::getTotalEnergyConsumed).sum();
        double totalCloudCost = cloudDevices.stream()
                .mapToDouble(CloudDevice::getTotalCost).sum();
           
        
        System.out.printf("\nOverall Fog Total Energy Consumption: %.2f\n", totalFogEnergyConsumption);
        System.out.printf("Overall Fog Total Cost: %.2f\n", totalFogCost);
        System.out.printf("Overall Cloud Total Energy Consumption: %.2f\n", totalCloudEnergyConsumption);
        System.out.printf("Overall Cloud Total Cost: %.2f\n", totalCloudCost);
    }

    /**
     * The unassigned latency-sensitive count is derived as total minus assigned rather than
     * counted directly.
     */
    private static void printLatencySensitivityAnalysis(List<IoTService> services) {
        System.out.println("\n--- Latency Sensitivity Analysis ---");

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
