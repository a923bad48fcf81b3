package utils;

import java.util.Locale;

/**
 * Durations in milliseconds as text.
 */
public class TimeFormat {
    /**
     * Short form for the video cards: "1:05", or "1:02:03" from one hour up.
     */
    public static String stringForTime(long timeMs) {
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /**
     * Full form for the properties screen, always hh:mm:ss: "00:01:05".
     */
    public static String stringNumberForTime(long timeMs) {
        long totalSeconds = timeMs / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d",
                totalSeconds / 3600, (totalSeconds / 60) % 60, totalSeconds % 60);
    }
}
