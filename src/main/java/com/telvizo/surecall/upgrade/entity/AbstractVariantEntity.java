/*
 * Base class for variant records that exposes sample, chromosome, position, interpretation and
 * info through abstract getters. `getChromId` builds on `getChrom` to give a chromosome id without
 * its "chr" text.
 */
package com.telvizo.surecall.upgrade.entity;

import com.telvizo.surecall.upgrade.constants.Keys;

import java.util.Map;

public abstract class AbstractVariantEntity extends AbstractGPREntity {

    private static final long serialVersionUID = -8507310533690046666L;

    public abstract String getSampleID();

    public abstract String getChrom();

    public abstract int getPos();

    public abstract String getInterpretation();

    public abstract Map<Object, Object> getInfo();

    /**
     * Returns the chromosome with every "chr" removed
     * 
     * @return String - chromosomeId
     *
     */
    public String getChromId() {

        String chromosomeId = getChrom();
        // For example, "chr12" becomes "12", and "X" is returned unchanged; a null chromosome
        // throws `NullPointerException` here.
        if (chromosomeId.indexOf(Keys.CHR) != -1) {
            // `replaceAll` treats its first argument as a regex, and "chr" has no special
            // characters, so it matches literally.
            chromosomeId = chromosomeId.replaceAll(Keys.CHR, Keys.EMPTY_STRING);
        }
        return chromosomeId;
    }

}
