/*
 * Runs the whole design migration against a reset database and a temporary COMMON_STORAGE_DIR
 * holding BED files under gprDesigns/<design id>. It then reads back what was written to
 * gpr_design_details and the BED files left on disk. D1 comes as one multi-track upload, D2 as
 * separate regions, covered and covered_probes files, and D3 with no files, so one run covers each
 * case. A second test shows that a refused login makes main throw and leaves DBConnection able to
 * connect afterwards.
 */
package com.telvizo.surecall.upgrade.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.telvizo.surecall.upgrade.TestDatabase;
import com.telvizo.surecall.upgrade.dal.DBConnection;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Needs PostgreSQL (see TestDatabase).
 */
public class MigrateDesignsToSureCall2_0Test {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Test
    public void splitsMergesAndIntersectsEachDesignsTracksAndRecordsItsProperties() throws Exception {
        File designs = storage.newFolder("gprDesigns");
        // Track lines split the upload, and "Target Regions" becomes the key Target_Regions. The
        // Covered track's chr1_gl000191_random line is dropped, leaving 3 covered rows.
        File d1 = bed(designs, "D1", "D1_AllTracks.bed", "track name=\"Target Regions\" description=\"targets\"",
                "chr2\t100\t200", "chr1\t500\t600", "chr10\t50\t80", "chr1\t100\t300", "",
                "track name=\"Covered\"", "chr1\t150\t250", "chr2\t150\t180", "chr1_gl000191_random\t1\t100",
                "chr1\t550\t700");
        File d2 = bed(designs, "D2", "D2_regions.bed", "chr1\t100\t400", "chr2\t100\t200");
        bed(designs, "D2", "D2_covered.bed", "chr1\t150\t250", "chr2\t50\t120");
        bed(designs, "D2", "D2_covered_probes.bed", "chr1\t200\t300", "chr1\t600\t700");

        try (Connection connection = TestDatabase.reset()) {
            TestDatabase.insert(connection, "dbschema", "COMMON_STORAGE_DIR", storage.getRoot().getPath());
            TestDatabase.insert(connection, "gpr_design_master", "D1", "D1", "/uploads/D1_AllTracks.bed");
            TestDatabase.insert(connection, "gpr_design_master", "D2", "D2", "/uploads/D2_regions.bed");
            // D3 has a master row but no folder, which leads to the Failed status checked below.
            TestDatabase.insert(connection, "gpr_design_master", "D3", "D3", "/uploads/D3_regions.bed");

            MigrateDesignsToSureCall2_0.main(TestDatabase.ARGS);

            Map<String, String> properties = properties(connection, "D1");
            assertEquals("Import Successful", properties.get("DESIGN_STATUS"));
            assertEquals(Map.of("AnalyzableTarget", 3, "Target_Regions", 4, "Covered", 3),
                    rowCounts(properties.get("ROW_COUNT_MAP")));
            // The extremes are end minus start over the covered intervals: 180-150 gives 30 and
            // 700-550 gives 150.
            assertEquals("30", properties.get("MINIMUM_INTERVAL_SIZE"));
            assertEquals("150", properties.get("MAXIMUM_INTERVAL_SIZE"));
            // Regions are sorted by chromosome number (chr2 before chr10), then by start. Files
            // split from this upload get a lower-cased d1_ prefix, unlike D2's files.
            assertEquals(Arrays.asList("chr1\t100\t300", "chr1\t500\t600", "chr2\t100\t200", "chr10\t50\t80"),
                    lines(d1, "d1_regions.bed"));
            // Each target is cut with the covered track: 100-300 with 150-250, 500-600 with
            // 550-700, and 100-200 with 150-180. chr10 has no covered interval and yields nothing.
            assertEquals(Arrays.asList("chr1\t150\t250", "chr1\t550\t600", "chr2\t150\t180"),
                    lines(d1, "d1_analyzabletarget.bed"));

            properties = properties(connection, "D2");
            assertEquals("Import Successful", properties.get("DESIGN_STATUS"));
            Map<String, Integer> rowCounts = rowCounts(properties.get("ROW_COUNT_MAP"));
            List<String> analyzable = lines(d2, "D2_analyzabletarget.bed");
            // The analyzable count is checked against the file's length, not a fixed number. chr2
            // 100-200 cut with covered 50-120 gives 100-120.
            assertEquals(Map.of("AnalyzableTarget", analyzable.size(), "Target_Regions", 2, "Covered", 3), rowCounts);
            assertTrue(analyzable.contains("chr2\t100\t120"));
            // The extremes come from the covered and probe intervals as given: 50-120 gives 70 and
            // several give 100. The merged chr1 150-300 would give 150, so merged intervals are
            // not measured.
            assertEquals("70", properties.get("MINIMUM_INTERVAL_SIZE"));
            assertEquals("100", properties.get("MAXIMUM_INTERVAL_SIZE"));
            // covered and covered_probes are merged into D2_covered.bed, so 150-250 and 200-300
            // become 150-300, and the probes file is then removed.
            assertEquals(Arrays.asList("chr1\t150\t300", "chr1\t600\t700", "chr2\t50\t120"),
                    lines(d2, "D2_covered.bed"));
            assertFalse(new File(d2, "D2_covered_probes.bed").exists());

            properties = properties(connection, "D3");
            // A design without files is still marked as completed, with only these two properties
            // written.
            assertEquals("true", properties.get("IS_IMPORT_COMPLETED"));
            assertEquals("Failed", properties.get("DESIGN_STATUS"));
            assertEquals(2, properties.size());
        }
    }

    @Test
    public void stopsWhenTheDatabaseRefusesAndCachesNoInstanceWithoutAConnection() throws Exception {
        // A copy, so the shared ARGS keep the right password for the next line and for other
        // tests.
        String[] wrongPassword = TestDatabase.ARGS.clone();
        wrongPassword[4] = wrongPassword[4] + "-wrong";
        assertThrows(IllegalStateException.class, () -> MigrateDesignsToSureCall2_0.main(wrongPassword));
        // Run after the refused attempt, this shows no unusable instance was kept: getInstance
        // with the right arguments gives an open connection.
        try (Connection connection = DBConnection.getInstance(TestDatabase.ARGS).getConnection()) {
            assertFalse(connection.isClosed());
        }
    }

    /**
     * mkdir's result is ignored, so several files can go into one design folder, as D2's three do.
     */
    private static File bed(File designs, String designId, String name, String... lines) throws Exception {
        File folder = new File(designs, designId);
        folder.mkdir();
        Files.write(new File(folder, name).toPath(), Arrays.asList(lines));
        return folder;
    }

    private static List<String> lines(File folder, String name) throws Exception {
        return Files.readAllLines(new File(folder, name).toPath());
    }

    private static Map<String, String> properties(Connection connection, String designId) throws Exception {
        Map<String, String> properties = new HashMap<String, String>();
        try (PreparedStatement statement = connection.prepareStatement(
                "select property_name, property_value from gpr_design_details where design_id=?")) {
            statement.setString(1, designId);
            ResultSet rs = statement.executeQuery();
            while (rs.next()) {
                properties.put(rs.getString(1), rs.getString(2));
            }
        }
        return properties;
    }

    /**
     * ROW_COUNT_MAP has the form key~count joined by commas, e.g. "Covered~3,Target_Regions~4"
     * gives Covered 3 and Target_Regions 4.
     */
    private static Map<String, Integer> rowCounts(String rowCountMap) {
        Map<String, Integer> rowCounts = new HashMap<String, Integer>();
        for (String entry : rowCountMap.split(",")) {
            String[] keyAndCount = entry.split("~");
            rowCounts.put(keyAndCount[0], Integer.valueOf(keyAndCount[1]));
        }
        return rowCounts;
    }
}
