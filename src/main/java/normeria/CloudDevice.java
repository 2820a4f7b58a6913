/*
 * Models a cloud host whose remaining instruction and storage capacity is checked by
 * canHostService, drawn down by allocateResources and restored by releaseResources. Each
 * allocation adds instructions times energyRate and instructions times costRate to running totals,
 * and each release subtracts the same amounts. Only instructions and storage are checked here, not
 * CPU, RAM or bytes.
 */
package normeria;

public class CloudDevice implements PlacementOptimizer.Device {

    private String id;
    private int instructions;
    private int storage;
    private double energyRate; // Energy consumption per instruction
    private double costRate;   // Cost per instruction
    private double totalEnergyConsumed;
    private double totalCost;

    /**
     * The constructor takes costRate before energyRate, the reverse of the field order, so callers
     * must pass the arguments in this order.
     */
    public CloudDevice(String id, int instructions, int storage, double costRate, double energyRate) {
        this.id = id;
        this.instructions = instructions;
        this.storage = storage;
        this.costRate = costRate;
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
        // A service fits when remaining instructions and storage are both at least what it
        // requires; an exact match counts as a fit and leaves zero capacity.
        return instructions >= service.getRequiredInstructions() && storage >= service.getRequiredStorage();
    }

    @Override
    public void allocateResources(IoTService service) {
        if (!canHostService(service)) {
            throw new IllegalArgumentException("CloudDevice " + id + " cannot host Service " + service.getId());
        }
        instructions -= service.getRequiredInstructions();
        storage -= service.getRequiredStorage();
        // Charges scale only with instructions; with Main's rates of 15.0 energy and 0.5 cost, a
        // 1000-instruction service adds 15000 energy and 500 cost.
        double energyUsed = service.getRequiredInstructions() * energyRate;
        double costUsed = service.getRequiredInstructions() * costRate;
        totalEnergyConsumed += energyUsed;
        totalCost += costUsed;
        System.out.println("Service " + service.getId() + " assigned to Cloud Device " + id +
                " | Energy Used: " + energyUsed + " | Cost: " + costUsed);
    }

    @Override
    public void releaseResources(IoTService service) {
        instructions += service.getRequiredInstructions();
        storage += service.getRequiredStorage();
        // Recomputes the same products as allocation, so the totals drop by exactly what this
        // service added.
        double energyUsed = service.getRequiredInstructions() * energyRate;
        double costUsed = service.getRequiredInstructions() * costRate;
        totalEnergyConsumed -= energyUsed;
        totalCost -= costUsed;
    }

    // Getter methods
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
