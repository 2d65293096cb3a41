/*
 * Migrates already imported designs by re-splitting their BED tracks and recording the results as
 * design details. getImportedDesigns reads each design from gpr_design_master, and
 * startDesignMigration looks up COMMON_STORAGE_DIR in dbschema. For each design it calls
 * BedUtil.splitAllTracks, whose static fields are shared state that must be reset before every
 * call. insertIntoDatabase then writes the collected properties as key/value rows into
 * gpr_design_details. SQL errors are printed and skipped rather than thrown.
 */
package com.telvizo.surecall.upgrade;

import com.telvizo.surecall.upgrade.util.BedUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MigrateDesign {
	private Connection connection;

	public Connection getConnection() {
		return connection;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	public MigrateDesign(Connection connection) {
		this.connection = connection;
	}

	public void startDesignMigration() {
		// An empty map, whether from no designs or a failed query, means nothing is migrated.
		Map<String, String[]> mapOfImportedDesigns = getImportedDesigns();

		if (mapOfImportedDesigns.size() > 0) {
			String commonStorage = null;
			String query = "select value from dbschema where name='COMMON_STORAGE_DIR'";

			try (Statement st = getConnection().createStatement()) {
				ResultSet rs = st.executeQuery(query);
				if (rs.next()) {
					commonStorage = rs.getString(1);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}

			// If the storage row is absent or its query failed, no design is processed.
			if (commonStorage != null) {
				for (Map.Entry<String, String[]> entry : mapOfImportedDesigns
						.entrySet()) {
					// BedUtil keeps its working state in static fields, so they are reset here to
					// stop one design's counts and interval limits leaking into the next.
					BedUtil.currentTrack = null;
					BedUtil.mapofRowCounts = new HashMap<String, Integer>();
					BedUtil.sortTrackList = new ArrayList<String>();
					BedUtil.runMinMaxIntervalCheckTrackList = new ArrayList<String>();
					BedUtil.chromosomeNames = new HashSet<String>();
					BedUtil.minIntervalSize = -1;
					BedUtil.maxIntervalSize = -1;

					Map<String, String> designPropertiesForDatabase = new HashMap<String, String>();

					// The design folder is commonStorage/gprDesigns/designId, and the value array
					// holds the design name and the original BED file path.
					HashMap<String, Integer> designPropertiesMap = BedUtil
							.splitAllTracks(commonStorage + File.separator
									+ "gprDesigns" + File.separator
									+ entry.getKey(), entry.getValue());

					// A null result marks a failed split: the design is still flagged as import
					// completed, but with status Failed.
					if (designPropertiesMap == null) {
						designPropertiesForDatabase.put("IS_IMPORT_COMPLETED",
								"true");
						designPropertiesForDatabase.put("DESIGN_STATUS",
								"Failed");
					} else {
						int minIntervalSize = designPropertiesMap
								.get("MINIMUM_INTERVAL_SIZE");
						// The interval sizes are removed so that ROW_COUNT_MAP is built from the
						// remaining entries only.
						designPropertiesMap.remove("MINIMUM_INTERVAL_SIZE");

						int maxIntervalSize = designPropertiesMap
								.get("MAXIMUM_INTERVAL_SIZE");
						designPropertiesMap.remove("MAXIMUM_INTERVAL_SIZE");

						String rowCountMapStr = convertMapToString(designPropertiesMap);
						designPropertiesForDatabase.put(
								"MINIMUM_INTERVAL_SIZE",
								Integer.toString(minIntervalSize));
						designPropertiesForDatabase.put(
								"MAXIMUM_INTERVAL_SIZE",
								Integer.toString(maxIntervalSize));
						designPropertiesForDatabase
								.put("ROW_COUNT_MAP", rowCountMapStr);
						designPropertiesForDatabase.put("IS_IMPORT_COMPLETED",
								"true");
						designPropertiesForDatabase.put("DESIGN_STATUS",
								"Import Successful");
						// Every successful design gets the same fixed read length, ordering flag
						// and platform.
						designPropertiesForDatabase.put("READ_LENGTH",
								Integer.toString(100));
						designPropertiesForDatabase.put("IS_ORDERED", "true");
						designPropertiesForDatabase.put("PLATFORM",
								"ILLUMINA");

					}

					insertIntoDatabase(entry.getKey(),
							designPropertiesForDatabase);
				}
			}
		}
	}

	/**
	 * Writes one row of designId, key and value per property, each with its own statement, so a
	 * failed insert is printed and the remaining properties are still attempted.
	 */
	public void insertIntoDatabase(String designId,  Map<String, String> designProperties){
		for (Map.Entry<String, String> entry : designProperties.entrySet()) {
			try(PreparedStatement statement = getConnection().prepareStatement("insert into gpr_design_details values (?, ?, ?)")){
				statement.setString(1, designId);
				statement.setString(2, entry.getKey());
				statement.setString(3, entry.getValue());
				
				statement.executeUpdate();
			}catch(Exception e){
				e.printStackTrace();
				continue;
			}
		}
	}
	
	/**
	 * Joins entries as key~value pairs separated by commas, in the map's iteration order: {a=3,
	 * b=5} gives "a~3,b~5", and a null or empty map gives "".
	 */
	public static String convertMapToString(Map map) {
		StringBuffer value = new StringBuffer();
		if (map != null && !map.isEmpty()) {
			Set entrySet = map.entrySet();
			// Obtaining an iterator for the entry set
			Iterator iterator = entrySet.iterator();
			// Iterate through HashMap entries (Key-Value pairs)
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				value.append(entry.getKey() + "~" + entry.getValue() + ",");
			}
		}
		String val = value.toString();
		// Drops the comma left after the last pair.
		if (val.endsWith(",")) {
			val = val.substring(0, val.length() - 1);
		}
		return val;
	}

	public Map<String, String[]> getImportedDesigns() {
		Map<String, String[]> mapOfImportedDesigns = new HashMap<String, String[]>();

		String query = "select design_id, design_name, org_bed_file_path from gpr_design_master";

		try (Statement statement = getConnection().createStatement()) {
			ResultSet rs = statement.executeQuery(query);
			while (rs.next()) {
				// Rows are keyed by design_id, so a repeated id keeps only its last row.
				mapOfImportedDesigns.put(rs.getString(1), new String[]{rs.getString(2), rs.getString(3)});
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return mapOfImportedDesigns;
	}
}
