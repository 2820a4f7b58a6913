/*
 * Writes three CSV reports, for services, fog devices and cloud devices, each to its own file.
 * Each method opens the file with a FileWriter, which replaces any existing file. It writes a
 * fixed header row, then one row per list element in list order, and the try-with-resources block
 * closes the file. Failures go to standard error instead of being thrown, so callers get no signal
 * that a file was not written.
 */
package cynevik;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Locale;

public class CSVWriter {

	public static void writeServicesToCSV(List<IoTService> services, String serviceFileName) {
		// Only opening the file can throw IOException here, because PrintWriter never throws on
		// write errors; it only sets a flag that checkError reports.
		try (PrintWriter writer = new PrintWriter(new FileWriter(serviceFileName))) {

			writer.println(
					"ServiceID,RequiredCpuCores,RequiredRam,RequiredStorage,RequiredInstructions,RequiredBytes,LatencySensitive,AssignedDevice,DeviceType");

			for (IoTService service : services) {
				// An unassigned service keeps "UNASSIGNED" in both device columns, so every row
				// still has nine fields.
				String assignedDeviceId = "UNASSIGNED";
				String deviceType = "UNASSIGNED";

				if (service.getAssignedDevice() != null) {
					assignedDeviceId = service.getAssignedDevice().getId();

					// Any assigned device that is not a FogDevice is written as CLOUD.
					if (service.getAssignedDevice() instanceof FogDevice) {
						deviceType = "FOG";
					} else {
						deviceType = "CLOUD";
					}
				}

				writer.printf("%s,%d,%d,%d,%d,%d,%b,%s,%s\n", service.getId(), service.getRequiredCpuCores(),
						service.getRequiredRam(), service.getRequiredStorage(), service.getRequiredInstructions(),
						service.getRequiredBytes(), service.isLatencySensitive(), assignedDeviceId, deviceType);
			}

			System.out.println("Service data successfully written to CSV file: " + serviceFileName);
		} catch (IOException e) {
			System.err.println("Error while writing service data to CSV: " + e.getMessage());
		}
	}

	public static void writeFogDevicesToCSV(List<FogDevice> fogDevices, String fogDeviceFileName) {
		try (PrintWriter writer = new PrintWriter(new FileWriter(fogDeviceFileName))) {

			writer.println(
					"FogDeviceID,CpuCores,Ram,Storage,EnergyRate,CostRate,TotalEnergyConsumed,TotalCost");

			for (FogDevice device : fogDevices) {
				// Locale.ROOT keeps the decimal point a dot; in a locale such as German, 1.25
				// would print as 1,25 and split one field into two.
				writer.printf(Locale.ROOT, "%s,%d,%d,%d,%.2f,%.2f,%.2f,%.2f\n", 
						device.getId(), device.getCpuCores(), device.getRam(),
						device.getStorage(), device.getEnergyRate(), device.getCostRate(),
						device.getTotalEnergyConsumed(), device.getTotalCost());
			}

			System.out.println("Fog device data successfully written to CSV file: " + fogDeviceFileName);
		} catch (IOException e) {
			System.err.println("Error while writing fog device data to CSV: " + e.getMessage());
		}
	}

	public static void writeCloudDevicesToCSV(List<CloudDevice> cloudDevices, String cloudDeviceFileName) {
		try (PrintWriter writer = new PrintWriter(new FileWriter(cloudDeviceFileName))) {

			writer.println(
					"CloudDeviceID,InstructionsPerTime,StorageSpace,ExecutionCostRate,EnergyConsumptionRate,TotalEnergyConsumed,TotalCost");

			for (CloudDevice device : cloudDevices) {
				// Cost rate comes before energy rate here to match the header, not the order of
				// the class's getters.
				writer.printf(Locale.ROOT, "%s,%d,%d,%.2f,%.2f,%.2f,%.2f\n", 
						device.getId(), device.getInstructions(), device.getStorage(),
						device.getCostRate(), device.getEnergyRate(), device.getTotalEnergyConsumed(),
						device.getTotalCost());
			}

			System.out.println("cloud device data successfully written to CSV file: " + cloudDeviceFileName);
		} catch (IOException e) {
			System.err.println("Error while writing cloud device data to CSV: " + e.getMessage());
		}
	}
}
