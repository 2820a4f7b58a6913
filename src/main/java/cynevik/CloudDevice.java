/*
 * Models a cloud node as a pool of remaining instructions and storage that services draw down,
 * plus running energy and cost totals. canHostService checks capacity, allocateResources reserves
 * it and charges the service's instruction count times each rate, and releaseResources reverses
 * both. Charges depend only on instructions, not on CPU cores or RAM.
 */
package cynevik;

public class CloudDevice implements PlacementOptimizer.Device {
	private String id;
	private int instructions;
	private int storage;
	private double energyRate;
	private double costRate;
	private double totalEnergyConsumed;
	private double totalCost;

	/**
	 * The constructor takes costRate before energyRate, so callers must pass them in that order.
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

	@Override
	public boolean canHostService(IoTService service) {
		return instructions >= service.getRequiredInstructions() && storage >= service.getRequiredStorage();
	}

	@Override
	public void allocateResources(IoTService service) {
		if (!canHostService(service)) {
			throw new IllegalArgumentException(
					"CloudDevice " + id + " cannot host Service " + service.getId());
		}

		// The capacity fields hold what is left, not the device's size, so getInstructions falls
		// after each allocation.
		instructions -= service.getRequiredInstructions();
		storage -= service.getRequiredStorage();

		// For example, 1000 required instructions at an energy rate of 0.5 adds 500.0 to the
		// energy total.
		double energyUsed = service.getRequiredInstructions() * energyRate;
		double costUsed = service.getRequiredInstructions() * costRate;

		this.totalEnergyConsumed += energyUsed;
		this.totalCost += costUsed;

		System.out.println("Service " + service.getId() + " assigned to Cloud Device " + id + " | Energy Used: "
				+ energyUsed + " | Cost: " + costUsed);
	}

	@Override
	public void releaseResources(IoTService service) {
		// Capacity is added back with no check or cap, so allocating and then releasing the same
		// service restores capacity and totals to their earlier values, up to floating-point
		// rounding.
		instructions += service.getRequiredInstructions();
		storage += service.getRequiredStorage();

		double energyUsed = service.getRequiredInstructions() * energyRate;
		double costUsed = service.getRequiredInstructions() * costRate;

		this.totalEnergyConsumed -= energyUsed;
		this.totalCost -= costUsed;
	}

	/**
	 * Returns the same remaining count as getInstructions; the next three getters likewise return
	 * storage and the two rates.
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
