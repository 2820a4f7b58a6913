/*
 * Runs one simulation: builds a random set of IoT services, ten random fog devices and one fixed
 * cloud device. It splits the services by list position into a fog share and a cloud share and
 * runs PlacementOptimizer once on each. Both runs change the same service and device objects.
 * printDetailedSimulationResults then reports them on the console, and the CSVWriter calls write
 * them to three files.
 */
package ellevia;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SimulationRunner {
    // Constants for simulation configuration
    private static final double FOG_ALLOCATION_PERCENTAGE = 0.6;

    // Simulation components
    private static final int NUM_SERVICES = new Random().nextInt(201) + 100; // Range from 100 to 300
    private static final int NUM_FOG_DEVICES = 10;
    private static final int NUM_CLOUD_DEVICES = 1;

    public static void main(String[] args) {
        // Create IoT services
        IoTServiceManager serviceManager = new IoTServiceManager(NUM_SERVICES);
        List<IoTService> services = serviceManager.getIoTServices();

        // Create devices
        List<FogDevice> fogDevices = createFogDevices();
        List<CloudDevice> cloudDevices = createCloudDevices();

        // Create placement optimizer

        PlacementOptimizer optimizer = new PlacementOptimizer();

        // Allocate services based on FOG_ALLOCATION_PERCENTAGE
        int fogServiceCount = (int)(services.size() * FOG_ALLOCATION_PERCENTAGE);
        int cloudServiceCount = services.size() - fogServiceCount;

        // Split services between Fog and Cloud
        List<IoTService> fogServices = services.subList(0, fogServiceCount);
        List<IoTService> cloudServices = services.subList(fogServiceCount, services.size());

        // These copies compile only because FogDevice and CloudDevice implement
        // PlacementOptimizer.Device, the element type the optimizer takes.
        List<PlacementOptimizer.Device> fogDeviceInterfaces = new ArrayList<>(fogDevices);
        List<PlacementOptimizer.Device> cloudDeviceInterfaces = new ArrayList<>(cloudDevices);

        // Run placement optimization for Fog devices
        optimizer.optimizePlacement(fogDeviceInterfaces, cloudDevices.get(0), fogServices);

        // Run placement optimization for Cloud devices
        optimizer.optimizePlacement(cloudDeviceInterfaces, cloudDevices.get(0), cloudServices);

        // Print detailed simulation results
        printDetailedSimulationResults(services, fogDevices, cloudDevices);
        // Written after the console report from the same objects, so the files and the printout
        // show the same placements.
        CSVWriter.writeServicesToCSV(services, "services_allocation_ga_pso.csv");
        CSVWriter.writeFogDevicesToCSV(fogDevices, "fog_devices_allocation_ga_pso.csv");
        CSVWriter.writeCloudDevicesToCSV(cloudDevices, "cloud_devices_allocation_ga_pso.csv");
    }

    /**
     * Device ids run from FogDevice1 to FogDevice10. Capacities and rates are drawn fresh on each
     * run, so placements can differ between runs.
     */
    private static List<FogDevice> createFogDevices() {
        List<FogDevice> fogDevices = new ArrayList<>();
        Random random = new Random();

        for (int i = 0; i < NUM_FOG_DEVICES; i++) {
            fogDevices.add(new FogDevice(
                    "FogDevice" + (i + 1),
                    random.nextInt(7) + 2,     // CPU cores: 2 to 8
                    random.nextInt(12) + 4,    // RAM: 4 to 15 GB
                    random.nextInt(2001) + 2000, // Storage: 2000 to 4000 GB
                    0.5 + random.nextDouble() * 1.5,   // Energy rate: 0.5 to 2.0
                    1.0 + random.nextDouble() * 2.0    // Cost rate: 1.0 to 3.0
            ));
        }

        return fogDevices;
    }

    /**
     * The cloud device has fixed capacity and rates, so only the fog devices and the services vary
     * between runs.
     */
    private static List<CloudDevice> createCloudDevices() {
        List<CloudDevice> cloudDevices = new ArrayList<>();

        // Create a cloud device with high capacity
        for (int i = 0; i < NUM_CLOUD_DEVICES; i++) {
            cloudDevices.add(new CloudDevice(
                    "CloudDevice" + (i + 1),
                    4000000,    // Instructions per time
                    40000,      // Storage space
                    0.5,       // Execution cost rate
                    15.0        // Energy consumption rate
            ));
        }

        return cloudDevices;
    }

    private static void printDetailedSimulationResults(
            List<IoTService> services,
            List<FogDevice> fogDevices,
            List<CloudDevice> cloudDevices
    ) {
        // Sections print in a fixed order: summary, services, fog devices, cloud devices, energy
        // and cost, then latency sensitivity.
        System.out.println("\n===== Detailed Simulation Results =====");

        // Print overall statistics
        printOverallSummary(services, fogDevices, cloudDevices);

        // Print detailed service information
        printServiceDetails(services);

        // Print detailed Fog device information
        printFogDeviceDetails(fogDevices);

        // Print detailed Cloud device information
        printCloudDeviceDetails(cloudDevices);

        // Print energy and cost analysis
        printEnergyAndCostAnalysis(fogDevices, cloudDevices);

        // Print latency sensitivity analysis
        printLatencySensitivityAnalysis(services);
    }

    /**
     * A service counts as assigned when its assigned device is non-null; unassigned is the
     * remainder of the total.
     */
    private static void printOverallSummary(
            List<IoTService> services,
            List<FogDevice> fogDevices,
            List<CloudDevice> cloudDevices
    ) {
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
     * Prints one block per service in list order, showing UNASSIGNED when neither optimizer run
     * gave the service a device.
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
     * Cloud devices expose instructions per time and storage space instead of cores and RAM, so
     * they get their own printer.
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
     * Per-device lines and the fog and cloud sums all read each device's getTotalEnergyConsumed
     * and getTotalCost. The sums are plain additions over the same lists printed just above.
     */
    private static void printEnergyAndCostAnalysis(List<FogDevice> fogDevices, List<CloudDevice> cloudDevices) {
        System.out.println("\n--- Energy and Cost Analysis ---");

        System.out.println("Fog Devices Energy and Cost:");
        fogDevices.forEach(device ->
                System.out.printf("%s - Energy: %.2f, Cost: %.2f\n",
                        device.getId(),
                        device.getTotalEnergyConsumed(),
                        device.getTotalCost())
        );

        System.out.println("\nCloud Devices Energy and Cost:");
        cloudDevices.forEach(device ->
                System.out.printf("%s - Energy: %.2f, Cost: %.2f\n",
                        device.getId(),
                        device.getTotalEnergyConsumed(),
                        device.getTotalCost())
        );

        // Overall energy and cost totals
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

        System.out.printf("\nOverall Fog Total Energy Consumption: %.2f\n", totalFogEnergyConsumption);
        System.out.printf("Overall Fog Total Cost: %.2f\n", totalFogCost);
        System.out.printf("Overall Cloud Total Energy Consumption: %.2f\n", totalCloudEnergyConsumption);
        System.out.printf("Overall Cloud Total Cost: %.2f\n", totalCloudCost);
    }

    /**
     * Counts latency-sensitive services and those among them that have a device, and prints the
     * difference as unassigned, so the three printed numbers add up.
     */
    private static void printLatencySensitivityAnalysis(List<IoTService> services) {
        System.out.println("\n--- Latency Sensitivity Analysis ---");

        long latencySensitiveServices = services.stream()
                .filter(IoTService::isLatencySensitive)
                .count();

        long assignedLatencySensitiveServices = services.stream()
                .filter(service -> service.isLatencySensitive() &&
                        service.getAssignedDevice() != null)
                .count();

        System.out.println("Total Latency-Sensitive Services: " + latencySensitiveServices);
        System.out.println("Assigned Latency-Sensitive Services: " + assignedLatencySensitiveServices);
        System.out.println("Unassigned Latency-Sensitive Services: " +
                (latencySensitiveServices - assignedLatencySensitiveServices));
    }
}
