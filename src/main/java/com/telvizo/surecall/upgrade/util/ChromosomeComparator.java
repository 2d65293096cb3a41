/*
 * Orders chromosome names by number, with X, Y and M after numbered ones.
 */
package com.telvizo.surecall.upgrade.util;

import java.util.Comparator;

public class ChromosomeComparator implements Comparator<String> {

	@Override
	public int compare(String first, String second) {
		
		int firstIdx;
		int secondIdx;
		
		if (first.equalsIgnoreCase("chrx")) {
			firstIdx = 23;
		} else if (first.equalsIgnoreCase("chry")) {
			firstIdx = 24;
		} else if (first.equalsIgnoreCase("chrm")) {
			firstIdx = 25;
		} else {
			// Only a lowercase chr prefix is removed; names left non-numeric throw
			// NumberFormatException.
			firstIdx = Integer.parseInt(first.replaceFirst("chr", ""));
		}
		
		if (second.equalsIgnoreCase("chrx")) {
			secondIdx = 23;
		} else if (second.equalsIgnoreCase("chry")) {
			secondIdx = 24;
		} else if (second.equalsIgnoreCase("chrm")) {
			secondIdx = 25;
		} else {
			secondIdx = Integer.parseInt(second.replaceFirst("chr", ""));
		}
	
		// chr2 versus chr10 gives 2 - 10 = -8, a numeric rather than text order.
		int retval = (firstIdx - secondIdx);
		
		return retval;
	}
}
