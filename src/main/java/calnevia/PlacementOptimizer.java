/*
 * Places a list of IoT services on fog devices or a single cloud device by simulated annealing
 * over one allocation decision per service. A random starting solution is scored, then single or
 * double mutations are accepted by a temperature rule that halves every iteration, and the best
 * solution seen is kept. The search stops after 60 iterations or 5 elapsed seconds. Scoring sums
 * normalised latency, energy and cost per service and charges a large penalty when a device's
 * accumulated demand no longer fits. Devices are only touched at the end, when the best solution
 * is applied through allocateResources and setAssignedDevice.
 */
package calnevia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PlacementOptimizer {
    /**
     * Starting temperature for the acceptance rule; with COOLING_RATE 0.5 it falls to 0.625 after
     * 5 iterations and about 0.0195 after 10, so later iterations accept almost no worsening move.
     */
    private static final double INITIAL_TEMPERATURE = 20.0;
    private static final double COOLING_RATE = 0.5;
    private static final int MAX_ITERATIONS = 60;
    private static final int STOP_TIME = 5; // seconds
    /**
     * A probability rather than a count: each decision is drawn independently, so a solution is
     * only about 60% fog on average.
     */
    private static final double FOG_ALLOCATION_PERCENTAGE = 0.6;
    private static final double CLOUD_ALLOCATION_PERCENTAGE = 0.4;

    /**
     * Needs at least one service, and at least one device whenever a fog decision is drawn,
     * because Random.nextInt throws on a bound of zero; services the best solution cannot place
     * are left without an assigned device.
     */
    public void optimizePlacement(List<? extends Device> devices,
                                  Device cloudDevice,
                                  List<IoTService> iotServices) {
        // Copying into a List<Device> lets the wildcard list be passed to the helpers, which take
        // List<Device>.
        List<Device> deviceList = new ArrayList<>();
        for (Device d : devices) {
            deviceList.add(d);
        }
        deviceList.forEach(this::resetDevice);
        List<AllocationDecision> currentSolution = generateInitialSolution(deviceList.size(), iotServices.size());
        double currentFitness = calculateFitness(currentSolution, deviceList, cloudDevice, iotServices);
        // A shallow copy is enough because decisions are never modified after construction;
        // neighbours replace entries with new objects.
        List<AllocationDecision> bestSolution = new ArrayList<>(currentSolution);
        double bestFitness = currentFitness;
        double temperature = INITIAL_TEMPERATURE;
        long startTime = System.currentTimeMillis();

        // Simulated annealing loop, bounded by iteration count and wall-clock time
        for (int iteration = 0; iteration < MAX_ITERATIONS; iteration++) {
            // Integer division truncates, so the time limit triggers only once 5 full seconds have
            // passed.
            long elapsedTime = (System.currentTimeMillis() - startTime) / 1000;
            if (elapsedTime >= STOP_TIME) {
                break;
            }
            List<AllocationDecision> neighborSolution = generateNeighborSolution(currentSolution, deviceList.size());
            double neighborFitness = calculateFitness(neighborSolution, deviceList, cloudDevice, iotServices);
            // Better neighbours are always taken; a neighbour worse by 1.0 is taken with
            // probability exp(-1/20) ≈ 0.95 at the start but exp(-1.6) ≈ 0.20 at temperature
            // 0.625.
            if (acceptanceProbability(currentFitness, neighborFitness, temperature) > Math.random()) {
                currentSolution = neighborSolution;
                currentFitness = neighborFitness;
                // The best solution is tracked apart from the current one because the annealing
                // step may move to worse solutions.
                if (currentFitness < bestFitness) {
                    bestSolution = new ArrayList<>(currentSolution);
                    bestFitness = currentFitness;
                }
            }
            temperature *= COOLING_RATE;
        }
        // Only this call changes devices or services; every fitness evaluation before it works on
        // a private load map.
        assignServicesToDevices(bestSolution, deviceList, cloudDevice, iotServices);
    }

    /**
     * The operations the optimizer needs from any placement target: a capacity check, allocation
     * and an id.
     */
    interface Device {
        boolean canHostService(IoTService service);
        void allocateResources(IoTService service);
        void releaseResources(IoTService service);
        String getId();
    }
    /**
     * One decision per service, matched by list position; for cloud decisions deviceIndex is 0 and
     * unused, since the cloud target is passed separately.
     */
    private static class AllocationDecision {
        boolean isFogAllocated;
        int deviceIndex;

        AllocationDecision(boolean isFogAllocated, int deviceIndex) {
            this.isFogAllocated = isFogAllocated;
            this.deviceIndex = deviceIndex;
        }
    }

    private List<AllocationDecision> generateInitialSolution(int numDevices, int numServices) {
        List<AllocationDecision> solution = new ArrayList<>();
        Random random = new Random();
        for (int i = 0; i < numServices; i++) {
            boolean isFogAllocated = random.nextDouble() < FOG_ALLOCATION_PERCENTAGE;
            // Fog decisions pick a device uniformly from the list; cloud decisions always store
            // index 0.
            int deviceIndex = isFogAllocated ? random.nextInt(numDevices) : 0;
            solution.add(new AllocationDecision(isFogAllocated, deviceIndex));
        }
        return solution;
    }

    private List<AllocationDecision> generateNeighborSolution(List<AllocationDecision> currentSolution, int numDevices) {
        List<AllocationDecision> neighborSolution = new ArrayList<>(currentSolution);
        Random random = new Random();
        // A neighbour redraws one random position from scratch, with the same fog probability as
        // the initial solution.
        int mutationIndex1 = random.nextInt(neighborSolution.size());
        boolean newIsFogAllocated = random.nextDouble() < FOG_ALLOCATION_PERCENTAGE;
        int newDeviceIndex = newIsFogAllocated ? random.nextInt(numDevices) : 0;
        neighborSolution.set(mutationIndex1, new AllocationDecision(newIsFogAllocated, newDeviceIndex));
        // Occasionally mutate a second position as well
        if (random.nextDouble() < 0.3) {
            int mutationIndex2 = random.nextInt(neighborSolution.size());
            newIsFogAllocated = random.nextDouble() < FOG_ALLOCATION_PERCENTAGE;
            newDeviceIndex = newIsFogAllocated ? random.nextInt(numDevices) : 0;
            neighborSolution.set(mutationIndex2, new AllocationDecision(newIsFogAllocated, newDeviceIndex));
        }
        return neighborSolution;
    }

    /**
     * Lower is better; with services in list order, each adds its normalised latency, energy and
     * cost, or a flat 1000000 when its device cannot take it on top of earlier services in the
     * same solution.
     */
    private double calculateFitness(List<AllocationDecision> solution,
                                    List<Device> devices,
                                    Device cloudDevice,
                                    List<IoTService> iotServices) {
        double fitness = 0;
        // A fresh load map per call makes each evaluation independent of previous candidates.
        Map<Device, IoTService> load = new HashMap<>();
        devices.forEach(this::resetDevice);
        for (int i = 0; i < iotServices.size(); i++) {
            IoTService service = iotServices.get(i);
            AllocationDecision decision = solution.get(i);
            if (decision.isFogAllocated) {
                Device device = devices.get(decision.deviceIndex);
                // Feasibility depends on service order: an earlier service that fits can make a
                // later one on the same device fail and incur the penalty.
                if (fitsWithLoad(load, device, service)) {
                    double latency = calculateLatency(service, device, true);
                    double energy = calculateServiceEnergyConsumption(service, device, true);
                    double cost = calculateServiceCost(service, device, true);
                    // Latency is divided by 999 and energy and cost by 99; for example 500 bytes
                    // on a fog device with 2 cores, energy rate 1.0 and cost rate 2.0, not
                    // latency-sensitive, gives 100/999 + 2/99 + 4/99 ≈ 0.161.
                    fitness += (latency / 999.0) + (energy / 99.0) + (cost / 99.0);
                } else {
                    // Penalty for an infeasible placement
                    fitness += 1000000;
                }
            } else {
                // Cloud decisions always use the separate cloud device, whatever deviceIndex
                // holds.
                if (fitsWithLoad(load, cloudDevice, service)) {
                    double latency = calculateLatency(service, cloudDevice, false);
                    double energy = calculateServiceEnergyConsumption(service, cloudDevice, false);
                    double cost = calculateServiceCost(service, cloudDevice, false);
                    fitness += (latency / 999.0) + (energy / 99.0) + (cost / 99.0);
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
        // Summing requirements into a synthetic service lets canHostService judge the whole load
        // in one call; for example 2 cores already placed plus 3 new cores are checked as 5.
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
        // Only a fitting service is recorded, so a rejected one adds no load for later services.
        load.put(device, total);
        return true;
    }

    /**
     * Metropolis-style rule: returns 1.0 for an improvement, otherwise
     * exp(-(worsening)/temperature), which is effectively 0 for a 1000000 penalty step.
     */
    private double acceptanceProbability(double currentFitness, double neighborFitness, double temperature) {
        if (neighborFitness < currentFitness) return 1.0;
        return Math.exp((currentFitness - neighborFitness) / temperature);
    }
    private void resetDevice(Device device) {
    }
    /**
     * Fog latency is bytes/5 and cloud latency bytes/10, so 500 bytes scores 100 on fog and 50 on
     * cloud; any other device type scores the raw byte count.
     */
    private double calculateLatency(IoTService service, Device device, boolean isFogDevice) {
        if (device instanceof FogDevice) {
            return service.getRequiredBytes() / 5.0;
        } else if (device instanceof CloudDevice) {
            return service.getRequiredBytes() / 10.0;
        } else {
            return service.getRequiredBytes();
        }
    }
    /**
     * Fog energy scales with cores and is multiplied by 1.5 for latency-sensitive services; cloud
     * energy scales with instructions and is halved for them; other device types count 0.
     */
    private double calculateServiceEnergyConsumption(IoTService service, Device device, boolean isFogDevice) {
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
     * Same shape as the energy model with the cost rate, and a 1.3 fog multiplier for
     * latency-sensitive services.
     */
    private double calculateServiceCost(IoTService service, Device device, boolean isFogDevice) {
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
                    // Each service is checked alone against the device's current state before
                    // allocation; a service that fails stays unassigned with no retry elsewhere.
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
                // A failure on one service is reported and skipped so the remaining services are
                // still assigned.
                System.err.println("Could not assign service " + service.getId());
            }
        }
    }
}
