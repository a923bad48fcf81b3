/*
 * Runs the app under Robolectric against the server TestSupport.startApp starts, places video
 * files with fake media metadata through TestSupport, then drives MainActivity and the screens it
 * opens. Each test checks what the lists, dialogs, toasts and saved files show. The helpers lay
 * out every RecyclerView at 1080 by 20000 pixels so all rows are bound and can be found by their
 * text, and they make popup menu choices by clicking the matching item of the latest popup window.
 * Other activities are built from the intent a click recorded, since Robolectric only records
 * started intents.
 */
package com.talnodex.comboplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import apiserver.ApiServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.Folder;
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
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The video library: the scan and the FOLDERS, VIDEOS and RECENT tabs, a folder's videos,
 * sorting, rename, delete, favorites, properties and search.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    private ApiServer server;
    /**
     * Set by startMain; pickOnCard, play and selectTab read it, so startMain must run first.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test starts its own server and tearDown stops it.
        server = TestSupport.startApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A video as TestSupport.addVideo makes it, with its recording date "yyyyMMdd" in its media facts. */
    private static File addVideo(String folder, String name, long durationMs, String date) throws Exception {
        File file = TestSupport.addVideo(folder, name, durationMs, 1920, 1080);
        // Adds a recording date for the same data source as the file's other metadata, e.g.
        // 20160512 becomes 20160512T103000.000Z, which the properties test expects to see as
        // 05/12/2016 10:30.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.fromFile(file)), MediaMetadataRetriever.METADATA_KEY_DATE, date + "T103000.000Z");
        return file;
    }

    /** Starts MainActivity, waits for its first scan to end and shows the VIDEOS tab. */
    private MainActivity startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        // The end of the first scan is read from the folder progress bar turning GONE; a view not
        // there yet keeps the wait going.
        TestSupport.waitFor(() -> {
            View progress = activity.findViewById(R.id.progress_bar_folder);
            return progress != null && progress.getVisibility() == View.GONE;
        });
        // Tab 1 is VIDEOS (0 is FOLDERS, 2 is RECENT), the list that names and pickOnCard read.
        selectTab(1);
        return activity;
    }

    private void selectTab(int position) {
        ((TabLayout) main.get().findViewById(R.id.tab_layout)).getTabAt(position).select();
        // Idling the main looper runs the tab change and whatever it posts before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list with its rows laid out and bound. */
    private static RecyclerView list(android.app.Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // A RecyclerView binds only the rows that fit; the exact 20000-pixel height leaves room
        // for every row here, so findViewHolderForAdapterPosition finds each one.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // A position that was not laid out has no holder, and this throws a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** One text of each row, in list order. */
    private static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(text(row(list, i), textId));
        }
        return texts;
    }

    /** The video names a card list shows, in list order. */
    private static List<String> names(android.app.Activity activity, int listId) {
        return texts(list(activity, listId), R.id.text_name_video);
    }

    /** The row whose text textId is text. */
    private static View row(RecyclerView list, int textId, String text) {
        // indexOf gives -1 when no row has the text, and row then fails on the missing holder.
        return row(list, texts(list, textId).indexOf(text));
    }

    /** Picks the item from the popup menu shown last, as a tap on its row does. */
    private static void pick(int itemId) {
        // The popup's content view is its ListView of menu entries, and each adapter item is a
        // MenuItem.
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView();
        ListAdapter adapter = items.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((MenuItem) adapter.getItem(i)).getItemId() == itemId) {
                // performItemClick runs the menu's item listener as a tap would; idling lets what
                // it posts run.
                items.performItemClick(null, i, adapter.getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no popup item " + itemId);
    }

    /** Opens the settings popup of the VIDEOS tab's card for name and picks the item. */
    private void pickOnCard(String name, int itemId) {
        View card = row(list(main.get(), R.id.list_video), R.id.text_name_video, name);
        // The card's settings button opens that card's popup menu.
        card.findViewById(R.id.btn_setting_video).performClick();
        pick(itemId);
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void scanListsFoldersWithCountAndThumbnail() throws Exception {
        TestSupport.addVideo("Movies", "a.mp4", 65000, 1920, 1080);
        TestSupport.addVideo("Movies", "b.3GP", 30000, 480, 640);
        TestSupport.addVideo("Movies", "c.avi", 30000, 480, 640);
        // Clips/Old is expected to appear under its last folder name, Old.
        TestSupport.addVideo("Clips/Old", "d.mp4", 30000, 480, 640);
        MainActivity activity = startMain();

        RecyclerView folders = list(activity, R.id.list_folder);
        // Two folders, Movies and Old, and Movies counts 2 of the three files placed in it.
        assertEquals(2, folders.getAdapter().getItemCount());
        View movies = row(folders, R.id.text_name_folder, "Movies");
        assertEquals("2 Videos", text(movies, R.id.text_total_video_folder));
        View old = row(folders, R.id.text_name_folder, "Old");
        assertEquals("1 Videos", text(old, R.id.text_total_video_folder));
        // Old's only video is 480x640, taller than wide, so the portrait thumbnail shows and the
        // landscape one is hidden.
        assertEquals(View.VISIBLE, old.findViewById(R.id.img_video_folder_portrait).getVisibility());
        assertEquals(View.GONE, old.findViewById(R.id.img_video_folder_landscape).getVisibility());
    }

    @Test
    public void emptyDeviceShowsEmptyTextUntilRefreshFindsVideo() throws Exception {
        MainActivity activity = startMain();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_empty_folder).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_empty_video).getVisibility());

        TestSupport.addVideo("New", "e.mp4", 30000, 1920, 1080);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh_folder_layout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // Waits for the rescan to list the one new folder.
        TestSupport.waitFor(() -> list(activity, R.id.list_folder).getAdapter().getItemCount() == 1);
        View added = row(list(activity, R.id.list_folder), R.id.text_name_folder, "New");
        assertEquals("1 Videos", text(added, R.id.text_total_video_folder));
        assertEquals(View.GONE, activity.findViewById(R.id.txt_empty_folder).getVisibility());
        assertEquals(Arrays.asList("e.mp4"), names(activity, R.id.list_video));
        assertEquals(View.GONE, activity.findViewById(R.id.txt_empty_video).getVisibility());
    }

    @Test
    public void videosTabShowsEveryVideoWithDurationResolutionAndThumbnail() throws Exception {
        TestSupport.addVideo("Movies", "wide.mp4", 65000, 1920, 1080);
        TestSupport.addVideo("Clips", "tall.mp4", 3723000, 480, 640);
        MainActivity activity = startMain();

        RecyclerView videos = list(activity, R.id.list_video);
        assertEquals(2, videos.getAdapter().getItemCount());
        View wide = row(videos, R.id.text_name_video, "wide.mp4");
        // 65000 ms is 65 s, shown as 1:05; below, 3723000 ms is 1 h 2 min 3 s, shown as 1:02:03.
        assertEquals("1:05", text(wide, R.id.text_duration_video));
        assertEquals("1920x1080", text(wide, R.id.text_size_video));
        assertEquals(View.VISIBLE, wide.findViewById(R.id.img_video_prev_landscape).getVisibility());
        View tall = row(videos, R.id.text_name_video, "tall.mp4");
        assertEquals("1:02:03", text(tall, R.id.text_duration_video));
        assertEquals("480x640", text(tall, R.id.text_size_video));
        // 480x640 is taller than wide, so this card shows the portrait thumbnail.
        assertEquals(View.VISIBLE, tall.findViewById(R.id.img_video_prev_portrait).getVisibility());

        // A thumbnail frame given no aspect attributes is square.
        widget.StableAspectRelativeLayout frame = new widget.StableAspectRelativeLayout(activity,
                Robolectric.buildAttributeSet().build());
        // Measured at an exact width of 320 with the height unspecified, the frame takes its
        // height from its width.
        frame.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(320, frame.getMeasuredHeight());
    }

    /** Plays the VIDEOS tab's card for name the way its click does, up to the player's prepared call. */
    private void play(String name) {
        row(list(main.get(), R.id.list_video), R.id.text_name_video, name).performClick();
        // Under Robolectric the click only records the intent; the player is then built from it by
        // hand.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // MainActivity is paused while the player runs and resumed after it is destroyed, the
        // order a real switch of screens gives.
        main.pause();
        ActivityController<StreamingVideoActivity> player = Robolectric.buildActivity(StreamingVideoActivity.class, intent).setup();
        VideoView video = player.get().findViewById(R.id.videoview);
        // The prepared call is driven with a new MediaPlayer, and the recent list is checked after
        // it.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        player.pause().stop().destroy();
        main.resume();
    }

    @Test
    public void recentTabListsPlayedVideosNewestFirstAtMostTen() throws Exception {
        // Eleven videos, v0 to v10, each with its own duration.
        for (int i = 0; i <= 10; i++) {
            TestSupport.addVideo("Many", "v" + i + ".mp4", 1000 + i, 1920, 1080);
        }
        startMain();
        for (int i = 0; i <= 10; i++) {
            play("v" + i + ".mp4");
        }
        selectTab(2);
        // Eleven plays keep ten, newest first: v0, played first, drops off.
        assertEquals(Arrays.asList("v10.mp4", "v9.mp4", "v8.mp4", "v7.mp4", "v6.mp4", "v5.mp4", "v4.mp4",
                "v3.mp4", "v2.mp4", "v1.mp4"), names(main.get(), R.id.list_recent_videos));

        selectTab(1);
        play("v5.mp4");
        selectTab(2);
        // Playing v5 again moves it to the front instead of adding it twice, and the list stays at
        // ten.
        assertEquals(Arrays.asList("v5.mp4", "v10.mp4", "v9.mp4", "v8.mp4", "v7.mp4", "v6.mp4", "v4.mp4",
                "v3.mp4", "v2.mp4", "v1.mp4"), names(main.get(), R.id.list_recent_videos));
    }

    @Test
    public void folderCardOpensItsVideos() throws Exception {
        TestSupport.addVideo("Movies", "a.mp4", 65000, 1920, 1080);
        TestSupport.addVideo("Movies", "b.mp4", 30000, 1920, 1080);
        TestSupport.addVideo("Clips", "c.mp4", 30000, 1920, 1080);
        MainActivity activity = startMain();

        row(list(activity, R.id.list_folder), R.id.text_name_folder, "Movies").performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoInFolderActivity.class.getName(), intent.getComponent().getClassName());
        // The folder name travels in the namefolder extra.
        assertEquals("Movies", intent.getStringExtra("namefolder"));
        VideoInFolderActivity folder = Robolectric.buildActivity(VideoInFolderActivity.class, intent).setup().get();
        assertEquals("Movies", text(folder.findViewById(android.R.id.content), R.id.toolbar_name_folder));
        List<String> names = texts(list(folder, R.id.list_video_in_folder), R.id.text_name_video_file);
        // Sorted first, since the folder screen's own order is not what this test checks.
        names.sort(null);
        assertEquals(Arrays.asList("a.mp4", "b.mp4"), names);
    }

    @Test
    public void sortByNameLengthDateFlipsOnSecondPickInAllTabs() throws Exception {
        // Each row is folder, file name, duration in ms and recording date.
        String[][] videos = {{"Zed", "a.mp4", "60000", "20170101"}, {"Alpha", "b.mp4", "30000", "20180101"},
                {"Alpha", "c.mp4", "90000", "20160101"}};
        ArrayList<Video> recents = new ArrayList<>();
        for (String[] v : videos) {
            File file = addVideo(v[0], v[1], Long.parseLong(v[2]), v[3]);
            recents.add(new Video(file.getPath(), v[1], Long.parseLong(v[2]), 1920, 1080,
                    new SimpleDateFormat("yyyyMMdd").parse(v[3])));
        }
        // Written before startMain so the RECENT tab holds the same three videos the sort is
        // checked on.
        utils.Store.saveToSDcard(RuntimeEnvironment.getApplication(), "listrecentvideos.txt", recents);
        MainActivity activity = startMain();

        // A new key sorts the video lists Z to A, longest or newest first, and the folders A to Z;
        // picking it again reverses every tab.
        Object[][] picks = {
                {R.id.sort_by_name_pop, "c.mp4", "b.mp4", "a.mp4", "Alpha", "Zed"},
                {R.id.sort_by_name_pop, "a.mp4", "b.mp4", "c.mp4", "Zed", "Alpha"},
                {R.id.sort_by_length_pop, "c.mp4", "a.mp4", "b.mp4"}, {R.id.sort_by_length_pop, "b.mp4", "a.mp4", "c.mp4"},
                {R.id.sort_by_date_pop, "b.mp4", "a.mp4", "c.mp4"}, {R.id.sort_by_date_pop, "c.mp4", "a.mp4", "b.mp4"}};
        // Each pass opens the main menu, its sort entry, then the key.
        for (Object[] p : picks) {
            shadowOf(activity).clickMenuItem(R.id.setting_main_menu_item);
            pick(R.id.sort_main_pop);
            pick((Integer) p[0]);
            // For example, the first length pick orders c (90000 ms), a (60000), b (30000), and
            // the first date pick orders b (2018), a (2017), c (2016).
            List<?> expected = Arrays.asList(p[1], p[2], p[3]);
            assertEquals(expected, names(activity, R.id.list_video));
            assertEquals(expected, names(activity, R.id.list_recent_videos));
            // Only the name rows carry a folder order.
            if (p.length > 4) {
                assertEquals(Arrays.asList(p[4], p[5]), texts(list(activity, R.id.list_folder), R.id.text_name_folder));
            }
        }
    }

    @Test
    public void renameFromCardRenamesFileAndList() throws Exception {
        File file = TestSupport.addVideo("Movies", "a.mp4", 65000, 1920, 1080);
        startMain();

        pickOnCard("a.mp4", R.id.rename_video_pop);
        AlertDialog dialog = latestDialog();
        // The dialog starts with the name without its extension, a.
        assertEquals("a", ((EditText) dialog.findViewById(R.id.edittext_new_name_video)).getText().toString());
        ((EditText) dialog.findViewById(R.id.edittext_new_name_video)).setText("trip");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The clock is moved 600 ms on, so work the rename posts with a delay runs before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        assertFalse(file.exists());
        // The extension is kept: trip becomes trip.mp4.
        assertTrue(new File(file.getParent(), "trip.mp4").exists());
        assertEquals(Arrays.asList("trip.mp4"), names(main.get(), R.id.list_video));
        // Pausing and resuming checks that the new name survives a reload.
        main.pause().resume();
        assertEquals(Arrays.asList("trip.mp4"), names(main.get(), R.id.list_video));
    }

    @Test
    public void renameRefusesBlankOrTakenNameAndKeepsUnchangedOne() throws Exception {
        File file = TestSupport.addVideo("Movies", "a.mp4", 65000, 1920, 1080);
        File other = TestSupport.addVideo("Movies", "b.mp4", 65000, 1920, 1080);
        startMain();

        // Three inputs that must not rename: a blank name, the unchanged name a, and b, which
        // b.mp4 already has.
        for (String name : new String[]{"   ", "a", "b"}) {
            pickOnCard("a.mp4", R.id.rename_video_pop);
            ((EditText) latestDialog().findViewById(R.id.edittext_new_name_video)).setText(name);
            latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            assertTrue(file.exists());
            assertTrue(other.exists());
            List<String> names = names(main.get(), R.id.list_video);
            names.sort(null);
            assertEquals(Arrays.asList("a.mp4", "b.mp4"), names);
        }
        assertEquals("Rename failed", ShadowToast.getTextOfLatestToast());
        // Two toasts for three refusals: the unchanged name is kept without one, so only the blank
        // and the taken name report a failure.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void deleteOnlyVideoOfFolderRemovesFileAndFolder() throws Exception {
        File solo = TestSupport.addVideo("Solo", "x.mp4", 65000, 1920, 1080);
        TestSupport.addVideo("Other", "y.mp4", 65000, 1920, 1080);
        MainActivity activity = startMain();

        pickOnCard("x.mp4", R.id.delete_video_pop);
        // Nothing is deleted until the confirm dialog's positive button is pressed.
        assertTrue(solo.exists());
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(solo.exists());
        assertEquals(Arrays.asList("y.mp4"), names(activity, R.id.list_video));
        // Solo lost its only video, so the folder leaves the FOLDERS list too.
        assertEquals(Arrays.asList("Other"), texts(list(activity, R.id.list_folder), R.id.text_name_folder));
        // The main screen stays open after the delete.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void favoritesScreenListsFilterAndSortsFavorites() throws Exception {
        for (String name : new String[]{"cat.mp4", "dog.mp4", "cow.mp4"}) {
            TestSupport.addVideo("Pets", name, 65000, 1920, 1080);
        }
        MainActivity activity = startMain();
        for (String name : new String[]{"cat.mp4", "cow.mp4"}) {
            // The heart on each card marks the video a favorite and shows a toast.
            row(list(activity, R.id.list_video), R.id.text_name_video, name).findViewById(R.id.btn_favorite_video).performClick();
            assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
        }

        activity.findViewById(R.id.btn_nav_favorite_video).performClick();
        // The clock is moved 100 ms on before the started intent is read, so work the nav button
        // posts with a delay has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FavoriteVideoActivity.class.getName(), intent.getComponent().getClassName());
        FavoriteVideoActivity favorites = Robolectric.buildActivity(FavoriteVideoActivity.class, intent).setup().get();
        List<String> names = names(favorites, R.id.list_favorite_video);
        names.sort(null);
        assertEquals(Arrays.asList("cat.mp4", "cow.mp4"), names);

        shadowOf(favorites).clickMenuItem(R.id.setting_main_menu_item);
        pick(R.id.sort_main_pop);
        pick(R.id.sort_by_name_pop);
        // A first name pick sorts Z to A, so cow comes before cat.
        assertEquals(Arrays.asList("cow.mp4", "cat.mp4"), names(favorites, R.id.list_favorite_video));

        shadowOf(favorites).clickMenuItem(R.id.search_main_menu_item);
        EditText search = favorites.findViewById(R.id.edittext_search_favorite_video);
        assertEquals(View.VISIBLE, search.getVisibility());
        // CA matches cat.mp4 but not cow.mp4, so the filter ignores case.
        search.setText("CA");
        assertEquals(Arrays.asList("cat.mp4"), names(favorites, R.id.list_favorite_video));

        // Un-hearting here must survive the next heart tapped on the main screen.
        search.setText("");
        row(list(favorites, R.id.list_favorite_video), R.id.text_name_video, "cow.mp4").findViewById(R.id.btn_favorite_video).performClick();
        assertEquals(Arrays.asList("cat.mp4"), names(favorites, R.id.list_favorite_video));
        // MainActivity goes through stop and restart after the favorites screen changed the saved
        // data.
        main.pause().stop().restart().start().resume();
        row(list(activity, R.id.list_video), R.id.text_name_video, "dog.mp4").findViewById(R.id.btn_favorite_video).performClick();
        List<String> saved = new ArrayList<>();
        // Reads the saved folder list from listfolders.txt in the files directory, as Store writes
        // it. cat, hearted first, and dog must be favorites, while cow, un-hearted on the
        // favorites screen, must not be.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(activity.getFilesDir(), "listfolders.txt")))) {
            for (Folder folder : (ArrayList<Folder>) in.readObject()) {
                for (Video video : folder.getAllVideos()) {
                    if (video.isFavorite()) {
                        saved.add(video.getName());
                    }
                }
            }
        }
        saved.sort(null);
        assertEquals(Arrays.asList("cat.mp4", "dog.mp4"), saved);
    }

    @Test
    public void propertiesScreenShowsFactsAndPlays() throws Exception {
        File file = addVideo("Movies", "a.mp4", 65000, "20160512");
        startMain();

        pickOnCard("a.mp4", R.id.info_video_pop);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        PropertiesVideoActivity properties = Robolectric.buildActivity(PropertiesVideoActivity.class, intent).setup().get();
        View root = properties.findViewById(android.R.id.content);
        assertEquals("a.mp4", text(root, R.id.txt_name_properties));
        assertEquals(file.getParent(), text(root, R.id.txt_location_properties));
        // The expected 12 B means the file TestSupport writes is 12 bytes, below 1024, so the size
        // is shown in bytes.
        assertEquals("12 B", text(root, R.id.txt_size_properties));
        // The recording date 20160512T103000 is shown as month/day/year hours:minutes.
        assertEquals("05/12/2016 10:30", text(root, R.id.txt_date_properties));
        // 65000 ms in the hh:mm:ss form is 00:01:05.
        assertEquals("00:01:05", text(root, R.id.txt_duration_properties));
        assertEquals("1920x1080", text(root, R.id.txt_resolution_properties));

        shadowOf(properties).clickMenuItem(R.id.play_properties_menu_item);
        Intent play = shadowOf(properties).getNextStartedActivity();
        assertEquals(StreamingVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra("from", 0));
        assertEquals(file.getPath(), play.getStringExtra("path"));
        assertEquals(0, play.getIntExtra("videoposition", -1));
        // Playing from properties sends position 0 and a list holding only this video.
        assertEquals(1, ((List<?>) play.getSerializableExtra("listvideoplayer")).size());
    }

    @Test
    public void searchFiltersVideosAsYouType() throws Exception {
        for (String name : new String[]{"cat.mp4", "dog.mp4", "Scatter.mp4"}) {
            TestSupport.addVideo("Pets", name, 65000, 1920, 1080);
        }
        MainActivity activity = startMain();

        shadowOf(activity).clickMenuItem(R.id.search_main_menu_item);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        SearchVideoActivity search = Robolectric.buildActivity(SearchVideoActivity.class, intent).setup().get();
        // Before any typing, all three videos are listed.
        assertEquals(3, list(search, R.id.list_search_video).getAdapter().getItemCount());
        EditText box = search.findViewById(R.id.edittext_search_video);
        // cat matches cat.mp4 and also Scatter.mp4, which holds it inside the name; dog.mp4 drops
        // out.
        box.setText("cat");
        List<String> names = texts(list(search, R.id.list_search_video), R.id.text_name_video_file);
        names.sort(String.CASE_INSENSITIVE_ORDER);
        assertEquals(Arrays.asList("cat.mp4", "Scatter.mp4"), names);
        box.setText("catt");
        // catt is found only inside Scatter.mp4.
        assertEquals(Arrays.asList("Scatter.mp4"), texts(list(search, R.id.list_search_video), R.id.text_name_video_file));
    }
}
