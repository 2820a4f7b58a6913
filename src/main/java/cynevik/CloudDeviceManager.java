/*
 * Builds a new list of identical cloud devices named CloudDevice1 upward. By the constructor's
 * argument order, each gets 15.0 as cost rate and 0.5 as energy rate.
 */
package cynevik;

import java.util.ArrayList;
import java.util.List;

public class CloudDeviceManager {
	private int numCloudDevices;

	public CloudDeviceManager(int numCloudDevices) {
		this.numCloudDevices = numCloudDevices;
	}

	public List<CloudDevice> getCloudDevices() {
		List<CloudDevice> cloudDevices = new ArrayList<>();

		for (int i = 0; i < numCloudDevices; i++) {
			cloudDevices.add(new CloudDevice("CloudDevice" + (i + 1), 4000000, 40000, 15.0, 0.5));
		}

		return cloudDevices;
	}
}
