/*
 * Holds one service's fixed resource demands and its changeable placement state: the device it is
 * assigned to and the fraction of its instructions meant for the cloud. The fraction is clamped
 * when set, and the cloud and fog instruction shares are computed from it on each call instead of
 * being stored.
 */
package cynevik;

public class IoTService {
    private String id;
    private int requiredCpuCores;
    private int requiredRam;
    private int requiredStorage;
    private int requiredInstructions;
    private int requiredBytes;
    private boolean latencySensitive;
    /**
     * Null until a device is assigned; the CSV output and the toString below both treat null as
     * unassigned.
     */
    private PlacementOptimizer.Device assignedDevice;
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

    public String getId() { return id; }
    public int getRequiredCpuCores() { return requiredCpuCores; }
    public int getRequiredRam() { return requiredRam; }
    public int getRequiredStorage() { return requiredStorage; }
    public int getRequiredInstructions() { return requiredInstructions; }
    public int getRequiredBytes() { return requiredBytes; } // Getter for required bytes
    public boolean isLatencySensitive() { return latencySensitive; } // Getter for latency sensitivity

    public void setAssignedDevice(PlacementOptimizer.Device device) { 
        this.assignedDevice = device; 
    }

    public PlacementOptimizer.Device getAssignedDevice() { 
        return assignedDevice; 
    }

    public double getCloudAllocationPercentage() {
        return cloudAllocationPercentage;
    }

    public void setCloudAllocationPercentage(double percentage) {
        // Out-of-range input is clamped, so 1.4 becomes 1.0 and -0.2 becomes 0.0.
        this.cloudAllocationPercentage = Math.min(1.0, Math.max(0.0, percentage));
    }

    public int getCloudRequiredInstructions() {
        // Both shares round down, so they can sum to less than the total: 1001 instructions at 0.5
        // gives 500 to the cloud and 500 to the fog.
        return (int)(requiredInstructions * cloudAllocationPercentage);
    }

    public int getFogRequiredInstructions() {
        return (int)(requiredInstructions * (1.0 - cloudAllocationPercentage));
    }

    @Override
    public String toString() {
        // assignedDevice prints through its own toString, which for both device classes shown
        // returns just the id.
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
