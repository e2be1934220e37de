package me.Evmeza.lockeditems;

public class Saving {

	/**
	 * For example, {"10","64","-5"} with "^" gives "10^64^-5", and an empty array gives "".
	 */
	public String createString(String[] theArray, String splitter) {
		String text = "";
		for (int i = 0; i < theArray.length; i++) {
			final String s = theArray[i];
			text += s;
			if (i != (theArray.length) - 1) {
				text += splitter;
			}
		}
		return text;
	}

	public String[] createArray(String theString, String splitter) {
		// Escaped so a single-character splitter like "^" is taken literally, not as a regex.
		final String[] result = theString.split("\\" + splitter);
		return result;
	}
}
