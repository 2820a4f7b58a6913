package velveria;

/**
 * Fog device that tracks remaining CPU cores, RAM and storage against their starting values, plus
 * running energy and cost totals.
 */
public class FogDevice implements PlacementOptimizer.Device {
    private String id;
    private int cpuCores;
    /**
     * Starting capacities are kept so releaseResources can cap the remaining resources at them.
     */
    private int initialCpuCores;
    private int ram;
    private int initialRam;
    private int storage;
    private int initialStorage;
    private double energyRate;  // Energy consumption rate for the device
    private double costRate;    // Cost per unit resource usage
    private double totalEnergyConsumed; // Energy consumed by the device
    private double totalCost;    // Total cost incurred by the device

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

    // Getters for resources and energy-related attributes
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

    // Check if the device can host a service
    @Override
    public boolean canHostService(IoTService service) {
        // All three resources must fit; the service's instruction count is not checked on a fog
        // device.
        return cpuCores >= service.getRequiredCpuCores() &&
                ram >= service.getRequiredRam() &&
                storage >= service.getRequiredStorage();
    }

    // Allocate resources and calculate energy consumption and cost for the service
    @Override
    public void allocateResources(IoTService service) {
        // A service that does not fit throws before any resource is deducted, so capacities never
        // go negative here.
        if (canHostService(service)) {
            cpuCores -= service.getRequiredCpuCores();
            ram -= service.getRequiredRam();
            storage -= service.getRequiredStorage();

            // Calculate energy consumed and cost for the service based on resource requirements
            double energyUsed = calculateEnergyConsumption(service);
            double costUsed = calculateCost(service);

            // Update total energy and cost
            totalEnergyConsumed += energyUsed;
            totalCost += costUsed;

            System.out.println("Service " + service.getId() + " assigned to FogDevice " + this.id +
                    " | Energy Used: " + energyUsed + " | Cost: " + costUsed);

        } else {
            throw new IllegalArgumentException("FogDevice " + this.id + " cannot host Service " + service.getId());
        }
    }

    // Release resources used by a service and reduce total energy consumed and cost
    @Override
    public void releaseResources(IoTService service) {
        cpuCores += service.getRequiredCpuCores();
        ram += service.getRequiredRam();
        storage += service.getRequiredStorage();

        // Calculate energy saved and cost reduced from releasing the resources
        double energyUsed = calculateEnergyConsumption(service);
        double costUsed = calculateCost(service);

        // Update total energy and cost
        totalEnergyConsumed -= energyUsed;
        totalCost -= costUsed;

        // Each resource is capped at its starting value, so releasing a service that was never
        // allocated here cannot raise capacity above it; the energy and cost totals are not capped
        // this way.
        cpuCores = Math.min(cpuCores, initialCpuCores);
        ram = Math.min(ram, initialRam);
        storage = Math.min(storage, initialStorage);
    }

    // Calculate the energy consumption for a service
    private double calculateEnergyConsumption(IoTService service) {
        // Consider energy based on service performance requirements and latency sensitivity
        double latencySensitivityFactor = service.isLatencySensitive() ? 1.5 : 1.0;
        // Energy depends only on CPU cores, e.g. 2 cores at rate 1.0 for a latency-sensitive
        // service gives 2 * 1.0 * 1.5 = 3.0.
        return service.getRequiredCpuCores() * energyRate * latencySensitivityFactor;
    }

    // Calculate the cost of a service based on resource usage
    private double calculateCost(IoTService service) {
        // Calculate cost based on required resources and service priority (e.g., latency sensitivity)
        double latencySensitivityFactor = service.isLatencySensitive() ? 1.3 : 1.0;
        // Cost also depends only on CPU cores, e.g. 2 cores at rate 2.0, latency-sensitive, gives
        // 2 * 2.0 * 1.3 = 5.2.
        return service.getRequiredCpuCores() * costRate * latencySensitivityFactor;
    }

    @Override
    public String toString() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FogDevice fogDevice = (FogDevice) o;
        // Equality and hashCode use only the ID, so two devices with the same ID but different
        // resources count as equal; id must not be null.
        return id.equals(fogDevice.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
