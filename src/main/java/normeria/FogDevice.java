/*
 * Models a fog host that tracks remaining CPU cores, RAM and storage alongside their starting
 * values. canHostService checks all three, and allocateResources subtracts them and adds a
 * latency-weighted energy and cost charge to running totals. releaseResources reverses both steps
 * and caps the restored resources at their starting values. Devices compare equal and hash by id
 * alone.
 */
package normeria;

public class FogDevice implements PlacementOptimizer.Device {

    private String id;
    private int cpuCores;
    /**
     * The initial fields keep the constructor values so releaseResources can cap restored
     * capacity.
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
        // All three resources must be at least the requirement; instructions and bytes play no
        // part on fog devices.
        return cpuCores >= service.getRequiredCpuCores() &&
               ram >= service.getRequiredRam() &&
               storage >= service.getRequiredStorage();
    }

    @Override
    public void allocateResources(IoTService service) {
        // Checking first means a rejected service leaves capacity and totals unchanged.
        if (!canHostService(service)) {
            throw new IllegalArgumentException("FogDevice " + id + " cannot host Service " + service.getId());
        }
        cpuCores -= service.getRequiredCpuCores();
        ram -= service.getRequiredRam();
        storage -= service.getRequiredStorage();
        
        // Adjust energy consumption and cost based on service latency sensitivity
        double energyUsed = calculateEnergyConsumption(service);
        // Both charges depend only on the service and the fixed rates, so reducing the resources
        // first does not change them.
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
        // Uses the same formulas as allocation, so the totals fall by exactly what this service
        // added.
        double energyUsed = calculateEnergyConsumption(service);
        double costUsed = calculateCost(service);
        totalEnergyConsumed -= energyUsed;
        totalCost -= costUsed;
        
        // Ensure resources do not exceed initial values
        cpuCores = Math.min(cpuCores, initialCpuCores);
        // These caps stop a release without a matching allocation from raising capacity above what
        // the device started with.
        ram = Math.min(ram, initialRam);
        storage = Math.min(storage, initialStorage);
    }

    private double calculateEnergyConsumption(IoTService service) {
        // For example, a latency-sensitive service needing 2 cores on a device with energyRate 1.0
        // uses 2 × 1.0 × 1.5 = 3.0, and at costRate 2.0 it costs 2 × 2.0 × 1.3 = 5.2.
        double latencySensitivityFactor = service.isLatencySensitive() ? 1.5 : 1.0;  // Increase consumption for latency sensitive services
        return service.getRequiredCpuCores() * energyRate * latencySensitivityFactor;
    }

    private double calculateCost(IoTService service) {
        double latencySensitivityFactor = service.isLatencySensitive() ? 1.3 : 1.0;  // Increase cost for latency sensitive services
        return service.getRequiredCpuCores() * costRate * latencySensitivityFactor;
    }

    @Override
    public String toString() {
        return id; // Return device ID for printing in Service class
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FogDevice fogDevice = (FogDevice) o;
        // Equality and hashCode both use only id, so two devices with the same id are treated as
        // one in sets and maps.
        return id.equals(fogDevice.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
