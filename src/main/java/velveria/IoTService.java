package velveria;

/**
 * Represents an IoT service with specific resource requirements and placement constraints.
 * This class tracks the service's resource needs, placement decisions, and cloud allocation.
 */
public class IoTService {

    /**
     * Unique identifier for the IoT service.
     */
    private String id;

    /**
     * Number of CPU cores required by the service.
     */
    private int requiredCpuCores;

    /**
     * Amount of RAM required by the service.
     */
    private int requiredRam;

    /**
     * Amount of storage space required by the service.
     */
    private int requiredStorage;

    /**
     * Number of instructions required by the service.
     */
    private int requiredInstructions;

    /**
     * Number of bytes required by the service.
     */
    private int requiredBytes;

    /**
     * Indicates whether the service is latency-sensitive.
     */
    private boolean latencySensitive;

    /**
     * Device currently assigned to the service.
     */
    private PlacementOptimizer.Device assignedDevice;

    /**
     * Percentage of the service's workload allocated to cloud devices (between 0 and 1).
     */
    private double cloudAllocationPercentage;

    /**
     * Constructor to create an IoTService with the specified attributes.
     *
     * @param id The unique identifier of the service.
     * @param requiredCpuCores Required CPU cores for the service.
     * @param requiredRam Required RAM for the service.
     * @param requiredStorage Required storage space for the service.
     * @param requiredInstructions Required instructions for the service.
     * @param requiredBytes Required data transfer bytes for the service.
     * @param latencySensitive Whether the service is latency-sensitive.
     */
    public IoTService(String id, int requiredCpuCores, int requiredRam, int requiredStorage,
                      int requiredInstructions, int requiredBytes, boolean latencySensitive) {
        this.id = id;
        this.requiredCpuCores = requiredCpuCores;
        this.requiredRam = requiredRam;
        this.requiredStorage = requiredStorage;
        this.requiredInstructions = requiredInstructions;
        this.requiredBytes = requiredBytes;
        this.latencySensitive = latencySensitive;
        // Null means unassigned: toString and Main print None for it, and CSVWriter writes
        // UNASSIGNED.
        this.assignedDevice = null;  // Initially no device is assigned
        this.cloudAllocationPercentage = 0.0;  // Default cloud allocation
    }

    // Getter methods for service attributes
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
     * Assigns the specified device to this service.
     *
     * @param device The device to be assigned to the service.
     */
    public void setAssignedDevice(PlacementOptimizer.Device device) {
        // This only records the device; it does not allocate resources on it, so device capacity
        // has to be updated separately.
        this.assignedDevice = device;
    }

    /**
     * Retrieves the device currently assigned to the service.
     *
     * @return The assigned device, or null if none is assigned.
     */
    public PlacementOptimizer.Device getAssignedDevice() {
        return assignedDevice;
    }

    /**
     * Gets the percentage of the workload allocated to the cloud.
     *
     * @return The cloud allocation percentage (0.0 to 1.0).
     */
    public double getCloudAllocationPercentage() {
        return cloudAllocationPercentage;
    }

    /**
     * Sets the percentage of the workload allocated to the cloud.
     *
     * @param cloudAllocationPercentage The cloud allocation percentage (clamped between 0.0 and 1.0).
     */
    public void setCloudAllocationPercentage(double cloudAllocationPercentage) {
        // Out-of-range values are clamped, e.g. 1.7 becomes 1.0 and -0.2 becomes 0.0; NaN passes
        // through Math.max and Math.min unchanged.
        this.cloudAllocationPercentage = Math.min(1.0, Math.max(0.0, cloudAllocationPercentage));
    }

    /**
     * Calculates the number of instructions allocated to the cloud based on the cloud allocation percentage.
     *
     * @return The number of instructions to be executed in the cloud.
     */
    public int getCloudRequiredInstructions() {
        // The cast truncates toward zero, e.g. 1500 instructions at 0.333 gives 499.5, stored as
        // 499.
        return (int) (requiredInstructions * cloudAllocationPercentage);
    }

    /**
     * Calculates the number of instructions that should be allocated to fog devices.
     *
     * @return The number of instructions to be executed on fog devices.
     */
    public int getFogRequiredInstructions() {
        // Truncated separately from the cloud share, so the two parts can add up to less than the
        // total: 1500 at 0.333 gives 499 + 1000 = 1499.
        return (int) (requiredInstructions * (1 - cloudAllocationPercentage));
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
