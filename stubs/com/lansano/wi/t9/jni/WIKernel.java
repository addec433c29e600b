// Stand-in for the maker's native T9 pinyin engine (libWIT9Kernel), which cannot be had: a small
// pure-Java engine that reads the digits and letters typed as pinyin and looks words up in the
// pinyin table copied from the app's "dict" assets (syllables.txt, words.txt, symbols.txt).
package com.lansano.wi.t9.jni;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WIKernel {
	/** Letters of the digit keys; index = digit. */
	private static final String[] KEY_LETTERS = { "", "", "abc", "def", "ghi",
			"jkl", "mno", "pqrs", "tuv", "wxyz" };
	private static final int MAX_PREFIXES = 8;
	/** SettingIme option that also matches a syllable by its initial (简拼). */
	private static final int OPTION_JIANPIN = 7;

	/** Syllables of each table key, and the key's words (none for a bare syllable). */
	private static List<String[]> keys = new ArrayList<String[]>();
	private static List<String[]> words = new ArrayList<String[]>();
	private static Map<String, String[]> symbols = new HashMap<String, String[]>();
	private static Set<Integer> options = new HashSet<Integer>();

	/** Pending input units: a digit, a letter or "'"; and the text chosen so far. */
	private static List<String> units = new ArrayList<String>();
	private static String chosen = "";
	/** The list of a command code ("'k", "'p1", ...), or null. */
	private static String[] list;
	private static List<String> candidates = new ArrayList<String>();
	/** Units each candidate covers. */
	private static List<Integer> candidateEnds = new ArrayList<Integer>();
	private static List<String> prefixes = new ArrayList<String>();
	private static String reading = "";

	/** How one table key matches the units from a start: units covered, kind and spelling. */
	private static final class Match {
		int key;
		int end;
		/** 0 exact, 1 last syllable unfinished or word longer than the input, 2 简拼. */
		int kind;
		String spelling;
	}

	/** Loads the table from dir (with trailing slash); 0 on success. */
	public static int InitDict(String dir) {
		try {
			keys.clear();
			words.clear();
			symbols.clear();
			Set<String> keyed = new HashSet<String>();
			for (String line : readLines(dir + "words.txt")) {
				String[] parts = line.split("\t");
				keys.add(parts[0].split("'"));
				words.add(parts[1].split(" "));
				keyed.add(parts[0]);
			}
			// Syllables without words still give readings and prefixes.
			for (String line : readLines(dir + "syllables.txt")) {
				for (String s : line.split(" ")) {
					if (keyed.add(s)) {
						keys.add(new String[] { s });
						words.add(new String[0]);
					}
				}
			}
			for (String line : readLines(dir + "symbols.txt")) {
				String[] parts = line.split("\t");
				symbols.put(parts[0], Arrays.copyOfRange(parts, 1, parts.length));
			}
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}

	/** Option 0 comes first in every set-up and clears the options recorded before. */
	public static void SettingIme(int option) {
		if (option == 0) {
			options.clear();
		}
		options.add(option);
	}

	/**
	 * Appends one unit. A command code ("'k", "'s2", "'p3", "'u", "'e", ...) replaces what was
	 * pending with its list.
	 */
	public static void AppendInput(String in) {
		if (in.length() > 1 && in.startsWith("'")) {
			ResetCandidate();
			list = symbols.containsKey(in) ? symbols.get(in) : new String[0];
			return;
		}
		if (list != null) {
			ResetCandidate();
		}
		for (int i = 0; i < in.length(); i++) {
			String unit = in.substring(i, i + 1);
			if (!unit.equals("'") || !units.isEmpty()) {
				units.add(unit);
			}
		}
		refresh();
	}

	public static int GetCandidateNum() {
		return list != null ? list.length : candidates.size();
	}

	public static String GetCandidateWordByIndex(int i) {
		return list != null ? list[i] : candidates.get(i);
	}

	/**
	 * Chooses candidate i. Returns the whole text once the input is used up; when the candidate
	 * covers only the first syllables, returns null and keeps it in the pre-edit.
	 */
	public static String ChooseByIndex(int i) {
		if (list != null) {
			String entry = list[i];
			ResetCandidate();
			return entry;
		}
		String text = chosen + candidates.get(i);
		int end = candidateEnds.get(i);
		if (end >= units.size()) {
			ResetCandidate();
			return text;
		}
		chosen = text;
		units = new ArrayList<String>(units.subList(end, units.size()));
		refresh();
		return null;
	}

	/** The chosen text followed by the reading of the pending units, "" when nothing is pending. */
	public static String GetPreEditStrByIndex(int i) {
		return list != null ? "" : chosen + reading;
	}

	public static int GetPrefixNum() {
		return list != null ? 0 : prefixes.size();
	}

	public static String GetPrefixByIndex(int i) {
		return prefixes.get(i);
	}

	/** Replaces the pending units by the letters of spelling i. */
	public static void ChoosePrefixByIndex(int i) {
		String spelling = prefixes.get(i);
		units.clear();
		for (int j = 0; j < spelling.length(); j++) {
			units.add(spelling.substring(j, j + 1));
		}
		refresh();
	}

	public static void BackspaceAction() {
		if (list != null) {
			ResetCandidate();
			return;
		}
		if (!units.isEmpty()) {
			units.remove(units.size() - 1);
		} else if (chosen.length() > 0) {
			chosen = chosen.substring(0, chosen.length() - 1);
		}
		refresh();
	}

	public static void ResetCandidate() {
		units.clear();
		chosen = "";
		list = null;
		refresh();
	}

	/** Returns the chosen text and the typed reading's letters without "'", and clears. */
	public static String ReturnAction() {
		String text = list != null ? "" : chosen + reading.replace("'", "");
		ResetCandidate();
		return text;
	}

	public static void FreeIme() {
		ResetCandidate();
		keys.clear();
		words.clear();
		symbols.clear();
	}

	/** Recomputes candidates, prefixes and reading from the pending units. */
	private static void refresh() {
		candidates.clear();
		candidateEnds.clear();
		prefixes.clear();
		reading = "";
		if (units.isEmpty()) {
			return;
		}
		int n = units.size();
		List<Match> matches = matchAt(0);
		Set<String> spellings = new LinkedHashSet<String>();
		for (Match m : matches) {
			for (String w : words.get(m.key)) {
				if (!candidates.contains(w)) {
					candidates.add(w);
					candidateEnds.add(m.end);
				}
			}
			if (m.end == n) {
				spellings.add(m.spelling);
			}
		}
		reading = readingFrom(0);
		if (units.get(n - 1).equals("'")) {
			reading += "'";
		}
		// Input the table cannot read is offered as typed.
		if (candidates.isEmpty()) {
			candidates.add(reading.replace("'", ""));
			candidateEnds.add(n);
		}
		if (spellings.isEmpty()) {
			spellings.add(reading);
		}
		prefixes.addAll(spellings);
		if (prefixes.size() > MAX_PREFIXES) {
			prefixes.subList(MAX_PREFIXES, prefixes.size()).clear();
		}
	}

	/** The best reading of the units from p, syllables joined by "'". */
	private static String readingFrom(int p) {
		if (p >= units.size()) {
			return "";
		}
		String head;
		int next;
		List<Match> matches = matchAt(p);
		if (!matches.isEmpty()) {
			head = matches.get(0).spelling;
			next = matches.get(0).end;
		} else if (units.get(p).equals("'")) {
			return readingFrom(p + 1);
		} else {
			String letters = letters(units.get(p));
			head = letters.length() > 0 ? letters.substring(0, 1) : units.get(p);
			next = p + 1;
		}
		String rest = readingFrom(next);
		return rest.length() == 0 ? head : head + "'" + rest;
	}

	/**
	 * Table keys that match the units from start: those covering all the units (exact first),
	 * then those covering only the first syllables exactly (longest first); each group in table
	 * order.
	 */
	private static List<Match> matchAt(int start) {
		final int n = units.size();
		List<Match> found = new ArrayList<Match>();
		for (int k = 0; k < keys.size(); k++) {
			Match m = new Match();
			m.key = k;
			m.end = start;
			match(keys.get(k), 0, start, 0, "", m);
			if (m.end > start) {
				found.add(m);
			}
		}
		Collections.sort(found, new Comparator<Match>() {
			public int compare(Match a, Match b) {
				if ((a.end == n) != (b.end == n)) {
					return a.end == n ? -1 : 1;
				}
				if (a.end != b.end) {
					return b.end - a.end;
				}
				if (a.kind != b.kind) {
					return a.kind - b.kind;
				}
				return a.key - b.key;
			}
		});
		return found;
	}

	/** Matches syllable si of key against the units from p; keeps the best way in best. */
	private static void match(String[] key, int si, int p, int kind,
			String spelling, Match best) {
		int n = units.size();
		if (si == key.length || p == n) {
			offer(best, p, si == key.length ? kind : Math.max(kind, 1), spelling);
			return;
		}
		String syllable = key[si];
		String sep = spelling.length() == 0 ? "" : "'";
		int j = 0;
		while (j < syllable.length() && p + j < n
				&& letters(units.get(p + j)).indexOf(syllable.charAt(j)) >= 0) {
			j++;
		}
		if (j == syllable.length()) {
			match(key, si + 1, skipSeparator(p + j), kind, spelling + sep + syllable, best);
		} else if (j > 0 && p + j == n) {
			offer(best, n, Math.max(kind, 1), spelling + sep + syllable.substring(0, j));
		}
		if (options.contains(OPTION_JIANPIN) && j > 0 && j < syllable.length()) {
			match(key, si + 1, skipSeparator(p + 1), 2, spelling + sep + syllable.charAt(0), best);
			if (j > 1 && syllable.charAt(1) == 'h' && "zcs".indexOf(syllable.charAt(0)) >= 0) {
				match(key, si + 1, skipSeparator(p + 2), 2,
						spelling + sep + syllable.substring(0, 2), best);
			}
		}
	}

	/**
	 * Keeps the better of two ways: covering all units (lower kind first), else covering more
	 * of the first units exactly.
	 */
	private static void offer(Match best, int end, int kind, String spelling) {
		int n = units.size();
		boolean better = end == n ? best.end != n || kind < best.kind
				: kind == 0 && best.end != n && end > best.end;
		if (better) {
			best.end = end;
			best.kind = kind;
			best.spelling = spelling;
		}
	}

	private static int skipSeparator(int p) {
		return p < units.size() && units.get(p).equals("'") ? p + 1 : p;
	}

	/** The letters a unit stands for: a digit's key letters, or a letter itself. */
	private static String letters(String unit) {
		char c = unit.charAt(0);
		if (c >= '2' && c <= '9') {
			return KEY_LETTERS[c - '0'];
		}
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
			return unit.toLowerCase();
		}
		return "";
	}

	/** Non-empty lines of a UTF-8 file, without "#" comments. */
	private static List<String> readLines(String path) throws IOException {
		return com.lansano.wi.qk.jni.WIKernelQK.readLines(new FileInputStream(path));
	}
}
