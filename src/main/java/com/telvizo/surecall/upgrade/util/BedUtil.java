/*
 * Turns a design folder's BED track data into one file per track, plus per-chromosome copies,
 * merged or sorted track files and an analyzable-target file. splitAllTracks is the entry point.
 * When a combined all-tracks file exists, it cuts that file at each track header line. Otherwise
 * unionofFiles groups the folder's separate BED files by track, and each group is merged by
 * bedUnion or split by readFile. After splitting, createAnalyzableTargetFile intersects target and
 * covered intervals per chromosome, and sortFiles rebuilds configured tracks in order; the
 * all-tracks path skips both when the design name is null. The steps share static state: the
 * current track, the chromosome names seen, the running interval-size range, and a row-count map
 * that splitAllTracks returns.
 */
package com.telvizo.surecall.upgrade.util;

import com.telvizo.surecall.upgrade.constants.Keys;
import com.telvizo.surecall.upgrade.main.MigrateDesignsToSureCall2_0;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import net.sf.picard.util.Interval;

public class BedUtil {
	/**
	 * Column separator of BED lines; each line is split on it into chromosome, start and end
	 * columns.
	 */
	public static String TAB_CONSTANT = "\t";
	/**
	 * A chromosome column containing this character (the split yields more than one part) is
	 * skipped by the per-chromosome writers and by getIntervalListByChr.
	 */
	public static String UNDERSCORE_STRING = "_";
	
	/**
	 * Track being processed, shared between methods. getTrackName and readFile store it with
	 * spaces, bedUnion stores it with underscores, and splitAllTracks compares it against the
	 * configured track lists.
	 */
	public static String currentTrack = null;
	/**
	 * Returned result: rows per track, keyed with underscores for spaces, plus the
	 * AnalyzableTarget count and the MINIMUM_INTERVAL_SIZE and MAXIMUM_INTERVAL_SIZE entries. It
	 * is never cleared here, so entries from earlier calls remain.
	 */
	public static HashMap<String, Integer> mapofRowCounts = new HashMap<String, Integer>();
	
	/**
	 * Track names whose files sortFiles rebuilds in order and whose rows splitAllTracks also
	 * copies into per-chromosome files; loaded by readSureDesignFileTrackFileList.
	 */
	public static ArrayList<String> sortTrackList = new ArrayList<String>();
	
	/**
	 * Track names whose rows feed the interval-size range while an all-tracks file is split.
	 */
	public static ArrayList<String> runMinMaxIntervalCheckTrackList = new ArrayList<String> ();
	
	/**
	 * Chromosome names seen while per-chromosome files are written; it decides which
	 * per-chromosome files sort and createAnalyzableTargetFile read back. bedUnion replaces it
	 * with a new set.
	 */
	public static Set<String> chromosomeNames = new HashSet<String>();
	
	/**
	 * -1 means no interval has been measured yet; both bounds persist across calls because nothing
	 * here resets them.
	 */
	public static int minIntervalSize = -1;
	public static int maxIntervalSize = -1;
	
	/**
	 * this function is used to split all tracks file into seperate file with respect to track.
	 * also sort tracks to whom sorting is required.
	 * 
	 * @param designFolderPath
	 * @param design
	 * @return
	 */
	public static HashMap<String, Integer> splitAllTracks(String designFolderPath, String[] design) {

		// A null design name keeps existing split files by numbering the new ones, and skips the
		// analyzable-target and sort steps on the all-tracks path.
		String designName = design[0];
		String designPath = null;
		if (design.length > 1) {
			designPath = design[1];
		}

		// Only the file name is kept and is later resolved against designFolderPath, e.g.
		// /tmp/x/d1.bed becomes d1.bed inside the design folder.
		if (designPath != null) {
			File f = new File(designPath);
			designPath = f.getAbsoluteFile().getName();
		}

		BufferedReader in = null;
		String line = null;
		String parentDir = null;
		PrintWriter pw = null;
		PrintWriter pw1 = null;

		String previousTrackName = null;

		// Maps underscored track names to output file suffixes. The following call also refreshes
		// sortTrackList and runMinMaxIntervalCheckTrackList before any line is read.
		Properties properties = readDesignTrackPropFile();
		readSureDesignFileTrackFileList();

		String allTracksFile = null;

		File designFolder = new File(designFolderPath);
		// Matching is case-insensitive. If several files match, the first entry returned by list()
		// is used, and list() guarantees no order.
		String[] fileList = designFolder.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String fileName) {
				if (fileName.toUpperCase().contains("ALLTRACKS.BED"))
					return true;
				else
					return false;
			}
		});

		if ((fileList != null) && (fileList.length > 0)) {
			allTracksFile = designFolderPath + File.separator + fileList[0];
		}

		if ((allTracksFile != null) && (allTracksFile.toLowerCase().contains("alltracks"))) {
			System.out.println("BedUtil: All tracks files is present....");

			try {

				File f = new File(allTracksFile);
				parentDir = f.getParent();

				String name = f.getName().toLowerCase();
				// The lower-cased name is cut right after alltracks.bed, e.g.
				// design1_alltracks.bed.bak becomes design1_alltracks.bed; output names are formed
				// by replacing that suffix. When alltracks starts the name (index 0), nothing is
				// cut.
				int indexOf = name.indexOf("alltracks");

				String ALLTRACK_CONSTANT = "alltracks.bed";
				if (indexOf > 0) {
					name = name.substring(0, indexOf) + ALLTRACK_CONSTANT;
				}
				in = new BufferedReader(new FileReader(allTracksFile));
				String prevCDS = null;
				int counter = 0;
				// Lines before the first track header are dropped because no writer is open yet,
				// and header lines themselves are never copied.
				while ((line = in.readLine()) != null) {
					if (line.isEmpty())
						continue;

					// contains track detail, create new file based on
					// properties.
					if (line.toLowerCase().startsWith("track")) {
						// Both writers of the previous track are closed before switching tracks.
						if (pw != null) {
							pw.flush();
							pw.close();
						}

						if (pw1 != null) {
							pw1.flush();
							pw1.close();
						}

						// The count belongs to the previous track, so it must be stored before
						// getTrackName overwrites currentTrack.
						if (currentTrack != null) {
							mapofRowCounts.put(currentTrack.replaceAll(" ", "_"), counter);
						}
						counter = 0;

						String trackName = getTrackName(line);

						// Tracks listed in the properties get their configured suffix, e.g. name
						// design1_alltracks.bed and a suffix such as target.bed give
						// design1_target.bed.
						if (properties.getProperty(trackName) != null) {
							File bedFile = new File(parentDir, name.replaceFirst(ALLTRACK_CONSTANT,
									properties.getProperty(trackName)));
							// With no design name, an existing file is kept and the new one is
							// prefixed 1_, 2_ and so on until the name is free; with a design
							// name, the old file is deleted and replaced.
							if (designName == null) {
								int val = 1;
								while (bedFile.exists()) {
									bedFile = new File(parentDir, val + "_"
											+ name.replaceFirst(ALLTRACK_CONSTANT, properties.getProperty(trackName)));
									val++;
								}
							} else {
								if (bedFile.exists())
									bedFile.delete();
							}
							pw = new PrintWriter(bedFile);

						} else {
							// Unlisted tracks are named after the track itself, e.g.
							// Target_Regions gives design1_target_regions.bed, replacing any
							// existing file.
							File bedFile = new File(parentDir, name.replaceFirst(ALLTRACK_CONSTANT,
									trackName.toLowerCase() + ".bed"));
							if (bedFile.exists())
								bedFile.delete();

							if (pw != null)
								pw.close();
							pw = new PrintWriter(bedFile);
						}

					} else {

						if (pw != null) {

							// Only tracks in sortTrackList also get per-chromosome copies, which
							// sortFiles later reads back.
							if (currentTrack != null && sortTrackList.contains(currentTrack)) {
								// prevCDS is reset when the track changes, so the first row of a
								// new track always opens its own chromosome file.
								if (previousTrackName == null || !previousTrackName.equalsIgnoreCase(currentTrack)) {
									prevCDS = null;
									previousTrackName = currentTrack;
									System.out.println("previousTrackName = " + previousTrackName);
									System.out.println("currentTrack = " + currentTrack);

								}

								String spltLn[] = line.split(TAB_CONSTANT);
								// For sort tracks, such rows are skipped entirely: not copied, not
								// counted and not written to the track file.
								if (spltLn[0].split(UNDERSCORE_STRING).length > 1) {
									continue;
								}
								String track = currentTrack.replaceAll(" ", "_");
								String dir = parentDir + File.separator + track;
								if (!new File(dir).exists()) {
									new File(dir).mkdir();
								}
								// A chromosome file is opened whenever the chromosome column
								// changes, e.g. Target_Regions/design1_target_regions_chr1.bed.
								// Append mode means a chromosome that reappears later in the track
								// adds to its existing file.
								if (prevCDS == null || !prevCDS.equals(spltLn[0])) {
									prevCDS = spltLn[0];
									chromosomeNames.add(prevCDS);
									File file = new File(dir, name.replaceFirst(ALLTRACK_CONSTANT, track.toLowerCase()
											+ "_" + spltLn[0] + ".bed"));
									pw1 = new PrintWriter(new FileWriter(file, true));

								}
								if (pw1 != null) {
									pw1.println(line);
									pw1.flush();
								}
							}
						    // counter counts the data rows of the current track that are written
						    // to its file.
						    counter++;
							if (currentTrack != null && runMinMaxIntervalCheckTrackList.contains(currentTrack)) {
								calculateMinMaxInetervalSize(line);
							}
							pw.println(line);
							pw.flush();
						}

					}
				}
				// The last track has no following header, so its count is stored after the loop.
				if (currentTrack != null) {
					mapofRowCounts.put(currentTrack.replaceAll(" ", "_"), counter);
				}

				if (pw != null) {
					pw.flush();
					pw.close();
				}

				// Post-processing uses the name prefix, e.g. design1_ from design1_alltracks.bed,
				// to find the split files.
				if (designName != null) {
					createAnalyzableTargetFile(parentDir, name.replaceFirst(ALLTRACK_CONSTANT, ""));
					sortFiles(parentDir, name.replaceFirst(ALLTRACK_CONSTANT, ""));
				}

			} catch (Exception ex) {
				System.out.println("exception:: " + ex);
				ex.printStackTrace();

			} finally {

				// The interval range is stored even when reading failed part way.
				mapofRowCounts.put("MINIMUM_INTERVAL_SIZE", minIntervalSize);
				mapofRowCounts.put("MAXIMUM_INTERVAL_SIZE", maxIntervalSize);

				try {
					if (pw != null)
						pw.close();

					if (pw1 != null)
						pw1.close();

					if (in != null)
						in.close();

				} catch (IOException e) {
					System.out.println("exception:: " + e);
					e.printStackTrace();
				}
			}
		} else {

			System.out.println("BedUtil: No all tracks file found....extracting remaining files....");

			// Without an all-tracks file, the file named by design[1] in the design folder is
			// used; if it does not exist, null is returned instead of the map.
			if ((allTracksFile == null) && (designPath != null)) {
				allTracksFile = designFolderPath + File.separator + designPath;
			}

			File f = new File(allTracksFile);
			if (!f.exists())
				return null;

			// union of files by key and generate target,covered and analyzable
			// rois
			unionofFiles(f, designName);
			// Separate files are written as designName_ plus a suffix, so the prefix passed here
			// carries the underscore.
			createAnalyzableTargetFile(f.getParent(), designName + "_");

			sortFiles(f.getParent(), designName);

			mapofRowCounts.put("MINIMUM_INTERVAL_SIZE", minIntervalSize);
			mapofRowCounts.put("MAXIMUM_INTERVAL_SIZE", maxIntervalSize);
		}

		return mapofRowCounts;
	}

	/**
	 * For each configured sort track, rebuilds the file designName plus its configured suffix from
	 * the per-chromosome files in the track's folder. designName is prepended verbatim to both
	 * names, e.g. design1_ with Target Regions reads
	 * Target_Regions/design1_target_regions_<chr>.bed.
	 */
	public static void sortFiles(String parentDir, String designName) {
		System.out.println("BedUtil: sortFiles function... design name parameter value:: " + designName);
		Properties properties = readDesignTrackPropFile();
		for (String trackStr : sortTrackList) {
			File trackFile = new File(parentDir, designName + properties.getProperty(trackStr.replace(" ", "_")));
			String track = trackStr.replaceAll(" ", "_");
			String chrFilePath = parentDir + File.separator + track + File.separator + designName + track.toLowerCase()
					+ "_";
			// call sort funtion
			sort(trackFile, chrFilePath, chromosomeNames, false, null);
		}

	}

	/**
	 * Does nothing when fileToReplace is missing; otherwise deletes it and rebuilds it chromosome
	 * by chromosome in ChromosomeComparator order, each chromosome's intervals sorted with
	 * IntervalComparator. Each written line is the interval name, which getIntervalListByChr sets
	 * to the original row, so all columns are kept; rows that getIntervalListByChr skips are
	 * dropped. With isTrack, the header is written once before the first chromosome.
	 */
	public static void sort(File fileToReplace, String chrFilePath, Set<String> chromosomeNamesList, boolean isTrack,
			String header) {

		System.out.println("BedUtil sort function started...... ");
		System.out.println("BedUtil: sort function...track File path to replace:: " + fileToReplace);
		System.out.println("BedUtil: sort function...chr File path:: " + chrFilePath);

		if (fileToReplace.exists()) {

			fileToReplace.delete();
			System.out.println("BedUtil: sort function...track file exist");

			List<String> list = new ArrayList<String>(chromosomeNamesList);
			Collections.sort(list, new ChromosomeComparator());

			System.out.println(list);

			boolean isHeaderWritten = false;

			for (String chr : list) {

				// A missing chromosome file yields an empty list, so that chromosome adds nothing.
				String filePath = chrFilePath + chr + ".bed";
				System.out.println("BedUtil: sort function...chr track file path:: " + filePath);
				ArrayList<Interval> intervalList = getIntervalListByChr(filePath);
				Collections.sort(intervalList, new IntervalComparator());
				try {

					// Opened in append mode for each chromosome, so after the delete above every
					// chromosome lands below the previous one.
					PrintWriter pw = new PrintWriter(new FileWriter(fileToReplace, true));
					if ((isTrack) && (!isHeaderWritten)) {
						pw.println(header);
						isHeaderWritten = true;
					}

					for (Interval interval : intervalList) {
						pw.println(interval.getName());
					}

					pw.flush();
					pw.close();

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

		}

	}

	// keeps the smallest and largest interval length seen so far
	private static void calculateMinMaxInetervalSize(String line) {

		// Columns 1 and 2 are start and stop, and a non-numeric value throws NumberFormatException
		// to the caller. E.g. 100 and 250 give a size of 150; rows with start after stop are
		// ignored.
		String[] spltLn = line.split(TAB_CONSTANT);
		int start = Integer.parseInt(spltLn[1]);
		int stop = Integer.parseInt(spltLn[2]);

		if (start <= stop) {
			int diff = stop - start;
			// The -1 sentinel lets the first measured size set both bounds.
			if (minIntervalSize == -1) {
				minIntervalSize = diff;
			} else if (minIntervalSize > diff) {
				minIntervalSize = diff;
			}
			if (maxIntervalSize == -1) {
				maxIntervalSize = diff;
			} else if (maxIntervalSize < diff) {
				maxIntervalSize = diff;
			}
		}
	}

	/**
	 * Linear search returning the first key whose value equals value, or null when none does. If
	 * several keys share a value, which one is found depends on the table's iteration order.
	 */
	public static String getKeyByValue(Properties properties, Object value) {

		for (Map.Entry<Object, Object> entry : properties.entrySet()) {
			if (value.equals(entry.getValue())) {
				return (String) entry.getKey();
			}
		}
		return null;
	}

	/**
	 * Groups the folder's BED files by track and produces each track's output. A group of several
	 * files is merged by bedUnion, and a single file is handled by readFile.
	 */
	private static void unionofFiles(File allTracksFile, String designName) {
		System.out.println("BedUtil: unionofFiles function...");
		File parentDir = allTracksFile.getParentFile();
		Properties properties = readDesignTrackPropFile();

		// <TrackName,List<file>>
		HashMap<String, ArrayList<File>> map = new HashMap<String, ArrayList<File>>();

		// check if there allTracks file present than split all tracks
		for (String file : parentDir.list()) {
			// Any name containing alltracks goes to splitAllTracks first and is excluded from the
			// grouping below.
			if (file.toLowerCase().contains("alltracks")) {
				System.out.println("BedUtil: unionofFiles function...found all tracks file.. splitting file...");
				splitAllTracks(parentDir + File.separator + file, null);
			}
		}

		for (String file : parentDir.list()) {
			// Candidates are .bed files that are not all-tracks files and whose name lacks
			// designFile.
			if (!(file.toLowerCase().contains("alltracks")) && (!file.contains("designFile")) && file.endsWith(".bed")) {

				ArrayList<File> arrayList = new ArrayList<File>();
				// The first property value contained in the file name, compared
				// case-insensitively, decides the group; break stops at that match.
				for (Object value : properties.values()) {

					if (file.toLowerCase().contains(value.toString().toLowerCase())) {
						// Covered probe files are grouped under the key whose value is covered.bed
						// instead of the value they matched.
						if (file.toLowerCase().contains("covered_probes.bed"))
							value = "covered.bed";

						String key = getKeyByValue(properties, value);
						if (map.containsKey(key)) {
							arrayList = map.get(key);
						}
						arrayList.add(new File(parentDir + File.separator + file));
						map.put(key, arrayList);
						break;
					}

				}
				if (arrayList.isEmpty()) {
					// A file that matches no property value becomes its own group, keyed by its
					// file name.
					arrayList.add(new File(parentDir + File.separator + file));
					map.put(file, arrayList);
				}

			}
		}

		for (String key : map.keySet()) {
			System.out.println("BedUtil: unionofFiles function...Found file with key:: " + key);
			ArrayList<File> arrayList = map.get(key);

			if (!arrayList.isEmpty()) {

				// Two or more files are merged into non-overlapping intervals; a single file goes
				// to readFile.
				if (arrayList.size() > 1) {
					System.out.println("BedUtil: unionofFiles function...Bed union of file with key:: " + key);
					bedUnion(parentDir, designName, arrayList, key);
				} else {
					System.out.println("BedUtil: unionofFiles function...no union of file with key:: " + key
							+ " as file count is less than 1");
					readFile(designName, arrayList.get(0), key);
				}

			}

		}
		System.out.println("BedUtil: exiting from unionofFiles function...");

	}

	/**
	 * Writes designName plus the AnalyzableTarget suffix as the per-chromosome intersection of
	 * target and covered intervals, and stores the row count under AnalyzableTarget. It reads the
	 * per-chromosome files of both tracks, so it must run after they are written and after
	 * chromosomeNames is filled.
	 */
	private static void createAnalyzableTargetFile(String parentDir, String designName) {
		System.out.println("BedUtil: createAnalyzableTargetFile function..." + designName);
		Properties properties = readDesignTrackPropFile();

		boolean isTargetFilePresent = true;
		boolean isCoveredFilePresent = true;

		// The old file is deleted first because bedIntersect appends to it.
		File analyzableTargetbedFile = new File(parentDir, designName + properties.getProperty("AnalyzableTarget"));
		if (analyzableTargetbedFile.exists())
			analyzableTargetbedFile.delete();

		File targetFile = new File(parentDir,
				designName + properties.getProperty(Keys.TRACKNAME_TARGET.replace(" ", "_")));
		System.out.println("BedUtil: createAnalyzableTargetFile function...Target File path:: " + targetFile);
		if (!targetFile.exists())
			isTargetFilePresent = false;

		File coveredFile = new File(parentDir, designName + properties.getProperty("Covered"));
		System.out.println("BedUtil: createAnalyzableTargetFile function...Covered File path:: " + coveredFile);
		if (!coveredFile.exists())
			isCoveredFilePresent = false;

		System.out.println(
				"BedUtil: createAnalyzableTargetFile function...is Target File path present:: " + isTargetFilePresent);
		System.out.println(
				"BedUtil: createAnalyzableTargetFile function...is Covered File path present:: " + isCoveredFilePresent);

		// With neither track file present, nothing is written and the AnalyzableTarget count stays
		// unchanged.
		if ((!isTargetFilePresent)&&(!isCoveredFilePresent)) {
			return;
		}

		int counter = 0;

		List<String> list = new ArrayList<String>(chromosomeNames);
		Collections.sort(list, new ChromosomeComparator());
		System.out.println(list);
		for (String chr : list) {

			ArrayList<Interval> targets = new ArrayList<Interval>();
			ArrayList<Interval> covered = new ArrayList<Interval>();

			String track = Keys.TRACKNAME_TARGET.replaceAll(" ", "_");
			String filePath = parentDir + File.separator + track + File.separator + designName + track.toLowerCase()
					+ "_" + chr + ".bed";
			targets = getIntervalListByChr(filePath);

			track = Keys.TRACKNAME_COVERED.replaceAll(" ", "_");
			filePath = parentDir + File.separator + track + File.separator + designName + track.toLowerCase() + "_"
					+ chr + ".bed";
			covered = getIntervalListByChr(filePath);

			// If one track file is absent, the other track's intervals stand for both, so each
			// interval is intersected with every overlapping interval of the same list, itself
			// included.
			if (!isTargetFilePresent)
				targets = covered;
			if (!isCoveredFilePresent)
				covered = targets;

			// Chromosomes lacking intervals in either list add nothing.
			if (!(targets == null || targets.isEmpty() || covered == null || covered.isEmpty()))
				counter += bedIntersect(targets, covered, analyzableTargetbedFile);
		}

		mapofRowCounts.put("AnalyzableTarget", counter);

		System.out.println("BedUtil: exit from createAnalyzableTargetFile function...");
	}

	/**
	 * Handles a track that came from a single file. It counts the file's chr rows and, only for
	 * the Target Regions and Covered tracks, writes three-column per-chromosome copies named
	 * designName_track_chr.bed; the count is stored under the track name with underscores.
	 */
	private static void readFile(String designName, File fileToRead, String trackName) {
		System.out.println("BedUtil: readFile function: start...");
		PrintWriter pw = null;
		BufferedReader in = null;
		String line = null;
		String parentDir = null;

		// currentTrack is set even when the file is missing and the method returns.
		currentTrack = trackName.replace("_", " ");
		if (!fileToRead.exists())
			return;

		parentDir = fileToRead.getParent();

		try {

			in = new BufferedReader(new FileReader(fileToRead));
			int counter = 0;
			// Storing 0 first means a read failure part way leaves this track's count at 0.
			mapofRowCounts.put(currentTrack.replace(" ", "_"), counter);
			String targetChr = null;
			while ((line = in.readLine()) != null) {
				if (line.isEmpty())
					continue;

				// Only lines starting with chr count as rows; headers and other lines are ignored.
				if (line.toLowerCase().startsWith("chr")) {

					if ((currentTrack != null)
							&& ((currentTrack.equals("Target Regions") || currentTrack.equals("Covered")))) {

						String track = "";

						if (currentTrack.equals("Target Regions")) {
							track = Keys.TRACKNAME_TARGET.replaceAll(" ", "_");
						} else if (currentTrack.equals("Covered")) {
							track = Keys.TRACKNAME_COVERED.replaceAll(" ", "_");
						}

						String spltLn[] = line.split(TAB_CONSTANT);
						// These rows are skipped before counter++, so they are not counted.
						if (spltLn[0].split(UNDERSCORE_STRING).length > 1) {
							continue;
						}

						String targetDir = parentDir + File.separator + track;
						if (!new File(targetDir).exists()) {
							new File(targetDir).mkdir();
						}

						// A per-chromosome file is opened when the chromosome changes.
						// PrintWriter(File) truncates an existing file, unlike the appending
						// writers elsewhere.
						if (targetChr == null || !targetChr.equals(spltLn[0])) {
							targetChr = spltLn[0];
							chromosomeNames.add(targetChr);
							File file = new File(targetDir, designName + "_" + track.toLowerCase() + "_"
									+ spltLn[0] + ".bed");

							pw = new PrintWriter(file);

						}

						if (pw != null) {

							// Only the first three columns are kept.
							pw.println(spltLn[0] + TAB_CONSTANT + spltLn[1] + TAB_CONSTANT + spltLn[2]);
							pw.flush();

						}

						// Only the Covered track feeds the interval-size range here.
						if (currentTrack.equals("Covered")) {
							calculateMinMaxInetervalSize(line);

						}

					}
					counter++;
				}

			}
			mapofRowCounts.put(currentTrack.replace(" ", "_"), counter);

		} catch (Exception ex) {
			System.out.println("exception:: " + ex);
			ex.printStackTrace();

		} finally {
			try {
				if (pw != null)
					pw.close();

				if (in != null)
					in.close();

			} catch (IOException e) {
				System.out.println("exception:: " + e);
				e.printStackTrace();
			}
		}
		System.out.println("BedUtil: readFile function: exit...");
	}

	/**
	 * Reads one per-chromosome BED file into intervals; a missing file gives an empty list, never
	 * null. Rows with fewer than three columns, an underscore in the chromosome name, or start
	 * greater than end are skipped. A non-numeric coordinate throws NumberFormatException, which
	 * these catch blocks do not handle.
	 */
	private static ArrayList<Interval> getIntervalListByChr(String filePath) {
		BufferedReader in = null;
		ArrayList<Interval> list = new ArrayList<Interval>();
		try {

			File file = new File(filePath);
			if (file.exists()) {
				in = new BufferedReader(new FileReader(file));
				String str;
				while ((str = in.readLine()) != null) {
					String spltLn[] = str.split(TAB_CONSTANT);

					if (spltLn.length < 3 || (spltLn[0].split(UNDERSCORE_STRING).length > 1)) {
						continue;
					} else if (Integer.parseInt(spltLn[1]) > Integer.parseInt(spltLn[2])) {
						continue;
					}

					// The whole line is kept as the interval name so sort can write the row back
					// unchanged; false marks the forward strand.
					Interval intr = new Interval(spltLn[0],
							Integer.parseInt(spltLn[1]), Integer.parseInt(spltLn[2]), false, str);
					list.add(intr);
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return list;
	}

	/**
	 * Takes the text between the first pair of double quotes, stores it in currentTrack and
	 * returns it with underscores, e.g. track name="Target Regions" gives Target_Regions. A line
	 * without a double quote makes strArr[1] throw ArrayIndexOutOfBoundsException.
	 */
	private static String getTrackName(String line) {
		String trackName = " ";

		String strArr[] = line.split("\"");

		System.out.println("track name is:: " + strArr[1]);

		currentTrack = trackName = strArr[1];
		trackName = trackName.replaceAll(" ", "_");
		return trackName;
	}

	/**
	 * Sorts both lists in place, then appends one three-column row for every overlapping target
	 * and covered pair, and returns the number of rows. Every pair is compared, so a target
	 * overlapping two covered intervals gives two rows. E.g. target chr1 100-200 and covered chr1
	 * 150-300 give chr1 150 200.
	 */
	public static int bedIntersect(ArrayList<Interval> targets,
			ArrayList<Interval> covered, File analyzableTargetbedFile) {

		int counter = 0;

		Collections.sort(targets, new IntervalComparator());
		Collections.sort(covered, new IntervalComparator());

		try {

			// target and covered file should be sorted file
			PrintWriter pw = new PrintWriter(new FileWriter(analyzableTargetbedFile, true));

			if (covered != null && targets != null) {
				Iterator<Interval> iterT = targets.iterator();
				while (iterT.hasNext()) {
					Interval ct = iterT.next();

					Iterator<Interval> iterC = covered.iterator();
					while (iterC.hasNext()) {
						Interval cCov = iterC.next();

						if (ct.intersects(cCov)) {

							Interval intersect = ct.intersect(cCov);

							String line = intersect.getSequence() + TAB_CONSTANT + intersect.getStart() + TAB_CONSTANT
									+ intersect.getEnd();

							pw.println(line);

							counter++;
						}
					}
				}

			}

			pw.flush();
			pw.close();

		} catch (FileNotFoundException e) {
			System.out.println("exception:: " + e);
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return counter;
	}

	/**
	 * Merges several files of one track in two passes. First, every file's chr rows are split into
	 * three-column per-chromosome files under parentDir/track, and each source file is then
	 * deleted. Second, the intervals of each chromosome are merged and appended to designName_
	 * plus the track's configured suffix, and the merged row count is stored under the track name.
	 */
	public static void bedUnion(File parentDir, String designName, ArrayList<File> files, String trackName) {
		Properties properties = readDesignTrackPropFile();
		// Here currentTrack holds the underscored name, which is also the key for the properties
		// lookup and the row count.
		currentTrack = trackName.replaceAll(" ", "_");

		System.out.println("BedUtil: BedUnion function: taking union of..." + trackName + " files....");

		String dir = parentDir + File.separator + currentTrack;
		if (!new File(dir).exists()) {
			new File(dir).mkdir();
		}

		int counter = 0;
		mapofRowCounts.put(currentTrack, counter);
		// get file one by one and create seperate chr tracks
		BufferedReader in = null;
		String line = null;
		PrintWriter pw1 = null;
		// Replaces the shared chromosome set, so later steps see only the chromosomes of this
		// track.
		chromosomeNames = new HashSet<String>();

		for (File file : files) {

			try {

				in = new BufferedReader(new FileReader(file));
				String chr = null;
				while ((line = in.readLine()) != null) {
					if (line.isEmpty())
						continue;
					if (!line.toLowerCase().startsWith("chr")) {
						continue;
					}
					String spltLn[] = line.split(TAB_CONSTANT);
					if (spltLn[0].split(UNDERSCORE_STRING).length > 1) {
						continue;
					}

					if (chr == null || !chr.equals(spltLn[0])) {
						// The stored name is lower-cased in both the set and the per-chromosome
						// file name, e.g. Chr1 becomes chr1.
						chr = spltLn[0].toLowerCase();
						chromosomeNames.add(chr);

						if (pw1 != null) {
							pw1.close();
						}
						File dirFile = new File(dir,
								designName + "_" + currentTrack.toLowerCase() + "_" + chr + ".bed");
						// Append mode lets rows of the same chromosome from several source files
						// collect in one file.
						pw1 = new PrintWriter(new FileWriter(dirFile, true));
					}

					if (pw1 != null) {

						pw1.println(spltLn[0] + TAB_CONSTANT + spltLn[1] + TAB_CONSTANT + spltLn[2]);
						pw1.flush();

					}
					if (currentTrack != null && currentTrack.equals("Covered")) {
						calculateMinMaxInetervalSize(line);
					}

				}

			} catch (Exception ex) {
				System.out.println("exception:: " + ex);
				ex.printStackTrace();

			} finally {

				try {
					if (in != null)
						in.close();
					if (pw1 != null)
						pw1.close();
					// The source file is deleted after its rows are split, whether or not reading
					// succeeded.
					file.delete();

				} catch (IOException e) {
					System.out.println("exception:: " + e);
					e.printStackTrace();
				}
			}

		}

		System.out.println("BedUtil: BedUnion function: done with separation of " + trackName + " files... ");
		// now read the one by one seq file and make bed file per seq and file
		// name as design name/and do union function
		List<String> chrList = new ArrayList<String>(chromosomeNames);
		Collections.sort(chrList, new ChromosomeComparator());
		System.out.println(chrList);
		for (String chr : chrList) {

			// read, union and write to track file
			ArrayList<Interval> list = new ArrayList<Interval>();
			ArrayList<Interval> unionList = new ArrayList<Interval>();

			// The merged track file is reopened in append mode for each chromosome, so chromosomes
			// follow each other in ChromosomeComparator order.
			File file = new File(parentDir + File.separator + designName + "_" + properties.getProperty(currentTrack));

			try {

				pw1 = new PrintWriter(new FileWriter(file, true));

				String filePath = dir + File.separator + designName + "_" + currentTrack.toLowerCase() + "_" + chr
						+ ".bed";
				list = getIntervalListByChr(filePath);

				if (!(list == null || list.isEmpty())) {

					Collections.sort(list, new IntervalComparator());
					// Merging walks the sorted list while holding one open interval, e.g. 100-200,
					// 150-300 and 400-500 give 100-300 and 400-500. Intervals that only touch,
					// with an end equal to the next start, are merged too.
					Interval interA = list.get(0), interB;
					for (int j = 1; j < list.size(); ++j) {

						interB = list.get(j);
						if (interA.getStart() <= interB.getStart() && interA.getEnd() >= interB.getStart()) {
							interA = new Interval(chr, interA.getStart(),
									Math.max(interA.getEnd(), interB.getEnd()));
						} else if (interA.getStart() > interB.getStart() && interA.getStart() <= interB.getEnd()) {
							interA = new Interval(chr, interB.getStart(),
									Math.max(interA.getEnd(), interB.getEnd()));
						} else {
							// When there is no overlap, the open interval is saved and interB
							// becomes the new open interval.
							unionList.add(interA);
							interA = interB;

						}

					}
					// The last open interval is added after the loop.
					unionList.add(interA);
				}
				System.out.println("union of chr:: " + chr);

				Collections.sort(unionList, new IntervalComparator());

				for (Interval interval : unionList) {
					counter++;
					pw1.println(interval.getSequence() + TAB_CONSTANT + interval.getStart() + TAB_CONSTANT
							+ interval.getEnd());
					pw1.flush();

				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			finally {
				try {
					if (in != null)
						in.close();
					if (pw1 != null)
						pw1.close();

				} catch (IOException e) {
					System.out.println("exception:: " + e);
					e.printStackTrace();
				}
			}

		}

		// counter holds the merged rows written, not the input rows.
		mapofRowCounts.put(currentTrack, counter);
		System.out.println("BedUtil: BedUnion function: done with union and merge of " + trackName + " files... ");
	}

	/**
	 * Thread that collects in analyzeROI the intersection of every target and covered pair on the
	 * same sequence. Results are complete only after run has finished, so read getAnalyzeROI after
	 * join.
	 */
	static class AnalyableTargetCreator extends Thread {
		String sequence;
		ArrayList<Interval> targets;
		ArrayList<Interval> covered;

		ArrayList<Interval> analyzeROI;

		public AnalyableTargetCreator(String sequence, ArrayList<Interval> targets,
				ArrayList<Interval> covered) {
			analyzeROI = new ArrayList<Interval>();
			this.sequence = sequence;
			this.targets = targets;
			this.covered = covered;
		}

		@Override
		public void run() {

			Iterator<Interval> iterT = targets.iterator();
			while (iterT.hasNext()) {
				Interval ct = iterT.next();
				Iterator<Interval> iterC = covered.iterator();
				while (iterC.hasNext()) {
					Interval cCov = iterC.next();
					if (cCov.getSequence().equals(ct.getSequence()) && ct.intersects(cCov)) {
						analyzeROI.add(ct.intersect(cCov));
					}
				}

			}

		}

		public String getSequence() {

			return sequence;
		}

		public ArrayList<Interval> getTargets() {

			return targets;
		}

		public ArrayList<Interval> getCovered() {

			return covered;
		}

		public ArrayList<Interval> getAnalyzeROI() {

			return analyzeROI;
		}

	}

	/**
	 * Any exception from readPropertyFile, including unchecked ones it does not catch, is printed
	 * and an empty Properties is returned, so lookups then yield null.
	 */
	public static Properties readDesignTrackPropFile() {
		Properties properties = new Properties();
		try {

			properties = readPropertyFile("/config/DesignTrackName.properties");

		} catch (Exception e) {
			System.out.println("exception:: " + e);

		}
		return properties;
	}

	/**
	 * Replaces sortTrackList and runMinMaxIntervalCheckTrackList from the config; a missing key
	 * gives an empty list. Entries are not trimmed, so TRACK_LIST_TO_SORT=Target Regions, Covered
	 * yields a second entry with a leading space that matches no track.
	 */
	public static void readSureDesignFileTrackFileList() {

		Properties properties = readPropertyFile("/config/SureDesignConfig.properties");
		if (properties != null) {

			ArrayList<String> tempList = convertStringToList(properties.getProperty("TRACK_LIST_TO_SORT"), ",");
			if (tempList == null)
				tempList = new ArrayList<String>();

			System.out.println("sort track list:: " + tempList);
			sortTrackList = tempList;

			tempList = convertStringToList(
					properties.getProperty("TRACK_LIST_FOR_RUNNING_MIN_MAX_INTERVAL_CHECK"), ",");
			if (tempList == null)
				tempList = new ArrayList<String>();
			System.out.println("run min max on these tracks:: " + tempList);
			runMinMaxIntervalCheckTrackList = tempList;
		}

	}

	/**
	 * StringTokenizer treats each character of separator as a delimiter and drops empty tokens,
	 * e.g. a,,b gives [a, b]. A null or blank str gives an empty list, never null.
	 */
	public static ArrayList<String> convertStringToList(String str, String separator) {
		ArrayList<String> strArr = new ArrayList<String>();
		if ((str != null) && (!str.trim().isEmpty())) {
			StringTokenizer st = new StringTokenizer(str, separator);

			do {
				String strSplit = st.nextToken();
				strArr.add(strSplit);
			} while (st.hasMoreTokens());
		}
		return strArr;
	}

	/**
	 * Loads properties from the stream that MigrateDesignsToSureCall2_0.getStream gives for the
	 * path, and try-with-resources closes it. On an IOException the error is printed and whatever
	 * was loaded, possibly nothing, is returned.
	 */
	public static Properties readPropertyFile(String filePath) {
		Properties properties = new Properties();
		try {
			try (InputStream inputStream = MigrateDesignsToSureCall2_0.getStream(filePath);) {

				properties.load(inputStream);

			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return properties;
	}

}
