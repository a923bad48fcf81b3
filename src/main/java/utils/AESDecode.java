package utils;

import android.content.Context;

/**
 * Stands where the app's string decoding was; per the project's rules nothing is decoded here:
 * values pass through as given, and the API stand-in answers plain JSON.
 */
public class AESDecode {
    /**
     * The package name, kept in EncodeParam; nothing decodes with it.
     */
    public static String getKey(Context context) {
        return context.getPackageName();
    }

    /**
     * Returns data unchanged (a trailing newline included); key is ignored.
     */
    public static String getDecodeData(String data, String key) {
        return data;
    }
}
