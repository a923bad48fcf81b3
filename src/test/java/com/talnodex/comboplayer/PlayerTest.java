/*
 * Robolectric tests of StreamingVideoActivity's playback screen. Most tests put a video in
 * external storage through TestSupport.addVideo, start MainActivity, then start the player with
 * the list-click extras. They then report the VideoView prepared through a ShadowMediaPlayer,
 * because no real media is opened here. Helpers read texts, visibility and icon resource ids,
 * dispatch touch and key events, and pick popup rows found through the window manager's views.
 * They idle the main looper after each action so posted work runs before assertions. Every
 * activity started is kept in `started`, so tests that fetch a controller by index depend on start
 * order.
 */
package com.talnodex.comboplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import apiserver.ApiServer;

import com.google.android.gms.cast.framework.CastContext;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.Video;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The player, StreamingVideoActivity: list playback and its controls, gestures, subtitles from a
 * file and online, and leaving it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * When a test calls startApp first, index 0 is MainActivity and index 1 is the player. This is
     * why started.get(1) and started.remove(1) are used below.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startApp();
    }

    @After
    public void tearDown() {
        // Destroying the activities here removes their listeners on the shared cast context and
        // stops any server they started, so none carries into the next test.
        server.stop();
        // Leaves no listener on the shared cast stand-in and no server running for later tests.
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    private <T extends Activity> T start(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        started.add(controller);
        // Idles after setup so work posted during create and resume has run before the caller
        // looks at the views.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The player reads what MainActivity's onCreate sets (encodeParam), so the app starts first. */
    private void startApp() {
        start(MainActivity.class, null);
    }

    /** Starts the player on the first of the files as FragmentVideo's click does. */
    private StreamingVideoActivity playFromList(File... files) {
        ArrayList<Video> list = new ArrayList<>();
        for (File f : files) {
            list.add(new Video(f.getAbsolutePath()));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StreamingVideoActivity.class);
        // The extras go into a Bundle as FragmentVideo's click does. The path and position 0 point
        // at the first file, while the whole list travels as the serializable "listvideoplayer".
        Bundle bundle = new Bundle();
        bundle.putInt("from", 1);
        bundle.putString("path", list.get(0).getPath());
        bundle.putInt("videoposition", 0);
        intent.putExtras(bundle);
        intent.putExtra("listvideoplayer", list);
        return start(StreamingVideoActivity.class, intent);
    }

    /**
     * Reports the VideoView's source ready as its MediaPlayer would (Robolectric's VideoView opens
     * none): one prepared on that source with its media info.
     */
    private static void prepared(StreamingVideoActivity player, int durationMs) throws Exception {
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoview));
        Uri uri = Uri.parse(video.getVideoURIString());
        // Registers the duration for exactly this data source, so the shadow MediaPlayer can
        // prepare it and getDuration returns durationMs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(player, uri), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(player, uri);
        mp.prepare();
        // Copies the duration onto the VideoView's shadow, so the player's reads of the view match
        // the prepared MediaPlayer.
        video.setDuration(mp.getDuration());
        // Fires the listener the player registered on the view, as a real prepare would.
        video.getOnPreparedListener().onPrepared(mp);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app and plays Movies/name, two minutes long, from the list. */
    private StreamingVideoActivity play(String name) throws Exception {
        File file = TestSupport.addVideo("Movies", name, 120000, 640, 360);
        startApp();
        StreamingVideoActivity player = playFromList(file);
        prepared(player, 120000);
        return player;
    }

    private static String text(StreamingVideoActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int shown(StreamingVideoActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static int icon(StreamingVideoActivity a, int id) {
        // Gives the resource id the shown drawable was made from, so it can be compared with
        // R.mipmap ids.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void click(StreamingVideoActivity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger put down at (x1, y1), moved to (x2, y2) and lifted; a tap when both are the same. */
    private static void swipe(View v, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        // All three events share the down time t. The move follows 50 ms later and the lift 100 ms
        // later.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x2, y2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
        // Advances the looper clock 400 ms, so callbacks the gesture handling posts with delays up
        // to that run before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Picks an item of the popup menu now showing, as a tap on its row does. */
    private static void pickPopupItem(StreamingVideoActivity a, int itemId) {
        // The newest window is the popup just opened by the menu click.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
        ListView list = findList(windows.get(windows.size() - 1));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Picks an item of the subtitle menu, which the toolbar's CC button opens. */
    private static void subtitleMenu(StreamingVideoActivity a, int itemId) {
        shadowOf(a).clickMenuItem(R.id.cc_menu_item);
        pickPopupItem(a, itemId);
    }

    /** The texts a list shows, row by row. */
    private static List<String> rows(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        // Builds each row through the adapter with no recycled view, so every item is read, not
        // only the rows laid out on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** The subtitle shown once playback is at ms (the player looks every 300 ms). */
    private static String subtitleAt(StreamingVideoActivity a, int ms) {
        ((VideoView) a.findViewById(R.id.videoview)).seekTo(ms);
        // 300 ms is one check interval of the player's subtitle update, so the text matches the
        // new position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return text(a, R.id.subtitle).trim();
    }

    private static void back(StreamingVideoActivity a) {
        // A full press: down then up, since the back handling may act on either event.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Checks the confirmation dialog now showing has this message, and answers OK. */
    private static void confirm(StreamingVideoActivity a, int messageId) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Fails unless the latest dialog is the one with this message, before pressing its
        // positive button.
        assertEquals(a.getString(messageId), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsVideosFromList() throws Exception {
        File a = TestSupport.addVideo("Movies", "alpha.mp4", 120000, 640, 360);
        File b = TestSupport.addVideo("Movies", "beta.mp4", 60000, 640, 360);
        startApp();
        StreamingVideoActivity player = playFromList(a, b);
        // Index 1, because MainActivity was started first.
        ActivityController<?> controller = started.get(1); // after MainActivity's
        prepared(player, 120000);
        VideoView video = player.findViewById(R.id.videoview);
        assertEquals("alpha", text(player, R.id.video_name_player));
        assertTrue(video.isPlaying());
        // 120000 ms is shown as hours:minutes:seconds, "00:02:00".
        assertEquals("00:02:00", text(player, R.id.textview_duration_portrait));

        click(player, R.id.img_btn_play_pause_portrait);
        assertFalse(video.isPlaying());
        assertEquals(R.mipmap.img_btn_play, icon(player, R.id.img_btn_play_pause_portrait));
        click(player, R.id.img_btn_play_pause_portrait);
        assertTrue(video.isPlaying());
        assertEquals(R.mipmap.img_btn_pause, icon(player, R.id.img_btn_play_pause_portrait));

        // A drag of the seek bar to a quarter.
        SeekBar bar = player.findViewById(R.id.seekbar_progress_portrait);
        SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(bar);
        seek.onProgressChanged(bar, 250, true);
        // Progress 250 out of 1000 gives 120000 × 250 / 1000 = 30000 ms, shown as "00:00:30".
        seek.onStopTrackingTouch(bar);
        assertEquals(30000, video.getCurrentPosition());
        assertEquals("00:00:30", text(player, R.id.textview_time_portrait));
        assertEquals(250, bar.getProgress());

        // A pause and resume keeps both the playing state and the position.
        controller.pause().resume();
        assertTrue(video.isPlaying());
        assertEquals(30000, video.getCurrentPosition());
        click(player, R.id.img_btn_play_pause_portrait);
        // Paused before the pause and resume, the video must stay paused afterwards.
        controller.pause().resume();
        assertFalse(video.isPlaying());

        click(player, R.id.img_btn_next_portrait);
        assertEquals("beta", text(player, R.id.video_name_player));
        assertEquals(Uri.fromFile(b).toString(), shadowOf(video).getVideoURIString());
        click(player, R.id.img_btn_prev_portrait);
        assertEquals("alpha", text(player, R.id.video_name_player));
        click(player, R.id.img_btn_next_portrait);
        // Two nexts from alpha still end on beta, so next on the last item of the list keeps it.
        click(player, R.id.img_btn_next_portrait);
        assertEquals("beta", text(player, R.id.video_name_player));
        // The new source needs its own prepare, with beta's 60 s length.
        prepared(player, 60000);
        assertTrue(video.isPlaying());
        assertEquals("00:01:00", text(player, R.id.textview_duration_portrait));
        assertFalse(player.isFinishing());
        // Completion of the last video in the list finishes the player.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
    }

    @Test
    public void gesturesAndControls() throws Exception {
        StreamingVideoActivity player = play("alpha.mp4");
        VideoView video = player.findViewById(R.id.videoview);
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        // Right half: up raises the volume a step per 30 px, down lowers it a step per 50 px.
        swipe(video, 250, 300, 250, 150);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("5", text(player, R.id.txt_value_volume));
        swipe(video, 250, 200, 250, 300);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Left half: brightness, a unit of 255 per 2 px, shown on a scale of 15.
        swipe(video, 50, 300, 50, 240);
        assertEquals(30, Settings.System.getInt(player.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(30 / 255f, player.getWindow().getAttributes().screenBrightness, 0.001);
        assertEquals("1", text(player, R.id.txt_value_brightness));
        // Sideways: 500 ms per 2 px.
        swipe(video, 50, 200, 90, 200);
        assertEquals(10000, video.getCurrentPosition());
        assertEquals("00:00:10\n[+00:00:10]", text(player, R.id.swipe_time_txt));

        // A tap, with equal start and end points, toggles the control group. The first tap hides
        // it and the second shows it again.
        swipe(video, 100, 200, 100, 200);
        assertEquals(View.GONE, shown(player, R.id.layout_group_setting_portrait));
        swipe(video, 100, 200, 100, 200);
        assertEquals(View.VISIBLE, shown(player, R.id.layout_group_setting_portrait));

        click(player, R.id.img_btn_lock_screen_portrait);
        assertEquals(View.VISIBLE, shown(player, R.id.lockscreen));
        assertEquals(View.GONE, shown(player, R.id.layout_group_setting_portrait));
        // While locked, a swipe is ignored and the volume stays 3.
        swipe(video, 250, 300, 250, 150);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // A tap on the lock overlay unlocks and brings the controls back.
        click(player, R.id.lockscreen);
        assertEquals(View.GONE, shown(player, R.id.lockscreen));
        assertEquals(View.VISIBLE, shown(player, R.id.layout_group_setting_portrait));

        // Zoom: fit, then natural size, stretched, and fit again.
        click(player, R.id.img_btn_full_screen_portrait);
        assertEquals(R.mipmap.ic_zoom_stretch, icon(player, R.id.img_btn_full_screen_portrait));
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, video.getLayoutParams().width);
        click(player, R.id.img_btn_full_screen_portrait);
        assertEquals(R.mipmap.ic_zoom_original, icon(player, R.id.img_btn_full_screen_portrait));
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) video.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        click(player, R.id.img_btn_full_screen_portrait);
        assertEquals(R.mipmap.ic_zoom_inside, icon(player, R.id.img_btn_full_screen_portrait));
        assertEquals(player.getResources().getDisplayMetrics().widthPixels, video.getLayoutParams().width);

        // The rotation button requests sensor landscape.
        click(player, R.id.rotation);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.getRequestedOrientation());
    }

    @Test
    public void subtitleFromFile() throws Exception {
        StreamingVideoActivity player = play("alpha.mp4");
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        // notes.txt, the video itself and anything else that is not a folder or a subtitle file
        // are absent from the expected rows, while extra.ssa and the Subs folder appear.
        new File(movies, "notes.txt").createNewFile();
        new File(movies, "extra.ssa").createNewFile();
        File subs = new File(movies, "Subs");
        subs.mkdir();
        String cue = "Привет, как дела? Всё хорошо, спасибо. Мы едем домой завтра утром.";
        // Encoded as windows-1251 with CRLF line ends. The check at 3000 ms expects the same
        // Cyrillic text back, so the file must not be read as UTF-8.
        Files.write(new File(subs, "alpha.srt").toPath(),
                ("1\r\n00:00:02,000 --> 00:00:04,000\r\n" + cue + "\r\n").getBytes("windows-1251"));

        subtitleMenu(player, R.id.open_pop);
        assertEquals(View.VISIBLE, shown(player, R.id.popup_choosesubtitle));
        ListView list = player.findViewById(R.id.list_filesub);
        String up = player.getString(R.string.folder_up);
        // The browser opens at the playing video's folder.
        assertEquals(movies.getAbsolutePath(), text(player, R.id.path_choosesubtitle));
        assertEquals(Arrays.asList(up, "Subs", "extra.ssa"), rows(list, R.id.txt_name_item_file));
        // Row 0 is the folder-up entry and row 1 is "Subs".
        list.performItemClick(null, 1, 1);
        assertEquals(subs.getAbsolutePath(), text(player, R.id.path_choosesubtitle));
        assertEquals(Arrays.asList(up, "alpha.srt"), rows(list, R.id.txt_name_item_file));
        list.performItemClick(null, 0, 0);
        assertEquals(movies.getAbsolutePath(), text(player, R.id.path_choosesubtitle));
        // Into Subs, then alpha.srt at row 1. Picking a file loads it, closes the browser and
        // resumes playback.
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 1, 1);
        assertEquals(View.GONE, shown(player, R.id.popup_choosesubtitle));
        assertTrue(((VideoView) player.findViewById(R.id.videoview)).isPlaying());
        // The cue spans 2000–4000 ms, so it shows at 3000 ms and not at 1000 or 5000.
        assertEquals("", subtitleAt(player, 1000));
        assertEquals(cue, subtitleAt(player, 3000));
        assertEquals("", subtitleAt(player, 5000));

        TextView subtitle = player.findViewById(R.id.subtitle);
        // getTextSize is in pixels. Each pick of the font-size item changed the size: 17 after the
        // first, 22 after the second.
        subtitleMenu(player, R.id.sizefontsub_pop);
        assertEquals(17f, subtitle.getTextSize(), 0.01);
        subtitleMenu(player, R.id.sizefontsub_pop);
        assertEquals(22f, subtitle.getTextSize(), 0.01);
        subtitleMenu(player, R.id.turnoffsub_pop);
        // Turned off, nothing shows even inside the cue's time range.
        assertEquals("", subtitleAt(player, 3000));
    }

    @Test
    public void onlineSubtitles() throws Exception {
        StreamingVideoActivity player = play("voyage.mp4");
        subtitleMenu(player, R.id.online_pop);
        assertEquals(View.VISIBLE, shown(player, R.id.fullscreen_find_film));
        EditText search = player.findViewById(R.id.edittext_find_film);
        // The search box starts with the file name minus its extension.
        assertEquals("voyage", search.getText().toString());

        search.setText("no such");
        // The IME search action submits the query, as the keyboard's search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search answers on another thread, so the test polls rather than idling the looper.
        TestSupport.waitFor(() -> shown(player, R.id.textview_film_not_found) == View.VISIBLE);

        search.setText("the long");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView films = player.findViewById(R.id.list_film);
        TestSupport.waitFor(() -> films.getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("The Long Voyage"), rows(films, R.id.filmname_list));
        // The app's request to the ApiServer carries the query form-encoded, with + for the space,
        // and type=0.
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("option=search") && r.contains("&q=the+long&type=0&")));

        films.performItemClick(null, 0, 0);
        assertEquals("The Long Voyage", text(player, R.id.textview_name_film));
        ((Spinner) player.findViewById(R.id.spinner_language)).setSelection(1);
        ListView subs = player.findViewById(R.id.list_subtitle_found);
        TestSupport.waitFor(() -> rows(subs, R.id.subname_list).equals(Arrays.asList("The.Long.Voyage.Vietnamese.srt")));

        subs.performItemClick(null, 0, 0);
        TestSupport.waitFor(() -> player.getString(R.string.downsub_done).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(Environment.getExternalStorageDirectory(),
                "Combo Player/Subtitles/The Long Voyage/The.Long.Voyage.Vietnamese.srt").exists());
        assertEquals(View.GONE, shown(player, R.id.fullscreen_find_film));
        // The downloaded file is loaded at once, so its cue shows at 5000 ms.
        assertEquals("Hãy để đèn sáng.", subtitleAt(player, 5000));
    }

    @Test
    public void backTwiceLeaves() throws Exception {
        StreamingVideoActivity player = play("alpha.mp4");
        // The first back only warns with a toast.
        back(player);
        assertEquals(player.getString(R.string.press_back_key_again), ShadowToast.getTextOfLatestToast());
        assertFalse(player.isFinishing());
        back(player);
        assertTrue(player.isFinishing());
        // Destroyed, the player leaves no subtitle ticker and no rotation observer behind.
        Handler ticker = ReflectionHelpers.getField(player, "handler");
        assertTrue(ticker.hasCallbacks(player));
        // The player's controller is taken out of started so tearDown does not destroy it a second
        // time.
        started.remove(1).pause().stop().destroy();
        assertFalse(ticker.hasCallbacks(player));
        // No ContentObserver may stay registered on the accelerometer-rotation setting.
        assertTrue(shadowOf(player.getContentResolver()).getContentObservers(
                Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION)).isEmpty());

        // While casting, the second back asks first.
        StreamingVideoActivity casting = playFromList(new File(Environment.getExternalStorageDirectory(), "Movies/alpha.mp4"));
        prepared(casting, 120000);
        CastContext.getSharedInstance(casting).getSessionManager().startSession();
        try {
            back(casting);
            back(casting);
            assertFalse(casting.isFinishing());
            confirm(casting, R.string.confirm_stop_cast);
            assertTrue(casting.isFinishing());
        } finally {
            // Ends the session even when an assertion fails, because the CastContext is shared by
            // all tests.
            CastContext.getSharedInstance(casting).getSessionManager().endCurrentSession(true);
        }
    }

    @Test
    public void quitConfirmationClosesApp() throws Exception {
        File file = TestSupport.addVideo("Movies", "alpha.mp4", 120000, 640, 360);
        // A VIEW intent for a file makes MainActivity start the player directly. That started
        // intent is the one used to build the player.
        MainActivity app = start(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
        StreamingVideoActivity player = start(StreamingVideoActivity.class, shadowOf(app).getNextStartedActivity());
        back(player);
        // For a player opened this way, one back asks to quit the app, and OK finishes both
        // activities.
        confirm(player, R.string.confirm_quit_app);
        assertTrue(player.isFinishing());
        assertTrue(app.isFinishing());
    }
}
