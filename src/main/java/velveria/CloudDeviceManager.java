package velveria;

import java.util.ArrayList;
import java.util.List;

/**
 * Manager class to handle the creation and management of CloudDevice objects.
 */
public class CloudDeviceManager {
    private int numCloudDevices;

    /**
     * Constructs a CloudDeviceManager with the specified number of cloud devices.
     *
     * @param numCloudDevices The number of cloud devices to be managed.
     */
    public CloudDeviceManager(int numCloudDevices) {
        this.numCloudDevices = numCloudDevices;
    }

    /**
     * Creates and returns a list of CloudDevice objects with fixed attributes.
     *
     * @return A list of CloudDevice objects with identical properties.
     */
    public List<CloudDevice> getCloudDevices() {
        // Every device gets the same fixed capacity and rates; only the ID differs, numbered from
        // 1.
        List<CloudDevice> cloudDevices = new ArrayList<>();

        // A count of zero or less returns an empty list.
        for (int i = 0; i < numCloudDevices; i++) {
            // Assigning fixed values for each cloud device property
            cloudDevices.add(new CloudDevice(
                    "CloudDevice" + (i + 1),               // Device ID
                    4_000_000,                      // instructions per unit time
                    40_000,                          // Storage space
                    15.0,                        // Cost per unit of computation
                    0.5                          // Energy cost per unit of computation
            ));
        }

        return cloudDevices;
    }
}
