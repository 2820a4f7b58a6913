package normeria;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds cloud devices that all share the same fixed capacities and rates, with IDs starting at
 * CloudDevice1.
 */
public class CloudDeviceManager {

    private int numCloudDevices;

    public CloudDeviceManager(int numCloudDevices) {
        this.numCloudDevices = numCloudDevices;
    }

    /**
     * Each call returns new devices with zero totals, so no state is shared with earlier lists.
     */
    public List<CloudDevice> getCloudDevices() {
        List<CloudDevice> cloudDevices = new ArrayList<>();

        for (int i = 0; i < numCloudDevices; i++) {
            // Constructor: (ID, instructionsPerTime, storageSpace, executionCostRate, energyConsumptionRate)
            cloudDevices.add(new CloudDevice(
                    "CloudDevice" + (i + 1),
                    4000000, // Fixed instructions per time
                    40000,   // Fixed storage space
                    15,      // Fixed execution cost per instruction
                    0.5      // Fixed energy consumption rate per instruction
            ));
        }

        return cloudDevices;
    }
}
