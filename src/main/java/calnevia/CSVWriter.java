/*
 * Writes the simulation's services, fog devices and cloud devices to three separate CSV files, one
 * static method for each kind. Each method writes a fixed header, then one row per list element in
 * list order. Device columns come from the devices' current getters, so capacity fields show what
 * remains after any allocations, not the starting values. Each method opens its own file, so they
 * can be called in any order.
 */
package calnevia;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Locale;

public class CSVWriter {
	
	public static void writeServicesToCSV(List<IoTService> services, String serviceFileName) {
        // FileWriter truncates an existing file. PrintWriter never throws IOException itself, so
        // the catch below sees only a failure to open or create the file.
        try (PrintWriter pw = new PrintWriter(new FileWriter(serviceFileName))) {
            // Header for the service CSV file
            pw.println("ServiceID,RequiredCpuCores,RequiredRam,RequiredStorage,RequiredInstructions,RequiredBytes,LatencySensitive,AssignedDevice,DeviceType");

            // Write data for each service
            for (IoTService service : services) {
                // Both columns default to UNASSIGNED when the service has no device, so every row
                // still has all nine fields.
                String assignedDeviceId = "UNASSIGNED";
                String deviceType = "UNASSIGNED";
                
                if (service.getAssignedDevice() != null) {
                    assignedDeviceId = service.getAssignedDevice().getId();  // Use getId() for ID
                    // Any device that is not a FogDevice, a CloudDevice for example, is labelled
                    // CLOUD.
                    deviceType = (service.getAssignedDevice() instanceof FogDevice) ? "FOG" : "CLOUD";  // Determine device type
                }

                // Booleans print as true or false, and each row ends with a bare \n rather than
                // the platform line separator.
                pw.printf("%s,%d,%d,%d,%d,%d,%b,%s,%s\n",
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

            // This runs once every row has been handed to the writer; the file is flushed and
            // closed when the try block exits.
            System.out.println("Service data successfully written to CSV file: " + serviceFileName);
        } catch (IOException e) {
            // The error is reported on stderr and swallowed, so the caller cannot tell from the
            // return whether the file was written.
            System.err.println("Error while writing service data to CSV: " + e.getMessage());
        }
    }
    

    // Method to write Fog Device details to a CSV file
    public static void writeFogDevicesToCSV(List<FogDevice> fogDevices, String fogDeviceFileName) {
        try (PrintWriter pw = new PrintWriter(new FileWriter(fogDeviceFileName))) {
            // Header for the fog device CSV file
            pw.println("FogDeviceID,CpuCores,Ram,Storage,EnergyRate,CostRate,TotalEnergyConsumed,TotalCost");

            // Write data for each fog device
            for (FogDevice fogDevice : fogDevices) {
                // %.2f uses Locale.ROOT, so the decimal separator is a dot on every machine.
                pw.printf(Locale.ROOT, "%s,%d,%d,%d,%.2f,%.2f,%.2f,%.2f\n",
                        fogDevice.getId(),
                        fogDevice.getCpuCores(),
                        fogDevice.getRam(),
                        fogDevice.getStorage(),
                        fogDevice.getEnergyRate(),
                        fogDevice.getCostRate(),
                        fogDevice.getTotalEnergyConsumed(),
                        fogDevice.getTotalCost());
            }

            System.out.println("Fog device data successfully written to CSV file: " + fogDeviceFileName);
        } catch (IOException e) {
            System.err.println("Error while writing fog device data to CSV: " + e.getMessage());
        }
    }
    
    /**
     * Follows the same pattern as the fog writer but with seven columns; fractional fields print
     * to two decimals, so a total cost of 500.0 appears as 500.00.
     */
    public static void writeCloudDevicesToCSV(List<CloudDevice> cloudDevices, String cloudDeviceFileName) {
        try (PrintWriter pw = new PrintWriter(new FileWriter(cloudDeviceFileName))) {
            // Header for the cloud device CSV file
            pw.println("CloudDeviceID,InstructionsPerTime,StorageSpace,ExecutionCostRate,EnergyConsumptionRate,TotalEnergyConsumed,TotalCost");

            // Write data for each cloud device
            for (CloudDevice cloudDevice: cloudDevices) {
                // The cost column reads getCostRate and the energy column reads getEnergyRate, the
                // constructor's fourth and fifth arguments; the instruction and storage columns
                // show the remaining amounts.
                pw.printf(Locale.ROOT, "%s,%d,%d,%.2f,%.2f,%.2f,%.2f\n",
                        cloudDevice.getId(),
                        cloudDevice.getInstructions(),
                        cloudDevice.getStorage(),
                        cloudDevice.getCostRate(),
                        cloudDevice.getEnergyRate(),
                        cloudDevice.getTotalEnergyConsumed(),
                        cloudDevice.getTotalCost());
            }

            System.out.println("cloud device data successfully written to CSV file: " + cloudDeviceFileName);
        } catch (IOException e) {
            System.err.println("Error while writing cloud device data to CSV: " + e.getMessage());
        }
    }
}
