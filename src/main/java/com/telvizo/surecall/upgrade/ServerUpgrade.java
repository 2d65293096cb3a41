/*
 * Copies variant data from finished jobs into entity storage: it reads the ids of jobs whose
 * status is 'Signed Off', finds each job's VCF file under the common storage directory, and parses
 * its tab-separated lines into maps keyed by column name. Each map becomes a CustomVcfEntry with
 * typed info values and is saved through CustomVCFEntryDAO in batches of up to 5000 lines. The job
 * then gets a SAVED_IN_DB property row. The fields headers, allEntriesMap, allColumnsmap and
 * sampleId hold per-run and per-file state across these calls, so setColumnType must run before
 * any conversion.
 */
package com.telvizo.surecall.upgrade;

import com.telvizo.surecall.upgrade.dal.CustomVCFEntryDAO;
import com.telvizo.surecall.upgrade.entity.AbstractGPREntity;
import com.telvizo.surecall.upgrade.entity.CustomVcfEntry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ServerUpgrade {

	static Logger objLogger = Logger.getLogger(ServerUpgrade.class.getName());

	private Connection connection ;
	private String[] headers=null;
	public static  String[] args;
	/**
	 * Column name to the Java type its value is parsed into, filled by setColumnType; lookups are
	 * exact-case, and a key with no entry is stored as a String.
	 */
	private Map<String, Class<?>> allColumnsmap = new HashMap<String, Class<?>>();	
	/**
	 * One map per data line of the file being read; init clears it at the start of each file and
	 * after each flushed batch.
	 */
	private ArrayList<HashMap<String,String>> allEntriesMap = new ArrayList<HashMap<String,String>>(); 
	/**
	 * Set per job in saveResultInDB and copied into every entry built after that.
	 */
	private String sampleId;



	public String getSampleId() {
		return sampleId;
	}

	public void setSampleId(String sampleId) {
		this.sampleId = sampleId;
	}

	/**
	 * @return the connection
	 */
	public Connection getConnection() {
		return connection;
	}

	/**
	 * @param connection the connection to set
	 */
	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	/**
	 * @return the headers
	 */
	public String[] getHeaders() {
		return headers;
	}


	/**
	 * @param headers the headers to set
	 */
	public void setHeaders(String[] headers) {
		this.headers = headers;
	}


	/**
	 * @return the allEntriesMap
	 */
	public ArrayList<HashMap<String, String>> getAllEntriesMap() {
		return allEntriesMap;
	}


	/**
	 * @param allEntriesMap the allEntriesMap to set
	 */
	public void setAllEntriesMap(ArrayList<HashMap<String, String>> allEntriesMap) {
		this.allEntriesMap = allEntriesMap;
	}


	public ServerUpgrade(Connection connection, String[] args) {
		this.connection = connection;
		ServerUpgrade.args=args;
	}


	/**
	 * The order matters: conversion reads the types that setColumnType registers, so they must be
	 * in place before saving starts.
	 */
	public void startServerUpgrade(){
		List<String> signedOffRecords= getSignedOffRecords();
		setColumnType();
		saveResultInDB(signedOffRecords);
	}

	/**
	 * On SQLException the trace is printed and the ids read so far are returned, possibly none, in
	 * which case the upgrade processes nothing.
	 */
	public List<String> getSignedOffRecords() {
		List<String> listOfSignedOffRecords = new ArrayList<>();
		try (Statement stmt = getConnection().createStatement()) {
			ResultSet rs = stmt.executeQuery("select job_id from job_summary_table where status='Signed Off'");
			while (rs.next()) {
				listOfSignedOffRecords.add(rs.getString(1));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return listOfSignedOffRecords;
	}

	public void saveResultInDB(List<String> signedOffRecords) {

		String commonStorage=null;
		try (Statement stmt = getConnection().createStatement()) {

			ResultSet rs = stmt.executeQuery("select value from dbschema where name='COMMON_STORAGE_DIR'");
			if (rs.next()) {
				commonStorage = rs.getString(1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// A missing COMMON_STORAGE_DIR row or a failed query leaves this null, and then no job is
		// processed.
		if (commonStorage != null) {
			for (String record : signedOffRecords) {
				String vcfFilePath;
				// The sample id comes from the job's SAMPLE_ID property, and rg_groupid is the
				// base name of the VCF file.
				try (PreparedStatement stmt = connection.prepareStatement("select sample_id, rg_groupid from sample_master where sample_id=(select value FROM job_properties where job_id=? and key='SAMPLE_ID')")) {
					stmt.setString(1, record);
					ResultSet rs = stmt.executeQuery();
					if (rs.next()) {
						sampleId=rs.getString(1);
						String vcfFileName = rs.getString(2);
						// For example, storage "/data", job "J1" and group "RG7" give
						// "/data/J1/RG7.vcf" where the separator is '/'.
						vcfFilePath = commonStorage + File.separator+ record + File.separator + vcfFileName + ".vcf";
						init(vcfFilePath, true);
						// The marker row is inserted only after init returns normally; on an
						// IOException the job gets no marker and the loop goes on to the next job,
						// though batches already saved for it stay saved.
						try (PreparedStatement stmt1 = getConnection().prepareStatement("insert into job_properties values (?, 'SAVED_IN_DB', " + true + ")")) {
							stmt1.setString(1, record);
							stmt1.executeUpdate();
						}
					}
				} catch (SQLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * With saveToDB false nothing is converted here, and the parsed lines stay in allEntriesMap
	 * for the caller.
	 */
	public  void init(String vcfFilePath, boolean saveToDB) throws IOException {
		String line;
		getAllEntriesMap().clear();
		try ( FileReader fReader= new FileReader(vcfFilePath); BufferedReader buffReader=  new BufferedReader(fReader))
		{
			// the first line of the file is skipped
			buffReader.readLine();

			while ((line= buffReader.readLine()) != null) {
				// Blank and one-character lines, and lines whose second character is '#' (meta
				// lines), are skipped.
				if (line.length() < 2 || '#' == line.charAt(1)) {
					continue;
				}
				// A line such as "#CHROM\tPOS\tREF" sets headers to CHROM, POS and REF, and every
				// later data line is read against these headers, so this line must come before
				// them.
				if( '#' == line.charAt(0) && '#' != line.charAt(1)) {
					String header =line.substring(1,line.length());
					this.setHeaders(header.split("\t"));
				}else {
					String [] tokens = line.split("\t");
					organizeTokens( tokens);
				}
				if( saveToDB) {
					// Checked after each line, so every flush carries at most 5000 entries.
					if(this.getAllEntriesMap().size()>=5000) {
						this.convertToCustomVcfEntries(saveToDB);
						this.getAllEntriesMap().clear();
					}
				}

			}

			// Flushes the remainder, which may be empty.
			if( saveToDB) {
				this.convertToCustomVcfEntries(saveToDB);
				this.getAllEntriesMap().clear();
			}
		}
	}

	/**
	 * Keys are the header names in upper case; a line needs at least as many tokens as there are
	 * headers.
	 */
	private void organizeTokens(String[] tokens) {

		HashMap<String,String> record = new HashMap<>();
		for( int i=0;i < headers.length;i++){
			String header = headers[i];
			if( header.equalsIgnoreCase("INFO")) { 
				// The INFO column is always read from index 7, whatever its position in the
				// header, and it is split into its own keys instead of being stored under INFO.
				this.parseToken(record,tokens[7]);
			} else if(i > 8) { 
				// Columns after index 8 are wrapped in quotes; the earlier ones are stored
				// unquoted.
				record.put(headers[i].toUpperCase(), "\""+tokens[i]+"\"");
			} else{
				record.put(headers[i].toUpperCase(), tokens[i]);
			}
		}
		allEntriesMap.add(record);
	}

	/********
	 * parseToken
	 * This method will parse token and populate the HashMap
	 * this method will accept record  and token to parse
	 */
	public  void parseToken(HashMap<String,String> record,String token) {

		// For example, "DP=14;INDEL;SOMATIC" stores DP as "\"14\"", INDEL as "\"INDEL\"" and
		// INTERPRETATION as "\"SOMATIC\"". Other bare flags, and pairs that split into more than
		// two parts, are dropped. Keys keep their case and can overwrite a column with the same
		// name.
		String[] entry = token.split(";");
		for (int i = 0; i < entry.length; i++) {
			String[] split = entry[i].split("=");
			if (split.length == 2) {
				record.put(split[0], "\"" + split[1] + "\"");
			}else if (split.length == 1){
				if (split[0].equalsIgnoreCase("INDEL")) {
					record.put("INDEL","\"" + split[0] + "\"");
				}else if (split[0].equalsIgnoreCase("SOMATIC") || split[0].equalsIgnoreCase("DENOVO")) {
					record.put("INTERPRETATION","\"" + split[0] + "\"");
				}
			}
		}
	}


	/**
	 * When saveInDB is true each entry is saved as soon as it is built and the returned list stays
	 * empty.
	 */
	protected List<AbstractGPREntity> convertToCustomVcfEntries(boolean saveInDB) {
		List<AbstractGPREntity> varients = new ArrayList<>();
		for (HashMap<String, String> hashMap : allEntriesMap) {
			CustomVcfEntry varient = getCustomVCFEntries( hashMap, allColumnsmap);
			if(saveInDB){ 
				CustomVCFEntryDAO.getDAOInstance().saveEntity(varient);
			}
			else{
				varients.add(varient);
			}
		}	
		return varients;
	}


	/**
	 * DP4 and STDP4 are listed as Integer here, but getCustomVCFEntries stores them as String.
	 * PUBMED_CITATIONS is listed as Boolean yet is parsed as an int.
	 */
	private void setColumnType() {
		allColumnsmap.put("EFF.TRID", String.class); 
		allColumnsmap.put("dbnsfpEnsembl_transcriptid", String.class); 
		allColumnsmap.put("dbnsfp1000Gp1_AF", Double.class); 
		allColumnsmap.put("Mutation_Description(COSMIC)", String.class); 
		allColumnsmap.put("AF1", Double.class); 
		allColumnsmap.put("Evidence2", String.class); 
		allColumnsmap.put("Evidence1", String.class); 
		allColumnsmap.put("DP", Integer.class); 
		allColumnsmap.put("ID", String.class); 
		allColumnsmap.put("EFF.GENE", String.class);
		allColumnsmap.put("Zygosity", String.class);  
		allColumnsmap.put("TYPE", String.class); 
		allColumnsmap.put("dbnsfpInterpro_domain", String.class); 
		allColumnsmap.put("ALT", String.class); 
		allColumnsmap.put("EFF.CODING", String.class); 
		allColumnsmap.put("HGVS", String.class);  
		allColumnsmap.put("QUAL", Double.class); 
		allColumnsmap.put("dbnsfpUniprot_acc", String.class); 
		allColumnsmap.put("POS", Integer.class); 
		allColumnsmap.put("PUBMED_CITATIONS", Boolean.class); 
		allColumnsmap.put("MQ", Integer.class); 
		allColumnsmap.put("Notes", String.class);
		allColumnsmap.put("GLOBAL_MAF", Double.class);  
		allColumnsmap.put("EFF.CODON", String.class); 
		allColumnsmap.put("Tumour_Site_(cosmic)", String.class);  
		allColumnsmap.put("EFF.EFFECT", String.class);  
		allColumnsmap.put("Frequency_(cosmic)", String.class);  
		allColumnsmap.put("DP4", Integer.class); 
		allColumnsmap.put("dbnsfpGERP++_NR", Double.class);  
		allColumnsmap.put("EFF.EXID", String.class); 
		allColumnsmap.put("ALLELE_ORIGIN", String.class);  
		allColumnsmap.put("dbnsfpSIFT_score", Double.class); 
		allColumnsmap.put("Clinical(NCBI)", String.class); 
		allColumnsmap.put("GWASCAT", String.class); 
		allColumnsmap.put("Mutation_AA_syntax", String.class); 
		allColumnsmap.put("CHROM", String.class); 
		allColumnsmap.put("pValue", Double.class);  
		allColumnsmap.put("EFF.FUNCLASS", String.class);  
		allColumnsmap.put("HGVS_Syntax(COSMIC)", String.class); 
		allColumnsmap.put("EFF.AA", String.class); 
		allColumnsmap.put("REF", String.class); 
		allColumnsmap.put("Variant_Type_(NCBI)", String.class);  
		allColumnsmap.put("CLINICAL_SIGNIFICANCE", String.class); 
		allColumnsmap.put("FunctionalClass_NCBI", String.class);
		allColumnsmap.put("Suppress",Boolean.class);  
		allColumnsmap.put("Mutation_cds_syntax", String.class); 
		allColumnsmap.put("Category", String.class); 
		allColumnsmap.put("dbnsfpPolyphen2_HVAR_pred", String.class); 
		allColumnsmap.put("ALLELE_Freqs", String.class);  
		allColumnsmap.put("Gene_Description", String.class);
		allColumnsmap.put("OMIM_ID", String.class); 
		allColumnsmap.put("Functional_Class", String.class); 
		allColumnsmap.put("EFF", String.class); 
		allColumnsmap.put("STDP4", Integer.class); 
		allColumnsmap.put("GQ", Integer.class); 
	}

	/********
	 * getCustomVCFEntries
	 * This method will build a CustomVcfEntry
	 * this method will accept hashmap which contains the vcf entry data and column details
	 */
	private  CustomVcfEntry getCustomVCFEntries(HashMap<String, String> hashMap, Map<String, Class<?>> allColumnsmap) {
		// LinkedHashMap keeps insertion order, which follows the iteration order of the source
		// HashMap.
		Map<Object, Object> info = new LinkedHashMap<>();
		String pos= "", chrom= "", strInterpretation="";
		boolean isSuppress=false, isIndel=false;
		for (Map.Entry<String, String> entry : hashMap.entrySet()) {
			String key = entry.getKey();

			String fieldString = entry.getValue();
			// Strips the quotes added during parsing, so "\"14\"" becomes "14".
			String v = fieldString != null ? fieldString.replace("\"", ""): "";
			if (key.equalsIgnoreCase("POS")) {//POS
				pos = v;
			}else if (key.equalsIgnoreCase("CHROM")) {
				chrom = v;
			}else if (key.equalsIgnoreCase("INDEL")) {
				isIndel = true;
			} else if (key.equalsIgnoreCase("SUPPRESS")) {
				isSuppress = Boolean.valueOf(v);
			}else if (key.equalsIgnoreCase("INTERPRETATION")) {
				strInterpretation=v;
			}else {
				Class<?> dataClazz = allColumnsmap.get(key);
				if(( key.equalsIgnoreCase("DP4"))||(key.equalsIgnoreCase("STDP4"))) {
					dataClazz=String.class;
				}
				if (null == dataClazz) {
					dataClazz = String.class;
				}
				try {
					if (dataClazz.equals(String.class)) {
						info.put(key, v);
					} else if(dataClazz.equals(Double.class)){
						double val = Double.parseDouble(v);
						info.put(key, val);
					} else if( key.equalsIgnoreCase("PUBMED_CITATIONS")){
						int val = Integer.parseInt(v);
						info.put(key, val);
					} else if(dataClazz.equals(Boolean.class)) {
						boolean b = Boolean.parseBoolean(v);
						info.put(key, b);
					}else if(dataClazz.equals(Integer.class)){
						int val = Integer.parseInt(v);
						info.put(key, val);
					}else if(dataClazz.equals(Float.class))  {
						float f = Float.parseFloat(v);
						info.put(key, f);

					}else {
						objLogger.debug("This was unexpected. Here is the key: value for the anomaly :"+ key+v);
						info.put(key, v);
					}
				} catch (NumberFormatException e) {
					objLogger.error("Problem with saving key : " + key + " with value "+ v);
					if (key.equalsIgnoreCase("PUBMED_CITATIONS")){
						info.put(key, 0);
					}else {
						if(dataClazz.equals(Double.class)) {
							info.put(key,0.0);
						}else if(dataClazz.equals(Float.class)){
							info.put(key,0.0f);
						}else if(dataClazz.equals(Boolean.class)){
							info.put(key,false);
						}else if(dataClazz.equals(Integer.class)){
							info.put(key,0);
						}else {
							objLogger.debug("This was unexpected. Here is the key: value for the anomaly :"+ key+v);
							info.put(key,"");
						}
					}
				}
			}
		}

		//Add NOTES & Suppress		
		info.put("NOTES", "");
		// Written after the loop, so info always holds Suppress as a boolean taken from any
		// SUPPRESS key, defaulting to false.
		info.put("Suppress",isSuppress);

		CustomVcfEntry varient = new CustomVcfEntry();
		varient.setChrom(chrom);
		varient.setSampleID(sampleId);
		varient.setInterpretation(strInterpretation);
		varient.setIndel(isIndel);
		// The entry is flagged signed off without checking anything, including when init is called
		// directly.
		varient.setSignedOff(true);
		// pos must be a decimal integer; a line with no POS column leaves it "", and the resulting
		// NumberFormatException is not caught anywhere in this class.
		varient.setPos(Integer.valueOf(pos));
		varient.setInfo(info);


		return varient;
	}

}
