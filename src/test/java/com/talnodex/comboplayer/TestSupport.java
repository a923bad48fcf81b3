package com.talnodex.comboplayer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import apiserver.ApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import model.ConfigApp;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/**
 * Shared set-up for the app's Robolectric tests: the API stand-in on the port R.string.url names,
 * the storage permissions MainActivity asks for, small video files with their media facts, and
 * waiting for the app's background tasks.
 */
final class TestSupport {
    static final int API_PORT = 18089;

    private TestSupport() {
    }

    /**
     * What every test starts from: MainActivity's static state as at process start, the storage
     * permissions granted, and the API stand-in serving the given data file.
     */
    static ApiServer startApp(File apiData) throws IOException {
        resetAppState();
        grantPermissions();
        return ApiServer.start(API_PORT, apiData);
    }

    static ApiServer startApp() throws IOException {
        return startApp(new File("stubs/apiserver/api-data.txt"));
    }

    static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_SETTINGS);
    }

    /**
     * Puts MainActivity's static state back to its values at process start. Robolectric keeps app
     * classes loaded between tests, so a test that opened a video from another app (isAnotherApp),
     * counted ads or sorted would otherwise change what the next test sees.
     */
    static void resetAppState() {
        MainActivity.mActivity = null;
        MainActivity.configApp = new ConfigApp();
        MainActivity.isAnotherApp = false;
        MainActivity.countFullAds = 0;
        MainActivity.sortBy = -1;
        MainActivity.sortDecs = false;
    }

    /**
     * Writes a small file as folder/name under the storage root the scan starts from, and gives the
     * media retriever its duration and size, whichever way the app opens it (path or file uri).
     */
    static File addVideo(String folder, String name, long durationMs, int width, int height) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
        Context context = RuntimeEnvironment.getApplication();
        for (DataSource source : new DataSource[]{DataSource.toDataSource(file.getAbsolutePath()),
                DataSource.toDataSource(context, Uri.fromFile(file))}) {
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        }
        return file;
    }

    /**
     * Runs the main looper until the condition holds, giving background tasks (AsyncTask, HTTP) up
     * to ten seconds.
     */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in time");
    }
}
