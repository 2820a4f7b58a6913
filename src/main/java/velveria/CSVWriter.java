package velveria;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Locale;

/**
 * Utility class provides methods to write fog device, cloud device, and IoT service details to CSV files.
 *
 */
public class CSVWriter {

    /**
     * Writes the details of a list of IoT services to a CSV file.
     *
     * @param services The list of IoTService objects to write to the file.
     * @param serviceFileName The name of the CSV file.
     */
    public static void writeServicesToCSV(List<IoTService> services, String serviceFileName) {
        // Opening a FileWriter on this name replaces any existing file; try-with-resources closes
        // and flushes the writer even if a row throws.
        try (PrintWriter writer = new PrintWriter(new FileWriter(serviceFileName))) {
            writer.println("ServiceID,RequiredCpuCores,RequiredRam,RequiredStorage,RequiredInstructions,RequiredBytes,LatencySensitive,AssignedDevice,DeviceType");

            for (IoTService service : services) {
                // A service with no device keeps UNASSIGNED in both columns, so every row still
                // has nine fields.
                String assignedDeviceId = "UNASSIGNED";
                String deviceType = "UNASSIGNED";

                if (service.getAssignedDevice() != null) {
                    assignedDeviceId = service.getAssignedDevice().getId();
                    // Any device that is not a FogDevice is written as CLOUD, so this column only
                    // tells fog apart from everything else.
                    deviceType = service.getAssignedDevice() instanceof FogDevice ? "FOG" : "CLOUD";
                }

                // Fields are joined with bare commas and no quoting, so IDs must not contain
                // commas for the columns to stay aligned with the header.
                writer.printf("%s,%d,%d,%d,%d,%d,%b,%s,%s\n",
                        service.getId(),
                        service.getRequiredCpuCores(),
                        service.getRequiredRam(),
                        service.getRequiredStorage(),
                        service.getRequiredInstructions(),
                        service.getRequiredBytes(),
                        service.isLatencySensitive(),
                        assignedDeviceId,
                        deviceType);
            }

            System.out.println("Service data successfully written to CSV file: " + serviceFileName);
        } catch (IOException e) {
            // I/O failures are printed to stderr and swallowed; the caller gets no exception and
            // cannot tell that the file may be incomplete.
            System.err.println("Error while writing service data to CSV: " + e.getMessage());
        }
    }

    /**
     * Writes the details of a list of fog devices to a CSV file.
     *
     * @param fogDevices The list of FogDevice objects to write to the file.
     * @param fogDeviceFileName The name of the CSV file.
     */
    public static void writeFogDevicesToCSV(List<FogDevice> fogDevices, String fogDeviceFileName) {
        try (PrintWriter writer = new PrintWriter(new FileWriter(fogDeviceFileName))) {

            writer.println("FogDeviceID,CpuCores,Ram,Storage,EnergyRate,CostRate,TotalEnergyConsumed,TotalCost");

            for (FogDevice device : fogDevices) {
                // %.2f rounds to two decimals, so 1.236 is written as 1.24, always with a dot
                // under Locale.ROOT.
                writer.printf(Locale.ROOT, "%s,%d,%d,%d,%.2f,%.2f,%.2f,%.2f\n",
                        device.getId(),
                        device.getCpuCores(),
                        device.getRam(),
                        device.getStorage(),
                        device.getEnergyRate(),
                        device.getCostRate(),
                        device.getTotalEnergyConsumed(),
                        device.getTotalCost());
            }

            System.out.println("Fog device data successfully written to CSV file: " + fogDeviceFileName);
        } catch (IOException e) {
            System.err.println("Error while writing fog device data to CSV: " + e.getMessage());
        }
    }

    /**
     * Writes the details of a list of cloud devices to a CSV file.
     *
     * @param cloudDevices The list of CloudDevice objects to write to the file.
     * @param cloudDeviceFileName The name of the CSV file.
     */
    public static void writeCloudDevicesToCSV(List<CloudDevice> cloudDevices, String cloudDeviceFileName) {
        try (PrintWriter writer = new PrintWriter(new FileWriter(cloudDeviceFileName))) {

            writer.println("CloudDeviceID,InstructionsPerTime,StorageSpace,ExecutionCostRate,EnergyConsumptionRate,TotalEnergyConsumed,TotalCost");

            for (CloudDevice device : cloudDevices) {
                // Column order follows the header, with cost rate before energy rate.
                writer.printf(Locale.ROOT, "%s,%d,%d,%.2f,%.2f,%.2f,%.2f\n",
                        device.getId(),
                        device.getInstructions(),
                        device.getStorage(),
                        device.getCostRate(),
                        device.getEnergyRate(),
                        device.getTotalEnergyConsumed(),
                        device.getTotalCost());
            }

            System.out.println("cloud device data successfully written to CSV file: " + cloudDeviceFileName);
        } catch (IOException e) {
            System.err.println("Error while writing cloud device data to CSV: " + e.getMessage());
        }
    }
}
