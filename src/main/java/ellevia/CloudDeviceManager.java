/*
 * Builds a list of identical cloud devices, each with 4,000,000 instructions, 40,000 storage, a
 * cost rate of 15.0 and an energy rate of 0.5.
 */
package ellevia;

import java.util.ArrayList;
import java.util.List;

public class CloudDeviceManager {
    private int numCloudDevices;

    public CloudDeviceManager(int numCloudDevices) {
        this.numCloudDevices = numCloudDevices;
    }

    public List<CloudDevice> getCloudDevices() {
        List<CloudDevice> cloudDevices = new ArrayList<>();

        // Each call creates new device objects named CloudDevice1, CloudDevice2 and so on; a count
        // of zero or less gives an empty list.
        for (int i = 0; i < numCloudDevices; i++) {
            int instructionsPerTime = 4_000_000; // Fixed value: 4,000,000 instructions
            int storageSpace = 40_000; // Fixed value: 40,000
            double executionCostRate = 15.0; // Static cost rate
            double energyConsumptionRate = 0.5; // Static energy rate

            cloudDevices.add(new CloudDevice("CloudDevice" + (i + 1), instructionsPerTime, storageSpace, executionCostRate, energyConsumptionRate));
        }
        return cloudDevices;
    }
}
