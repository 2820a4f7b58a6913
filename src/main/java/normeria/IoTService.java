package normeria;

/**
 * Resource demand of one service plus its placement. assignedDevice stays null until set, and null
 * shows as UNASSIGNED in the CSV and None when printed.
 */
public class IoTService {
    private String id;
    private int requiredCpuCores;
    private int requiredRam;
    private int requiredStorage;
    private int requiredInstructions;
    private int requiredBytes;
    private boolean latencySensitive;
    private PlacementOptimizer.Device assignedDevice;
    private double cloudAllocationPercentage; // 0.0 to 1.0 indicating fog vs cloud allocation

    /**
     * Constructor for IoTService.
     *
     * @param id                    Unique identifier for the IoT service.
     * @param requiredCpuCores      Number of CPU cores required.
     * @param requiredRam           Amount of RAM required.
     * @param requiredStorage       Storage space required.
     * @param requiredInstructions  Number of instructions needed.
     * @param requiredBytes         Number of bytes required for data transfer.
     * @param latencySensitive      Flag indicating if the service is latency sensitive.
     */
    public IoTService(String id, int requiredCpuCores, int requiredRam, int requiredStorage, int requiredInstructions, int requiredBytes, boolean latencySensitive) {
        this.id = id;
        this.requiredCpuCores = requiredCpuCores;
        this.requiredRam = requiredRam;
        this.requiredStorage = requiredStorage;
        this.requiredInstructions = requiredInstructions;
        this.requiredBytes = requiredBytes;
        this.latencySensitive = latencySensitive;
        this.assignedDevice = null;
        this.cloudAllocationPercentage = 0.0; // Default: fully allocated to fog
    }

    // Getters
    public String getId() { return id; }
    public int getRequiredCpuCores() { return requiredCpuCores; }
    public int getRequiredRam() { return requiredRam; }
    public int getRequiredStorage() { return requiredStorage; }
    public int getRequiredInstructions() { return requiredInstructions; }
    public int getRequiredBytes() { return requiredBytes; }
    public boolean isLatencySensitive() { return latencySensitive; }

    // Assigned device methods
    public void setAssignedDevice(PlacementOptimizer.Device assignedDevice) {
        // Only records the device. It neither checks capacity nor allocates anything on it.
        this.assignedDevice = assignedDevice;
    }

    public PlacementOptimizer.Device getAssignedDevice() {
        return assignedDevice;
    }

    // Cloud allocation percentage methods
    public double getCloudAllocationPercentage() {
        return cloudAllocationPercentage;
    }

    /**
     * Out-of-range input is clamped, e.g. 1.4 becomes 1.0 and -0.2 becomes 0.0.
     */
    public void setCloudAllocationPercentage(double cloudAllocationPercentage) {
        // Ensure the percentage is between 0.0 and 1.0
        this.cloudAllocationPercentage = Math.min(1.0, Math.max(0.0, cloudAllocationPercentage));
    }

    /**
     * Calculates the number of instructions to be handled by the cloud.
     *
     * @return Required instructions allocated to cloud.
     */
    public int getCloudRequiredInstructions() {
        // Truncates toward zero, so the cloud and fog shares can sum to less than
        // requiredInstructions. For example, 1001 at 0.5 gives 500 here and 500 from
        // getFogRequiredInstructions.
        return (int) (requiredInstructions * cloudAllocationPercentage);
    }

    /**
     * Calculates the number of instructions to be handled by the fog.
     *
     * @return Required instructions allocated to fog.
     */
    public int getFogRequiredInstructions() {
        // With the default 0.0 this is exactly requiredInstructions.
        return (int) (requiredInstructions * (1.0 - cloudAllocationPercentage));
    }
    
    @Override
    public String toString() {
        // The device appears only through its toString, which for FogDevice is its ID.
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
