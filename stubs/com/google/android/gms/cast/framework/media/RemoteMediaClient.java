// Stand-in for the Google Cast SDK, which no registry here serves: the stand-in receiver keeps the
// media it is told to load and its play state and position.
package com.google.android.gms.cast.framework.media;

import android.os.SystemClock;

import com.google.android.gms.cast.MediaInfo;

/**
 * Controls the media on the stand-in receiver. While playing, the position advances with
 * SystemClock, up to the media's duration when that is known.
 */
public class RemoteMediaClient {
    private MediaInfo mediaInfo;
    private boolean playing;
    /** The position (ms) at positionTime (SystemClock.elapsedRealtime). */
    private long position;
    private long positionTime;

    public RemoteMediaClient() {
    }

    public void load(MediaInfo mediaInfo, boolean autoplay, long playPosition) {
        this.mediaInfo = mediaInfo;
        playing = autoplay;
        setPosition(playPosition);
    }

    public void play() {
        setPosition(getApproximateStreamPosition());
        playing = mediaInfo != null;
    }

    public void pause() {
        setPosition(getApproximateStreamPosition());
        playing = false;
    }

    public void seek(long position) {
        setPosition(position);
    }

    /** Stops playback; the receiver then holds no media. */
    public void stop() {
        mediaInfo = null;
        playing = false;
        setPosition(0);
    }

    public boolean isPlaying() {
        return playing;
    }

    /** The media last loaded, or null before a load or after stop. */
    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public long getApproximateStreamPosition() {
        if (!playing) {
            return position;
        }
        long now = position + SystemClock.elapsedRealtime() - positionTime;
        long duration = mediaInfo.getStreamDuration();
        return duration > 0 ? Math.min(now, duration) : now;
    }

    private void setPosition(long position) {
        this.position = position;
        positionTime = SystemClock.elapsedRealtime();
    }
}
