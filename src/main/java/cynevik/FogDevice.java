/*
 * Models a fog node whose CPU cores, RAM and storage shrink for each hosted service and grow back
 * on release, while energy and cost totals accumulate. canHostService requires all three resources
 * to fit. allocateResources reserves them and charges energy and cost based on the service's CPU
 * cores, and releaseResources undoes both. The initial capacities serve only to cap restored
 * values. Equality and hashing use the id alone.
 */
package cynevik;

public class FogDevice implements PlacementOptimizer.Device {
    private String id;
    private int cpuCores;
    /**
     * The initial capacities are set once in the constructor and never change; they bound the
     * values that releaseResources restores.
     */
    private int initialCpuCores;
    private int ram;
    private int initialRam;
    private int storage;
    private int initialStorage;
    private double energyRate;
    private double costRate;
    private double totalEnergyConsumed;
    private double totalCost;

    public FogDevice(String id, int cpuCores, int ram, int storage, double energyRate, double costRate) {
        this.id = id;
        this.cpuCores = cpuCores;
        this.initialCpuCores = cpuCores;
        this.ram = ram;
        this.initialRam = ram;
        this.storage = storage;
        this.initialStorage = storage;
        this.energyRate = energyRate;
        this.costRate = costRate;
        this.totalEnergyConsumed = 0.0;
        this.totalCost = 0.0;
    }

    @Override
    public String getId() { 
        return id; 
    }

    public int getCpuCores() { 
        return cpuCores; 
    }

    public int getRam() { 
        return ram; 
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
        return cpuCores >= service.getRequiredCpuCores() &&
               ram >= service.getRequiredRam() &&
               storage >= service.getRequiredStorage();
    }

    @Override
    public void allocateResources(IoTService service) {
        // Because the check comes first, a failed allocation throws before any field changes.
        if (!canHostService(service)) {
            throw new IllegalArgumentException("FogDevice " + id + " cannot host Service " + service.getId());
        }

        cpuCores -= service.getRequiredCpuCores();
        ram -= service.getRequiredRam();
        storage -= service.getRequiredStorage();

        double energyUsed = calculateEnergyConsumption(service);
        double costUsed = calculateCost(service);

        this.totalEnergyConsumed += energyUsed;
        this.totalCost += costUsed;

        System.out.println("Service " + service.getId() + " assigned to FogDevice " + id + 
                           " | Energy Used: " + energyUsed + 
                           " | Cost: " + costUsed);
    }

    @Override
    public void releaseResources(IoTService service) {
        // Capacity is added back unconditionally. The clamp below keeps it at or under the initial
        // values, while the energy and cost totals are reduced by the full charge either way.
        cpuCores += service.getRequiredCpuCores();
        ram += service.getRequiredRam();
        storage += service.getRequiredStorage();

        double energyUsed = calculateEnergyConsumption(service);
        double costUsed = calculateCost(service);

        this.totalEnergyConsumed -= energyUsed;
        this.totalCost -= costUsed;

        // Ensure resources do not exceed initial allocations
        this.cpuCores = Math.min(this.cpuCores, initialCpuCores);
        this.ram = Math.min(this.ram, initialRam);
        this.storage = Math.min(this.storage, initialStorage);
    }

    /**
     * Energy depends only on CPU cores; for example, 2 cores at an energy rate of 1.0 for a
     * latency-sensitive service gives 2 × 1.0 × 1.5 = 3.0.
     */
    private double calculateEnergyConsumption(IoTService service) {
        // Consider latency sensitivity in energy calculation
        double latencySensitivityFactor = service.isLatencySensitive() ? 1.5 : 1.0;
        return service.getRequiredCpuCores() * energyRate * latencySensitivityFactor;
    }

    /**
     * Cost uses a smaller 1.3 multiplier; for example, 2 cores at a cost rate of 2.0 for a
     * latency-sensitive service gives 2 × 2.0 × 1.3 = 5.2.
     */
    private double calculateCost(IoTService service) {
        // Consider latency sensitivity in cost calculation
        double latencySensitivityFactor = service.isLatencySensitive() ? 1.3 : 1.0;
        return service.getRequiredCpuCores() * costRate * latencySensitivityFactor;
    }

    @Override
    public String toString() {
        return id;
    }

    /**
     * Two devices with the same id are equal whatever their remaining resources, and hashCode uses
     * the same id, so hashed collections stay consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FogDevice fogDevice = (FogDevice) o;
        return id.equals(fogDevice.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
