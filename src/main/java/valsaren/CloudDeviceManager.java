package valsaren;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds cloud devices that all have the same fixed attributes.
 */
public class CloudDeviceManager {
    private int numCloudDevices;       // Number of cloud devices to create

    public CloudDeviceManager(int numCloudDevices) {
        this.numCloudDevices = numCloudDevices;
    }

    /**
     * Each call returns new devices at full capacity, so allocations made on an earlier list are
     * not seen here.
     */
    public List<CloudDevice> getCloudDevices() {
        List<CloudDevice> cloudDevices = new ArrayList<>();

        for (int i = 0; i < numCloudDevices; i++) {
            // Every CloudDevice gets the same fixed attributes
            cloudDevices.add(new CloudDevice(
                    "CloudDevice" + (i + 1),          // Unique ID
                    4000000,                          // Instructions per time
                    40000,                            // Storage space
                    15,                               // Execution cost rate
                    0.5                               // Energy consumption rate
            ));
        }
        return cloudDevices;
    }
}
