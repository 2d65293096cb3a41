/*
 * Shared string constants for VCF and BED file handling, track names, tab-separated parsing and
 * the keys of state and settings maps; the interface has no methods, so a class can implement it
 * or refer to `Keys.X` directly.
 */
package com.telvizo.surecall.upgrade.constants;

public interface Keys {

    String VCF_EXTENSION = ".vcf";
    String TAB_CONSTANT = "\t";
    String HASH = "#";
    String INFO = "INFO";
    String DOUBLE_QUOTE = "\"";
    String SEMI_COLON = ";";
    String EQUAL_CONSTANT = "=";
    String INDEL = "INDEL";
    String SOMATIC_KEY = "SOMATIC";
    String DENOVO = "DENOVO";
    String INTERPRETATION = "INTERPRETATION";
    /**
     * Has the same value as the lowercase `chr` constant further down, so either name removes the
     * same prefix in `AbstractVariantEntity.getChromId`.
     */
    String CHR = "chr";
    String EMPTY_STRING = "";
    String POS = "POS";
    String DP4 = "DP4";
    String CHROM = "CHROM";
    String NOTES = "NOTES";
    /**
     * Its case differs from `SUPPRESS`, so it is not interchangeable with that key.
     */
    String SUPPRESS_COL_NAME = "Suppress";
    String SUPPRESS = "SUPPRESS";
    String SAVED_IN_DB = "SAVED_IN_DB";
    String UNDERSCORE_STRING = "_";
    String BED_EXTENSION = ".bed";
    String ALL_TRACKS_CONSTANT = "alltracks";
    String ALL_TRACKS_BED_CONSTANT = "alltracks.bed";
    String TRACK_CONSTANT = "track";
    String BLANK = " ";
    String MINIMUM_INTERVAL_SIZE = "MINIMUM_INTERVAL_SIZE";
    String MAXIMUM_INTERVAL_SIZE = "MAXIMUM_INTERVAL_SIZE";
    String DESIGN_FILE_NAME = "designFile";
    String COVERED_PROBES_DOT_BED = "covered_probes.bed";
    String COVERED_DOT_BED = "covered.bed";
    String ANALYZABLE_TARGET = "AnalyzableTarget";
    String TRACKNAME_TARGET = "Target Regions";
    String TRACKNAME_COVERED = "Covered";
    String TRACKNAME_MISSED = "Missed";
    String TRACKNAME_AMPLICONS = "Amplicons";
    String chr = "chr";
    String COMMA_SEPARATOR_STRING = ",";
    String TILDE_CONSTANT = "~";
    /**
     * The constants in this group and the next few name map entries rather than literal text that
     * is matched in files, so each name and its value should stay identical.
     */
    String TRACK_LIST_TO_SORT = "TRACK_LIST_TO_SORT";
    String TRACK_LIST_FOR_RUNNING_MIN_MAX_INTERVAL_CHECK = "TRACK_LIST_FOR_RUNNING_MIN_MAX_INTERVAL_CHECK";
    String ROW_COUNT_MAP = "ROW_COUNT_MAP";
    String IS_IMPORT_COMPLETED = "IS_IMPORT_COMPLETED";
    String DESIGN_STATUS = "DESIGN_STATUS";
    String READ_LENGTH = "READ_LENGTH";
    String IS_ORDERED = "IS_ORDERED";
    String PLATFORM = "PLATFORM";
    String TRUE = "true";
    String PUBMED_CITATIONS = "PUBMED_CITATIONS";
    String ILLUMINA = "ILLUMINA";
    String STDP4 = "STDP4";
    String FAILED = "Failed";
    String SUCCESSFUL = "Import Successful";

}
