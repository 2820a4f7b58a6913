/*
 * Models a fog node that tracks remaining CPU cores, RAM and storage against the values it was
 * built with. allocateResources checks fit, subtracts all three, and charges energy and cost per
 * required core, with extra multipliers for latency-sensitive services. releaseResources adds the
 * resources back, subtracts the same charges, then caps each capacity at its initial value.
 * Identity is the id alone, so equal-id instances match in hash-based collections.
 */
package valsaren;

public class FogDevice implements PlacementOptimizer.Device {
    private String id;
    private int cpuCores;
    /**
     * The initial* snapshots are read only by releaseResources, to cap restored capacity.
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
        // All three resources must fit, each allowing an exact match. Required instructions are
        // not considered on fog devices.
        return cpuCores >= service.getRequiredCpuCores() &&
                ram >= service.getRequiredRam() &&
                storage >= service.getRequiredStorage();
    }

    @Override
    public void allocateResources(IoTService service) {
        // Validating before subtracting keeps a failed allocation from leaving the device partly
        // reduced.
        if (!canHostService(service)) {
            throw new IllegalArgumentException("FogDevice " + id + " cannot host Service " + service.getId());
        }

        // Allocate resources
        cpuCores -= service.getRequiredCpuCores();
        ram -= service.getRequiredRam();
        storage -= service.getRequiredStorage();

        // Calculate energy consumption and cost
        double energyUsed = calculateEnergyConsumption(service);
        // Both charges depend only on cores, rates and the latency flag, so releaseResources can
        // recompute the exact amounts to subtract.
        double costUsed = calculateCost(service);
        totalEnergyConsumed += energyUsed;
        totalCost += costUsed;

        System.out.println("Service " + service.getId() + " assigned to FogDevice " + id +
                " | Energy Used: " + energyUsed + " | Cost: " + costUsed);
    }

    @Override
    public void releaseResources(IoTService service) {
        cpuCores += service.getRequiredCpuCores();
        ram += service.getRequiredRam();
        storage += service.getRequiredStorage();

        // Adjust energy and cost
        double energyUsed = calculateEnergyConsumption(service);
        double costUsed = calculateCost(service);
        totalEnergyConsumed -= energyUsed;
        totalCost -= costUsed;

        // Ensure values do not exceed initial values
        cpuCores = Math.min(cpuCores, initialCpuCores);
        // Example: a device built with 4 cores that releases a 2-core service it never hosted goes
        // to 6 cores and is capped back to 4. The energy and cost totals are not capped.
        ram = Math.min(ram, initialRam);
        storage = Math.min(storage, initialStorage);
    }

    private double calculateEnergyConsumption(IoTService service) {
        // Latency-sensitive services consume 1.5x energy
        double latencySensitivityFactor = service.isLatencySensitive() ? 1.5 : 1.0;
        // Example: 2 cores at energy rate 1.0 for a latency-sensitive service gives 2 × 1.0 × 1.5
        // = 3.0.
        return service.getRequiredCpuCores() * energyRate * latencySensitivityFactor;
    }

    private double calculateCost(IoTService service) {
        // Latency-sensitive services cost 1.3x
        double latencySensitivityFactor = service.isLatencySensitive() ? 1.3 : 1.0;
        // Example: 2 cores at cost rate 2.0 for a latency-sensitive service gives 2 × 2.0 × 1.3 =
        // 5.2, or 4.0 when not latency-sensitive.
        return service.getRequiredCpuCores() * costRate * latencySensitivityFactor;
    }

    @Override
    public String toString() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means an instance of a subclass never equals a plain FogDevice,
        // even with the same id.
        if (o == null || getClass() != o.getClass()) return false;
        FogDevice fogDevice = (FogDevice) o;
        // Capacities and rates are ignored, so two devices with the same id compare equal. id must
        // be non-null, otherwise this line and hashCode throw NullPointerException.
        return id.equals(fogDevice.id);
    }

    @Override
    public int hashCode() {
        // Hashing on the id alone keeps hashCode consistent with equals.
        return id.hashCode();
    }
}
