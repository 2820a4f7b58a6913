/*
 * Writes services, fog devices and cloud devices to three CSV files, each as one header line
 * followed by one row per list element. Each method opens its own file, replacing any earlier
 * contents, and closes it on exit. Success is reported on standard output, and an IOException is
 * reported on standard error instead of being thrown. The device rows show remaining capacity and
 * the totals accumulated by allocateResources at the moment of the call, so the output depends on
 * when placement has run.
 */
package valsaren;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Locale;

public class CSVWriter {

    public static void writeServicesToCSV(List<IoTService> services, String serviceFileName) {
        // FileWriter(String) truncates an existing file. PrintWriter's print methods never throw
        // IOException, so the catch below only sees a failure to open or create the file.
        try (PrintWriter writer = new PrintWriter(new FileWriter(serviceFileName))) {
            writer.println("ServiceID,RequiredCpuCores,RequiredRam,RequiredStorage,RequiredInstructions,RequiredBytes,LatencySensitive,AssignedDevice,DeviceType");

            for (IoTService service : services) {
                // Services whose getAssignedDevice returns null keep this marker in both the
                // device and the type columns.
                String assignedDeviceId = "UNASSIGNED";
                String deviceType = "UNASSIGNED";

                if (service.getAssignedDevice() != null) {
                    assignedDeviceId = service.getAssignedDevice().getId();
                    // Any assigned device that is not a FogDevice, which in the shown code means a
                    // CloudDevice, is labelled CLOUD.
                    deviceType = service.getAssignedDevice() instanceof FogDevice ? "FOG" : "CLOUD";
                }

                // No Locale is passed here because the row uses only %d, %b and %s, with no
                // decimal separators. %b prints true or false.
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

            // Printed only after every row has been formatted, just before the writer is closed.
            System.out.println("Service data successfully written to CSV file: " + serviceFileName);
        } catch (IOException e) {
            System.err.println("Error while writing service data to CSV: " + e.getMessage());
        }
    }

    // Method to write FogDevice data to CSV
    public static void writeFogDevicesToCSV(List<FogDevice> fogDevices, String fogDeviceFileName) {
        try (PrintWriter writer = new PrintWriter(new FileWriter(fogDeviceFileName))) {
            writer.println("FogDeviceID,CpuCores,Ram,Storage,EnergyRate,CostRate,TotalEnergyConsumed,TotalCost");
            for (FogDevice device : fogDevices) {
                // Locale.ROOT forces '.' as the decimal mark, because a ',' decimal mark would
                // split one value into two CSV columns. %.2f rounds, so 1.236 becomes 1.24. The
                // CpuCores, Ram and Storage columns hold remaining capacity after allocations, not
                // the values the device was built with.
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

    // Method to write CloudDevice data to CSV
    public static void writeCloudDevicesToCSV(List<CloudDevice> cloudDevices, String cloudDeviceFileName) {
        try (PrintWriter writer = new PrintWriter(new FileWriter(cloudDeviceFileName))) {
            writer.println("CloudDeviceID,InstructionsPerTime,StorageSpace,ExecutionCostRate,EnergyConsumptionRate,TotalEnergyConsumed,TotalCost");
            for (CloudDevice device : cloudDevices) {
                // The row order must match the header: getInstructions, which is the remaining
                // instruction capacity, then storage, cost rate and energy rate.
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
