// Stand-in for the maker's native QWERTY pinyin engine (libWIIM), which cannot be had: a small
// pure-Java engine that splits the typed letters into pinyin syllables and looks words up in the
// pinyin table of the app's "dict" assets (syllables.txt, words.txt), loaded by QkInitializer.
package com.lansano.wi.qk.jni;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WIKernelQK {
	private static Set<String> syllables = new HashSet<String>();
	/** Every proper prefix of a syllable ("zh", "zho", ...): an unfinished syllable. */
	private static Set<String> unfinished = new HashSet<String>();
	/** Syllables of each table key, and the key's words by frequency. */
	private static List<String[]> keys = new ArrayList<String[]>();
	private static List<String[]> words = new ArrayList<String[]>();

	/** Han characters already chosen, and the letters and "'" typed after them. */
	private static String chosen = "";
	private static StringBuilder input = new StringBuilder();
	/** The letters split into syllables; the last may be unfinished. */
	private static List<String> split = new ArrayList<String>();
	private static List<String> candidates = new ArrayList<String>();
	/** Syllables each candidate covers. */
	private static List<Integer> candidateSyllables = new ArrayList<Integer>();

	/** Loads the syllable list and the word table (UTF-8 text); 0 on success. */
	public static int InitDict(InputStream syllableTable, InputStream wordTable) {
		try {
			syllables.clear();
			unfinished.clear();
			keys.clear();
			words.clear();
			for (String line : readLines(syllableTable)) {
				for (String s : line.split(" ")) {
					syllables.add(s);
					for (int i = 1; i < s.length(); i++) {
						unfinished.add(s.substring(0, i));
					}
				}
			}
			for (String line : readLines(wordTable)) {
				String[] parts = line.split("\t");
				keys.add(parts[0].split("'"));
				words.add(parts[1].split(" "));
			}
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}

	/**
	 * Appends s: letters, "'" and pinyin words; Han characters leading a rebuilt composition are
	 * taken as already chosen. A prediction taken back (the pending syllable with a letter more)
	 * takes that syllable's place.
	 */
	public static void GetAllWords(String s) {
		String pending = pending();
		if (s.length() > pending.length() && pending.length() > 0 && s.startsWith(pending)) {
			input.setLength(input.length() - pending.length());
		}
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (Character.getType(c) == Character.OTHER_LETTER) {
				if (input.length() == 0) {
					chosen += c;
				}
			} else if (c == '\'') {
				if (input.length() > 0 && input.charAt(input.length() - 1) != '\'') {
					input.append(c);
				}
			} else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
				input.append(Character.toLowerCase(c));
			}
		}
		refresh();
	}

	public static int GetWordsNumber() {
		return candidates.size();
	}

	public static String GetWordByIndex(int i) {
		return candidates.get(i);
	}

	/**
	 * Chooses word i. Returns the whole text once all syllables are used; when the word covers
	 * only the first syllables, returns null and the word joins the chosen characters.
	 */
	public static String GetWordSelectedWord(int i) {
		if (i >= candidates.size()) {
			return null;
		}
		String text = chosen + candidates.get(i);
		int covered = candidateSyllables.get(i);
		if (covered >= split.size()) {
			CLeanKernel();
			return text;
		}
		// Drops the letters of the covered syllables, with the separators among and after them.
		int letters = 0;
		for (int k = 0; k < covered; k++) {
			letters += split.get(k).length();
		}
		int pos = 0;
		while (letters > 0 || (pos < input.length() && input.charAt(pos) == '\'')) {
			if (input.charAt(pos) != '\'') {
				letters--;
			}
			pos++;
		}
		chosen = text;
		input.delete(0, pos);
		refresh();
		return null;
	}

	/** The chosen characters and the remaining pinyin split by "'"; "" when empty. */
	public static String GetWordsPinyin(int i) {
		StringBuilder text = new StringBuilder(chosen);
		for (int k = 0; k < split.size(); k++) {
			text.append(k > 0 ? "'" : "").append(split.get(k));
		}
		if (input.length() > 0 && input.charAt(input.length() - 1) == '\'') {
			text.append('\'');
		}
		return text.toString();
	}

	public static void CLeanKernel() {
		chosen = "";
		input.setLength(0);
		refresh();
	}

	public static void DeleteAction() {
		if (input.length() > 0) {
			input.deleteCharAt(input.length() - 1);
		} else if (chosen.length() > 0) {
			chosen = chosen.substring(0, chosen.length() - 1);
		}
		refresh();
	}

	/** Returns the chosen characters and the typed letters without "'", and clears. */
	public static String ReturnAction() {
		String text = chosen + input.toString().replace("'", "");
		CLeanKernel();
		return text;
	}

	public static void ResetWiIme(int arg) {
		CLeanKernel();
	}

	public static void FreeIme() {
		CLeanKernel();
		syllables.clear();
		unfinished.clear();
		keys.clear();
		words.clear();
	}

	public static String GetPredictA() {
		return predict('a');
	}

	public static String GetPredictE() {
		return predict('e');
	}

	public static String GetPredictI() {
		return predict('i');
	}

	public static String GetPredictO() {
		return predict('o');
	}

	public static String GetPredictU() {
		return predict('u');
	}

	public static String GetPredictH() {
		return predict('h');
	}

	/**
	 * The syllable, finished or not, that the pending input's last syllable becomes with letter
	 * c typed next; "" when it becomes none or nothing is pending.
	 */
	private static String predict(char c) {
		if (input.length() == 0) {
			return "";
		}
		String next = pending() + c;
		return syllables.contains(next) || unfinished.contains(next) ? next : "";
	}

	/** The last syllable of the letters, unless a "'" ends them. */
	private static String pending() {
		return input.length() == 0 || input.charAt(input.length() - 1) == '\''
				? "" : split.get(split.size() - 1);
	}

	/**
	 * Splits the input and lists words for all its syllables first, then for its first
	 * syllables, longest first; each group in table order.
	 */
	private static void refresh() {
		split.clear();
		for (String part : input.toString().split("'")) {
			split.addAll(splitAll(part));
		}
		candidates.clear();
		candidateSyllables.clear();
		if (split.isEmpty()) {
			return;
		}
		for (int n = split.size(); n > 0; n--) {
			for (int exact = 1; exact >= 0; exact--) {
				for (int k = 0; k < keys.size(); k++) {
					if (matches(keys.get(k), n, exact == 1)) {
						for (String w : words.get(k)) {
							if (!candidates.contains(w)) {
								candidates.add(w);
								candidateSyllables.add(n);
							}
						}
					}
				}
			}
		}
		// Letters the table cannot read are offered as typed.
		if (candidates.isEmpty()) {
			candidates.add(input.toString().replace("'", ""));
			candidateSyllables.add(split.size());
		}
	}

	/**
	 * Whether key spells the first n syllables: a finished syllable must be equal, an unfinished
	 * one (a 简拼 initial, or the last one still being typed) a prefix; exact asks every syllable
	 * to be equal.
	 */
	private static boolean matches(String[] key, int n, boolean exact) {
		if (key.length != n) {
			return false;
		}
		boolean typing = input.charAt(input.length() - 1) != '\'';
		boolean equal = true;
		for (int i = 0; i < n; i++) {
			String s = split.get(i);
			boolean open = !syllables.contains(s) || (typing && i == split.size() - 1);
			if (open ? !key[i].startsWith(s) : !key[i].equals(s)) {
				return false;
			}
			equal &= key[i].equals(s);
		}
		return equal == exact;
	}

	/** Splits letters into syllables, taking what cannot be split piece by piece. */
	private static List<String> splitAll(String letters) {
		List<String> out = new ArrayList<String>();
		int pos = 0;
		while (pos < letters.length()) {
			List<String> rest = split(letters.substring(pos), new HashSet<String>());
			if (rest != null) {
				out.addAll(rest);
				break;
			}
			int len = Math.min(6, letters.length() - pos);
			while (len > 1 && !syllables.contains(letters.substring(pos, pos + len))
					&& !unfinished.contains(letters.substring(pos, pos + len))) {
				len--;
			}
			out.add(letters.substring(pos, pos + len));
			pos += len;
		}
		return out;
	}

	/**
	 * Splits letters into syllables, longest first; only the last may be unfinished. Null when
	 * they cannot be split; failed remembers tails that cannot.
	 */
	private static List<String> split(String letters, Set<String> failed) {
		if (failed.contains(letters)) {
			return null;
		}
		for (int len = Math.min(6, letters.length()); len > 0; len--) {
			String head = letters.substring(0, len);
			if (syllables.contains(head)) {
				List<String> rest = len == letters.length() ? new ArrayList<String>()
						: split(letters.substring(len), failed);
				if (rest != null) {
					rest.add(0, head);
					return rest;
				}
			}
		}
		if (unfinished.contains(letters)) {
			List<String> last = new ArrayList<String>();
			last.add(letters);
			return last;
		}
		failed.add(letters);
		return null;
	}

	/** Non-empty lines of UTF-8 text, without "#" comments. */
	public static List<String> readLines(InputStream in) throws IOException {
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.length() > 0 && !line.startsWith("#")) {
					lines.add(line);
				}
			}
		} finally {
			reader.close();
		}
		return lines;
	}
}
