/*
 * Builds a fresh list of identical cloud devices named CloudDevice1 upward on every call; the
 * count is fixed at construction.
 */
package calnevia;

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
            // Positional arguments: 4000000 instructions, 40000 storage, cost rate 15, energy rate
            // 0.5.
            cloudDevices.add(new CloudDevice(
                "CloudDevice" + (i + 1), 
                4000000, 
                40000, 
                15, 
                0.5
            ));
        }
        return cloudDevices;
    }
}
