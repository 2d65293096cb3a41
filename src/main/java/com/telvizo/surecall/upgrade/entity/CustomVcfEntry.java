package com.telvizo.surecall.upgrade.entity;

import com.google.gson.annotations.Expose;

import java.util.Map;

public class CustomVcfEntry extends AbstractVariantEntity {

    private static final long serialVersionUID = -1191826719693933208L;

    @Expose
    private String chrom;

    /**
     * Primitive int, so an unset position reads as 0 rather than null.
     */
    @Expose
    private int pos;

    /**
     * Gson names JSON keys after fields, not getters, so renaming isIndel or isSignedOff changes
     * the stored key.
     */
    @Expose
    private boolean isIndel;

    @Expose
    private String interpretation;

    /**
     * setInfo keeps the caller's map itself. Later changes to that map show up here and in
     * serialized output.
     */
    @Expose
    private Map<Object, Object> info;

    @Expose
    private String sampleID;

    @Expose
    private boolean isSignedOff;

    @Override
    public String getChrom() {
        return chrom;
    }

    @Override
    public int getPos() {
        return pos;
    }

    /**
     * @param chrom the chrom to set
     */
    public void setChrom(String chrom) {
        this.chrom = chrom;
    }

    /**
     * @param pos the pos to set
     */
    public void setPos(int pos) {
        this.pos = pos;
    }

    /**
     * @return the sampleID
     */
    @Override
    public String getSampleID() {
        return sampleID;
    }

    /**
     * @param sampleID the sampleID to set
     */
    public void setSampleID(String sampleID) {
        this.sampleID = sampleID;
    }

    /**
     * @return the isIndel
     */
    public boolean isIndel() {
        return isIndel;
    }

    /**
     * @param isIndel the isIndel to set
     */
    public void setIndel(boolean isIndel) {
        this.isIndel = isIndel;
    }

    /**
     * @return the interpretation
     */
    @Override
    public String getInterpretation() {
        return interpretation;
    }

    /**
     * @param interpretation the interpretation to set
     */
    public void setInterpretation(String interpretation) {
        this.interpretation = interpretation;
    }

    /**
     * @return the info
     */
    @Override
    public Map<Object, Object> getInfo() {
        return info;
    }

    /**
     * @param info the info to set
     */
    public void setInfo(Map<Object, Object> info) {
        this.info = info;
    }

    /**
     * @return the isSignedOff
     */
    public boolean isSignedOff() {
        return isSignedOff;
    }

    /**
     * @param isSignedOff the isSignedOff to set
     */
    public void setSignedOff(boolean isSignedOff) {
        this.isSignedOff = isSignedOff;
    }
}
