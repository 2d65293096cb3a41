/*
 * Runs Main end to end against a reset database and a live Elasticsearch node. There are three
 * jobs: J1 signed off with a VCF, J2 signed off with none, and J3 running with one. The test
 * checks that only J1 is marked SAVED_IN_DB and that only J1's two variants reach the index,
 * carrying the job's sample ID and the signed-off flag. The DAO singleton that Main used is then
 * queried directly for the indexed documents.
 */
package com.telvizo.surecall.upgrade.main;

import static org.junit.Assert.assertEquals;

import com.telvizo.surecall.upgrade.TestDatabase;
import com.telvizo.surecall.upgrade.dal.AbstractElasticSearchDAO;
import com.telvizo.surecall.upgrade.dal.CustomVCFEntryDAO;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Map;

import org.elasticsearch.client.Client;
import org.elasticsearch.search.SearchHits;
import org.elasticsearch.search.sort.SortOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Needs PostgreSQL (see TestDatabase) and an Elasticsearch 1.7 node with its transport on
 * 127.0.0.1:9300, both started as README.md says.
 */
public class MainTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Test
    public void savesTheVariantsOfEverySignedOffJobAndMarksTheJob() throws Exception {
        // A new index name per run keeps documents from earlier runs out of the hit count of 2.
        String index = "variants" + System.currentTimeMillis();
        try (Connection connection = TestDatabase.reset()) {
            // COMMON_STORAGE_DIR points Main at the temporary folder, where vcf writes each job's
            // file as <jobId>/<group>.vcf.
            TestDatabase.insert(connection, "dbschema", "COMMON_STORAGE_DIR", storage.getRoot().getPath());
            job(connection, "J1", "Signed Off", "S1", "RG1");
            // J2 is signed off but has no VCF file, and the check below shows it is not marked as
            // saved.
            job(connection, "J2", "Signed Off", "S2", "RG2");
            job(connection, "J3", "Running", "S3", "RG3");
            vcf("J1", "RG1", "chr1\t100\trs1\tA\tG\t50.5\tPASS\tDP=12;INDEL;SOMATIC;Suppress=true\tGT\t0/1",
                    "chr2\t200\t.\tC\tT\t30\tPASS\tDP=7\tGT\t1/1", "");
            // J3 has a file but is Running, so its chr3 variant must not reach the index.
            vcf("J3", "RG3", "chr3\t300\t.\tG\tA\t20\tPASS\tDP=5\tGT\t0/1");

            String[] args = TestDatabase.ARGS;
            // After the five database arguments come the Elasticsearch transport port, index and
            // type. No Elasticsearch host is among them.
            Main.main(new String[] {args[0], args[1], args[2], args[3], args[4], "9300", index, "variant"});

            // The saved mark is a job_properties row with key SAVED_IN_DB and value "true", and
            // exactly one such row, J1's, may exist.
            ResultSet rs = connection.createStatement()
                    .executeQuery("select job_id, value from job_properties where key='SAVED_IN_DB'");
            assertEquals(true, rs.next());
            assertEquals("J1", rs.getString(1));
            assertEquals("true", rs.getString(2));
            assertEquals(false, rs.next());
        }

        // This relies on getDAOInstance returning, after main, the same instance whose client did
        // the indexing.
        Client client = ((AbstractElasticSearchDAO) CustomVCFEntryDAO.getDAOInstance()).getClient();
        // A refresh makes the documents just indexed searchable, so the hit count does not miss
        // them.
        client.admin().indices().prepareRefresh(index).get();
        // Sorting on pos puts chr1:100 at index 0 and chr2:200 at index 1 for getAt.
        SearchHits hits = client.prepareSearch(index).setTypes("variant").addSort("pos", SortOrder.ASC).get().getHits();
        assertEquals(2, hits.getTotalHits());

        Map<String, Object> first = hits.getAt(0).getSource();
        Map<?, ?> info = (Map<?, ?>) first.get("info");
        assertEquals("chr1", first.get("chrom"));
        assertEquals(100, first.get("pos"));
        // sampleID comes from J1's SAMPLE_ID property, S1, and isSignedOff is set on each saved
        // variant.
        assertEquals("S1", first.get("sampleID"));
        assertEquals(true, first.get("isSignedOff"));
        assertEquals(true, first.get("isIndel"));
        assertEquals("SOMATIC", first.get("interpretation"));
        assertEquals(12, info.get("DP"));
        assertEquals(50.5, info.get("QUAL"));
        assertEquals(true, info.get("Suppress"));

        Map<String, Object> second = hits.getAt(1).getSource();
        info = (Map<?, ?>) second.get("info");
        assertEquals("chr2", second.get("chrom"));
        assertEquals(false, second.get("isIndel"));
        // QUAL 30 in the file comes back as the Double 30.0, and the missing Suppress as false.
        assertEquals(30.0, info.get("QUAL"));
        assertEquals(false, info.get("Suppress"));
    }

    /**
     * Adds the job's status row, its SAMPLE_ID property and the sample's group. The group is also
     * the VCF file name that vcf writes.
     */
    private static void job(Connection connection, String jobId, String status, String sampleId, String group)
            throws Exception {
        TestDatabase.insert(connection, "job_summary_table", jobId, status);
        TestDatabase.insert(connection, "job_properties", jobId, "SAMPLE_ID", sampleId);
        TestDatabase.insert(connection, "sample_master", sampleId, group);
    }

    private void vcf(String jobId, String group, String... variants) throws Exception {
        File folder = storage.newFolder(jobId);
        // Each VCF has one sample column named after the job ID.
        Files.writeString(new File(folder, group + ".vcf").toPath(), "##fileformat=VCFv4.1\n"
                + "#CHROM\tPOS\tID\tREF\tALT\tQUAL\tFILTER\tINFO\tFORMAT\t" + jobId + "\n"
                + String.join("\n", variants) + "\n");
    }
}
