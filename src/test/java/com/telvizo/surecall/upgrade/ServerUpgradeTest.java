/*
 * Checks that ServerUpgrade turns a VCF file into CustomVcfEntry objects. Values come out typed,
 * flags are mapped to entry fields, and each sample column is keyed by its upper-cased header
 * name. The test file mixes meta lines with a record placed ahead of the #CHROM header, and only
 * the two records after the header may come back. startServerUpgrade runs before init and
 * convertToCustomVcfEntries so that the column types exist when the records are converted.
 */
package com.telvizo.surecall.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telvizo.surecall.upgrade.entity.AbstractGPREntity;
import com.telvizo.surecall.upgrade.entity.CustomVcfEntry;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ServerUpgradeTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsAVcfIntoEntriesWithTypedInfoFlagsAndOneValuePerSample() throws Exception {
        File vcf = folder.newFile("two-samples.vcf");
        // The chr9 record comes before the #CHROM header and ##source comes after a record. The
        // size check of 2 shows the first is dropped and the meta line gives no entry.
        Files.writeString(vcf.toPath(), String.join("\n",
                "chr9\t999\t.\tA\tC\t1\tPASS\tDP=1\tGT\t0/0\t0/0",
                "##INFO=<ID=DP,Number=1,Type=Integer>",
                "#CHROM\tPOS\tID\tREF\tALT\tQUAL\tFILTER\tINFO\tFORMAT\ttumor\tnormal",
                "chr1\t100\trs1\tA\tG\t50.5\tPASS\tDP=12;INDEL;SOMATIC;PUBMED_CITATIONS=3;Suppress=true\tGT\t0/1\t1/1",
                "##source=caller",
                "chrX\t200\t.\tC\tT\t.\tq10\tDP=many;AF1=0.25;DENOVO\tGT\t1/1\t0/0", ""));

        try (Connection connection = TestDatabase.reset()) {
            ServerUpgrade serverUpgrade = new ServerUpgrade(connection, TestDatabase.ARGS);
            // No job is signed off: this only registers the column types.
            serverUpgrade.startServerUpgrade();
            serverUpgrade.init(vcf.getPath(), false);
            List<AbstractGPREntity> entries = serverUpgrade.convertToCustomVcfEntries(false);

            assertEquals(2, entries.size());
            CustomVcfEntry first = (CustomVcfEntry) entries.get(0);
            Map<Object, Object> info = first.getInfo();
            assertEquals("chr1", first.getChrom());
            assertEquals(100, first.getPos());
            // INDEL becomes isIndel and SOMATIC becomes the interpretation instead of staying
            // plain INFO flags.
            assertTrue(first.isIndel());
            assertEquals("SOMATIC", first.getInterpretation());
            // PUBMED_CITATIONS and Suppress come back as Integer and Boolean although no ##INFO
            // line declares them, and QUAL and ID land in the same map as the INFO values.
            assertEquals(12, info.get("DP"));
            assertEquals(50.5, info.get("QUAL"));
            assertEquals(3, info.get("PUBMED_CITATIONS"));
            assertEquals(true, info.get("Suppress"));
            assertEquals("rs1", info.get("ID"));
            // Sample columns are keyed by their upper-cased header names, tumor to TUMOR, and hold
            // that sample's GT value.
            assertEquals("0/1", info.get("TUMOR"));
            assertEquals("1/1", info.get("NORMAL"));

            CustomVcfEntry second = (CustomVcfEntry) entries.get(1);
            info = second.getInfo();
            assertEquals("chrX", second.getChrom());
            assertFalse(second.isIndel());
            assertEquals("DENOVO", second.getInterpretation());
            // An unparsable integer (DP=many) gives 0 and a QUAL of "." gives 0.0, and the record
            // is still converted.
            assertEquals(0, info.get("DP"));
            assertEquals(0.0, info.get("QUAL"));
            assertEquals(0.25, info.get("AF1"));
            assertEquals("q10", info.get("FILTER"));
            // Suppress is absent from this record yet reads as false, so a missing boolean gets a
            // default instead of staying null.
            assertEquals(false, info.get("Suppress"));
            assertEquals("1/1", info.get("TUMOR"));
            assertEquals("0/0", info.get("NORMAL"));
        }
    }
}
