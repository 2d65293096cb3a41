/*
 * Tests BedUtil's static union, intersection and sort on small BED files in a temporary folder.
 * bedUnion also records a row count under the track name and the smallest and largest interval
 * sizes. These live in static fields that @Before resets, because each call adds to what earlier
 * calls left.
 */
package com.telvizo.surecall.upgrade.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import net.sf.picard.util.Interval;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BedUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void resetBedUtil() {
        // Without this reset, a test would see the counts and extremes from the test before it.
        BedUtil.mapofRowCounts = new HashMap<String, Integer>();
        BedUtil.minIntervalSize = -1;
        BedUtil.maxIntervalSize = -1;
    }

    @Test
    public void unionMergesOverlappingTouchingAndSharedStartIntervalsAndMeasuresTheirSizes() throws Exception {
        File first = bed("D_covered.bed", "chr1\t100\t200", "chr1\t500\t600", "chr1\t800\t850");
        // 950 940 is reversed, with end below start.
        File second = bed("D_covered_probes.bed", "chr1\t150\t300", "chr1\t300\t400", "chr1\t500\t700",
                "chr1\t950\t940");

        BedUtil.bedUnion(folder.getRoot(), "D", new ArrayList<File>(Arrays.asList(first, second)), "Covered");

        // 150-300 overlaps 100-200 and touches 300-400, giving 100-400, and 500-600 and 500-700
        // share a start and give 500-700. The result overwrites the first file, and the reversed
        // line is dropped.
        assertEquals(Arrays.asList("chr1\t100\t400", "chr1\t500\t700", "chr1\t800\t850"), lines("D_covered.bed"));
        assertEquals(Integer.valueOf(3), BedUtil.mapofRowCounts.get("Covered"));
        // The extremes are end minus start over the input intervals, not the merged ones. 800-850
        // gives 50 and 500-700 gives 200, while the merged 100-400 would give 300.
        assertEquals(50, BedUtil.minIntervalSize);
        assertEquals(200, BedUtil.maxIntervalSize);
    }

    @Test
    public void intersectionWritesEachOverlapOfATargetAndACoveredInterval() throws Exception {
        ArrayList<Interval> targets = new ArrayList<Interval>(
                Arrays.asList(new Interval("chr1", 500, 600), new Interval("chr1", 100, 300)));
        ArrayList<Interval> covered = new ArrayList<Interval>(
                Arrays.asList(new Interval("chr1", 700, 800), new Interval("chr1", 250, 550)));

        // Each target is cut with each covered interval: 100-300 with 250-550 gives 250-300,
        // 500-600 gives 500-550, and 700-800 meets nothing. The lines come out by start even
        // though the targets are given 500 first, and the returned count matches the lines
        // written.
        int count = BedUtil.bedIntersect(targets, covered, new File(folder.getRoot(), "analyzable.bed"));

        assertEquals(2, count);
        assertEquals(Arrays.asList("chr1\t250\t300", "chr1\t500\t550"), lines("analyzable.bed"));
    }

    @Test
    public void sortOrdersChromosomesAndStartsAndSkipsUnderscoreChromosomes() throws Exception {
        // The track's own content is thrown away, because sort rebuilds it from the files named
        // prefix + chromosome + ".bed".
        File track = bed("D_regions.bed", "unsorted");
        bed("D_chr2.bed", "chr2\t300\t400", "chr2_random\t1\t50", "chr2\t100\t200");
        for (String chr : new String[] {"chrM", "chrX", "chr10", "chrY"}) {
            bed("D_" + chr + ".bed", chr + "\t1\t10");
        }

        // The set is unordered, so the order chr2, chr10, chrX, chrY, chrM comes from sort itself.
        // chr2_random is left out for its underscore.
        BedUtil.sort(track, folder.getRoot() + File.separator + "D_",
                new HashSet<String>(Arrays.asList("chrM", "chrX", "chr10", "chr2", "chrY")), false, null);

        assertEquals(Arrays.asList("chr2\t100\t200", "chr2\t300\t400", "chr10\t1\t10", "chrX\t1\t10", "chrY\t1\t10",
                "chrM\t1\t10"), lines("D_regions.bed"));
    }

    private File bed(String name, String... lines) throws Exception {
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), Arrays.asList(lines));
        return file;
    }

    private List<String> lines(String name) throws Exception {
        return Files.readAllLines(new File(folder.getRoot(), name).toPath());
    }
}
