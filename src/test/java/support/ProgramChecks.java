/*
 * Runs a program's main with System.out captured, optionally under a chosen default locale, and
 * checks the printed text. Main's result lines are gathered into a map keyed by service number.
 * SimulationRunner's labelled report values are compared with three CSV files read from the
 * working directory, so that check relies on files the same run wrote.
 */
package support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks on what the Main and SimulationRunner programs print and write, the same in every package.
 */
public final class ProgramChecks {
    private static final Pattern RESULT_LINE = Pattern.compile("Service Service(\\d+) -> Device: (.*)");
    /**
     * Matches FogDevice1 to FogDevice10 and CloudDevice1 as whole strings, so String.matches
     * rejects names such as FogDevice11 or CloudDevice2.
     */
    private static final String DEVICE_NAME = "FogDevice([1-9]|10)|CloudDevice1";

    private ProgramChecks() {
    }

    /** Runs a program's main with System.out captured, and returns what it printed. */
    public static String run(Consumer<String[]> main) {
        // Restoring in finally stops a throwing main from leaving System.out redirected; the
        // capture is encoded and decoded with the same UTF-8 charset.
        PrintStream original = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            main.accept(new String[0]);
        } finally {
            System.setOut(original);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    /** Runs a program's main as on a machine set to the given locale. */
    public static String run(Consumer<String[]> main, Locale locale) {
        Locale original = Locale.getDefault();
        // Locale.setDefault changes the JVM-wide default, so it is put back in finally.
        Locale.setDefault(locale);
        try {
            return run(main);
        } finally {
            Locale.setDefault(original);
        }
    }

    /** Main lists every service once, on a known device or None, and placed as many as the devices announced. */
    public static void assertMainResults(String output) {
        TreeMap<Integer, String> devices = new TreeMap<>();
        output.lines().map(RESULT_LINE::matcher).filter(Matcher::matches).forEach(m -> {
            // put returns the earlier value when a service number repeats, so a duplicate listing
            // fails here.
            String previous = devices.put(Integer.valueOf(m.group(1)), m.group(2));
            assertNull(previous, "Service" + m.group(1) + " is listed twice");
        });
        int n = devices.size();
        // The count is checked before firstKey, which would throw on an empty map. With n distinct
        // keys running from 1 to n, for example 150 keys from 1 to 150, no number is missing.
        assertTrue(n >= 100 && n <= 300, "service count " + n);
        assertEquals(1, devices.firstKey());
        assertEquals(n, devices.lastKey());
        devices.values().forEach(d -> assertTrue(d.matches(DEVICE_NAME + "|None"), "device " + d));
        long placed = devices.values().stream().filter(d -> !d.equals("None")).count();
        // If 140 services show a device, exactly 140 printed lines must contain " assigned to ".
        assertEquals(output.lines().filter(l -> l.contains(" assigned to ")).count(), placed);
    }

    /** The report's counts and totals agree with the three CSV files SimulationRunner wrote. */
    public static void assertReportMatchesCsv(String report, String suffix) throws IOException {
        List<String[]> services = rows("services_allocation_" + suffix + ".csv");
        assertEquals(reported(report, "Total Services"), services.size());
        long assigned = 0;
        for (String[] row : services) {
            // Column 7 holds the device or UNASSIGNED and column 8 its kind: a FogDevice row must
            // say FOG, and any other assigned row CLOUD.
            if (!row[7].equals("UNASSIGNED")) {
                assigned++;
                assertTrue(row[7].matches(DEVICE_NAME), "device " + row[7]);
                assertEquals(row[7].startsWith("Fog") ? "FOG" : "CLOUD", row[8]);
            }
        }
        assertEquals(reported(report, "Successfully Assigned Services"), assigned);

        List<String[]> fog = rows("fog_devices_allocation_" + suffix + ".csv");
        assertEquals(10, fog.size());
        double fogCost = 0;
        for (String[] row : fog) {
            for (int column = 1; column <= 3; column++) {
                assertTrue(Integer.parseInt(row[column]) >= 0, String.join(",", row));
            }
            // Column 7 is summed over all ten fog rows; the reported total may differ from that
            // sum by up to 0.06.
            fogCost += Double.parseDouble(row[7]);
        }
        assertEquals(reported(report, "Overall Fog Total Cost"), fogCost, 0.06);

        List<String[]> cloud = rows("cloud_devices_allocation_" + suffix + ".csv");
        assertEquals(1, cloud.size());
        assertEquals(reported(report, "Overall Cloud Total Cost"), Double.parseDouble(cloud.get(0)[6]), 0.005);
    }

    private static double reported(String report, String label) {
        // (?m) lets ^ and $ match at each line, and the label is used in the regex as it stands.
        Matcher m = Pattern.compile("(?m)^" + label + ": (\\S+)$").matcher(report);
        assertTrue(m.find(), label + " is not reported");
        // The report formats decimals for the machine's locale, so a decimal comma is read as a dot.
        return Double.parseDouble(m.group(1).replace(',', '.'));
    }

    private static List<String[]> rows(String file) throws IOException {
        List<String> lines = Files.readAllLines(Path.of(file));
        // The header sets the column count; String.split drops trailing empty fields, so a row
        // ending in empty fields counts short and fails.
        int columns = lines.get(0).split(",").length;
        List<String[]> rows = lines.subList(1, lines.size()).stream().map(l -> l.split(",")).toList();
        rows.forEach(row -> assertEquals(columns, row.length, file + ": " + String.join(",", row)));
        return rows;
    }
}
