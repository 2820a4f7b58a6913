package calnevia;

/**
 * Capacity is measured in CPU cores, RAM and storage, not instructions. The initial fields keep
 * the constructed values so release can cap at them.
 */
public class FogDevice implements PlacementOptimizer.Device {
    private String id;
    private int cpuCores;
    private int initialCpuCores;
    private int ram;
    private int initialRam;
    private int storage;
    private int initialStorage;
    /**
     * Both rates apply per required CPU core, scaled by a latency factor.
     */
    private double energyRate;  // Energy consumption rate per CPU core
    private double costRate;    // Cost rate per CPU core
    private double totalEnergyConsumed;
    private double totalCost;

    // Constructor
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

    // Getters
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

    // Check if this fog device can host the given service
    @Override
    public boolean canHostService(IoTService service) {
        // All three limits are inclusive; a service must fit on every one.
        return cpuCores >= service.getRequiredCpuCores() &&
               ram >= service.getRequiredRam() &&
               storage >= service.getRequiredStorage();
    }

    // Allocate resources to this fog device for a given service
    @Override
    public void allocateResources(IoTService service) {
        if (!canHostService(service)) {
            throw new IllegalArgumentException("FogDevice " + id + " cannot host Service " + service.getId());
        }
        cpuCores -= service.getRequiredCpuCores();
        ram -= service.getRequiredRam();
        storage -= service.getRequiredStorage();

        // Calculate energy consumption and cost based on service requirements
        double energyUsed = calculateEnergyConsumption(service);
        double costUsed = calculateCost(service);
        totalEnergyConsumed += energyUsed;
        totalCost += costUsed;
        System.out.println("Service " + service.getId() + " assigned to FogDevice " + id + 
                           " | Energy Used: " + energyUsed + 
                           " | Cost: " + costUsed);
    }

    // Release resources back to this fog device after a service is completed
    @Override
    public void releaseResources(IoTService service) {
        cpuCores += service.getRequiredCpuCores(); 
        ram += service.getRequiredRam();
        storage += service.getRequiredStorage();
        
        // Uses the same formulas as allocation, so the totals return to their previous values; the
        // rates never change after construction.
        double energyUsed = calculateEnergyConsumption(service);
        double costUsed = calculateCost(service);
        totalEnergyConsumed -= energyUsed;
        totalCost -= costUsed;

        // Cap resources to initial
        cpuCores = Math.min(cpuCores, initialCpuCores);
        ram = Math.min(ram, initialRam);
        storage = Math.min(storage, initialStorage);
    }
    
    /**
     * Example: 2 cores at energy rate 1.0, latency-sensitive, gives 2 × 1.0 × 1.5 = 3.0.
     */
    private double calculateEnergyConsumption(IoTService service) {
        // Example formula: energy consumed based on required CPU cores and a factor for latency sensitivity
        double latencySensitivityFactor = service.isLatencySensitive() ? 1.5 : 1.0;
        return service.getRequiredCpuCores() * energyRate * latencySensitivityFactor;
    }

    /**
     * Example: 2 cores at cost rate 2.0, latency-sensitive, gives 2 × 2.0 × 1.3 = 5.2.
     */
    private double calculateCost(IoTService service) {
        // Example formula: cost calculated based on required CPU cores and an urgency factor for latency sensitivity
        double latencySensitivityFactor = service.isLatencySensitive() ? 1.3 : 1.0;
        return service.getRequiredCpuCores() * costRate * latencySensitivityFactor;
    }

    @Override
    public String toString() {
        // Only the id is returned; Main's result lines and IoTService.toString print this.
        return id;
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses the id only, so fog ids must be unique for hash-based collections. The
        // exact-class check means a CloudDevice never equals a FogDevice.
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
