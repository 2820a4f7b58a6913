/*
 * Holds one service's fixed resource demands and two mutable placement fields: the device it was
 * assigned to and the fraction of its instructions meant for the cloud. The setter keeps that
 * fraction between 0 and 1. getCloudRequiredInstructions and getFogRequiredInstructions use the
 * fraction to split requiredInstructions between the two tiers.
 */
package calnevia;

public class IoTService {
    private String id;
    private int requiredCpuCores;
    private int requiredRam;
    private int requiredStorage;
    private int requiredInstructions; 
    private int requiredBytes;        
    private boolean latencySensitive; 
    /**
     * Null until setAssignedDevice is called; the CSV output and the final report both treat null
     * as unassigned.
     */
    private PlacementOptimizer.Device assignedDevice; 
    /**
     * Despite the name, this is stored as a fraction in [0, 1], not as a value from 0 to 100.
     */
    private double cloudAllocationPercentage; // Percentage of resources assigned to cloud

    // Constructor
    public IoTService(String id, int requiredCpuCores, int requiredRam, int requiredStorage,
                      int requiredInstructions, int requiredBytes, boolean latencySensitive) {
        this.id = id;
        this.requiredCpuCores = requiredCpuCores;
        this.requiredRam = requiredRam;
        this.requiredStorage = requiredStorage;
        this.requiredInstructions = requiredInstructions; 
        this.requiredBytes = requiredBytes;               
        this.latencySensitive = latencySensitive;
        this.assignedDevice = null; 
        this.cloudAllocationPercentage = 0.0; // Default no allocation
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
     * Passing null returns the service to the unassigned state.
     */
    public void setAssignedDevice(PlacementOptimizer.Device device) {
        this.assignedDevice = device;
    }

    public PlacementOptimizer.Device getAssignedDevice() {
        return assignedDevice;
    }
    
    // Getter for cloud allocation percentage
    public double getCloudAllocationPercentage() {
        return cloudAllocationPercentage;
    }

    // Setter for cloud allocation percentage
    public void setCloudAllocationPercentage(double cloudAllocationPercentage) {
        // Out-of-range input is clamped: 1.7 becomes 1.0 and -0.2 becomes 0.0, so 40 meant as a
        // percent would be stored as 1.0.
        this.cloudAllocationPercentage = Math.min(1.0, Math.max(0.0, cloudAllocationPercentage)); // Ensuring the value is within [0, 1]
    }

    // Method to get the cloud-required instructions based on allocation percentage
    public int getCloudRequiredInstructions() {
        // The cast truncates, so the two halves can add up to less than the total: 1001
        // instructions at 0.5 give 500 here and 500 for fog, losing one.
        return (int) (requiredInstructions * cloudAllocationPercentage);
    }

    // Method to get the fog-required instructions based on allocation percentage
    public int getFogRequiredInstructions() {
        // With the default fraction of 0.0, this returns all of requiredInstructions.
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
