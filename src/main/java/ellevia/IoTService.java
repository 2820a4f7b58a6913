/*
 * Holds one service's fixed resource demands plus two mutable fields: the device it is placed on
 * and the share of its instructions sent to the cloud. The device starts as null and the share as
 * 0.0, so a new service is unplaced and fully local. The cloud and fog instruction getters split
 * the total by that share.
 */
package ellevia;

public class IoTService {
    private String id;
    private int requiredCpuCores;
    private int requiredRam;
    private int requiredStorage;
    private int requiredInstructions;
    private int requiredBytes;
    private boolean latencySensitive;
    private PlacementOptimizer.Device assignedDevice;
    /**
     * Fraction of requiredInstructions assigned to the cloud; the setter keeps it within 0.0 to
     * 1.0.
     */
    private double cloudAllocationPercentage;

    public IoTService(String id, int requiredCpuCores, int requiredRam, int requiredStorage, int requiredInstructions, int requiredBytes, boolean latencySensitive) {
        this.id = id;
        this.requiredCpuCores = requiredCpuCores;
        this.requiredRam = requiredRam;
        this.requiredStorage = requiredStorage;
        this.requiredInstructions = requiredInstructions;
        this.requiredBytes = requiredBytes;
        this.latencySensitive = latencySensitive;
        this.assignedDevice = null;
        this.cloudAllocationPercentage = 0.0;
    }

    public String getId() {
        return id;
    }

    public int getRequiredCpuCores() {
        return requiredCpuCores;
    }

    public int getRequiredRam() {
        return requiredRam;
    }

    public int getRequiredStorage() {
        return requiredStorage;
    }

    public int getRequiredInstructions() {
        return requiredInstructions;
    }

    public int getRequiredBytes() {
        return requiredBytes;
    }

    public boolean isLatencySensitive() {
        return latencySensitive;
    }

    public void setAssignedDevice(PlacementOptimizer.Device device) {
        // Only the reference is stored; the device's capacity is not touched here, so allocation
        // on the device is a separate call.
        this.assignedDevice = device;
    }

    public PlacementOptimizer.Device getAssignedDevice() {
        return assignedDevice;
    }

    public double getCloudAllocationPercentage() {
        return cloudAllocationPercentage;
    }

    public void setCloudAllocationPercentage(double cloudAllocationPercentage) {
        // Clamp between 0 and 1
        this.cloudAllocationPercentage = Math.min(1.0, Math.max(0.0, cloudAllocationPercentage));
    }

    public int getCloudRequiredInstructions() {
        // The cast truncates toward zero: 1000 instructions at 0.25 gives 250 for the cloud and
        // 750 for the fog.
        return (int)(requiredInstructions * cloudAllocationPercentage);
    }

    public int getFogRequiredInstructions() {
        // Truncating both parts separately can lose one instruction: 201 at 0.5 gives 100 here and
        // 100 for the cloud, summing to 200.
        return (int)(requiredInstructions * (1 - cloudAllocationPercentage));
    }

    @Override
    public String toString() {
        return "IoTService{" +
                "id='" + id + '\'' +
                ", requiredCpuCores=" + requiredCpuCores +
                ", requiredRam=" + requiredRam +
                ", requiredStorage=" + requiredStorage +
                ", requiredInstructions=" + requiredInstructions +
                ", requiredBytes=" + requiredBytes +
                ", latencySensitive=" + latencySensitive +
                ", assignedDevice=" + (assignedDevice != null ? assignedDevice.toString() : "None") +
                ", cloudAllocationPercentage=" + cloudAllocationPercentage +
                '}';
    }
}
