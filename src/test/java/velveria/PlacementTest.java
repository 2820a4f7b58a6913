/*
 * Exercises the placement program whole and in parts: both entry points run through shared checks,
 * and PlacementOptimizer places services on small sets of fog and cloud devices, after which each
 * device's leftover capacity must match what its assigned services took. A repeated swarm run on
 * many single-service fog devices checks that every service still gets a device. The remaining
 * tests drive FogDevice and CloudDevice allocation and release, CloudDeviceManager's devices, and
 * IoTService's clamped, truncated cloud share.
 */
package velveria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.ToIntFunction;

import org.junit.jupiter.api.Test;

import support.ProgramChecks;

class PlacementTest {

    @Test
    void mainListsEveryServiceOnItsDevice() {
        ProgramChecks.assertMainResults(ProgramChecks.run(Main::main));
    }

    @Test
    void simulationReportAgreesWithItsCsvFiles() throws Exception {
        // Locale.GERMANY is passed, a locale that writes decimals with a comma.
        ProgramChecks.assertReportMatchesCsv(ProgramChecks.run(SimulationRunner::main, Locale.GERMANY), "pso");
    }

    @Test
    void optimizerPlacesOnlyWhatFitsOnTheGivenDevices() {
        // Cores and RAM of 2 cap each fog device at two services, and 3000 instructions cap the
        // cloud at three, so no more than seven of the eight can be placed.
        List<FogDevice> fog = List.of(new FogDevice("F1", 2, 2, 1000, 1.0, 1.0), new FogDevice("F2", 2, 2, 1000, 1.0, 1.0));
        CloudDevice cloud = new CloudDevice("C1", 3000, 1000, 1.0, 1.0);
        List<IoTService> services = new ArrayList<>();
        for (int i = 1; i <= 8; i++) {
            services.add(new IoTService("S" + i, 1, 1, 300, 1000, 1000, i % 2 == 0));
        }
        // Nothing given here is large enough for it, so it must end unassigned.
        IoTService tooLarge = new IoTService("Large", 9, 9, 50000, 9000, 1000, false);
        services.add(tooLarge);

        new PlacementOptimizer().optimizePlacement(fog, cloud, services);

        assertNull(tooLarge.getAssignedDevice());
        for (IoTService service : services) {
            PlacementOptimizer.Device device = service.getAssignedDevice();
            // The identity checks reject any device object other than the three passed in.
            assertTrue(device == null || device == fog.get(0) || device == fog.get(1) || device == cloud, service.getId());
        }
        for (FogDevice device : fog) {
            // Leftover must be non-negative and equal start minus the assigned services' needs,
            // for example 2 cores minus 0 left for two one-core services.
            assertUsed(2, device.getCpuCores(), services, device, IoTService::getRequiredCpuCores);
            assertUsed(2, device.getRam(), services, device, IoTService::getRequiredRam);
            assertUsed(1000, device.getStorage(), services, device, IoTService::getRequiredStorage);
        }
        assertUsed(3000, cloud.getInstructions(), services, cloud, IoTService::getRequiredInstructions);
        assertUsed(1000, cloud.getStorage(), services, cloud, IoTService::getRequiredStorage);
    }

    @Test
    void searchCountsWhatEarlierServicesTookOnADevice() {
        // Only one of three services fits the single one-RAM fog device; all three end placed only
        // if the search counts RAM already taken by earlier services.
        place(1, 3).forEach(service -> assertNotNull(service.getAssignedDevice(), service.getId()));
    }

    @Test
    void swarmAppliesTheBestPlacementItScoredNotWhereTheParticleMovedOn() {
        // The best particle keeps moving after it scored; its later position often puts two
        // services on one device, so runs are repeated to catch that.
        for (int run = 0; run < 12; run++) {
            // With 30 one-service fog devices and a cloud for 100 services, all 20 have room, so a
            // null assignment can come only from the placement applied.
            place(30, 20).forEach(service -> assertNotNull(service.getAssignedDevice(), service.getId()));
        }
    }

    /** Services needing one unit of RAM each, on fog devices that hold one of them, and a large cloud device. */
    private static List<IoTService> place(int fogDevices, int services) {
        List<FogDevice> fog = new ArrayList<>();
        for (int i = 1; i <= fogDevices; i++) {
            fog.add(new FogDevice("F" + i, 8, 1, 1000, 1.0, 1.0));
        }
        List<IoTService> placed = new ArrayList<>();
        for (int i = 1; i <= services; i++) {
            placed.add(new IoTService("S" + i, 1, 1, 100, 1000, 1000, false));
        }
        new PlacementOptimizer().optimizePlacement(fog, new CloudDevice("C", 100000, 10000, 1.0, 1.0), placed);
        return placed;
    }

    private static void assertUsed(int start, int left, List<IoTService> services, PlacementOptimizer.Device device,
                                   ToIntFunction<IoTService> need) {
        // A negative leftover would show over-allocation even where the sums agree.
        assertTrue(left >= 0, device.getId());
        assertEquals(start - left, services.stream().filter(s -> s.getAssignedDevice() == device).mapToInt(need).sum(),
                device.getId());
    }

    @Test
    void fogDeviceRefusesWhatExceedsItAndReleasesToItsStart() {
        FogDevice fog = new FogDevice("F", 2, 4, 1000, 1.0, 2.0);
        // Each request is one unit over a single limit: 3 cores, 5 RAM or 1001 storage.
        for (IoTService tooMuch : List.of(new IoTService("Cores", 3, 1, 100, 500, 500, false),
                new IoTService("Ram", 1, 5, 100, 500, 500, false), new IoTService("Storage", 1, 1, 1001, 500, 500, false))) {
            assertThrows(IllegalArgumentException.class, () -> fog.allocateResources(tooMuch));
            // Capacity must be unchanged after each refusal, so nothing is deducted before the
            // check fails.
            assertEquals(List.of(2, 4, 1000), capacity(fog));
        }
        IoTService service = new IoTService("S", 2, 3, 400, 500, 500, true);
        fog.allocateResources(service);
        // 2 cores, 3 RAM and 400 storage take the device from 2, 4, 1000 to 0, 1, 600.
        assertEquals(List.of(0, 1, 600), capacity(fog));
        fog.releaseResources(service);
        assertEquals(List.of(2, 4, 1000), capacity(fog));
        assertEquals(0.0, fog.getTotalEnergyConsumed(), 1e-9);
        assertEquals(0.0, fog.getTotalCost(), 1e-9);
        // Releasing again must not push capacity above where it started.
        fog.releaseResources(service);
        assertEquals(List.of(2, 4, 1000), capacity(fog));
    }

    private static List<Integer> capacity(FogDevice fog) {
        return List.of(fog.getCpuCores(), fog.getRam(), fog.getStorage());
    }

    @Test
    void cloudDevicesChargePerInstructionUntilTheyRunOut() {
        List<CloudDevice> made = new CloudDeviceManager(2).getCloudDevices();
        assertEquals(List.of("CloudDevice1", "CloudDevice2"), made.stream().map(CloudDevice::getId).toList());
        IoTService job = new IoTService("J", 1, 1, 300, 1000, 1000, false);
        made.get(0).allocateResources(job);
        // These are 1000 instructions times 15 and 0.5, the figures handed to the cloud built
        // below.
        assertEquals(15000.0, made.get(0).getTotalCost(), 1e-9);
        assertEquals(500.0, made.get(0).getTotalEnergyConsumed(), 1e-9);
        // The second device, left alone, keeps 4000000 instructions and 40000 storage.
        assertEquals(4000000, made.get(1).getInstructions());
        assertEquals(40000, made.get(1).getStorage());

        CloudDevice cloud = new CloudDevice("C", 2500, 700, 15, 0.5);
        cloud.allocateResources(job);
        // After two jobs 500 instructions and 100 storage remain, too little for 501, 101 or a
        // third job.
        cloud.allocateResources(job);
        assertFalse(cloud.canHostService(new IoTService("Instructions", 1, 1, 50, 501, 1000, false)));
        assertFalse(cloud.canHostService(new IoTService("Storage", 1, 1, 101, 100, 1000, false)));
        assertThrows(IllegalArgumentException.class, () -> cloud.allocateResources(job));
        cloud.releaseResources(job);
        assertEquals(1500, cloud.getInstructions());
        assertEquals(400, cloud.getStorage());
        assertTrue(cloud.canHostService(job));
    }

    @Test
    void cloudShareIsClampedAndEachShareTruncates() {
        IoTService service = new IoTService("S", 1, 1, 300, 1999, 1000, false);
        service.setCloudAllocationPercentage(1.5);
        assertEquals(List.of(1999, 0), List.of(service.getCloudRequiredInstructions(), service.getFogRequiredInstructions()));
        service.setCloudAllocationPercentage(-0.2);
        assertEquals(List.of(0, 1999), List.of(service.getCloudRequiredInstructions(), service.getFogRequiredInstructions()));
        service.setCloudAllocationPercentage(0.5);
        // 1999 times 0.5 is 999.5, truncated to 999 on each side, so the shares sum to 1998.
        assertEquals(List.of(999, 999), List.of(service.getCloudRequiredInstructions(), service.getFogRequiredInstructions()));
    }
}
