/*
 * Searches with particle swarm optimization for a placement of each IoT service on a fog device or
 * on one cloud device, then applies the best placement it found. optimizePlacement builds a random
 * swarm of per-service decisions. Each iteration it scores every particle with calculateFitness,
 * records personal and global bests, and moves device indices through updateParticlePositions.
 * Scoring tests a whole solution against a fresh load map through fitsWithLoad and never allocates
 * resources. Only assignServicesToDevices, run once at the end, allocates resources and sets each
 * service's device, and decision lists stay index-aligned with the service list throughout.
 */
package velveria;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

// Main PSO Optimization Class
public class PlacementOptimizer {
    // Optimization parameters
    private static final double INERTIA_CONSTANT = 0.85;
    /**
     * Weight on the pull toward a particle's own best device index, multiplied by a fresh uniform
     * draw in [0, 1) for each service and step.
     */
    private static final double COGNITIVE_CONSTANT = 1.0;
    /**
     * Weight on the pull toward the global best index, twice the cognitive weight, so with equal
     * random draws a particle moves farther toward the swarm's best than toward its own.
     */
    private static final double SOCIAL_CONSTANT = 2.0;
    /**
     * Fixed number of evaluate-then-move rounds, with no early stop on convergence.
     */
    private static final int NUM_ITERATIONS = 100;
    /**
     * Number of particles; because it is positive, population.get(0) in optimizePlacement has an
     * element to return.
     */
    private static final int POPULATION_SIZE = 30;
    
    // Allocation percentages
    private static final double FOG_ALLOCATION_PERCENTAGE = 0.6;
    private static final double CLOUD_ALLOCATION_PERCENTAGE = 0.4;
    
    // Simplified particle representation
    private static class Particle {
        /**
         * One decision per service, at the same index as that service in the service list.
         */
        List<AllocationDecision> position;
        /**
         * Copy of position taken when this particle last reached a lower fitness; the final
         * assignment reads this list from the global best particle.
         */
        List<AllocationDecision> personalBestPosition;
        /**
         * Starts at Double.MAX_VALUE so the first evaluated fitness replaces it.
         */
        double personalBestFitness;
        /**
         * One velocity per service, acting only on deviceIndex and starting at zero for every
         * entry.
         */
        List<Double> velocity;
        
        Particle(List<AllocationDecision> initialPosition) {
            this.position = new ArrayList<>(initialPosition);
            this.personalBestPosition = new ArrayList<>(initialPosition);
            this.personalBestFitness = Double.MAX_VALUE;
            this.velocity = new ArrayList<>(initialPosition.size());
            for (int i = 0; i < initialPosition.size(); i++) {
                this.velocity.add(0.0);
            }
        }
    }

    /**
     * The contract the optimizer relies on: a capacity check, allocation and release of a
     * service's resources, and an id.
     */
    interface Device {
        boolean canHostService(IoTService service);
        void allocateResources(IoTService service);
        void releaseResources(IoTService service);
        String getId();
    }
    
    // Allocation decision class to track allocation type
    private static class AllocationDecision {
        /**
         * Set at initialization and carried over unchanged by every move, so a particle's fog or
         * cloud split stays fixed for the whole run.
         */
        boolean isFogAllocated;
        /**
         * Index into the device list for fog decisions; cloud decisions also carry one and it
         * still moves, but scoring and assignment do not read it for them.
         */
        int deviceIndex;
        
        AllocationDecision(boolean isFogAllocated, int deviceIndex) {
            this.isFogAllocated = isFogAllocated;
            this.deviceIndex = deviceIndex;
        }
    }

    /**
     * Works in place: only services whose chosen device passes canHostService during the final
     * assignment get a device set. An empty device list makes initialization throw as soon as a
     * service is drawn for fog, since Random.nextInt rejects a zero bound.
     */
    public void optimizePlacement(
        List<? extends Device> devices,
        Device cloudDevice,
        List<IoTService> iotServices) {
        
        // Create mutable copy of devices as a Device list
        List<Device> deviceList = new ArrayList<>(devices);
        
        // Reset resource tracking for all devices
        deviceList.forEach(this::resetDevice);
        
        // Initialize PSO swarm
        List<Particle> population = initializePopulation(deviceList.size(), iotServices.size());
        
        // Tracking best solution
        Particle globalBestParticle = population.get(0);
        // Kept beside the particle reference; after the loop it equals the personal best fitness
        // of globalBestParticle.
        double globalBestFitness = Double.MAX_VALUE;
        
        // PSO Optimization Loop
        for (int iteration = 0; iteration < NUM_ITERATIONS; iteration++) {
            // Evaluate each particle's fitness
            for (Particle particle : population) {
                // Recomputed every iteration from the current position; lower is better.
                double fitness = calculateFitness(
                    particle.position, 
                    deviceList,
                    cloudDevice,
                    iotServices
                );
                
                // Update personal best
                if (fitness < particle.personalBestFitness) {
                    particle.personalBestFitness = fitness;
                    particle.personalBestPosition = new ArrayList<>(particle.position);
                }
                
                // Update global best
                if (fitness < globalBestFitness) {
                    globalBestFitness = fitness;
                    // This keeps the particle itself. Later updates move its position, but its
                    // personal best, set above, holds the solution scored here.
                    globalBestParticle = particle;
                }
            }
            
            // Update particle positions and velocities
            updateParticlePositions(population, globalBestParticle, deviceList.size());
        }
        
        // Assign services based on the best solution
        assignServicesToDevices(
            globalBestParticle.personalBestPosition, 
            deviceList,
            cloudDevice,
            iotServices
        );
    }
    
    /**
     * Each particle gets an independent random solution. With 10 devices, a service is fog with
     * probability 0.6 and then lands uniformly on an index from 0 to 9; otherwise it goes to the
     * cloud with index 0.
     */
    private List<Particle> initializePopulation(int numDevices, int numServices) {
        List<Particle> population = new ArrayList<>();
        // An unseeded Random, so two runs start from different swarms.
        Random random = new Random();
        
        for (int i = 0; i < POPULATION_SIZE; i++) {
            List<AllocationDecision> initialSolution = new ArrayList<>();
            for (int j = 0; j < numServices; j++) {
                // Randomly decide fog or cloud based on percentages
                boolean isFogAllocated = random.nextDouble() < FOG_ALLOCATION_PERCENTAGE;
                int deviceIndex = isFogAllocated 
                    ? random.nextInt(numDevices) 
                    : 0; // Cloud device index is fixed
                
                initialSolution.add(new AllocationDecision(isFogAllocated, deviceIndex));
            }
            population.add(new Particle(initialSolution));
        }
        
        return population;
    }
    
    /**
     * Applies the PSO velocity rule to the integer device index. Example: index 2, velocity 0, own
     * best 2, global best 6 and a draw of 0.5 give 0 + 0 + 2.0*0.5*4 = 4, so the new index is 6.
     * With 10 devices, anything above 9 clamps to 9 and anything below 0 clamps to 0.
     */
    private void updateParticlePositions(
        List<Particle> population, 
        Particle globalBestParticle,
        int numDevices
    ) {
        Random random = new Random();
        
        for (Particle particle : population) {
            for (int i = 0; i < particle.position.size(); i++) {
                // Update velocity
                double inertiaComponent = INERTIA_CONSTANT * 
                    (particle.velocity.size() > i ? particle.velocity.get(i) : 0.0);
                
                double cognitiveComponent = COGNITIVE_CONSTANT * random.nextDouble() * 
                    (particle.personalBestPosition.get(i).deviceIndex - particle.position.get(i).deviceIndex);
                
                double socialComponent = SOCIAL_CONSTANT * random.nextDouble() * 
                    (globalBestParticle.personalBestPosition.get(i).deviceIndex - particle.position.get(i).deviceIndex);
                
                double newVelocity = inertiaComponent + cognitiveComponent + socialComponent;
                
                // Ensure velocity list is large enough
                while (particle.velocity.size() <= i) {
                    particle.velocity.add(0.0);
                }
                particle.velocity.set(i, newVelocity);
                
                // Update position (device index)
                int newDeviceIndex = (int)Math.round(particle.position.get(i).deviceIndex + newVelocity);
                // Keeps fog decisions indexable into the device list; with a single device every
                // index becomes 0.
                newDeviceIndex = Math.max(0, Math.min(newDeviceIndex, numDevices - 1));
                
                // Preserve the original allocation type while updating device index
                particle.position.set(i, new AllocationDecision(
                    particle.position.get(i).isFogAllocated, 
                    newDeviceIndex
                ));
            }
        }
    }
    /**
     * Sums over services, in order, a scaled latency, energy and cost for each placement that
     * fits, or 1,000,000 for each that does not. Example: a 500-byte, 2-core service that is not
     * latency-sensitive, on a fog device with energy rate 1.0 and cost rate 2.0, adds 100/999 +
     * 2/99 + 4/99, about 0.16. A misfit therefore dominates the score unless the objective terms
     * reach the same size.
     */
    private double calculateFitness(
        List<AllocationDecision> solution, 
        List<Device> devices,
        Device cloudDevice,
        List<IoTService> iotServices
    ) {
        // A simplified fitness calculation combining latency, energy and cost
        double fitness = 0.0;
        // Created on each call, so every solution is scored from an empty load and services
        // earlier in the list claim capacity first.
        Map<Device, IoTService> load = new HashMap<>();
        
        // Reset device resources
        devices.forEach(this::resetDevice);
        
        for (int i = 0; i < iotServices.size(); i++) {
            IoTService service = iotServices.get(i);
            AllocationDecision decision = solution.get(i);
            
            if (decision.isFogAllocated) {
                // Throws IndexOutOfBoundsException if deviceIndex falls outside the list;
                // initialization and clamping keep it between 0 and the last index.
                Device device = devices.get(decision.deviceIndex);
                
                if (fitsWithLoad(load, device, service)) {
                    // Calculate the individual objectives
                    double latency = calculateLatency(service, device, true);
                    double energy = calculateServiceEnergyConsumption(service, device, true);
                    double cost = calculateServiceCost(service, device, true);
                    
                    // Simple weighted sum of objectives
                    fitness += (latency / 999.0) + (energy / 99.0) + (cost / 99.0);
                } else {
                    // Penalize heavily if device cannot host the service
                    fitness += 1000000;
                }
            } else {
                // Cloud allocation
                if (fitsWithLoad(load, cloudDevice, service)) {
                    // Cloud decisions score against the single cloudDevice whatever their
                    // deviceIndex holds.
                    double latency = calculateLatency(service, cloudDevice, false);
                    double energy = calculateServiceEnergyConsumption(service, cloudDevice, false);
                    double cost = calculateServiceCost(service, cloudDevice, false);
                    
                    // Simple weighted sum of objectives
                    fitness += (latency / 999.0) + (energy / 99.0) + (cost / 99.0);
                } else {
                    // Cloud cannot host the service
                    fitness += 1000000;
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
        // Example: a device already holding 2 cores and 4 RAM, offered a service needing 3 cores
        // and 2 RAM, is checked for 5 cores and 6 RAM. The combined record takes the new service's
        // id and latency flag.
        IoTService total = placed == null ? service : new IoTService(service.getId(),
                placed.getRequiredCpuCores() + service.getRequiredCpuCores(),
                placed.getRequiredRam() + service.getRequiredRam(),
                placed.getRequiredStorage() + service.getRequiredStorage(),
                placed.getRequiredInstructions() + service.getRequiredInstructions(),
                placed.getRequiredBytes() + service.getRequiredBytes(),
                service.isLatencySensitive());
        // A rejected service adds nothing to the load, so later services on the same device are
        // checked without it.
        if (!device.canHostService(total)) {
            return false;
        }
        load.put(device, total);
        return true;
    }
    
    /**
     * Applies the decisions against the devices' own resource tracking, in service order; a
     * service its device refuses is skipped, and setAssignedDevice is not called for it.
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
            
            // Any exception from a device or service call is reported on standard error, and the
            // loop moves on to the next service.
            try {
                if (decision.isFogAllocated) {
                    Device device = devices.get(decision.deviceIndex);
                    // Checks the single service against the device as the earlier allocations in
                    // this loop have left it.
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
                // Log any issues, but continue
                System.err.println("Could not assign service " + service.getId());
            }
        }
    }
    
    private void resetDevice(Device device) {
        // No device state is reset here
    }
    

    
    /**
     * Picks a divisor by runtime type: 1000 bytes give 200 on a FogDevice and 100 on a
     * CloudDevice, and any other Device returns the byte count unchanged.
     */
    private double calculateLatency(IoTService service, Device device, boolean isFogDevice) {
        // Simplified latency calculation
        if (device instanceof FogDevice) {
            return service.getRequiredBytes() / 5.0;
        } else if (device instanceof CloudDevice) {
            return service.getRequiredBytes() / 10.0;
        }
        return service.getRequiredBytes();
    }
    
    /**
     * Fog energy scales with cores and is 1.5 times higher for latency-sensitive services; cloud
     * energy scales with instructions and is halved for them. Example: 1000 instructions at a
     * cloud rate of 15.0 give 15000, or 7500 if latency-sensitive. Other Device types contribute
     * 0.
     */
    private double calculateServiceEnergyConsumption(IoTService service, Device device, boolean isFogDevice) {
        // Simplified energy calculation
        if (device instanceof FogDevice) {
            FogDevice fogDevice = (FogDevice) device;
            return service.getRequiredCpuCores() * fogDevice.getEnergyRate() * 
                   (service.isLatencySensitive() ? 1.5 : 1.0);
        } else if (device instanceof CloudDevice) {
            CloudDevice cloudDevice = (CloudDevice) device;
            return service.getRequiredInstructions() * cloudDevice.getEnergyRate() / 
                   (service.isLatencySensitive() ? 2.0 : 1.0);
        }
        return 0;
    }
    
    /**
     * Same shape as energy but with cost rates: fog cost is multiplied by 1.3 for
     * latency-sensitive services, cloud cost is halved for them, and other types give 0.
     */
    private double calculateServiceCost(IoTService service, Device device, boolean isFogDevice) {
        // Simplified cost calculation
        if (device instanceof FogDevice) {
            FogDevice fogDevice = (FogDevice) device;
            return service.getRequiredCpuCores() * fogDevice.getCostRate() * 
                   (service.isLatencySensitive() ? 1.3 : 1.0);
        } else if (device instanceof CloudDevice) {
            CloudDevice cloudDevice = (CloudDevice) device;
            return service.getRequiredInstructions() * cloudDevice.getCostRate() / 
                   (service.isLatencySensitive() ? 2.0 : 1.0);
        }
        return 0;
    }
}
