/*
 * Checks that a CustomVcfEntry written to JSON by ElasticSearchUtil and read back by the same
 * class keeps every field and its typed info map.
 */
package com.telvizo.surecall.upgrade.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telvizo.surecall.upgrade.entity.CustomVcfEntry;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class ElasticSearchUtilTest {

    @Test
    public void aVariantReadsBackFromItsJson() {
        Map<Object, Object> info = new LinkedHashMap<>();
        info.put("QUAL", 50.5);
        info.put("Suppress", true);
        CustomVcfEntry entry = new CustomVcfEntry();
        entry.setChrom("chr7");
        entry.setPos(140453136);
        entry.setIndel(true);
        entry.setInterpretation("SOMATIC");
        entry.setSampleID("S1");
        entry.setSignedOff(true);
        entry.setInfo(info);

        // Both calls take null as their second argument here, and the round trip works without it.
        String json = ElasticSearchUtil.createJSONString(entry, null);
        CustomVcfEntry read = (CustomVcfEntry) ElasticSearchUtil.createObjectFromJSON(json, null, CustomVcfEntry.class);

        // The flag is written under the key isSignedOff, the name MainTest reads back from the
        // index.
        assertTrue(json.contains("\"isSignedOff\": true"));
        assertEquals("chr7", read.getChrom());
        assertEquals(140453136, read.getPos());
        assertTrue(read.isIndel());
        assertEquals("SOMATIC", read.getInterpretation());
        assertEquals("S1", read.getSampleID());
        assertTrue(read.isSignedOff());
        // Map equality compares contents, so this holds for whatever map class comes back, as long
        // as 50.5 stays a Double and Suppress a Boolean.
        assertEquals(info, read.getInfo());
    }
}
