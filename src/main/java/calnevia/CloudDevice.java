/*
 * Models a cloud host with a pool of instructions and storage that services draw from, plus
 * running totals of energy and cost. allocateResources checks that the service fits, subtracts its
 * instructions and storage, and adds charges proportional to its instruction count.
 * releaseResources applies exactly the opposite amounts, so allocating and then releasing the same
 * service restores the prior state.
 */
package calnevia;

public class CloudDevice implements PlacementOptimizer.Device {
    private String id;
    /**
     * Remaining instruction capacity; each allocation lowers it, so the getters report what is
     * left rather than the starting amount.
     */
    private int instructions; 
    private int storage; 
    private double energyRate;
    private double costRate; 
    private double totalEnergyConsumed;
    private double totalCost;

    // Constructor
    public CloudDevice(String id, int instructions, int storage, double costRate, double energyRate) {
        // Arguments arrive as costRate then energyRate, the reverse of the order in which the
        // fields are declared.
        this.id = id;
        this.instructions = instructions;
        this.storage = storage;
        this.costRate = costRate;
        this.energyRate = energyRate;
        this.totalEnergyConsumed = 0;
        this.totalCost = 0;
    }

    // Getters
    @Override
    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return id;
    }

    public int getInstructions() {
        return instructions;
    }

    public int getStorage() {
        return storage;
    }

    public double getEnergyRate() {
        return energyRate;
    }

    public double getCostRate() {
        return costRate;
    }

    public double getTotalEnergyConsumed() {
        return totalEnergyConsumed;
    }

    public double getTotalCost() {
        return totalCost;
    }

    // Check if this cloud device can host the given service
    @Override
    public boolean canHostService(IoTService service) {
        // Only instructions and storage are checked; a service's CPU core and RAM requirements
        // play no part for cloud hosts.
        return instructions >= service.getRequiredInstructions() &&
               storage >= service.getRequiredStorage();
    }

    // Allocate resources to this cloud device for a given service
    @Override
    public void allocateResources(IoTService service) {
        // A failed fit check throws before any field changes, so a rejected service leaves the
        // device untouched.
        if (!canHostService(service)) {
            throw new IllegalArgumentException("CloudDevice " + id + " cannot host Service " + service.getId());
        }
        instructions -= service.getRequiredInstructions();
        storage -= service.getRequiredStorage();
        // Both charges scale with instructions alone: 1000 instructions at energyRate 15.0 and
        // costRate 0.5 add 15000 energy and 500 cost.
        double energyUsed = service.getRequiredInstructions() * energyRate;  
        double costUsed = service.getRequiredInstructions() * costRate;      
        totalEnergyConsumed += energyUsed;
        totalCost += costUsed;
        System.out.println("Service " + service.getId() + " assigned to Cloud Device " + id + 
                           " | Energy Used: " + energyUsed + 
                           " | Cost: " + costUsed);
    }

    // Release resources back to this cloud device after a service is completed
    @Override
    public void releaseResources(IoTService service) {
        // No fit check or prior-allocation check is made here; the amounts are recomputed from the
        // rates, which never change after construction.
        instructions += service.getRequiredInstructions();
        storage += service.getRequiredStorage();
        double energyUsed = service.getRequiredInstructions() * energyRate;
        double costUsed = service.getRequiredInstructions() * costRate;
        totalEnergyConsumed -= energyUsed;
        totalCost -= costUsed;
    }

    // Additional method to fetch available instructions
    public int getInstructionsPerTime() {
        // Returns the same value as getInstructions: the remaining instructions.
        return instructions;
    }

    // Additional method to fetch available storage
    public int getStorageSpace() {
        return storage;
    }

    // Additional method to fetch cost rate
    public double getExecutionCostRate() {
        return costRate;
    }

    // Additional method to fetch energy rate
    public double getEnergyConsumptionRate() {
        return energyRate;
    }
}
