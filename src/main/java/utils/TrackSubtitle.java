/*
 * Reads a subtitle file into a map of timed cues and answers which cue text is showing at a given
 * playback position. The constructor detects the file's character set, picks a parser by file
 * extension (SRT, ASS/SSA, SUB or SMI) and keeps the resulting map, keyed by cue start in
 * milliseconds. Each parser reads the stream line by line and stores one Line per cue. A lookup
 * then walks the sorted map up to the position.
 */
package utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Map;
import java.util.TreeMap;

import org.mozilla.universalchardet.UniversalDetector;

public class TrackSubtitle {
	/**
	 * Cues in ascending start order; null when the extension is not srt, ass, ssa, sub or smi, or
	 * when reading or parsing throws.
	 */
	private TreeMap<Long, Line> mTrack;

	public TrackSubtitle(File file) {
		mTrack = getSubtitleFile(file);
	}

	public TreeMap<Long, Line> getTrack() {
		return mTrack;
	}

	public String getTimedSub(long currentPosition) {
		return getTimedText(currentPosition);
	}

	private String getTimedText(long currentPosition) {
		String result = "";
		// Stops at the first cue that starts after the position; among cues already started, the
		// last one still running wins. With cues 1000–2000 "a" and 1500–3000 "b", position 1800
		// gives "b", 2500 gives "b" and 500 gives "".
		for (Map.Entry<Long, Line> entry : mTrack.entrySet()) {
			if (currentPosition < entry.getKey())
				break;
			if (currentPosition < entry.getValue().to)
				result = entry.getValue().text;
		}
		return result;
	}

	/**
	 * One cue with its start and end in milliseconds and its text, package-visible so the parsers
	 * and the lookup can use it directly.
	 */
	public static class Line {
		long from;
		long to;
		String text;

		public Line(long from, long to, String text) {
			this.from = from;
			this.to = to;
			this.text = text;
		}
	}

	public static TreeMap<Long, Line> parseSRT(InputStream ins, String encoding) throws IOException {
		LineNumberReader r = new LineNumberReader(new InputStreamReader(ins, encoding));
		TreeMap<Long, Line> track = new TreeMap<Long, Line>();
		while (true) {
			String numberTrack = r.readLine();
			// A blank or missing line where a cue index is expected ends the parse, so reading
			// stops at end of file or at a second blank line between cues.
			if (numberTrack == null || numberTrack.trim().equals(""))
				break;
			// The index line is discarded; this next line must hold "start --> end", or the split
			// below throws.
			String timeString = r.readLine();
			String lineString = "";
			while (true) {
				String line = r.readLine();
				if (line == null || line.trim().equals(""))
					break;
				// Every text line keeps a trailing newline, so a multi-line cue ends with "\n".
				lineString += line + "\n";
			}
			long startTime = parseSRT(timeString.split("-->")[0]);
			long endTime = parseSRT(timeString.split("-->")[1]);
			// A later cue with the same start replaces the earlier one, as in every parser here.
			track.put(startTime, new Line(startTime, endTime, lineString));
		}
		return track;
	}

	public static TreeMap<Long, Line> parseASS(InputStream ins, String encoding) throws IOException {
		LineNumberReader r = new LineNumberReader(new InputStreamReader(ins, encoding));
		TreeMap<Long, Line> track = new TreeMap<Long, Line>();
		while (true) {
			String lineString = r.readLine();
			if (lineString == null)
				break;
			if (lineString.startsWith("Dialogue")) {
				// Field 1 is the start, field 2 the end and field 3 the style. Only lines whose
				// style contains "Default" are kept. The text is everything after the ninth comma,
				// commas included.
				String[] parts = lineString.trim().split(",", 10);
				if (parts[3].contains("Default")) {
					long startTime = parseASS(parts[1]);
					long endTime = parseASS(parts[2]);
					StringBuffer text = new StringBuffer();
					// With a split limit of 10 there are at most ten parts, so only parts[9] is
					// appended.
					for (int i = 9; i < parts.length; i++)
						text.append(parts[i]);
					track.put(startTime, new Line(startTime, endTime, text.toString()));
				}
			}
		}
		return track;
	}

	public static TreeMap<Long, Line> parseSUB(InputStream ins, String encoding) throws IOException {
		LineNumberReader r = new LineNumberReader(new InputStreamReader(ins, encoding));
		TreeMap<Long, Line> track = new TreeMap<Long, Line>();
		while (true) {
			String lineString = r.readLine();
			if (lineString == null)
				break;
			if (lineString.startsWith("{")) {
				// For "{100}{250}Hi" the split gives "{100", "{250" and "Hi"; substring(1) drops
				// the brace and each time is multiplied by 10, giving 1000 and 2500.
				String[] parts = lineString.trim().split("\\}");
				long startTime = Long.parseLong(parts[0].substring(1, parts[0].length())) * 10;
				long endTime = Long.parseLong(parts[1].substring(1, parts[1].length())) * 10;
				StringBuffer text = new StringBuffer();
				// Text pieces are joined without the "}" characters that separated them.
				for (int i = 2; i < parts.length; i++)
					text.append(parts[i]);
				track.put(startTime, new Line(startTime, endTime, text.toString()));
			}
		}
		return track;
	}

	public static TreeMap<Long, Line> parseSMI(InputStream ins, String encoding) throws IOException {
		LineNumberReader r = new LineNumberReader(new InputStreamReader(ins, encoding));
		TreeMap<Long, Line> track = new TreeMap<Long, Line>();
		String lineString = r.readLine();
		while (true) {
			if (lineString == null)
				break;
			// The start is read between the first '=' and the first '>'. Text lines are joined
			// without newlines, and the end time is taken from the next SYNC line, which then
			// starts the next cue.
			if (lineString.startsWith("<SYNC Start=")) {
				lineString = lineString.trim();
				// For "<SYNC Start=1000><P>" this takes "1000" and uses it as milliseconds;
				// anything after the tag on this same line is not added to the cue text.
				long startTime = Long.parseLong(lineString.substring(lineString.indexOf("=") + 1,
						lineString.indexOf(">")));
				StringBuffer text = new StringBuffer();
				while (true) {
					lineString = r.readLine();
					if ((lineString == null) || lineString.trim().startsWith("<SYNC Start="))
						break;
					text.append(lineString);
				}
				long endTime = 0;
				// the last block of the file has no following SYNC line
				if (lineString != null) {
					lineString = lineString.trim();
					if (lineString.startsWith("<SYNC Start=")) {
						endTime = Long.parseLong(lineString.substring(lineString.indexOf("=") + 1,
								lineString.indexOf(">")));
					}
				}
				track.put(startTime, new Line(startTime, endTime, text.toString()));
				// Skips the read below, because lineString already holds the next SYNC line or
				// null.
				continue;
			}
			lineString = r.readLine();
		}
		return track;
	}

	private static long parseSRT(String in) {
		// Fields are trimmed, so spaces around "-->" are allowed. For "00:01:02,500": 1 minute, 2
		// seconds and 500 ms give 60000 + 2000 + 500 = 62500.
		long hours = Long.parseLong(in.split(":")[0].trim());
		long minutes = Long.parseLong(in.split(":")[1].trim());
		long seconds = Long.parseLong(in.split(":")[2].split(",")[0].trim());
		long millies = Long.parseLong(in.split(":")[2].split(",")[1].trim());
		return hours * 60 * 60 * 1000 + minutes * 60 * 1000 + seconds * 1000 + millies;
	}

	/**
	 * Parses "H:MM:SS.ff", the fraction in hundredths: "0:00:01.50" gives 1500.
	 */
	private static long parseASS(String in) {
		long hours = Long.parseLong(in.split(":")[0].trim());
		long minutes = Long.parseLong(in.split(":")[1].trim());
		long seconds = Long.parseLong(in.split(":")[2].split("\\.")[0].trim());
		long millies = Long.parseLong(in.split(":")[2].split("\\.")[1].trim()) * 10;
		return hours * 60 * 60 * 1000 + minutes * 60 * 1000 + seconds * 1000 + millies;
	}

	private TreeMap<Long, Line> getSubtitleFile(File file) {
		// Used only if detection throws.
		String encoding = "UTF-8";
		try {
			encoding = detectCharset(file);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		InputStream stream = null;
		try {
			stream = new FileInputStream(file);
			TreeMap<Long, Line> map;
			// The extension match ignores case, so "MOVIE.SRT" uses the SRT parser.
			String name = file.getName().toLowerCase();
			if (name.endsWith(".srt")) {
				map = parseSRT(stream, encoding);
				return map;
			} else if (name.endsWith(".ass") || name.endsWith(".ssa")) {
				map = parseASS(stream, encoding);
				return map;
			} else if (name.endsWith(".sub")) {
				map = parseSUB(stream, encoding);
				return map;
			} else if (name.endsWith(".smi")) {
				map = parseSMI(stream, encoding);
				return map;
			} else
				return null;
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any failure, such as a malformed time, gives null rather than a partial track.
			return null;
		} finally {
			// Runs on every path, including an unrecognised extension.
			if (stream != null)
				try {
					stream.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
		}
	}

	public static String detectCharset(File file) throws IOException {
		String DEFAULT_ENCODING = "UTF-8";
		byte[] buf = new byte[4096];
		FileInputStream fis = new FileInputStream(file);
		UniversalDetector detector = new UniversalDetector(null);
		try {
			int nread;
			// Feeds 4096-byte chunks until end of file or until the detector reports it is done.
			while ((nread = fis.read(buf)) > 0 && !detector.isDone()) {
				detector.handleData(buf, 0, nread);
			}
		} finally {
			fis.close();
		}
		detector.dataEnd();
		String encoding = detector.getDetectedCharset();
		detector.reset();
		// UTF-8 is returned when no charset is detected.
		if (encoding == null)
			encoding = DEFAULT_ENCODING;
		return encoding;
	}
}
