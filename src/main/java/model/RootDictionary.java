package model;

import java.io.Serializable;

/**
 * A top-level storage folder shown on the phone memory screen, with its size as display text
 * (e.g. "1.5 GB").
 */
public class RootDictionary implements Serializable {
    private String mPath;
    private String mName;
    private String mSize;

    public RootDictionary(String path, String name, String size) {
        mPath = path;
        mName = name;
        mSize = size;
    }

    public String getmPath() {
        return mPath;
    }

    public String getmName() {
        return mName;
    }

    public String getmSize() {
        return mSize;
    }
}
