/*
 * Searches for a placement of IoT services on fog devices or a cloud device by running a particle
 * swarm with random mutation, then commits the best placement found. Each particle holds one
 * AllocationDecision per service, matched to the service list by position. calculateFitness scores
 * a whole list by latency, energy and cost, adds a large penalty for each service that does not
 * fit, and lower is better. optimizePlacement repeats scoring, velocity updates and mutation for a
 * fixed number of rounds. Only the final assignServicesToDevices step calls allocateResources and
 * setAssignedDevice on the shared objects.
 */
package ellevia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PlacementOptimizer {
    /**
     * Chance that a decision is redrawn at random after each velocity update.
     */
    private static final double MUTATION_PROB = 0.2;
    /**
     * With 10 particles and 60 rounds, one optimizePlacement call scores 600 candidate placements.
     */
    private static final int NUM_ITERATIONS = 60;
    private static final int POPULATION_SIZE = 10;
    /**
     * Weights of the velocity formula in updateParticlePositions: the old velocity, the pull
     * toward the particle's own best, and the pull toward the swarm's best, which is weighted
     * twice as strongly as the personal term.
     */
    private static final double INERTIA_CONSTANT = 0.85;
    private static final double COGNITIVE_CONSTANT = 1.0;
    private static final double SOCIAL_CONSTANT = 2.0;


    /**
     * Chance that a freshly drawn decision targets a fog device instead of the cloud.
     */
    private static final double FOG_ALLOCATION_PERCENTAGE = 0.6;
    private static final double CLOUD_ALLOCATION_PERCENTAGE = 0.4;

    /**
     * One candidate placement in the swarm. personalBestFitness starts at Double.MAX_VALUE so the
     * first scored position becomes the personal best. velocity starts empty and gains one entry
     * per service on the first position update.
     */
    private static class Particle {
        List<AllocationDecision> position;
        List<AllocationDecision> personalBestPosition;
        double personalBestFitness;
        List<Double> velocity;

        Particle(List<AllocationDecision> initialPosition) {
            this.position = new ArrayList<>(initialPosition);
            this.personalBestPosition = new ArrayList<>(initialPosition);
            this.personalBestFitness = Double.MAX_VALUE;
            this.velocity = new ArrayList<>();
        }
    }

    /**
     * Operations the optimizer needs from any host: a capacity check, reserving and releasing
     * resources, and an id for reporting.
     */
    interface Device {
        boolean canHostService(IoTService service);
        void allocateResources(IoTService service);
        void releaseResources(IoTService service);
        String getId();
    }

    /**
     * Placement of one service. When isFogAllocated is false the service goes to the cloud device
     * and scoring and assignment ignore deviceIndex, although the velocity update still moves it.
     */
    private static class AllocationDecision {
        boolean isFogAllocated;
        int deviceIndex;

        AllocationDecision(boolean isFogAllocated, int deviceIndex) {
            this.isFogAllocated = isFogAllocated;
            this.deviceIndex = deviceIndex;
        }
    }

    public void optimizePlacement(List<? extends Device> devices, Device cloudDevice, List<IoTService> iotServices) {

        // Copied into a List<Device> so the rest of the class can index devices by the integer
        // stored in each decision.
        List<Device> deviceList = new ArrayList<>(devices);
        deviceList.forEach(this::resetDevice);


        List<Particle> population = initializePopulation(deviceList.size(), iotServices.size());

        // Starts at the first particle only so the variable is never null; a global best fitness
        // of MAX_VALUE ensures it is replaced in the first round.
        Particle globalBestParticle = population.get(0);
        double globalBestFitness = Double.MAX_VALUE;

        for (int iteration = 0; iteration < NUM_ITERATIONS; iteration++) {
            for (Particle particle : population) {
                double fitness = calculateFitness(particle.position, deviceList, cloudDevice, iotServices);

                if (fitness < particle.personalBestFitness) {
                    particle.personalBestFitness = fitness;
                    particle.personalBestPosition = new ArrayList<>(particle.position);
                }

                // Whenever this test passes, the personal-best test above has passed too, because
                // no personal best is lower than the global best. So the chosen particle's
                // personalBestPosition is exactly the position that scored globalBestFitness.
                if (fitness < globalBestFitness) {
                    globalBestFitness = fitness;
                    globalBestParticle = particle;
                }
            }

            // Positions move only after every particle was scored this round, and mutation runs
            // after the move, so the next round scores the mutated positions.
            updateParticlePositions(population, globalBestParticle, deviceList.size());
            applyMutation(population, deviceList.size());
        }

        // The global best particle's personal best is the best solution found overall
        assignServicesToDevices(globalBestParticle.personalBestPosition, deviceList, cloudDevice, iotServices);
    }

    /**
     * Each decision goes to fog with probability 0.6 and then to a uniformly drawn device index;
     * otherwise it is a cloud decision with index 0. Random.nextInt throws
     * IllegalArgumentException for a bound of 0, so an empty device list fails here once a fog
     * decision is drawn.
     */
    private List<Particle> initializePopulation(int numDevices, int numServices) {
        List<Particle> population = new ArrayList<>();
        Random random = new Random();

        for (int i = 0; i < POPULATION_SIZE; i++) {
            List<AllocationDecision> initialSolution = new ArrayList<>();
            for (int j = 0; j < numServices; j++) {
                boolean isFogAllocated = random.nextDouble() < FOG_ALLOCATION_PERCENTAGE;
                int deviceIndex = isFogAllocated ? random.nextInt(numDevices) : 0;
                initialSolution.add(new AllocationDecision(isFogAllocated, deviceIndex));
            }
            population.add(new Particle(initialSolution));
        }

        return population;
    }

    /**
     * Each velocity is 0.85 times the old one plus 1.0·r1·(personal best index − index) plus
     * 2.0·r2·(global best index − index), with r1 and r2 uniform in [0,1). Example: index 3,
     * personal best 5, global best 1, old velocity 0, r1 = r2 = 0.5 gives 1.0 − 2.0 = −1.0, so the
     * new index is round(3 − 1.0) = 2. Only the index moves; the fog flag is kept.
     */
    private void updateParticlePositions(List<Particle> population, Particle globalBestParticle, int numDevices) {
        Random random = new Random();

        for (Particle particle : population) {
            for (int i = 0; i < particle.position.size(); i++) {
                double cognitiveComponent = COGNITIVE_CONSTANT * random.nextDouble() *
                        (particle.personalBestPosition.get(i).deviceIndex - particle.position.get(i).deviceIndex);

                double socialComponent = SOCIAL_CONSTANT * random.nextDouble() *
                        (globalBestParticle.personalBestPosition.get(i).deviceIndex - particle.position.get(i).deviceIndex);

                // A missing entry means this is the particle's first update, so the inertia term
                // uses 0.
                double newVelocity = INERTIA_CONSTANT * (particle.velocity.size() > i ? particle.velocity.get(i) : 0) +
                        cognitiveComponent + socialComponent;
                if (particle.velocity.size() > i) {
                    particle.velocity.set(i, newVelocity);
                } else {
                    particle.velocity.add(newVelocity);
                }

                int newDeviceIndex = (int)Math.round(particle.position.get(i).deviceIndex + newVelocity);
                // Clamps into 0..numDevices−1; with 5 devices an overshoot such as round(8.6) = 9
                // becomes 4.
                newDeviceIndex = Math.max(0, Math.min(newDeviceIndex, numDevices - 1));

                // A new decision object is stored instead of changing the old one, because
                // personalBestPosition is a shallow copy that shares decision objects with
                // position.
                particle.position.set(i, new AllocationDecision(
                        particle.position.get(i).isFogAllocated,
                        newDeviceIndex
                ));
            }
        }
    }

    /**
     * Redraws each decision independently with probability 0.2 by the same rule as initialization.
     * After initialization this is the only step that can switch a decision between fog and cloud.
     */
    private void applyMutation(List<Particle> population, int numDevices) {
        Random random = new Random();
        for (Particle particle : population) {
            for (int i = 0; i < particle.position.size(); i++) {
                if (random.nextDouble() < MUTATION_PROB) {
                    boolean newIsFogAllocated = random.nextDouble() < FOG_ALLOCATION_PERCENTAGE;
                    int newDeviceIndex = newIsFogAllocated ? random.nextInt(numDevices) : 0;
                    particle.position.set(i, new AllocationDecision(newIsFogAllocated, newDeviceIndex));
                }
            }
        }
    }

    /**
     * Lower is better. Resources are not allocated here, but each service is checked together
     * with the services placed on the same device before it.
     */
    private double calculateFitness(List<AllocationDecision> solution, List<Device> devices,
                                    Device cloudDevice, List<IoTService> iotServices) {
        double fitness = 0.0;
        // Maps each device to one combined IoTService summing everything this solution has put
        // there so far; it is rebuilt on every call.
        Map<Device, IoTService> load = new HashMap<>();
        devices.forEach(this::resetDevice);

        for (int i = 0; i < iotServices.size(); i++) {
            IoTService service = iotServices.get(i);
            AllocationDecision decision = solution.get(i);

            if (decision.isFogAllocated) {
                Device device = devices.get(decision.deviceIndex);
                if (fitsWithLoad(load, device, service)) {
                    double latency = calculateLatency(service, device, true);

                    // Calculate energy and cost
                    double energy = calculateServiceEnergyConsumption(service, device, true);
                    double cost = calculateServiceCost(service, device, true);

                    // Example: a fog device, 500 required bytes, 2 cores, energy rate 1.0, cost
                    // rate 1.5, not latency-sensitive gives latency 100, energy 2 and cost 3. That
                    // adds about 0.100 + 0.020 + 0.030 = 0.15.
                    fitness += latency/999 + energy/99 + cost/99;
                } else {
                    // Each service that does not fit adds one million, so the number of misfits
                    // dominates the score unless the other terms reach that size.
                    fitness += 1000000;
                }
            } else {
                if (fitsWithLoad(load, cloudDevice, service)) {
                    double latency = calculateLatency(service, cloudDevice, false);

                    // Calculate energy and cost
                    double energy = calculateServiceEnergyConsumption(service, cloudDevice, false);
                    double cost = calculateServiceCost(service, cloudDevice, false);

                    fitness += latency/999 + energy/99 + cost/99;
                } else {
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
        // The combined service carries the incoming service's id and latency flag with summed
        // cores, RAM, storage, instructions and bytes. For example, 2 placed cores plus 3 new ones
        // are checked as 5. The first service on a device is checked as is.
        IoTService total = placed == null ? service : new IoTService(service.getId(),
                placed.getRequiredCpuCores() + service.getRequiredCpuCores(),
                placed.getRequiredRam() + service.getRequiredRam(),
                placed.getRequiredStorage() + service.getRequiredStorage(),
                placed.getRequiredInstructions() + service.getRequiredInstructions(),
                placed.getRequiredBytes() + service.getRequiredBytes(),
                service.isLatencySensitive());
        // A service that does not fit is left out of the load, so later services on the same
        // device are checked against only what fit before it.
        if (!device.canHostService(total)) {
            return false;
        }
        load.put(device, total);
        return true;
    }

    /**
     * Commits the chosen solution in service-list order, checking each service alone with
     * canHostService right before allocateResources. A service that fails the check or throws gets
     * no device from this call, and the loop goes on with the next service.
     */
    private void assignServicesToDevices(List<AllocationDecision> solution, List<Device> devices,
                                         Device cloudDevice, List<IoTService> iotServices) {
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
                System.err.println("Could not assign service " + service.getId());
            }
        }
    }

    private void resetDevice(Device device) {
        // Placeholder for resource reset logic
    }

    /**
     * Divides required bytes by 5 on a FogDevice and by 10 on a CloudDevice, picked by runtime
     * type rather than the boolean. For example, 500 bytes gives 100 on fog and 50 on cloud; any
     * other Device type gets the raw byte count.
     */
    private double calculateLatency(IoTService service, Device device, boolean isFogDevice) {
        if (device instanceof FogDevice) {
            return service.getRequiredBytes() / 5.0; // Fog-specific latency calculation
        } else if (device instanceof CloudDevice) {
            return service.getRequiredBytes() / 10.0; // Cloud-specific latency calculation
        }
        return service.getRequiredBytes();
    }

    /**
     * Fog energy is cores times the device energy rate, 1.5 times higher for latency-sensitive
     * services. Cloud energy is instructions times the rate, halved for latency-sensitive ones:
     * 1000 instructions at rate 15 gives 15000, or 7500. Other types contribute 0.
     */
    private double calculateServiceEnergyConsumption(IoTService service, Device device, boolean isFogDevice) {
        if (device instanceof FogDevice) {
            FogDevice fogDevice = (FogDevice) device;
            // Energy consumption based on CPU cores and latency sensitivity
            return service.getRequiredCpuCores() *
                    fogDevice.getEnergyRate() *
                    (service.isLatencySensitive() ? 1.5 : 1.0);
        } else if (device instanceof CloudDevice) {
            CloudDevice cloudDevice = (CloudDevice) device;
            // Energy consumption based on instructions and latency sensitivity
            return service.getRequiredInstructions() *
                    cloudDevice.getEnergyRate() /
                    (service.isLatencySensitive() ? 2.0 : 1.0);
        }
        return 0.0;
    }

    /**
     * Same shape as the energy formula but with the cost rate, and a factor of 1.3 for
     * latency-sensitive services on fog devices.
     */
    private double calculateServiceCost(IoTService service, Device device, boolean isFogDevice) {
        if (device instanceof FogDevice) {
            FogDevice fogDevice = (FogDevice) device;
            // Cost based on CPU cores and latency sensitivity
            return service.getRequiredCpuCores() *
                    fogDevice.getCostRate() *
                    (service.isLatencySensitive() ? 1.3 : 1.0);
        } else if (device instanceof CloudDevice) {
            CloudDevice cloudDevice = (CloudDevice) device;
            // Cost based on instructions and latency sensitivity
            return service.getRequiredInstructions() *
                    cloudDevice.getCostRate() /
                    (service.isLatencySensitive() ? 2.0 : 1.0);
        }
        return 0.0;
    }
}
