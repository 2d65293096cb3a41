/*
 * Sorts intervals by chromosome, then start, then end, ranking chromosomes as ChromosomeComparator
 * does.
 */
package com.telvizo.surecall.upgrade.util;

import java.util.Comparator;

import net.sf.picard.util.Interval;

public class IntervalComparator implements Comparator<Interval> {

	@Override
	public int compare(Interval first, Interval second) {
		
		// Lowercasing first lets mixed-case names such as Chr5 parse, unlike in
		// ChromosomeComparator.
		String firstChr = first.getSequence().toLowerCase();
		String secondChr = second.getSequence().toLowerCase();

		
		int firstIdx;
		int secondIdx;
		
		if (firstChr.equalsIgnoreCase("chrx")) {
			firstIdx = 23;
		} else if (firstChr.equalsIgnoreCase("chry")) {
			firstIdx = 24;
		} else if (firstChr.equalsIgnoreCase("chrm")) {
			firstIdx = 25;
		} else {
			firstIdx = Integer.parseInt(firstChr.replaceFirst("chr", ""));
		}
		
		if (secondChr.equalsIgnoreCase("chrx")) {
			secondIdx = 23;
		} else if (secondChr.equalsIgnoreCase("chry")) {
			secondIdx = 24;
		} else if (secondChr.equalsIgnoreCase("chrm")) {
			secondIdx = 25;
		} else {
			secondIdx = Integer.parseInt(secondChr.replaceFirst("chr", ""));
		}
	
		int retval = (firstIdx - secondIdx);
		
		// Ties on chromosome fall back to start: chr1:100 versus chr1:250 gives 100 - 250 = -150.
		if (retval == 0) {
			retval = first.getStart() - second.getStart();
		}
		
		// Equal chromosome and start compare ends; zero means all three match.
		if (retval == 0) {
			retval = first.getEnd() - second.getEnd();
		}
		
		return retval;
	}

}
