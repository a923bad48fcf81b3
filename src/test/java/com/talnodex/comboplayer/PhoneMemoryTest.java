/*
 * Robolectric tests of the phone-memory screen. Each test first writes the serialized root list
 * that the screen reads. It then opens the screen from MainActivity's drawer button while
 * AsyncTask work is captured in heldTasks instead of being run, and reads and clicks the rows the
 * ListViews lay out. One test walks from root to folder to video and checks the intent that starts
 * the player, with the folder's videos as its playlist. The other runs the held scan and compares
 * the shown roots with the file the scan rewrote.
 */
package com.talnodex.comboplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import apiserver.ApiServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.RootDictionary;
import model.Video;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Phone memory (drawer): storage roots with sizes, folder browsing, playing a video with its folder
 * as playlist. The root scan (GetRootDictionaryThread over /storage or /mnt) is held until a test
 * runs it, so what this machine has there only matters where a test reads the scan's result back.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneMemoryTest {
    /**
     * Application context. Its cache dir holds the fake card tree and its files dir holds
     * listrootdictionary.txt, which both saveRoots and the screen use.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled only after openPhoneMemory redirects the AsyncTask executor. Tasks here stay unrun
     * unless a test runs them, so the scan cannot replace the seeded roots before the first
     * assertions.
     */
    private final List<Runnable> heldTasks = new ArrayList<>();
    private ApiServer server;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startApp();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Blocks until the server has received at least one request, so MainActivity's startup
        // traffic has begun before a test acts.
        TestSupport.waitFor(() -> !server.requests().isEmpty());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void browseFoldersAndPlayWithFolderAsPlaylist() throws Exception {
        File root = new File(context.getCacheDir(), "card");
        File movies = new File(root, "Movies");
        new File(movies, "Trips").mkdirs();
        // The hidden folder and notes.txt are left out of the expected rows, while b.3GP with its
        // upper-case extension is kept.
        new File(movies, ".thumbs").mkdirs();
        for (String name : new String[]{"a.mp4", "b.3GP", "c.mp4", "notes.txt"}) {
            // Empty files are enough, because only the names are listed and passed on.
            new FileOutputStream(new File(movies, name)).close();
        }
        // The root's path is the cache-dir "card" folder, and its name "card" shows as "/card" in
        // the list.
        saveRoots(new RootDictionary(root.getPath(), "card", "2.5 KB"));
        PhoneMemoryActivity phone = openPhoneMemory();

        ListView roots = phone.findViewById(R.id.list_root_phone_memory);
        assertEquals(Arrays.asList("/card"), rows(roots, R.id.txt_name_root_memory));
        assertEquals(Arrays.asList("2.5 KB"), rows(roots, R.id.txt_size_root_memory));
        click(roots, 0);
        ListView files = phone.findViewById(R.id.list_file_in_dictionary);
        assertEquals(Arrays.asList("Movies"), rows(files, R.id.txt_name_item_file));
        click(files, 0);
        List<String> names = rows(files, R.id.txt_name_item_file);
        // The folder row comes first. The file rows follow in an order the test does not fix, so
        // the whole list is compared sorted.
        assertEquals("Trips", names.get(0));
        assertEquals(Arrays.asList("Trips", "a.mp4", "b.3GP", "c.mp4"), sorted(names));

        int clicked = names.indexOf("b.3GP");
        click(files, clicked);
        Intent intent = shadowOf(phone).getNextStartedActivity();
        assertEquals(StreamingVideoActivity.class.getName(), intent.getComponent().getClassName());
        // from=1 is the same value PlayerSharingTest's startLocal sends for a list start.
        assertEquals(1, intent.getIntExtra("from", 0));
        assertEquals(new File(movies, "b.3GP").getPath(), intent.getStringExtra("path"));
        // The folder row is not part of the playlist, so the position is one less than the row
        // index. For example, rows [Trips, c.mp4, b.3GP, a.mp4] give clicked 2 and videoposition
        // 1.
        assertEquals(clicked - 1, intent.getIntExtra("videoposition", -1));
        List<String> playlist = new ArrayList<>();
        for (Video video : (ArrayList<Video>) intent.getSerializableExtra("listvideoplayer")) {
            playlist.add(video.getPath());
        }
        List<String> expected = new ArrayList<>();
        // The expected playlist keeps the list's own order after dropping the folder row at index
        // 0.
        for (String name : names.subList(1, names.size())) {
            expected.add(new File(movies, name).getPath());
        }
        assertEquals(expected, playlist);
    }

    /**
     * When the scan ends, the list shows the roots it found (read back from the file
     * it writes, whatever this machine has), not the ones saved before.
     */
    @Test
    public void rootsShowWhatTheScanFound() throws Exception {
        // A seeded root that the scan is expected to replace.
        saveRoots(new RootDictionary(context.getCacheDir().getPath(), "old-root", "1 B"));
        PhoneMemoryActivity phone = openPhoneMemory();
        ListView roots = phone.findViewById(R.id.list_root_phone_memory);
        assertEquals(Arrays.asList("/old-root"), rows(roots, R.id.txt_name_root_memory));

        // Runs the scan on this thread. Idling the main looper afterwards delivers its result back
        // to the screen.
        for (Runnable task : heldTasks) {
            task.run();
        }
        shadowOf(Looper.getMainLooper()).idle();
        List<String> found = new ArrayList<>();
        try (ObjectInputStream in = new ObjectInputStream(
                new FileInputStream(new File(context.getFilesDir(), "listrootdictionary.txt")))) {
            for (RootDictionary rootDictionary : (ArrayList<RootDictionary>) in.readObject()) {
                found.add("/" + rootDictionary.getmName());
            }
        }
        assertFalse(found.contains("/old-root"));
        List<String> shown = rows(roots, R.id.txt_name_root_memory);
        // Only rows that fit are laid out, so shown may be a prefix of found. This line still
        // fails if the scan found roots and none are shown.
        assertEquals(found.isEmpty(), shown.isEmpty());
        assertEquals(found.subList(0, shown.size()), shown);
    }

    /**
     * Java serialization of an ArrayList is the format the screen reads and the scan writes, as
     * the read-back in rootsShowWhatTheScanFound also relies on.
     */
    private void saveRoots(RootDictionary... roots) throws Exception {
        try (ObjectOutputStream out = new ObjectOutputStream(
                new FileOutputStream(new File(context.getFilesDir(), "listrootdictionary.txt")))) {
            out.writeObject(new ArrayList<>(Arrays.asList(roots)));
        }
    }

    /** Picks Phone memory in the drawer, holding the root scan it starts. */
    private PhoneMemoryActivity openPhoneMemory() {
        // Must happen before the click, so that the scan task the new screen starts lands in
        // heldTasks.
        ShadowPausedAsyncTask.overrideExecutor(heldTasks::add);
        main.get().findViewById(R.id.btn_nav_phone_memory).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        return Robolectric.buildActivity(PhoneMemoryActivity.class, intent).setup().get();
    }

    /** The texts the list's laid-out rows show in the given view. */
    private static List<String> rows(ListView list, int textId) {
        // Idles first so pending adapter and layout changes are applied. It reads laid-out
        // children only, not every adapter item.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static void click(ListView list, int position) {
        // The position must be that of a laid-out child, because its view is passed as the clicked
        // row.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    private static List<String> sorted(List<String> names) {
        List<String> copy = new ArrayList<>(names);
        // A null comparator means natural String order, in which upper case sorts before lower
        // case: "Trips" ('T' = 84) comes before "a.mp4" ('a' = 97).
        copy.sort(null);
        return copy;
    }
}
