/*
 * Builds a randomized fog-cloud simulation, runs the placement optimizer over it and reports the
 * outcome. main creates the services and devices, splits the services 60/40 by list position, runs
 * two placement passes that set each service's assigned device, then prints a console report and
 * writes three CSV files from the same objects. The report and CSV writers only read the state the
 * placement passes leave behind, so they must run after both optimizePlacement calls.
 */
package normeria;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SimulationRunner {
    // Constants for simulation configuration
    private static final double FOG_ALLOCATION_PERCENTAGE = 0.6;
    private static final double CLOUD_ALLOCATION_PERCENTAGE = 0.4;
    /**
     * Drawn once when the class initializes: nextInt(201) yields 0 to 200, so the count is fixed
     * for the whole run but differs between runs.
     */
    private static final int NUM_SERVICES = new Random().nextInt(201) + 100; // 100 to 300
    private static final int NUM_FOG_DEVICES = 10;
    /**
     * main takes the first cloud device as the optimizer's cloud target, so this must stay at
     * least 1.
     */
    private static final int NUM_CLOUD_DEVICES = 1;

    public static void main(String[] args) {
        // Setup services and devices
        IoTServiceManager serviceManager = new IoTServiceManager(NUM_SERVICES);
        List<IoTService> services = serviceManager.getIoTServices();
        List<FogDevice> fogDevices = createFogDevices();
        List<CloudDevice> cloudDevices = createCloudDevices();

        // Create PlacementOptimizer
        PlacementOptimizer optimizer = new PlacementOptimizer();

        // Split services based on allocation percentages
        int fogServiceCount = (int) (services.size() * FOG_ALLOCATION_PERCENTAGE);
        // The int cast truncates the fog share, so the cloud share takes the remainder; 101
        // services give 101 × 0.6 = 60.6, so 60 fog and 41 cloud, and 250 services give 150 and
        // 100.
        int cloudServiceCount = services.size() - fogServiceCount;

        // subList returns views over services, so both halves share the same IoTService objects,
        // and assignments made through either half show up when services is reported later. The
        // first 60 percent in list order go to the fog pass, whatever each service needs.
        List<IoTService> fogServices = services.subList(0, fogServiceCount);
        List<IoTService> cloudServices = services.subList(fogServiceCount, services.size());

        // Perform fog and cloud placement optimization
        List<PlacementOptimizer.Device> fogDeviceInterfaces = new ArrayList<>(fogDevices);
        // These copies hold the same device objects as fogDevices and cloudDevices, so resources
        // allocated through them appear in the later per-device report and CSV files.
        List<PlacementOptimizer.Device> cloudDeviceInterfaces = new ArrayList<>(cloudDevices);

        // Inside the optimizer, each gene either indexes into the passed device list or targets
        // the cloud device. A service is left unassigned when its chosen device cannot host it.
        optimizer.optimizePlacement(fogDeviceInterfaces, cloudDevices.get(0), fogServices);
        // Here the candidate list is the cloud list itself, so with one cloud device every gene
        // resolves to the same cloud device, whether it is fog-flagged with index 0 or
        // cloud-flagged. This pass sees the device state the fog pass left, because resetDevice
        // does nothing.
        optimizer.optimizePlacement(cloudDeviceInterfaces, cloudDevices.get(0), cloudServices);

        // Detailed Simulation Results
        printDetailedSimulationResults(services, fogDevices, cloudDevices);

        // CSV output is written after printing, from the same service and device objects, so the
        // files and the console show the same placement.
        CSVWriter.writeServicesToCSV(services, "services_allocation_ga_sa.csv");
        CSVWriter.writeFogDevicesToCSV(fogDevices, "fog_devices_allocation_ga_sa.csv");
        CSVWriter.writeCloudDevicesToCSV(cloudDevices, "cloud_devices_allocation_ga_sa.csv");
    }

    /**
     * Builds NUM_FOG_DEVICES devices with ids from FogDevice1 upward and independently drawn
     * capacities and rates. The rate ranges include the lower bound and stop just short of the
     * upper one, since nextDouble stays below 1.
     */
    private static List<FogDevice> createFogDevices() {
        List<FogDevice> fogDevices = new ArrayList<>();
        Random random = new Random();
        for (int i = 0; i < NUM_FOG_DEVICES; i++) {
            fogDevices.add(new FogDevice(
                    "FogDevice" + (i + 1),
                    random.nextInt(7) + 2,  // CPU cores between 2 and 8
                    random.nextInt(12) + 4,  // RAM between 4 and 15 GB
                    random.nextInt(2001) + 2000,  // Storage between 2000 and 4000 GB
                    0.5 + random.nextDouble() * 1.5,  // Energy rate: 0.5 to 2.0
                    1.0 + random.nextDouble() * 2.0  // Cost rate: 1.0 to 3.0
            ));
        }
        return fogDevices;
    }

    /**
     * Every cloud device gets the same fixed capacities and rates; only the id differs.
     */
    private static List<CloudDevice> createCloudDevices() {
        List<CloudDevice> cloudDevices = new ArrayList<>();
        for (int i = 0; i < NUM_CLOUD_DEVICES; i++) {
            cloudDevices.add(new CloudDevice(
                    "CloudDevice" + (i + 1),
                    4000000,  // Instructions per time
                    40000,  // Storage space
                    0.5,  // Execution cost rate
                    15.0   // Energy consumption rate
            ));
        }
        return cloudDevices;
    }

    /**
     * Prints the report sections in a fixed order, from the overall summary through the latency
     * analysis.
     */
    private static void printDetailedSimulationResults(
            List<IoTService> services,
            List<FogDevice> fogDevices,
            List<CloudDevice> cloudDevices) {
        System.out.println("\n===== Detailed Simulation Results =====");

        // Overall Summary
        printOverallSummary(services, fogDevices, cloudDevices);

        // Service Details
        printServiceDetails(services);

        // Fog Device Details
        printFogDeviceDetails(fogDevices);

        // Cloud Device Details
        printCloudDeviceDetails(cloudDevices);

        // Energy and Cost Analysis
        printEnergyAndCostAnalysis(fogDevices, cloudDevices);

        // Additional Analysis
        printLatencySensitivityAnalysis(services);
    }

    private static void printOverallSummary(
            List<IoTService> services,
            List<FogDevice> fogDevices,
            List<CloudDevice> cloudDevices) {
        System.out.println("\n--- Overall Simulation Summary ---");
        System.out.println("Total Services: " + services.size());
        System.out.println("Fog Devices: " + fogDevices.size());
        System.out.println("Cloud Devices: " + cloudDevices.size());

        // A service counts as assigned when its assigned device is non-null. The optimizer leaves
        // it null when the chosen device refused the service or the allocation threw, and the
        // unassigned figure is the remainder.
        long assignedServices = services.stream()
                .filter(s -> s.getAssignedDevice() != null)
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

            // This check is needed because an unplaced service has no device, and calling getId on
            // null would throw.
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
            List<CloudDevice> cloudDevices) {
        System.out.println("\n--- Energy and Cost Analysis ---");

        // Fog Devices Energy and Cost
        System.out.println("Fog Devices Energy and Cost:");
        // Here printf's \n emits a line feed rather than the platform line separator, and each
        // device's totals are printed with two decimals.
        fogDevices.forEach(device ->
                System.out.printf("%s - Energy: %.2f, Cost: %.2f\n",
                        device.getId(),
                        device.getTotalEnergyConsumed(),
                        device.getTotalCost()
                )
        );

        // Cloud Devices Energy and Cost
        System.out.println("\nCloud Devices Energy and Cost:");
        cloudDevices.forEach(device ->
                System.out.printf("%s - Energy: %.2f, Cost: %.2f\n",
                        device.getId(),
                        device.getTotalEnergyConsumed(),
                        device.getTotalCost()
                )
        );

        // Aggregate Statistics
        double totalFogEnergyConsumption = fogDevices.stream()
                .mapToDouble(FogDevice::getTotalEnergyConsumed)
                .sum();
        double totalFogCost = fogDevices.stream()
                .mapToDouble(FogDevice::getTotalCost)
                .sum();

        // The aggregates sum the same getters the per-device lines used, so each overall figure
        // equals the sum of the printed lines before rounding.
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
        long latencySensitiveServices = services.stream()
                .filter(IoTService::isLatencySensitive)
                .count();

        // The unassigned latency-sensitive count is found by subtraction: with 40 sensitive
        // services of which 35 have a device, 5 are reported unassigned.
        long assignedLatencySensitiveServices = services.stream()
                .filter(s -> s.isLatencySensitive() && s.getAssignedDevice() != null)
                .count();

        System.out.println("Total Latency-Sensitive Services: " + latencySensitiveServices);
        System.out.println("Assigned Latency-Sensitive Services: " + assignedLatencySensitiveServices);
        System.out.println("Unassigned Latency-Sensitive Services: " +
                (latencySensitiveServices - assignedLatencySensitiveServices));
    }
}
