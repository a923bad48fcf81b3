/*
 * Robolectric tests of StreamingVideoActivity's sharing paths. These are: serving the playing file
 * or an HTML page over HTTP once Wi-Fi looks connected, queuing a DownloadManager request after a
 * confirmation, handing the URL to a chooser, and moving playback to a cast session and back. Each
 * test starts MainActivity, launches the player with an intent shaped like the app's own (a local
 * file with a playlist, or an online URL), then acts through menu items, popup rows and listeners
 * taken from shadows. Real HTTP requests to the reported addresses check what is served, and an
 * IOException after leaving shows the server has stopped.
 */
package com.talnodex.comboplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import apiserver.ApiServer;

import model.Video;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import socketserver.SocketStreamingServer;

/**
 * The player's sharing: Wi-Fi share, download, open with another player and Chromecast.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerSharingTest {
    /**
     * The player's title comes from this file name without its extension ("night-train"), and the
     * download destination is built from it.
     */
    private static final String ONLINE = "http://media.example.test/films/night-train.mp4";
    private ApiServer server;
    private ActivityController<MainActivity> main;
    /**
     * Set by start. A test that destroys the player itself sets this back to null, so tearDown
     * skips it.
     */
    private ActivityController<StreamingVideoActivity> controller;

    /** The app starts at MainActivity, which sets what the player reads (config, ad keys). */
    @Before
    public void setUp() throws Exception {
        server = TestSupport.startApp();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.waitFor(() -> !server.requests().isEmpty());
    }

    /** Ends the cast session and the activities: the CastContext and the page server are shared. */
    @After
    public void tearDown() {
        // Runs first and in every test, because CastContext.getSharedInstance hands all tests the
        // same session manager.
        sessions().endCurrentSession(false);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        main.pause().stop().destroy();
        // Closes the socket server singleton so it does not stay open into the next test.
        SocketStreamingServer.getInstance().close();
        server.stop();
    }

    @Test
    public void wifiShareServesLocalFile() throws Exception {
        File file = TestSupport.addVideo("Share", "clip.mp4", 60000, 640, 360);
        StreamingVideoActivity player = startLocal(file);
        pickSetting(R.id.wifi_share_pop);
        // Before connectWifi, sharing only shows a "no Wi-Fi" toast and opens no dialog.
        assertEquals(player.getString(R.string.error_no_wifi_connection), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        connectWifi(player);
        pickSetting(R.id.wifi_share_pop);
        String address = sharedAddress();
        assertTrue(address, address.startsWith("127.0.0.1:"));
        byte[] bytes = Files.readAllBytes(file.toPath());
        HttpURLConnection whole = get("http://" + address + "/", null);
        assertEquals(200, whole.getResponseCode());
        assertArrayEquals(bytes, body(whole));
        // The HTTP range 4-7 is inclusive, so it covers four bytes. Arrays.copyOfRange(bytes, 4,
        // 8) takes the same four, because its end is exclusive. The server answers 206 Partial
        // Content.
        HttpURLConnection part = get("http://" + address + "/", "bytes=4-7");
        assertEquals(206, part.getResponseCode());
        assertArrayEquals(Arrays.copyOfRange(bytes, 4, 8), body(part));
    }

    @Test
    public void wifiShareServesOnlineVideoPage() throws Exception {
        StreamingVideoActivity player = startOnline();
        connectWifi(player);
        pickSetting(R.id.wifi_share_pop);
        String address = sharedAddress();
        String page = new String(body(get("http://" + address + "/", null)), "UTF-8");
        assertTrue(page, page.contains("<source src=\"" + ONLINE + "\">"));
        assertTrue(page, page.contains("<title>night-train</title>"));

        // Leaving the player stops the page server.
        controller.pause().stop().destroy();
        controller = null;
        try {
            // With the server gone, the connection is refused and getInputStream throws an
            // IOException, which passes the test.
            body(get("http://" + address + "/", null));
            fail("the page server still answers");
        } catch (IOException expected) {
        }
    }

    @Test
    public void downloadOnlineVideoAfterConfirmation() {
        StreamingVideoActivity player = startOnline();
        // Reports the online video ready, with a 60 s length, before the download is asked for.
        prepare(60000);
        pickSetting(R.id.download_pop);
        DownloadManager manager = player.getSystemService(DownloadManager.class);
        // No request is queued until the dialog's positive button is pressed.
        assertEquals(0, shadowOf(manager).getRequestCount());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals(ONLINE, shadowOf(request).getUri().toString());
        assertEquals("night-train", shadowOf(request).getTitle().toString());
        String destination = shadowOf(request).getDestination().getPath();
        // The file lands under a folder named after the title, with the title plus .mp4 as its
        // name.
        assertTrue(destination, destination.endsWith("/Download/Combo Player/Videos/night-train/night-train.mp4"));
    }

    @Test
    public void openWithAnotherPlayerStartsChooser() {
        StreamingVideoActivity player = startOnline();
        shadowOf(player).clickMenuItem(R.id.custom_menu_item);
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("night-train", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(ONLINE, view.getDataString());
        assertEquals("video/*", view.getType());
        assertEquals("night-train", view.getStringExtra("title"));
    }

    @Test
    public void castPlaysOnReceiverThenBackToLocal() throws Exception {
        File file = TestSupport.addVideo("Cast", "trip.mp4", 60000, 640, 360);
        StreamingVideoActivity player = startLocal(file);
        connectWifi(player);
        VideoView video = prepare(60000);
        // Starting a session moves playback to the receiver: the remote client plays and the local
        // VideoView is paused.
        sessions().startSession();
        RemoteMediaClient remote = sessions().getCurrentCastSession().getRemoteMediaClient();
        assertTrue(remote.isPlaying());
        assertFalse(video.isPlaying());
        // The content id is a URL the app serves on this machine. Fetching it must return the
        // local file's bytes.
        String url = remote.getMediaInfo().getContentId();
        assertEquals("trip", remote.getMediaInfo().getMetadata().getString(
                com.google.android.gms.cast.MediaMetadata.KEY_TITLE));
        assertArrayEquals(Files.readAllBytes(file.toPath()), body(get(url, null)));

        // While casting, the play/pause button and the seek bar act on the remote client, not on
        // the VideoView.
        player.findViewById(R.id.img_btn_play_pause_portrait).performClick();
        assertFalse(remote.isPlaying());
        SeekBar bar = player.findViewById(R.id.seekbar_progress_portrait);
        SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(bar);
        // Progress 250 on the bar maps to 60000 × 250 / 1000 = 15000 ms, the same ratio
        // playsVideosFromList checks with 120000 ms.
        seek.onProgressChanged(bar, 250, true);
        seek.onStopTrackingTouch(bar);
        assertEquals(15000, remote.getApproximateStreamPosition());
        player.findViewById(R.id.img_btn_play_pause_portrait).performClick();
        assertTrue(remote.isPlaying());

        // a swipe down on the right half lowers the receiver's volume one step per 50 px
        CastSession session = sessions().getCurrentCastSession();
        float x = player.getResources().getDisplayMetrics().widthPixels - 10;
        // x is 10 px from the right edge, which is the right half. 110 px down makes two whole 50
        // px steps, so the receiver volume, on the cast 0–1 scale, falls from full to (max − 2) /
        // max.
        player.onScroll(touch(MotionEvent.ACTION_DOWN, x, 20), touch(MotionEvent.ACTION_MOVE, x, 130), 0, -110);
        int max = player.getSystemService(android.media.AudioManager.class)
                .getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC);
        assertEquals((max - 2) / (double) max, session.getVolume(), 0.001);

        // Ending with true stops casting. Local playback resumes, and the server behind the cast
        // URL must stop answering.
        sessions().endCurrentSession(true);
        assertTrue(video.isPlaying());
        try {
            body(get(url, null));
            fail("the cast server still answers");
        } catch (IOException expected) {
        }
    }

    private static SessionManager sessions() {
        return CastContext.getSharedInstance(RuntimeEnvironment.getApplication()).getSessionManager();
    }

    /** Starts the player as the app's lists do (from=1, with the folder as playlist). */
    private StreamingVideoActivity startLocal(File file) {
        ArrayList<Video> list = new ArrayList<>();
        list.add(new Video(file.getAbsolutePath()));
        // Same extras as PlayerTest's playFromList, with a one-item playlist.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StreamingVideoActivity.class)
                .putExtra("from", 1).putExtra("path", file.getAbsolutePath()).putExtra("videoposition", 0)
                .putExtra("listvideoplayer", list);
        return start(intent);
    }

    /** Starts the player as the network stream dialog does (from=2). */
    private StreamingVideoActivity startOnline() {
        return start(new Intent(RuntimeEnvironment.getApplication(), StreamingVideoActivity.class)
                .putExtra("from", 2).putExtra("path", ONLINE));
    }

    private StreamingVideoActivity start(Intent intent) {
        controller = Robolectric.buildActivity(StreamingVideoActivity.class, intent).setup();
        return controller.get();
    }

    /** The media engine reports the video ready, with its duration. */
    private VideoView prepare(int durationMs) {
        VideoView video = controller.get().findViewById(R.id.videoview);
        // The duration is set on the shadow before onPrepared, so the player reads 60 s when it
        // handles the event.
        shadowOf(video).setDuration(durationMs);
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        return video;
    }

    /** Opens the player's setting popup from the toolbar and picks the item from its list. */
    private void pickSetting(int itemId) {
        StreamingVideoActivity player = controller.get();
        shadowOf(player).clickMenuItem(R.id.setting_menu_item);
        shadowOf(Looper.getMainLooper()).idle();
        // The popup is added to the window manager as its own view, so the last view added is the
        // popup just opened.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(player.getWindowManager())).getViews();
        ListView list = findList(windows.get(windows.size() - 1));
        for (int i = 0; i < list.getCount(); i++) {
            if (((MenuItem) list.getItemAtPosition(i)).getItemId() == itemId) {
                // The row's laid-out child and the index as id are passed, as a tap on that row
                // would.
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        }
        fail("no such item in the popup");
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // Depth-first search. The ViewGroup test in the loop condition makes a leaf that is not a
        // ListView return null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** Wi-Fi connected, with this machine's loopback as the device address. */
    private static void connectWifi(StreamingVideoActivity player) throws IOException {
        // Registers a connected TYPE_WIFI network, which the player checks before sharing.
        shadowOf(player.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        // Loopback makes the address the app reports reachable from this test's own HTTP requests.
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(player.getSystemService(WifiManager.class)).setConnectionInfo(info);
    }

    /** The address the Wi-Fi share dialog tells the user to enter. */
    private static String sharedAddress() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        Matcher matcher = Pattern.compile("Browser Address: (\\S+)").matcher(message);
        assertTrue(message, matcher.find());
        return matcher.group(1);
    }

    private static MotionEvent touch(int action, float x, float y) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
    }

    private static HttpURLConnection get(String url, String range) throws IOException {
        // openConnection does not connect yet; the request goes out at getResponseCode or
        // getInputStream. That is why the Range header can still be set here.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (range != null) {
            connection.setRequestProperty("Range", range);
        }
        return connection;
    }

    private static byte[] body(HttpURLConnection connection) throws IOException {
        // getInputStream throws an IOException when the connection is refused. The after-stop
        // checks rely on this.
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }
}
