/*
 * Runs one simulated placement experiment and reports it. It builds between 100 and 300 services,
 * ten fog devices with random capacities and rates, and one fixed cloud device. The first 60% of
 * services, truncated, are optimised over the fog devices and the rest over the cloud device list.
 * Both runs get the same cloud device as their cloud target. Afterwards it prints a detailed
 * console report and writes services, fog devices and cloud devices to three CSV files.
 */
package calnevia;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SimulationRunner {
    private static final double FOG_ALLOCATION_PERCENTAGE = 0.6;
    /**
     * Chosen once at class initialisation, in the inclusive range 100 to 300.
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
        // The cast truncates: 257 services give 154.2, so 154 go to the fog run and 103 to the
        // cloud run.
        int fogServiceCount = (int)(services.size() * FOG_ALLOCATION_PERCENTAGE);
        int cloudServiceCount = services.size() - fogServiceCount;
        // subList returns views of the same service objects, so assignments made by the optimizer
        // show up when the full list is reported.
        List<IoTService> fogServices = services.subList(0, fogServiceCount);
        List<IoTService> cloudServices = services.subList(fogServiceCount, services.size());
        // These copies require FogDevice and CloudDevice to implement PlacementOptimizer.Device,
        // which the compiler enforces here.
        List<PlacementOptimizer.Device> fogDeviceInterfaces = new ArrayList<>(fogDevices);
        List<PlacementOptimizer.Device> cloudDeviceInterfaces = new ArrayList<>(cloudDevices);
        optimizer.optimizePlacement(fogDeviceInterfaces, cloudDevices.get(0), fogServices);
        // With a single cloud device, fog decisions in this run also resolve to index 0, so every
        // service in this run targets the same cloud device, which already carries the first run's
        // cloud placements.
        optimizer.optimizePlacement(cloudDeviceInterfaces, cloudDevices.get(0), cloudServices);
        printDetailedSimulationResults(services, fogDevices, cloudDevices);
        CSVWriter.writeServicesToCSV(services, "services_allocation_sa.csv");
        CSVWriter.writeFogDevicesToCSV(fogDevices, "fog_devices_allocation_sa.csv");
        CSVWriter.writeCloudDevicesToCSV(cloudDevices, "cloud_devices_allocation_sa.csv");
    }
    /**
     * Each device draws five values, in constructor order, from 2 to 8, 4 to 15, 2000 to 4000,
     * [0.5, 2.0) and [1.0, 3.0).
     */
    private static List<FogDevice> createFogDevices() {
        List<FogDevice> fogDevices = new ArrayList<>();
        Random random = new Random();
        for (int i = 0; i < NUM_FOG_DEVICES; i++) {
            fogDevices.add(new FogDevice(
                    "FogDevice" + (i + 1),
                    random.nextInt(7) + 2,
                    random.nextInt(12) + 4,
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
            // Every cloud device gets the same fixed capacities and rates; only the id, numbered
            // from 1, differs.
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
    /**
     * Sections print in a fixed order: summary, services, fog devices, cloud device, energy and
     * cost, then latency sensitivity.
     */
    private static void printDetailedSimulationResults(List<IoTService> services,
                                                       List<FogDevice> fogDevices,
                                                       List<CloudDevice> cloudDevices) {
        System.out.println("\n===== Detailed Simulation Results =====");
        printOverallSummary(services, fogDevices, cloudDevices);
        printServiceDetails(services);
        printFogDeviceDetails(fogDevices);
        printCloudDeviceDetails(cloudDevices);
        printEnergyAndCostAnalysis(fogDevices, cloudDevices);
        printLatencySensitivityAnalysis(services);
    }
    private static void printOverallSummary(List<IoTService> services,
                                            List<FogDevice> fogDevices,
                                            List<CloudDevice> cloudDevices) {
        System.out.println("\n--- Overall Simulation Summary ---");
        System.out.println("Total Services: " + services.size());
        System.out.println("Fog Devices: " + fogDevices.size());
        System.out.println("Cloud Devices: " + cloudDevices.size());
        // A service counts as assigned exactly when the optimizer set its device; the unassigned
        // figure is the remainder of the total.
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
    /**
     * Prints each device's accumulated energy and cost, then sums them per device kind; both sums
     * are 0.0 for an empty list.
     */
    private static void printEnergyAndCostAnalysis(List<FogDevice> fogDevices,
                                                   List<CloudDevice> cloudDevices) {
        System.out.println("\n--- Energy and Cost Analysis ---");
        System.out.println("Fog Devices Energy and Cost:");
        fogDevices.forEach(device -> {
            // The \n inside the format string always emits a line feed, unlike %n, which would use
            // the platform line separator.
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
        double totalFogEnergyConsumption = fogDevices.stream()
                .mapToDouble(FogDevice::getTotalEnergyConsumed)
                .sum();
        double totalFogCost = fogDevices.stream()
                .mapToDouble(FogDevice::getTotalCost)
                .sum();
        double totalCloudEnergyConsumption = cloudDevices.stream()
                .mapToDouble(CloudDevice::getTotalEnergyConsumed)
                .sum();
        double totalCloudCost = cloudDevices.stream()
                .mapToDouble(CloudDevice::getTotalCost)
                .sum();
        System.out.printf("\nOverall Fog Total Energy Consumption: %.2f\n",
                totalFogEnergyConsumption);
        System.out.printf("Overall Fog Total Cost: %.2f\n", totalFogCost);
        System.out.printf("Overall Cloud Total Energy Consumption: %.2f\n",
                totalCloudEnergyConsumption);
        System.out.printf("Overall Cloud Total Cost: %.2f\n", totalCloudCost);
    }
    /**
     * Counts latency-sensitive services and how many of them received a device; the difference is
     * reported as unassigned.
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
