/*
 * Searches with a genetic algorithm for where to place each IoT service, either on one of a list
 * of devices or on a single cloud device, and then applies the best placement it found. Each
 * candidate is a list of per-service decisions that calculateFitness scores; latency, energy and
 * cost estimates add up, and any decision that would overfill a device adds a large penalty, so
 * lower scores are better. optimizePlacement drives the loop for a fixed number of generations:
 * score, sort, keep the best, then breed a new population by tournament selection, one-point
 * crossover and mutation. allocateResources and setAssignedDevice are called only in the final
 * assignServicesToDevices step.
 */
package cynevik;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PlacementOptimizer {
    // Genetic Algorithm parameters
    private static final int POPULATION_SIZE = 10;
    /**
     * Each generation holds POPULATION_SIZE chromosomes: one carried-over best plus nine bred
     * offspring. The loop runs this many generations, so one call scores 600 chromosomes.
     */
    private static final int NUM_GENERATIONS = 60;
    /**
     * This is the chance that crossover mixes two parents; otherwise the child is a copy of the
     * first parent.
     */
    private static final double CROSSOVER_RATE = 0.7;
    /**
     * This is the chance, per gene, that mutate replaces a decision with a freshly drawn one,
     * which may equal the old one.
     */
    private static final double MUTATION_RATE = 0.2;
    /**
     * This is the probability that a randomly drawn decision targets the device list rather than
     * the cloud device, used both at initialization and in mutation.
     */
    private static final double FOG_ALLOCATION_PERCENTAGE = 0.6; // 60% to fog
    private static final double CLOUD_ALLOCATION_PERCENTAGE = 0.4; // 40% to cloud

    // Custom Device interface to work with both FogDevice and CloudDevice
    interface Device {
        /**
         * Besides real services, fitsWithLoad also passes in a synthetic service whose
         * requirements are the sum of everything one candidate places on the device.
         */
        boolean canHostService(IoTService service);
        void allocateResources(IoTService service);
        void releaseResources(IoTService service);
        String getId();
    }

    /**
     * One candidate placement: gene i decides where service i goes, so genes must be as long as
     * the service list. fitness is meaningful only after calculateFitness has run on it in the
     * current generation.
     */
    private static class Chromosome {
        List<AllocationDecision> genes;
        double fitness;

        Chromosome(List<AllocationDecision> genes) {
            // Copies the list, so mutate, which calls set on this list, never changes a parent's
            // or the tracked best solution's genes; the decision objects are shared but are never
            // modified after creation.
            this.genes = new ArrayList<>(genes);
            this.fitness = Double.MAX_VALUE;
        }
    }

    /**
     * deviceIndex indexes the device list and is read only when isFogAllocated is true; cloud
     * decisions store 0.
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
     * Runs the search and then assigns services in place, returning nothing. The device list must
     * be non-empty because fog decisions draw an index with Random.nextInt(size), and the service
     * list must be non-empty for crossover to draw its cut point. resetDevice does nothing, so
     * devices keep any allocations made before this call, including by an earlier call.
     */
    public void optimizePlacement(
        List<? extends Device> devices, 
        Device cloudDevice, 
        List<IoTService> iotServices
    ) {
        // Ensure we can handle both Fog and Cloud devices
        List<Device> deviceList = new ArrayList<>(devices);
        
        // Reset all devices before placement
        deviceList.forEach(this::resetDevice);

        // Initialize population
        List<Chromosome> population = initializePopulation(deviceList.size(), iotServices.size());

        // Best solution tracker
        Chromosome bestSolution = population.get(0);

        // Evolution loop
        for (int generation = 0; generation < NUM_GENERATIONS; generation++) {
            // Calculate fitness for each chromosome
            for (Chromosome chromosome : population) {
                // Every chromosome is rescored in each generation, including the carried-over copy
                // of the best, whose fitness was reset to Double.MAX_VALUE when it was copied.
                chromosome.fitness = calculateFitness(
                    chromosome.genes, 
                    deviceList, 
                    cloudDevice, 
                    iotServices
                );
            }

            // Sort population by fitness
            population.sort((a, b) -> Double.compare(a.fitness, b.fitness));

            // Update best solution
            if (population.get(0).fitness < bestSolution.fitness) {
                // Keeps a reference to the scored chromosome; its gene list stays intact because
                // every offspring is built on a copied list.
                bestSolution = population.get(0);
            }

            // Create new population through selection, crossover, and mutation
            List<Chromosome> newPopulation = new ArrayList<>();
            // An unmutated copy of the best gene list enters every new population, so each
            // generation contains the best placement seen so far.
            newPopulation.add(new Chromosome(bestSolution.genes));

            // Fills the remaining POPULATION_SIZE - 1 slots, which is nine with the current
            // constants.
            while (newPopulation.size() < POPULATION_SIZE) {
                // Parents come from the population scored and sorted above, so their fitness
                // values are current.
                Chromosome parent1 = tournamentSelection(population);
                Chromosome parent2 = tournamentSelection(population);
                Chromosome offspring = crossover(parent1, parent2);
                // Mutation applies to every offspring, including copies that skipped crossover.
                mutate(offspring, deviceList.size());
                newPopulation.add(offspring);
            }

            // The new population stays unscored until the top of the next pass; after the last
            // generation only bestSolution is used.
            population = newPopulation;
        }

        // Assign services based on best solution
        assignServicesToDevices(
            bestSolution.genes, 
            deviceList, 
            cloudDevice, 
            iotServices
        );
    }

    private List<Chromosome> initializePopulation(int numDevices, int numServices) {
        List<Chromosome> population = new ArrayList<>();
        Random random = new Random();

        for (int i = 0; i < POPULATION_SIZE; i++) {
            List<AllocationDecision> initialSolution = new ArrayList<>();
            
            for (int j = 0; j < numServices; j++) {
                // Decide between Fog and Cloud first
                boolean isFogAllocated = random.nextDouble() < FOG_ALLOCATION_PERCENTAGE;
                // nextInt(numDevices) yields 0 to numDevices - 1 and throws when numDevices is 0;
                // the cloud branches never read the 0 stored for cloud decisions.
                int deviceIndex = isFogAllocated ? random.nextInt(numDevices) : 0;
                
                initialSolution.add(new AllocationDecision(isFogAllocated, deviceIndex));
            }
            
            population.add(new Chromosome(initialSolution));
        }

        return population;
    }

    private Chromosome tournamentSelection(List<Chromosome> population) {
        Random random = new Random();
        // There are three draws with replacement, so the same chromosome can be drawn more than
        // once, and the lowest fitness among the draws wins.
        int tournamentSize = 3;
        Chromosome bestChromosome = null;

        for (int i = 0; i < tournamentSize; i++) {
            Chromosome candidate = population.get(random.nextInt(population.size()));
            // The strict comparison keeps the earlier draw on ties.
            if (bestChromosome == null || candidate.fitness < bestChromosome.fitness) {
                bestChromosome = candidate;
            }
        }

        // Returns a copy, so the caller's later changes to the child's gene list do not reach the
        // population.
        return new Chromosome(bestChromosome.genes);
    }

    private Chromosome crossover(Chromosome parent1, Chromosome parent2) {
        Random random = new Random();
        
        // nextDouble is in [0, 1), so with a rate of 0.7 about 30% of calls return an unmixed copy
        // of parent1.
        if (random.nextDouble() > CROSSOVER_RATE) {
            return new Chromosome(parent1.genes);
        }

        // The cut point ranges from 0 to size - 1. For five genes and a point of 2, genes 0 and 1
        // come from parent1 and genes 2 to 4 from parent2; a point of 0 copies parent2 entirely.
        int crossoverPoint = random.nextInt(parent1.genes.size());
        
        List<AllocationDecision> childGenes = new ArrayList<>();
        for (int i = 0; i < parent1.genes.size(); i++) {
            if (i < crossoverPoint) {
                childGenes.add(parent1.genes.get(i));
            } else {
                childGenes.add(parent2.genes.get(i));
            }
        }

        return new Chromosome(childGenes);
    }

    private void mutate(Chromosome chromosome, int numDevices) {
        Random random = new Random();

        for (int i = 0; i < chromosome.genes.size(); i++) {
            if (random.nextDouble() < MUTATION_RATE) {
                // A mutated gene is redrawn from scratch with the same 60% fog chance used at
                // initialization rather than flipped, so the new decision can match the old one.
                boolean newIsFogAllocated = random.nextDouble() < FOG_ALLOCATION_PERCENTAGE;
                int newDeviceIndex = newIsFogAllocated ? random.nextInt(numDevices) : 0;
                
                chromosome.genes.set(i, 
                    new AllocationDecision(newIsFogAllocated, newDeviceIndex)
                );
            }
        }
    }

    private double calculateFitness(
        List<AllocationDecision> solution, 
        List<Device> devices, 
        Device cloudDevice, 
        List<IoTService> iotServices
    ) {
        double fitness = 0.0;
        // Maps each device to a synthetic service that holds the summed requirements this
        // candidate has placed on it so far, so capacity is checked cumulatively rather than per
        // service. Lookups depend on the device's equals and hashCode.
        Map<Device, IoTService> load = new HashMap<>();

        // Reset and track device allocations
        devices.forEach(this::resetDevice);

        for (int i = 0; i < iotServices.size(); i++) {
            IoTService service = iotServices.get(i);
            AllocationDecision decision = solution.get(i);
            
            // Services are visited in list order, so when a device overflows, the penalty falls on
            // the services that come after the ones that fit.
            if (decision.isFogAllocated) {
                Device device = devices.get(decision.deviceIndex);
                
                if (fitsWithLoad(load, device, service)) {
                    // Latency calculation
                    double latency = calculateLatency(service, device, true);
                    
                    // Energy and cost calculation for Fog device
                    double energy = calculateServiceEnergyConsumption(service, device, true);
                    double cost = calculateServiceCost(service, device, true);
                    
                    // Latency is scaled by 1/999, and energy and cost by 1/99. For example, a fog
                    // placement with 500 required bytes, 2 cores, energy rate 1.0, cost rate 2.0
                    // and no latency sensitivity adds 100/999 + 2/99 + 4/99, about 0.16.
                    fitness += latency / 999.0 + energy / 99.0 + cost / 99.0;
                } else {
                    // Candidates with fewer non-fitting decisions rank ahead, unless their scaled
                    // costs reach the million range.
                    fitness += 1000000; // Heavy penalty for infeasible allocation
                }
            } else {
                // Cloud allocation
                if (fitsWithLoad(load, cloudDevice, service)) {
                    // Latency calculation
                    double latency = calculateLatency(service, cloudDevice, false);
                    
                    // Energy and cost calculation for Cloud device
                    double energy = calculateServiceEnergyConsumption(service, cloudDevice, false);
                    double cost = calculateServiceCost(service, cloudDevice, false);
                    
                    fitness += latency / 999.0 + energy / 99.0 + cost / 99.0;
                } else {
                    fitness += 1000000; // Heavy penalty for infeasible allocation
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
        // For a device's first service, the service itself is stored; later services produce a new
        // combined object, so no real service is changed.
        IoTService placed = load.get(device);
        // The combined object takes the incoming service's id and latency flag; for example, 2
        // cores already placed plus 3 incoming are checked as 5 cores.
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
        // A service that does not fit leaves the load unchanged, so later, smaller services can
        // still fit in the remaining room.
        load.put(device, total);
        return true;
    }

    /**
     * Applies one decision per service against the devices' live state: each service is checked
     * against its device as already filled by the services before it. A service that does not fit
     * gets no new assignment and produces no message.
     */
    private void assignServicesToDevices(
        List<AllocationDecision> solution, 
        List<Device> devices, 
        Device cloudDevice, 
        List<IoTService> iotServices
    ) {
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
                    if (cloudDevice.canHostService(service)) {
                        cloudDevice.allocateResources(service);
                        service.setAssignedDevice(cloudDevice);
                    }
                }
            } catch (Exception e) {
                // Any exception thrown while checking or allocating is reported on standard error,
                // and the loop moves on to the next service.
                System.err.println("Could not assign service " + service.getId());
            }
        }
    }

    /**
     * This is called before the search and at the start of every fitness evaluation, but it
     * changes nothing, so devices keep their existing allocations.
     */
    private void resetDevice(Device device) {
        // No-op placeholder
    }

    // Latency estimation
    private double calculateLatency(IoTService service, Device device, boolean isFogDevice) {
        // The branch follows the runtime class of the device, not the isFogDevice flag. For
        // example, 500 required bytes give 100 on a FogDevice, 50 on a CloudDevice and 500 on any
        // other Device.
        if (device instanceof FogDevice) {
            return service.getRequiredBytes() / 5.0;  // Base latency for Fog
        } else if (device instanceof CloudDevice) {
            return service.getRequiredBytes() / 10.0;  // Base latency for Cloud
        }
        return service.getRequiredBytes(); // Default fallback
    }

    // Methods to calculate energy consumption and cost for a service on a device
    private double calculateServiceEnergyConsumption(IoTService service, Device device, boolean isFogDevice) {
        // Fog energy grows with cores and is raised by 50% for latency-sensitive services, while
        // cloud energy grows with instructions and is halved for them. For example, 1000
        // instructions at rate 0.5 on a CloudDevice give 500, or 250 if latency-sensitive.
        if (device instanceof FogDevice) {
            FogDevice fogDevice = (FogDevice) device;
            // Based on CPU cores and latency sensitivity
            return service.getRequiredCpuCores() * fogDevice.getEnergyRate() * 
                   (service.isLatencySensitive() ? 1.5 : 1.0);
        } else if (device instanceof CloudDevice) {
            CloudDevice cloudDevice = (CloudDevice) device;
            // Based on required instructions and latency sensitivity
            return service.getRequiredInstructions() * cloudDevice.getEnergyRate() / 
                   (service.isLatencySensitive() ? 2.0 : 1.0);
        }
        return 0.0;
    }

    /**
     * Mirrors the energy formula, using the cost rate and a 1.3 fog factor. For example, 2 cores
     * at cost rate 2.0 on a FogDevice cost 4.0, or 5.2 if latency-sensitive.
     */
    private double calculateServiceCost(IoTService service, Device device, boolean isFogDevice) {
        if (device instanceof FogDevice) {
            FogDevice fogDevice = (FogDevice) device;
            // Based on CPU cores and latency sensitivity
            return service.getRequiredCpuCores() * fogDevice.getCostRate() * 
                   (service.isLatencySensitive() ? 1.3 : 1.0);
        } else if (device instanceof CloudDevice) {
            CloudDevice cloudDevice = (CloudDevice) device;
            // Based on required instructions and latency sensitivity
            return service.getRequiredInstructions() * cloudDevice.getCostRate() / 
                   (service.isLatencySensitive() ? 2.0 : 1.0);
        }
        return 0.0;
    }
}
