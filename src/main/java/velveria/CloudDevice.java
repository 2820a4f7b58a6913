package velveria;

/**
 * Represents a cloud device with attributes such as processing capability, storage,
 * cost, and energy consumption. This class implements the PlacementOptimizer.Device interface
 * for use in IoT service placement optimization.
 *
 */
public class CloudDevice implements PlacementOptimizer.Device {
    private String id;
    private int instructions;
    private int storage;
    private double energyRate;  // Energy consumption rate per instruction
    private double costRate;    // Cost per unit of computation
    /**
     * Totals start at 0, rise on allocation and fall on release, so they cover only the services
     * currently held.
     */
    private double totalEnergyConsumed;
    private double totalCost;

    /**
     * Constructs a CloudDevice with specified attributes.
     *
     * @param id The unique ID of the cloud device.
     * @param instructions The number of instructions the cloud device can process per unit time.
     * @param storage The available storage capacity of the cloud device.
     * @param costRate The cost rate per computation unit.
     * @param energyRate The energy consumption rate per computation unit.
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

    /**
     * Checks if this cloud device can host a given IoT service.
     *
     * @param service The IoT service to be hosted.
     * @return true if the device has sufficient resources to host the service; false otherwise.
     */
    @Override
    public boolean canHostService(IoTService service) {
        // Only instructions and storage are checked; the service's CPU core and RAM needs play no
        // part on a cloud device.
        return instructions >= service.getRequiredInstructions() &&
                storage >= service.getRequiredStorage();
    }

    /**
     * Allocates resources for the given service on this cloud device.
     * Decreases available resources and calculates the energy consumption and cost.
     *
     * @param service The IoT service to allocate.
     */
    @Override
    public void allocateResources(IoTService service) {
        // The check and the deductions happen together, so a service that does not fit throws
        // before anything is deducted.
        if (canHostService(service)) {
            instructions -= service.getRequiredInstructions();
            storage -= service.getRequiredStorage();

            // Energy and cost both scale with instructions, e.g. 1000 instructions at energy rate
            // 0.5 and cost rate 15.0 give 500.0 and 15000.0.
            double energyUsed = service.getRequiredInstructions() * energyRate;
            double costUsed = service.getRequiredInstructions() * costRate;

            totalEnergyConsumed += energyUsed;
            totalCost += costUsed;

            System.out.println("Service " + service.getId() + " assigned to Cloud Device " + this.id +
                    " | Energy Used: " + energyUsed + " | Cost: " + costUsed);

        } else {
            throw new IllegalArgumentException("CloudDevice " + this.id + " cannot host Service " + service.getId());
        }
    }

    /**
     * Releases resources previously allocated to a service, and recalculates energy consumption and cost.
     *
     * @param service The IoT service for which resources will be released.
     */
    @Override
    public void releaseResources(IoTService service) {
        // Callers must release only services allocated to this device; nothing here checks that,
        // and capacity is not capped at its starting value.
        instructions += service.getRequiredInstructions();
        storage += service.getRequiredStorage();

        // Same formulas as allocateResources, and the rates have no setters, so the subtraction
        // exactly undoes the earlier charge.
        double energyUsed = service.getRequiredInstructions() * energyRate;
        double costUsed = service.getRequiredInstructions() * costRate;

        totalEnergyConsumed -= energyUsed;
        totalCost -= costUsed;
    }

    /**
     * Gets the remaining instructions the cloud device can process per unit time.
     *
     * @return The number of instructions that can be processed.
     */
    public int getInstructionsPerTime() {
        // Same field as getInstructions: this is the remaining capacity after allocations, not the
        // starting value.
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
