/*
 * Models a fog node with CPU cores, RAM and storage, tracking what remains plus the starting
 * capacity of each. allocateResources rejects a service that does not fit, subtracts its needs and
 * adds energy and cost computed from its cores and latency sensitivity. releaseResources reverses
 * that, capping each capacity at its starting value. Equality and hashing use only the id.
 */
package ellevia;

public class FogDevice implements PlacementOptimizer.Device{
    private String id;
    private int cpuCores;
    /**
     * Starting capacities are kept only so releaseResources can cap the remaining values; they are
     * never exposed.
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
        this.totalEnergyConsumed = 0;
        this.totalCost = 0;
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
        // A service fits only if all three resources suffice; a tie counts as a fit, so a device
        // with 2 cores can take a 2-core service.
        return cpuCores >= service.getRequiredCpuCores() &&
                ram >= service.getRequiredRam() &&
                storage >= service.getRequiredStorage();
    }

    @Override
    public void allocateResources(IoTService service) {
        if (!canHostService(service)) {
            throw new IllegalArgumentException("FogDevice " + id + " cannot host Service " + service.getId());
        }

        // Capacity is consumed only after the fit check above, so remaining values never go below
        // zero through this method.
        this.cpuCores -= service.getRequiredCpuCores();
        this.ram -= service.getRequiredRam();
        this.storage -= service.getRequiredStorage();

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
        this.cpuCores += service.getRequiredCpuCores();
        this.ram += service.getRequiredRam();
        this.storage += service.getRequiredStorage();

        // The same formulas as allocation are used, so releasing a service that was allocated
        // subtracts exactly what was added.
        double energyUsed = calculateEnergyConsumption(service);
        double costUsed = calculateCost(service);

        this.totalEnergyConsumed -= energyUsed;
        this.totalCost -= costUsed;

        // Never exceed the device's initial capacity
        this.cpuCores = Math.min(this.cpuCores, this.initialCpuCores);
        this.ram = Math.min(this.ram, this.initialRam);
        this.storage = Math.min(this.storage, this.initialStorage);
    }


    private double calculateEnergyConsumption(IoTService service) {
        // Latency-sensitive services cost more energy: 2 cores at an energy rate of 1.0 use 2.0
        // normally and 3.0 when sensitive.
        double latencySensitivityFactor = service.isLatencySensitive() ? 1.5 : 1.0;
        return service.getRequiredCpuCores() * energyRate * latencySensitivityFactor;
    }

    private double calculateCost(IoTService service) {
        // The cost factor is 1.3 rather than 1.5: 2 cores at a cost rate of 2.0 cost 4.0 normally
        // and 5.2 when sensitive.
        double latencySensitivityFactor = service.isLatencySensitive() ? 1.3 : 1.0;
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
        // Two devices with the same id are equal even if their remaining capacities differ, which
        // matters when they are used as keys in sets or maps.
        return id.equals(fogDevice.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
