package valsaren;

/**
 * Holds a service's resource demands, its assigned device and the share of its instructions sent
 * to the cloud.
 */
public class IoTService {
    private String id;
    private int requiredCpuCores;
    private int requiredRam;
    private int requiredStorage;
    private int requiredInstructions; // CPU instructions required
    private int requiredBytes;        // Data transfer size
    private boolean latencySensitive;
    private PlacementOptimizer.Device assignedDevice; // Can be NULL if unassigned
    private double cloudAllocationPercentage; // Cloud allocation percentage (0 to 1)

    public IoTService(String id, int requiredCpuCores, int requiredRam, int requiredStorage,
                      int requiredInstructions, int requiredBytes, boolean latencySensitive) {
        this.id = id;
        this.requiredCpuCores = requiredCpuCores;
        this.requiredRam = requiredRam;
        this.requiredStorage = requiredStorage;
        this.requiredInstructions = requiredInstructions;
        this.requiredBytes = requiredBytes;
        this.latencySensitive = latencySensitive;
        this.assignedDevice = null; // Initialize as unassigned
        this.cloudAllocationPercentage = 0.0; // Default to 0% cloud allocation
    }

    // Getters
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

    /**
     * Only records the device. The device's resources are not checked or reserved here.
     */
    public void setAssignedDevice(PlacementOptimizer.Device device) {
        this.assignedDevice = device;
    }

    // Returns NULL if unassigned
    public PlacementOptimizer.Device getAssignedDevice() {
        return assignedDevice;
    }

    /**
     * Gets the cloud allocation percentage.
     *
     * @return A percentage between 0 and 1, indicating the proportion of processing in the cloud.
     */
    public double getCloudAllocationPercentage() {
        return cloudAllocationPercentage;
    }

    /**
     * Sets the cloud allocation percentage.
     *
     * @param cloudAllocationPercentage A percentage between 0 and 1.
     */
    public void setCloudAllocationPercentage(double cloudAllocationPercentage) {
        // Clamps to [0, 1]: 1.5 becomes 1.0 and -0.2 becomes 0.0. NaN passes through unchanged
        // because Math.max and Math.min return NaN.
        this.cloudAllocationPercentage = Math.min(1.0, Math.max(0.0, cloudAllocationPercentage));
    }

    /**
     * Calculates the number of instructions allocated to the cloud based on the percentage.
     *
     * @return Instructions allocated to the cloud.
     */
    public int getCloudRequiredInstructions() {
        // Truncates toward zero: 1001 * 0.5 = 500.5 becomes 500.
        return (int) (requiredInstructions * cloudAllocationPercentage);
    }

    /**
     * Calculates the number of instructions allocated to the fog based on the percentage.
     *
     * @return Instructions allocated to the fog.
     */
    public int getFogRequiredInstructions() {
        // Each share truncates on its own, so cloud plus fog can be one short of the total. With
        // 1001 at 0.5 they give 500 + 500 = 1000.
        return (int) (requiredInstructions * (1.0 - cloudAllocationPercentage));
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
