package com.iss.tasksplus.utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rudimentary search for a string in a file.
 * Returns the 1-based numbers of the lines that contain a match of the given pattern.
 */
public final class FileSearcher {
	public final ArrayList<Integer> searchString(File file,String searchString) throws FileNotFoundException{
		Scanner scanner = new Scanner(file);
		try {
		Integer linenumber = 0;
		ArrayList<Integer> matches = new ArrayList<Integer>();
		
		// The search string is compiled as a regular expression, so its metacharacters take
		// effect; an invalid pattern throws PatternSyntaxException.
		Pattern pattern = Pattern.compile(searchString);
		Matcher matcher = null;
		while (scanner.hasNextLine()) {
			String data = scanner.nextLine();
			// Counted before the match test so the first line is 1; a line with several matches is
			// added only once.
			++linenumber;
			matcher = pattern.matcher(data);
			if (matcher.find()) {
				matches.add(linenumber);
			}
		}
		return matches;
		} finally {
			scanner.close();
		}
	}
}
