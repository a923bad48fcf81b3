package model;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

/**
 * One video file: path, name, duration in ms, size in pixels, date and the favourite flag.
 * Serializable, since it is saved inside the folder and recent lists and sent in intents.
 */
public class Video implements Serializable {
    private String mPath;
    private String mName;
    private long mDuration;
    private int mWidth;
    private int mHeight;
    private Date mDate;
    private boolean mFavorite;

    public Video() {
    }

    /**
     * Reads the rest from the file: the name, the last-modified date, and the duration and size
     * from its metadata (width and height swapped for a rotation of 90 or 270). Values that
     * cannot be read stay 0.
     */
    public Video(String path) {
        File file = new File(path);
        mPath = path;
        mName = file.getName();
        mDate = new Date(file.lastModified());
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            mDuration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            mWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            mHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if ("90".equals(rotation) || "270".equals(rotation)) {
                int temp = mWidth;
                mWidth = mHeight;
                mHeight = temp;
            }
        } catch (Exception e) {
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
    }

    public Video(String path, String name, long duration, int width, int height, Date date) {
        mPath = path;
        mName = name;
        mDuration = duration;
        mWidth = width;
        mHeight = height;
        mDate = date;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public Long getDuration() {
        return mDuration;
    }

    public int getmWidth() {
        return mWidth;
    }

    public int getmHeight() {
        return mHeight;
    }

    public Date getDate() {
        return mDate;
    }

    public boolean isFavorite() {
        return mFavorite;
    }

    public void setFavorite(boolean favorite) {
        mFavorite = favorite;
    }

    /**
     * No thumbnail file is kept: the image loaders draw the picture from the video file itself,
     * so this is the video's own path.
     */
    public String getPathBitmap() {
        return mPath;
    }
}
