/*
 * Writes simulation results to three CSV files: one row per service, per fog device and per cloud
 * device, each file starting with a fixed header. Each method opens its own writer with
 * try-with-resources, so the file is closed even if a row fails, and any existing file of that
 * name is overwritten. The methods share no state and can be called in any order. Each should run
 * after placement, since the service rows read each service's assigned device and the device rows
 * read accumulated energy and cost.
 */
package ellevia;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Locale;

public class CSVWriter {

    public static void writeServicesToCSV(List<IoTService> services, String serviceFileName) {
        // PrintWriter methods do not throw IOException, so the catch below only sees failures
        // raised while opening the FileWriter, such as a missing directory.
        try (PrintWriter pw = new PrintWriter(new FileWriter(serviceFileName))) {

            // Column order here must match the argument order of the printf below; the header has
            // nine columns and the format has nine fields.
            pw.println("ServiceID,RequiredCpuCores,RequiredRam,RequiredStorage,RequiredInstructions,RequiredBytes,LatencySensitive,AssignedDevice,DeviceType");

            for (IoTService service : services) {
                // Both columns default to "UNASSIGNED" so a service with no device still yields a
                // full nine-column row.
                String assignedDeviceId = "UNASSIGNED";
                String deviceType = "UNASSIGNED";

                if (service.getAssignedDevice() != null) {
                    assignedDeviceId = service.getAssignedDevice().getId();

                    // Any assigned device that is not a FogDevice, including every CloudDevice, is
                    // labelled "CLOUD".
                    if (service.getAssignedDevice() instanceof FogDevice) {
                        deviceType = "FOG";
                    } else {
                        deviceType = "CLOUD";
                    }
                }

                // Only integer, boolean and string fields are formatted here, so no locale is
                // passed; the two device writers need one for their decimals.
                pw.printf("%s,%d,%d,%d,%d,%d,%b,%s,%s\n",
                        service.getId(),
                        service.getRequiredCpuCores(),
                        service.getRequiredRam(),
                        service.getRequiredStorage(),
                        service.getRequiredInstructions(),
                        service.getRequiredBytes(),
                        service.isLatencySensitive(),
                        assignedDeviceId,
                        deviceType
                );
            }
            System.out.println("Service data successfully written to CSV file: " + serviceFileName);
        } catch (IOException e) {
            System.err.println("Error while writing service data to CSV: " + e.getMessage());
        }
    }

    public static void writeFogDevicesToCSV(List<FogDevice> fogDevices, String fogDeviceFileName) {
        try (PrintWriter pw = new PrintWriter(new FileWriter(fogDeviceFileName))) {

            pw.println("FogDeviceID,CpuCores,Ram,Storage,EnergyRate,CostRate,TotalEnergyConsumed,TotalCost");

            for (FogDevice device : fogDevices) {
                // Locale.ROOT keeps '.' as the decimal separator, so a rate of 1.234 prints as
                // "1.23" rather than "1,23", which would add a column to the CSV; each double is
                // rounded to two places.
                pw.printf(Locale.ROOT, "%s,%d,%d,%d,%.2f,%.2f,%.2f,%.2f\n",
                        device.getId(),
                        device.getCpuCores(),
                        device.getRam(),
                        device.getStorage(),
                        device.getEnergyRate(),
                        device.getCostRate(),
                        device.getTotalEnergyConsumed(),
                        device.getTotalCost()
                );
            }
            System.out.println("Fog device data successfully written to CSV file: " + fogDeviceFileName);
        } catch (IOException e) {
            System.err.println("Error while writing fog device data to CSV: " + e.getMessage());
        }
    }
    public static void writeCloudDevicesToCSV(List<CloudDevice> cloudDevices, String cloudDeviceFileName) {
        try (PrintWriter pw = new PrintWriter(new FileWriter(cloudDeviceFileName))) {

            pw.println("CloudDeviceID,InstructionsPerTime,StorageSpace,ExecutionCostRate,EnergyConsumptionRate,TotalEnergyConsumed,TotalCost");

            for (CloudDevice device : cloudDevices) {
                // The cloud columns come from the current remaining instruction and storage
                // counts, not the starting capacity, because CloudDevice keeps only the reduced
                // values.
                pw.printf(Locale.ROOT, "%s,%d,%d,%.2f,%.2f,%.2f,%.2f\n",
                        device.getId(),
                        device.getInstructions(),
                        device.getStorage(),
                        device.getCostRate(),
                        device.getEnergyRate(),
                        device.getTotalEnergyConsumed(),
                        device.getTotalCost()
                );
            }
            System.out.println("cloud device data successfully written to CSV file: " + cloudDeviceFileName);
        } catch (IOException e) {
            System.err.println("Error while writing cloud device data to CSV: " + e.getMessage());
        }
    }
}
