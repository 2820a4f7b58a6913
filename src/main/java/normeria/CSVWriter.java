package normeria;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Locale;

/**
 * Writes one CSV file per list, replacing any existing file rather than appending. Values are
 * written unquoted, so an ID containing a comma would shift the columns.
 */
public class CSVWriter {

    // Method to write the service data to a CSV file
    public static void writeServicesToCSV(List<IoTService> services, String serviceFileName) {
        // An IOException while opening or writing is only logged. The method returns normally
        // either way, so callers cannot tell a failed export from a successful one.
        try (PrintWriter writer = new PrintWriter(new FileWriter(serviceFileName))) {
            // Write CSV header for services
            writer.println("ServiceID,RequiredCpuCores,RequiredRam,RequiredStorage,RequiredInstructions,RequiredBytes,LatencySensitive,AssignedDevice,DeviceType");

            // Write each service's data to the CSV file
            for (IoTService service : services) {
                String assignedDeviceId = "UNASSIGNED";
                String deviceType = "UNASSIGNED";
                
                // A null device leaves both columns at UNASSIGNED. Any device that is not a
                // FogDevice is labelled CLOUD.
                if (service.getAssignedDevice() != null) {
                    assignedDeviceId = service.getAssignedDevice().getId(); // Use getId() from Device interface
                    deviceType = (service.getAssignedDevice() instanceof FogDevice) ? "FOG" : "CLOUD";
                }
                
                // Rows end in a bare \n on every platform, while the header line uses println and
                // so the platform line separator.
                writer.printf("%s,%d,%d,%d,%d,%d,%b,%s,%s\n",
                        service.getId(),
                        service.getRequiredCpuCores(),
                        service.getRequiredRam(),
                        service.getRequiredStorage(),
                        service.getRequiredInstructions(),
                        service.getRequiredBytes(),
                        service.isLatencySensitive(),
                        assignedDeviceId, // ID of the assigned device
                        deviceType // Type of the assigned device (FOG/CLOUD)
                );
            }
            System.out.println("Service data successfully written to CSV file: " + serviceFileName);
        } catch (IOException e) {
            System.err.println("Error while writing service data to CSV: " + e.getMessage());
        }
    }

    // Method to write the fog device data to a CSV file
    public static void writeFogDevicesToCSV(List<FogDevice> fogDevices, String fogDeviceFileName) {
        try (PrintWriter writer = new PrintWriter(new FileWriter(fogDeviceFileName))) {
            // Write CSV header for fog devices
            writer.println("FogDeviceID,CpuCores,Ram,Storage,EnergyRate,CostRate,TotalEnergyConsumed,TotalCost");

            // Write each fog device's data to the CSV file
            for (FogDevice fogDevice : fogDevices) {
                // Cores, RAM and storage are the amounts left after allocations, not the starting
                // capacities. Doubles are rounded to two places only in the file.
                writer.printf(Locale.ROOT, "%s,%d,%d,%d,%.2f,%.2f,%.2f,%.2f\n",
                        fogDevice.getId(),
                        fogDevice.getCpuCores(),
                        fogDevice.getRam(),
                        fogDevice.getStorage(),
                        fogDevice.getEnergyRate(),
                        fogDevice.getCostRate(),
                        fogDevice.getTotalEnergyConsumed(),
                        fogDevice.getTotalCost()
                );
            }
            System.out.println("Fog device data successfully written to CSV file: " + fogDeviceFileName);
        } catch (IOException e) {
            System.err.println("Error while writing fog device data to CSV: " + e.getMessage());
        }
    }

    // Method to write the cloud device data to a CSV file
    public static void writeCloudDevicesToCSV(List<CloudDevice> cloudDevices, String cloudDeviceFileName) {
        try (PrintWriter writer = new PrintWriter(new FileWriter(cloudDeviceFileName))) {
            // Write CSV header for cloud devices
            writer.println("CloudDeviceID,InstructionsPerTime,StorageSpace,ExecutionCostRate,EnergyConsumptionRate,TotalEnergyConsumed,TotalCost");

            // Write each cloud device's data to the CSV file
            for (CloudDevice cloudDevice : cloudDevices) {
                // Instructions and storage are what remains after allocations. The argument order
                // must stay in step with the header columns.
                writer.printf(Locale.ROOT, "%s,%d,%d,%.2f,%.2f,%.2f,%.2f\n",
                        cloudDevice.getId(),
                        cloudDevice.getInstructions(),
                        cloudDevice.getStorage(),
                        cloudDevice.getCostRate(),
                        cloudDevice.getEnergyRate(),
                        cloudDevice.getTotalEnergyConsumed(),
                        cloudDevice.getTotalCost()
                );
            }
            System.out.println("cloud device data successfully written to CSV file: " + cloudDeviceFileName);
        } catch (IOException e) {
            System.err.println("Error while writing cloud device data to CSV: " + e.getMessage());
        }
    }
}
