// Stand-in for the Google Cast SDK, which no registry here serves: metadata of the media
// loaded on a receiver.
package com.google.android.gms.cast;

import java.util.HashMap;
import java.util.Map;

/** Title and subtitle of the media, by key. */
public class MediaMetadata {
    public static final int MEDIA_TYPE_MOVIE = 1;
    public static final String KEY_TITLE = "com.google.android.gms.cast.metadata.TITLE";
    public static final String KEY_SUBTITLE = "com.google.android.gms.cast.metadata.SUBTITLE";

    private final Map<String, String> values = new HashMap<>();

    public MediaMetadata(int mediaType) {
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public String getString(String key) {
        return values.get(key);
    }
}
