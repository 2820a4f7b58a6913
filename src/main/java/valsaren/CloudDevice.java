/*
 * Models a cloud node whose capacity is counted in instructions and storage, and which is used
 * through PlacementOptimizer.Device. allocateResources checks fit, subtracts the service's
 * instructions and storage, and adds energy and cost in proportion to required instructions.
 * releaseResources reverses the same amounts. The running totals and remaining capacity are what
 * CSVWriter reports.
 */
package valsaren;

public class CloudDevice implements PlacementOptimizer.Device {
    private String id;             // Unique device ID
    private int instructions;      // Total CPU instructions per unit time
    private int storage;           // Total storage capacity
    private double energyRate;     // Energy consumption rate per instruction
    private double costRate;       // Execution cost rate per instruction
    private double totalEnergyConsumed; // Tracks total energy consumed
    private double totalCost;      // Tracks total execution cost


    /**
     * Argument order is cost rate then energy rate, which is the reverse of the field order, so
     * callers must pass them in that sequence.
     */
    public CloudDevice(String id, int instructions, int storage, double costRate, double energyRate) {
        this.id = id;
        this.instructions = instructions;
        this.storage = storage;
        this.costRate = costRate;
        this.energyRate = energyRate;
        this.totalEnergyConsumed = 0.0;
        this.totalCost = 0.0;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Returns the bare id, so service listings and logs show just the device id.
     */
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

    @Override
    public boolean canHostService(IoTService service) {
        // Only instructions and storage are compared, so a service's CPU core and RAM needs never
        // block cloud placement. An exact fit passes because the comparison is >=.
        return instructions >= service.getRequiredInstructions() &&
                storage >= service.getRequiredStorage();
    }

    @Override
    public void allocateResources(IoTService service) {
        // The check runs before any field changes, so a rejected service leaves capacity and
        // totals untouched.
        if (!canHostService(service)) {
            throw new IllegalArgumentException("CloudDevice " + id + " cannot host Service " + service.getId());
        }

        // Allocate resources
        instructions -= service.getRequiredInstructions();
        storage -= service.getRequiredStorage();

        // Calculate energy and cost
        double energyUsed = service.getRequiredInstructions() * energyRate;
        // The int count is promoted to double before multiplying, so large counts cannot overflow.
        // For example, 1000 instructions at cost rate 15 adds 15000.0 to totalCost.
        double costUsed = service.getRequiredInstructions() * costRate;
        totalEnergyConsumed += energyUsed;
        totalCost += costUsed;

        System.out.println("Service " + service.getId() + " assigned to Cloud Device " + id +
                " | Energy Used: " + energyUsed + " | Cost: " + costUsed);
    }

    @Override
    public void releaseResources(IoTService service) {
        // Precondition: the service is currently allocated on this device. The amounts are added
        // back as they are, with no upper bound on capacity.
        instructions += service.getRequiredInstructions();
        storage += service.getRequiredStorage();

        // Recomputing with the same formula as allocateResources brings the totals back to their
        // values before the allocation, apart from floating-point rounding.
        double energyUsed = service.getRequiredInstructions() * energyRate;
        double costUsed = service.getRequiredInstructions() * costRate;
        totalEnergyConsumed -= energyUsed;
        totalCost -= costUsed;
    }

    /**
     * Same value as getInstructions, which is the remaining capacity rather than the constructed
     * capacity.
     */
    public int getInstructionsPerTime() {
        return instructions;
    }

    public int getStorageSpace() {
        return storage;
    }

    public double getExecutionCostRate() {
        return costRate;
    }

    public double getEnergyConsumptionRate() {
        return energyRate;
    }

}
