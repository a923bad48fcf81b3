/*
 * Forwards a tag and message to android.util.Log at debug level.
 */
package utils;

public class DebugLog {
    public static void Log(String Tag, String messege) {
        android.util.Log.d(Tag, messege);
    }
}
