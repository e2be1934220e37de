/*
 * Joins a string array with a separator into one string, and splits such a string back into an
 * array.
 */
package me.Evmeza.lockeditems;

public class Saving {

	public String createString(String[] theArray, String splitter) {
		String text = "";
		for (int i = 0; i < theArray.length; i++) {
			text += theArray[i];
			if (i != theArray.length - 1) {
				text += splitter;
			}
		}
		return text;
	}

	public String[] createArray(String theString, String splitter) {
		// The separator is escaped with a backslash because split() takes a regex; "^" alone would
		// match the start of the string.
		return theString.split("\\" + splitter);
	}
}
