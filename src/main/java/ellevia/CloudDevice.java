/*
 * Models a cloud host whose capacity is an instruction budget and a storage amount;
 * allocateResources checks fit via canHostService, subtracts the service's needs and adds energy
 * and cost, and releaseResources adds the needs back and subtracts the same amounts. Energy and
 * cost depend only on the service's instruction count, so an allocate followed by a release of the
 * same service returns all four counters to their prior values.
 */
package ellevia;

public class CloudDevice implements PlacementOptimizer.Device {
    private String id;
    /**
     * Remaining instruction capacity; it shrinks with each allocation, so the getters report what
     * is left, not the starting value.
     */
    private int instructions;
    private int storage;
    private double energyRate;
    private double costRate;
    private double totalEnergyConsumed;
    private double totalCost;

    public CloudDevice(String id, int instructionsPerTime, int storageSpace, double executionCostRate, double energyRate) {
        this.id = id;
        this.instructions = instructionsPerTime;
        this.storage = storageSpace;
        this.costRate = executionCostRate;
        this.energyRate = energyRate;
        this.totalEnergyConsumed = 0;
        this.totalCost = 0;
    }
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


    @Override
    public boolean canHostService(IoTService service) {
        // Only instructions and storage are checked; CPU cores and RAM requested by the service
        // play no part on a cloud device.
        return instructions >= service.getRequiredInstructions() &&
                storage >= service.getRequiredStorage() ;
    }

    @Override
    public void allocateResources(IoTService service) {
        if (!canHostService(service)) {
            throw new IllegalArgumentException("CloudDevice " + id + " cannot host Service " + service.getId());
        }
        instructions -= service.getRequiredInstructions();
        storage -= service.getRequiredStorage();
        // Energy and cost scale linearly with instructions: 1000 instructions at an energy rate of
        // 0.5 use 500.0, and at a cost rate of 15.0 cost 15000.0.
        double energyUsed = service.getRequiredInstructions() * energyRate;
        double costUsed = service.getRequiredInstructions() * costRate;
        totalEnergyConsumed += energyUsed;
        totalCost += costUsed;

        System.out.println("Service " + service.getId() + " assigned to Cloud Device " + id  +
                " | Energy Used: " + energyUsed +
                " | Cost: " + costUsed);
    }

    @Override
    public void releaseResources(IoTService service) {
        // No fit check is made here, so the counters grow by whatever the service declares.
        instructions += service.getRequiredInstructions();
        storage += service.getRequiredStorage();
        double energyUsed = service.getRequiredInstructions() * energyRate;
        double costUsed = service.getRequiredInstructions() * costRate;
        totalEnergyConsumed -= energyUsed;
        totalCost -= costUsed;
    }

    /**
     * Returns the same remaining count as getInstructions; the two names are interchangeable.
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
