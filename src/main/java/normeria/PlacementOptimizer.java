package normeria;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Genetic search with a temperature-scaled mutation chance. Gene i of a chromosome decides where
 * iotServices.get(i) goes, and lower fitness is better.
 */
public class PlacementOptimizer {
    private static final int STOP_TIME = 5;
    private static final int POPULATION_SIZE = 10;
    private static final int NUM_ITERATIONS = 60;
    private static final double MUTATION_PROB = 0.2;
    private static final double INITIAL_TEMPERATURE = 30.0;
    private static final double COOLING_RATE = 10.0;
    private static final double FOG_ALLOCATION_PERCENTAGE = 0.6;
    private static final double CLOUD_ALLOCATION_PERCENTAGE = 0.4;

    // Generic device interface for common operations
    interface Device {
        boolean canHostService(IoTService service);
        void allocateResources(IoTService service);
        void releaseResources(IoTService service);
        String getId();
    }

    /**
     * Fitness starts at Double.MAX_VALUE, so an unscored chromosome loses every comparison against
     * a scored one.
     */
    private static class Chromosome {
        List<AllocationDecision> genes;
        double fitness;

        Chromosome(List<AllocationDecision> genes) {
            // The copy lets crossover and mutation call set() on this list without touching the
            // parent's list.
            this.genes = new ArrayList<>(genes);
            this.fitness = Double.MAX_VALUE;
        }
    }

    /**
     * deviceIndex is read only when isFogAllocated is true. Cloud genes always carry 0.
     */
    private static class AllocationDecision {
        boolean isFogAllocated;
        int deviceIndex;

        AllocationDecision(boolean isFogAllocated, int deviceIndex) {
            this.isFogAllocated = isFogAllocated;
            this.deviceIndex = deviceIndex;
        }
    }

    /**
     * Needs a non-empty iotServices, because crossover calls nextInt(0) otherwise and throws.
     * Needs a non-empty devices whenever any gene picks fog, because nextInt(numDevices) throws on
     * 0.
     */
    public void optimizePlacement(List<? extends Device> devices, Device cloudDevice, List<IoTService> iotServices) {
        // Convert generic list to a concrete list that can be modified
        List<Device> deviceList = new ArrayList<>(devices);

        // Reset allocations for all devices
        deviceList.forEach(this::resetDevice);

        // Initialize population
        List<Chromosome> population = initializePopulation(deviceList.size(), iotServices.size());

        // Main GA-SA optimization loop
        Chromosome bestChromosome = population.get(0);
        // Every first scored chromosome beats MAX_VALUE. If no generation runs, bestChromosome
        // stays the unscored population.get(0).
        double bestFitness = Double.MAX_VALUE;
        Random random = new Random();

        // Track time for stopping condition
        long startTime = System.currentTimeMillis();
        double temperature = INITIAL_TEMPERATURE;

        // Temperature per generation runs 30, 20, 10, then stays at 1 for every later generation.
        for (int iteration = 0; iteration < NUM_ITERATIONS; iteration++) {
            // Check if time limit is exceeded
            if (System.currentTimeMillis() - startTime > STOP_TIME * 1000) {
                break;
            }

            // Evaluate fitness for each chromosome
            for (Chromosome chromosome : population) {
                chromosome.fitness = calculateFitness(chromosome.genes, deviceList, cloudDevice, iotServices);

                // Update best solution
                if (chromosome.fitness < bestFitness) {
                    bestFitness = chromosome.fitness;
                    // Decisions are never modified after construction, only replaced, so sharing
                    // them keeps this snapshot fixed.
                    bestChromosome = new Chromosome(chromosome.genes);
                }
            }

            // Create new population
            List<Chromosome> newPopulation = new ArrayList<>();
            // Each generation produces exactly POPULATION_SIZE children.
            while (newPopulation.size() < POPULATION_SIZE) {
                // Tournament selection
                Chromosome parent1 = tournamentSelection(population);
                Chromosome parent2 = tournamentSelection(population);

                // Crossover
                Chromosome child = crossover(parent1, parent2);

                // Mutation
                if (random.nextDouble() < MUTATION_PROB * Math.exp(-1 / temperature)) {
                    mutateChromosome(child, deviceList.size());
                }

                newPopulation.add(child);
            }

            // Replace population and cool down
            population = newPopulation;
            // The floor of 1.0 keeps -1/temperature finite.
            temperature = Math.max(1.0, temperature - COOLING_RATE);
        }

        // Assign services to devices based on best solution
        assignServicesToDevices(bestChromosome.genes, deviceList, cloudDevice, iotServices);
    }

    private List<Chromosome> initializePopulation(int numDevices, int numServices) {
        List<Chromosome> population = new ArrayList<>();
        Random random = new Random();

        for (int i = 0; i < POPULATION_SIZE; i++) {
            List<AllocationDecision> initialSolution = new ArrayList<>();

            // Create allocation decisions with 60% fog, 40% cloud preference
            for (int j = 0; j < numServices; j++) {
                // Determine if service should be fog or cloud allocated based on percentages
                boolean isFogAllocated = random.nextDouble() < FOG_ALLOCATION_PERCENTAGE;

                // If fog allocated, pick a random fog device; if cloud, index doesn't matter
                int deviceIndex = isFogAllocated ? random.nextInt(numDevices) : 0;

                initialSolution.add(new AllocationDecision(isFogAllocated, deviceIndex));
            }

            population.add(new Chromosome(initialSolution));
        }

        return population;
    }

    /**
     * Draws three times with replacement, so one chromosome can meet itself. On equal fitness the
     * earlier draw wins.
     */
    private Chromosome tournamentSelection(List<Chromosome> population) {
        Random random = new Random();
        int tournamentSize = 3;

        // Select random chromosome as initial best
        Chromosome best = population.get(random.nextInt(population.size()));

        // Compare with other random chromosomes
        for (int i = 1; i < tournamentSize; i++) {
            Chromosome competitor = population.get(random.nextInt(population.size()));
            if (competitor.fitness < best.fitness) {
                best = competitor;
            }
        }

        return best;
    }

    /**
     * The cut is in [0, size-1]. A cut at 0 copies parent2 whole, and the last gene always comes
     * from parent2. Both parents must hold one gene per service.
     */
    private Chromosome crossover(Chromosome parent1, Chromosome parent2) {
        Random random = new Random();
        List<AllocationDecision> childGenes = new ArrayList<>(parent1.genes);

        // Single-point crossover: genes from the point onward come from parent2
        int crossoverPoint = random.nextInt(childGenes.size());
        for (int i = crossoverPoint; i < childGenes.size(); i++) {
            childGenes.set(i, new AllocationDecision(
                    parent2.genes.get(i).isFogAllocated,
                    parent2.genes.get(i).deviceIndex
            ));
        }

        return new Chromosome(childGenes);
    }

    /**
     * Each gene is redrawn independently with chance 0.2, so with 100 genes about 20 are redrawn.
     * A redraw can reproduce the old decision.
     */
    private void mutateChromosome(Chromosome chromosome, int numDevices) {
        Random random = new Random();

        for (int i = 0; i < chromosome.genes.size(); i++) {
            if (random.nextDouble() < MUTATION_PROB) {
                // Mutate allocation decision based on 60-40 preference
                boolean newIsFogAllocated = random.nextDouble() < FOG_ALLOCATION_PERCENTAGE;
                int newDeviceIndex = newIsFogAllocated ? random.nextInt(numDevices) : 0;

                chromosome.genes.set(i, new AllocationDecision(newIsFogAllocated, newDeviceIndex));
            }
        }
    }

    /**
     * Nothing is allocated while scoring. Each service is checked against the device's current
     * state together with the services placed on the same device before it.
     */
    private double calculateFitness(List<AllocationDecision> solution,
                                    List<Device> devices,
                                    Device cloudDevice,
                                    List<IoTService> iotServices) {
        double fitness = 0.0;
        Map<Device, IoTService> load = new HashMap<>();

        // Reset all device allocations before fitness calculation
        devices.forEach(this::resetDevice);

        // Score each service's allocation decision
        for (int i = 0; i < iotServices.size(); i++) {
            IoTService service = iotServices.get(i);
            AllocationDecision decision = solution.get(i);

            if (decision.isFogAllocated) {
                // The index came from nextInt over this same list's size, so it is in range.
                Device device = devices.get(decision.deviceIndex);

                if (fitsWithLoad(load, device, service)) {
                    // Encourage placement on suitable fog devices
                    // Calculate latency based on device type
                    double latency = calculateLatency(service, device, true);
                    double energy = calculateServiceEnergyConsumption(service, device, true);
                    double cost = calculateServiceCost(service, device, true);

                    // Worked example: 500 bytes on fog gives latency 100, or 0.100 after /999.
                    // Energy 3.0 gives 0.030 and cost 5.2 gives 0.053, about 0.183 in total.
                    fitness += (latency / 999.0 + energy / 99.0 + cost / 99.0);
                } else {
                    // Heavy penalty for unsuitable fog allocation
                    fitness += 1e6;
                }
            } else {
                // Cloud allocation
                if (fitsWithLoad(load, cloudDevice, service)) {
                    double latency = calculateLatency(service, cloudDevice, false);
                    double energy = calculateServiceEnergyConsumption(service, cloudDevice, false);
                    double cost = calculateServiceCost(service, cloudDevice, false);

                    fitness += (latency / 999.0 + energy / 99.0 + cost / 99.0);
                } else {
                    // Heavy penalty for unsuitable cloud allocation
                    fitness += 1e6;
                }
            }
        }

        return fitness;
    }

    /**
     * Checks the service together with what this solution already placed on the device, as the
     * assignment will find it, and adds the service to that device's load when it fits.
     */
    private boolean fitsWithLoad(Map<Device, IoTService> load, Device device, IoTService service) {
        IoTService placed = load.get(device);
        IoTService total = placed == null ? service : new IoTService(service.getId(),
                placed.getRequiredCpuCores() + service.getRequiredCpuCores(),
                placed.getRequiredRam() + service.getRequiredRam(),
                placed.getRequiredStorage() + service.getRequiredStorage(),
                placed.getRequiredInstructions() + service.getRequiredInstructions(),
                placed.getRequiredBytes() + service.getRequiredBytes(),
                service.isLatencySensitive());
        if (!device.canHostService(total)) {
            return false;
        }
        load.put(device, total);
        return true;
    }

    /**
     * Applies decisions in service order. Services that fail canHostService are skipped without a
     * message and keep whatever assigned device they had.
     */
    private void assignServicesToDevices(List<AllocationDecision> solution,
                                         List<Device> devices,
                                         Device cloudDevice,
                                         List<IoTService> iotServices) {
        for (int i = 0; i < iotServices.size(); i++) {
            IoTService service = iotServices.get(i);
            AllocationDecision decision = solution.get(i);

            try {
                if (decision.isFogAllocated) {
                    Device device = devices.get(decision.deviceIndex);

                    if (device.canHostService(service)) {
                        device.allocateResources(service);
                        service.setAssignedDevice(device);
                    }
                } else {
                    // Cloud allocation
                    if (cloudDevice.canHostService(service)) {
                        cloudDevice.allocateResources(service);
                        service.setAssignedDevice(cloudDevice);
                    }
                }
            } catch (Exception e) {
                // A failure here is reported and the loop continues with the next service.
                System.err.println("Could not assign service " + service.getId());
            }
        }
    }

    // Utility method to reset device allocations; currently a no-op
    private void resetDevice(Device device) {
    }

    // Helper methods for calculations (implementation depends on specific device types)
    private double calculateLatency(IoTService service, Device device, boolean isFogDevice) {
        // Latency depends on device type and the service's required bytes
        if (device instanceof FogDevice) {
            // With 1000 bytes, fog gives 200, cloud gives 100, and any other device type gives
            // 1000.
            return service.getRequiredBytes() / 5.0;
        } else if (device instanceof CloudDevice) {
            return service.getRequiredBytes() / 10.0;
        }
        return service.getRequiredBytes();
    }

    private double calculateServiceEnergyConsumption(IoTService service, Device device, boolean isFogDevice) {
        // Energy consumption depends on device type and service requirements
        if (device instanceof FogDevice) {
            FogDevice fogDevice = (FogDevice) device;
            // Fog energy scales with cores and rises by half for latency-sensitive services. Cloud
            // energy scales with instructions and is halved for latency-sensitive services.
            return service.getRequiredCpuCores() * fogDevice.getEnergyRate() *
                    (service.isLatencySensitive() ? 1.5 : 1.0);
        } else if (device instanceof CloudDevice) {
            CloudDevice cloudDevice = (CloudDevice) device;
            return service.getRequiredInstructions() * cloudDevice.getEnergyRate() /
                    (service.isLatencySensitive() ? 2.0 : 1.0);
        }
        // Device types other than fog and cloud add no energy.
        return 0.0;
    }

    private double calculateServiceCost(IoTService service, Device device, boolean isFogDevice) {
        // Cost depends on device type and service requirements
        if (device instanceof FogDevice) {
            FogDevice fogDevice = (FogDevice) device;
            return service.getRequiredCpuCores() * fogDevice.getCostRate() *
                    (service.isLatencySensitive() ? 1.3 : 1.0);
        } else if (device instanceof CloudDevice) {
            CloudDevice cloudDevice = (CloudDevice) device;
            return service.getRequiredInstructions() * cloudDevice.getCostRate() /
                    (service.isLatencySensitive() ? 2.0 : 1.0);
        }
        // Device types other than fog and cloud add no cost.
        return 0.0;
    }
}
