/*
 * Chooses a device for each IoT service using a genetic search whose mutation chance is scaled by
 * an annealing-style temperature, then commits the best plan found. optimizePlacement appends the
 * cloud device to the given devices and builds random chromosomes, each holding one
 * AllocationDecision per service. Each generation scores every chromosome with
 * calculateEnhancedFitness, keeps a copy of the lowest score, and breeds the next generation
 * through tournamentSelection, crossover and mutateChromosome. Gene i always refers to service i
 * and to an index into that combined device list. Scoring only queries devices;
 * assignServicesToDevices alone allocates resources and sets each service's device.
 */
package valsaren;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PlacementOptimizer {
    // Parameters for the Genetic Algorithm
    private static final int POPULATION_SIZE = 10 ;
    /**
     * Used twice: as the base chance that a child is mutated at all, and as the per-gene
     * replacement chance inside mutateChromosome.
     */
    private static final double MUTATION_PROB = 0.2;
    private static final int NUM_ITERATIONS = 60;
    /**
     * Checked only at the start of each generation, so a generation already running can finish
     * past the limit.
     */
    private static final int STOP_TIME = 5;  // Maximum execution time in seconds

    // Parameters for the Simulated Annealing
    private static final double INITIAL_TEMPERATURE = 30;
    /**
     * Temperature after n generations is 30 × 0.95^n, about 1.46 after 59, so the child mutation
     * chance 0.2·exp(-1/T) falls from about 0.19 to about 0.10.
     */
    private static final double COOLING_RATE = 0.95;

    // Fitness weights
    private static final double WEIGHT_LATENCY = 0.4;
    /**
     * The four metric weights add up to 1.0, while penalties are added at full weight without
     * normalization.
     */
    private static final double WEIGHT_ENERGY = 0.2;
    private static final double WEIGHT_COST = 0.2;
    private static final double WEIGHT_MAKESPAN = 0.2;
    private static final double PENALTY_WEIGHT = 1.0;
    
    // Normalization constants 
    private static final double MAX_LATENCY = 100000.0;
    private static final double MAX_ENERGY = 1000.0;
    private static final double MAX_COST = 1000.0;
    private static final double MAX_MAKESPAN = 5000.0;

    /**
     * Fitness evaluation only calls canHostService; it never allocates or releases resources.
     */
    interface Device {
        boolean canHostService(IoTService service);
        void allocateResources(IoTService service);
        void releaseResources(IoTService service);
        String getId();
    }

    /**
     * deviceIndex selects from the combined device list, whose last index is the cloud device;
     * isFogAllocated only changes the transfer divisor in calculateLatency, whichever device is
     * chosen.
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
     * Holds one gene per service in service order, and fitness stays at Double.MAX_VALUE until
     * scored. The constructor copies the list, and genes are only ever replaced with set, never
     * edited in place, so a copied best chromosome is unaffected by later crossover and mutation.
     */
    private static class Chromosome {
        List<AllocationDecision> genes;
        double fitness;

        Chromosome(List<AllocationDecision> genes) {
            this.genes = new ArrayList<>(genes);
            this.fitness = Double.MAX_VALUE;  // Lower is better
        }
    }

    /**
     * An empty iotServices list makes crossover call nextInt(0), which throws
     * IllegalArgumentException, so at least one service is required.
     */
    public void optimizePlacement(List<? extends Device> devices, Device cloudDevice, List<IoTService> iotServices) {
        // Create a new list that combines both the devices and the cloudDevice
        List<Device> deviceList = new ArrayList<>(devices);
        // Appending puts the cloud device at index devices.size(), the highest index any gene can
        // hold.
        deviceList.add(cloudDevice);

        // Reset devices before optimization
        deviceList.forEach(this::resetDevice);

        // Initialize population
        List<Chromosome> population = initializePopulation(deviceList.size(), iotServices.size());

        // Track best solution
        Chromosome bestChromosome = population.get(0);
        double bestFitness = Double.MAX_VALUE;
        
        Random random = new Random();
        long startTime = System.currentTimeMillis();
        double temperature = INITIAL_TEMPERATURE;

        // Main optimization loop
        for (int iteration = 0; iteration < NUM_ITERATIONS; iteration++) {
            if (System.currentTimeMillis() - startTime > STOP_TIME * 1000) {
                break;  // Stop if time limit is reached
            }

            // Evaluate fitness for the entire population
            for (Chromosome chromosome : population) {
                chromosome.fitness = calculateEnhancedFitness(chromosome.genes, deviceList, iotServices);
                
                // Update best solution
                if (chromosome.fitness < bestFitness) {
                    bestFitness = chromosome.fitness;
                    bestChromosome = new Chromosome(chromosome.genes);
                }
            }

            // Create new generation
            List<Chromosome> newPopulation = new ArrayList<>();
            // No chromosome object survives into the next generation, which is why the best one is
            // copied and tracked separately.
            while (newPopulation.size() < POPULATION_SIZE) {
                // Tournament selection
                Chromosome parent1 = tournamentSelection(population);
                Chromosome parent2 = tournamentSelection(population);
                
                Chromosome child = crossover(parent1, parent2);
                
                // Apply mutation with probability based on temperature
                if (random.nextDouble() < MUTATION_PROB * Math.exp(-1/temperature)) {
                    mutateChromosome(child, deviceList.size());
                }

                newPopulation.add(child);
            }

            population = newPopulation;
            
            // Cool down temperature
            temperature *= COOLING_RATE;
        }

        // Assign services to best devices
        assignServicesToDevices(bestChromosome.genes, deviceList, iotServices);
    }

    /**
     * Scores one plan as a weighted sum of normalized latency, energy, cost and makespan, plus
     * constraint penalties. Example: a service with 1000 bytes and 8000 instructions,
     * fog-allocated on a 4-core FogDevice, has latency 200, processing time 2.0 and completion
     * time 202.
     */
    private double calculateEnhancedFitness(List<AllocationDecision> solution, 
                                            List<Device> devices, 
                                            List<IoTService> iotServices) {
        double totalLatency = 0;
        double totalEnergy = 0;
        double totalCost = 0;
        double penalty = 0;
        List<Double> completionTimes = new ArrayList<>();
        // Maps each device to a synthetic service holding the summed requirements this plan has
        // already placed on it, so capacity is checked cumulatively rather than per service.
        Map<Device, IoTService> load = new HashMap<>();

        // Reset all devices
        devices.forEach(this::resetDevice);

        // Allocate services and calculate metrics
        for (int i = 0; i < iotServices.size(); i++) {
            IoTService service = iotServices.get(i);
            AllocationDecision decision = solution.get(i);
            Device currentDevice = devices.get(decision.deviceIndex);

            // Base calculations
            double processingTime = calculateProcessingTime(service, currentDevice);
            double latency = calculateLatency(service, currentDevice, decision.isFogAllocated);
            double completionTime = latency + processingTime;

            // Energy consumption
            double energy = calculateEnergyConsumption(service, currentDevice);

            // Cost calculation
            double cost = calculateServiceCost(service, currentDevice);

            // Constraint penalties, counting what this solution already placed on the device
            IoTService placed = load.get(currentDevice);
            // If two services needing 3 and 2 RAM share a device, the second is checked as needing
            // 5; the combined service keeps the current service's id and latency flag.
            IoTService total = placed == null ? service : new IoTService(service.getId(),
                    placed.getRequiredCpuCores() + service.getRequiredCpuCores(),
                    placed.getRequiredRam() + service.getRequiredRam(),
                    placed.getRequiredStorage() + service.getRequiredStorage(),
                    placed.getRequiredInstructions() + service.getRequiredInstructions(),
                    placed.getRequiredBytes() + service.getRequiredBytes(),
                    service.isLatencySensitive());
            penalty += calculateConstraintPenalties(total, currentDevice, latency);
            // Only a combination the device accepts is recorded, so a rejected service does not
            // count toward the load that later services are checked against.
            if (currentDevice.canHostService(total)) {
                load.put(currentDevice, total);
            }

            // Accumulate metrics
            totalLatency += latency;
            totalEnergy += energy;
            totalCost += cost;
            completionTimes.add(completionTime);
        }

        // Calculate makespan
        double makespan = completionTimes.stream().mapToDouble(Double::doubleValue).max().orElse(0);

        // Normalize metrics
        double normalizedLatency = totalLatency / MAX_LATENCY;
        double normalizedEnergy = totalEnergy / MAX_ENERGY;
        double normalizedCost = totalCost / MAX_COST;
        double normalizedMakespan = makespan / MAX_MAKESPAN;

        // Compute weighted fitness
        return WEIGHT_LATENCY * normalizedLatency + 
               WEIGHT_ENERGY * normalizedEnergy + 
               WEIGHT_COST * normalizedCost + 
               WEIGHT_MAKESPAN * normalizedMakespan + 
               PENALTY_WEIGHT * penalty;
    }

    /**
     * A FogDevice spreads instructions over its cores at 1000 per core, while any other device
     * uses a flat 1000; 8000 instructions on 4 cores take 2.0 versus 8.0 elsewhere.
     */
    private double calculateProcessingTime(IoTService service, Device device) {
        if (device instanceof FogDevice) {
            FogDevice fogDevice = (FogDevice) device;
            return service.getRequiredInstructions() / (fogDevice.getCpuCores() * 1000.0);
        } else {
            return service.getRequiredInstructions() / 1000.0;
        }
    }

    /**
     * Depends only on the bytes and the flag, not on the device: 1000 bytes gives 200 when
     * fog-allocated and 100 otherwise.
     */
    private double calculateLatency(IoTService service, Device device, boolean isFogDevice) {
        // Transfer time depends on whether the service is fog-allocated
        return service.getRequiredBytes() / (isFogDevice ? 5.0 : 10.0);
    }

    /**
     * On a FogDevice this is processing time × energy rate, raised 50% for latency-sensitive
     * services, e.g. 2.0 × 1.2 × 1.5 = 3.6; any other device is charged a flat 0.5.
     */
    private double calculateEnergyConsumption(IoTService service, Device device) {
        if (device instanceof FogDevice) {
            FogDevice fogDevice = (FogDevice) device;
            return calculateProcessingTime(service, device) * 
                   fogDevice.getEnergyRate() * 
                   (service.isLatencySensitive() ? 1.5 : 1.0);
        } else {
            return 0.5;
        }
    }

    /**
     * Same shape as energy but with the cost rate and a 30% surcharge; non-fog devices cost a flat
     * 0.3.
     */
    private double calculateServiceCost(IoTService service, Device device) {
        if (device instanceof FogDevice) {
            FogDevice fogDevice = (FogDevice) device;
            return calculateProcessingTime(service, device) * 
                   fogDevice.getCostRate() * 
                   (service.isLatencySensitive() ? 1.3 : 1.0);
        } else {
            // Assume some default cost for cloud devices
            return 0.3;
        }
    }

    /**
     * Adds the latency above 100000 for a latency-sensitive service. On a FogDevice only, it also
     * adds how far RAM and storage exceed capacity, e.g. needing 20 RAM on a 16-RAM device adds 4.
     */
    private double calculateConstraintPenalties(IoTService service, Device device, double latency) {
        double penalty = 0;

        // Latency sensitivity penalty
        if (service.isLatencySensitive() && latency > 100000) {
            penalty += (latency - 100000);
        }

        // Resource constraint penalties
        if (device instanceof FogDevice) {
            FogDevice fogDevice = (FogDevice) device;
            if (service.getRequiredRam() > fogDevice.getRam()) {
                penalty += (service.getRequiredRam() - fogDevice.getRam());
            }
            if (service.getRequiredStorage() > fogDevice.getStorage()) {
                penalty += (service.getRequiredStorage() - fogDevice.getStorage());
            }
        }

        return penalty;
    }

    /**
     * Each gene sets the fog flag with chance 0.6 and picks any device index uniformly, cloud
     * included.
     */
    private List<Chromosome> initializePopulation(int numDevices, int numServices) {
        List<Chromosome> population = new ArrayList<>();
        Random random = new Random();

        for (int i = 0; i < POPULATION_SIZE; i++) {
            List<AllocationDecision> initialSolution = new ArrayList<>();
            
            for (int j = 0; j < numServices; j++) {
                // Randomly assign allocation with slight bias towards fog devices
                boolean isFogAllocated = random.nextDouble() < 0.6;
                int deviceIndex = random.nextInt(numDevices);

                initialSolution.add(new AllocationDecision(isFogAllocated, deviceIndex));
            }

            population.add(new Chromosome(initialSolution));
        }

        return population;
    }

    /**
     * Draws three chromosomes with repeats allowed and returns the lowest fitness, so the
     * population must already have been scored this generation.
     */
    private Chromosome tournamentSelection(List<Chromosome> population) {
        Random random = new Random();
        int tournamentSize = 3;
        
        Chromosome best = population.get(random.nextInt(population.size()));
        
        for (int i = 1; i < tournamentSize; i++) {
            Chromosome competitor = population.get(random.nextInt(population.size()));
            if (competitor.fitness < best.fitness) {
                best = competitor;
            }
        }
        
        return best;
    }

    /**
     * The child keeps parent1's genes before a random point and takes parent2's from it onward.
     * The point ranges from 0 to size-1, so the last gene always comes from parent2 and point 0
     * yields a copy of parent2. Both parents must have the same length.
     */
    private Chromosome crossover(Chromosome parent1, Chromosome parent2) {
        Random random = new Random();
        List<AllocationDecision> childGenes = new ArrayList<>(parent1.genes);
        
        // Single-point crossover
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
     * Each gene is independently replaced with chance MUTATION_PROB by a decision drawn like the
     * initial ones, so about 20% of genes change on average.
     */
    private void mutateChromosome(Chromosome chromosome, int numDevices) {
        Random random = new Random();
        
        for (int i = 0; i < chromosome.genes.size(); i++) {
            if (random.nextDouble() < MUTATION_PROB) {
                // Replace with a random allocation decision and device
                boolean newIsFogAllocated = random.nextDouble() < 0.6;
                int newDeviceIndex = random.nextInt(numDevices);
                
                chromosome.genes.set(i, new AllocationDecision(newIsFogAllocated, newDeviceIndex));
            }
        }
    }

    /**
     * Commits the plan in service order. A service is allocated only if its device accepts it;
     * otherwise it stays unassigned and a message goes to standard error. Exceptions are caught
     * per service, so one failure does not stop the rest.
     */
    private void assignServicesToDevices(List<AllocationDecision> solution, List<Device> devices, List<IoTService> iotServices) {
        for (int i = 0; i < iotServices.size(); i++) {
            IoTService service = iotServices.get(i);
            AllocationDecision decision = solution.get(i);
            Device device = devices.get(decision.deviceIndex);

            try {
                if (device.canHostService(service)) {
                    device.allocateResources(service);
                    service.setAssignedDevice(device);
                } else {
                    System.err.println("Cannot assign service " + service.getId() + " to device " + device.getId());
                }
            } catch (Exception e) {
                System.err.println("Error assigning service: " + e.getMessage());
            }
        }
    }

    /**
     * Called before the search and before every scoring pass. Because it changes nothing,
     * canHostService sees whatever state earlier allocateResources calls left on the devices.
     */
    private void resetDevice(Device device) {
        // No-op: device state is left unchanged
    }
}
