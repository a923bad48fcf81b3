/*
 * Runs MainActivity under Robolectric against a local ApiServer whose config comes from a per-test
 * copy of the API data file. The tests check the tabs, the permission request, the network-stream
 * dialog, incoming VIEW intents, drawer buttons, update dialogs, ad choices and ConfigApp parsing.
 * setUp copies the data and starts the server, and tearDown stops it. Tests that change config
 * write it before launching, since the server reads the file for each request. The helpers launch
 * the activity and drain the main looper, find and click the latest dialog, and read private ad
 * fields from the video fragments by reflection.
 */
package com.talnodex.comboplayer;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import apilistener.RESTClient;
import apiserver.ApiServer;

import com.startapp.android.publish.banner.Banner;

import fragments.FragmentVideo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;

import model.ConfigApp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A valid http address used as the stream target; the network tests pad it with spaces to show
     * that the dialog trims input before passing it on as the "path" extra.
     */
    private static final String STREAM = "http://example.com/clip.mp4";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ApiServer server;
    /**
     * Per-test copy of the server's data, which config() rewrites line by line; it lives in the
     * temporary folder so edits never reach the shared stub file.
     */
    private File apiData;

    @Before
    public void setUp() throws Exception {
        // A copy of the default data, so a test can change the config the server reads per request.
        apiData = new File(tmp.getRoot(), "api-data.txt");
        // The source path is relative, so the tests must run with the project directory as the
        // working directory.
        Files.copy(Paths.get("stubs/apiserver/api-data.txt"), apiData.toPath());
        server = TestSupport.startApp(apiData);
    }

    @After
    public void tearDown() {
        // Stopping here means each test's startApp begins with a server whose request log holds
        // only that test's calls.
        server.stop();
    }

    @Test
    public void launchShowsToolbarDrawerAndTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls until the server has logged at least one request, so the first-request check below
        // has an entry to read.
        TestSupport.waitFor(() -> !server.requests().isEmpty());
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("FOLDERS", tabs.getTabAt(0).getText().toString());
        assertEquals("VIDEOS", tabs.getTabAt(1).getText().toString());
        assertEquals("RECENT", tabs.getTabAt(2).getText().toString());
        assertNotNull((Toolbar) activity.findViewById(R.id.toolbar));
        assertNotNull((DrawerLayout) activity.findViewById(R.id.drawer_layout));
        assertTrue(server.requests().get(0).contains("option=config"));
    }

    @Test
    public void launchWithoutStoragePermissionAsksAndSetsUpTabsOnceGranted() {
        // Denying both storage permissions makes the activity ask for them and hold back tab
        // setup; the zero tab count below confirms nothing was built yet.
        shadowOf(app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity activity = launch(null);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                request.requestedPermissions);
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(0, tabs.getTabCount());

        // Feeds back the request's own code and permissions with both granted, as the system
        // would; idle() then runs the posted setup that adds the three tabs.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(3, tabs.getTabCount());
    }

    @Test
    public void networkStreamFromFabOrDrawerStartsPlayer() {
        MainActivity activity = launch(null);
        // The floating button and the drawer item open the same URL dialog; each started intent
        // carries from=2 and the trimmed address.
        for (int button : new int[]{R.id.network_fab, R.id.btn_nav_open_network}) {
            enterUrl(activity, button, " " + STREAM + " ");
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(StreamingVideoActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(2, started.getIntExtra("from", 0));
            assertEquals(STREAM, started.getStringExtra("path"));
        }
    }

    @Test
    public void networkDialogRefusesEmptyOrNonHttpTextAndOffline() {
        MainActivity activity = launch(null);
        // Three refusals in order: empty text, a non-http scheme, and a valid address with no
        // active network. The network is removed only for the last case, so the first two fail on
        // the text alone; each must start nothing and show the network_error message.
        for (String url : new String[]{"", "ftp://example.com/clip.mp4", STREAM}) {
            if (url.equals(STREAM)) {
                shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            }
            enterUrl(activity, R.id.network_fab, url);
            assertNull(url, shadowOf(activity).getNextStartedActivity());
            assertEquals(activity.getString(R.string.network_error), message(latestDialog()));
        }
    }

    @Test
    public void viewIntentFromAnotherAppStartsPlayerWithCleanTitle() {
        // The title shows the cleaning rule: "Cat video: part#1!" loses the colon and the
        // exclamation mark, and '#' becomes a space, giving "Cat video part 1". The value from=3
        // and the static isAnotherApp flag mark a launch from outside.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(STREAM)).putExtra("title", "Cat video: part#1!");
        Intent started = shadowOf(launch(view)).getNextStartedActivity();
        assertEquals(StreamingVideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("from", 0));
        assertEquals(STREAM, started.getStringExtra("path"));
        assertEquals("Cat video part 1", started.getStringExtra("namevideo"));
        assertTrue(MainActivity.isAnotherApp);
    }

    @Test
    public void viewIntentSplitsUrlNameAndResolvesFileUri() {
        // "##" splits the data into the playable address and a display name.
        Intent started = shadowOf(launch(new Intent(Intent.ACTION_VIEW, Uri.parse(STREAM + "##My clip"))))
                .getNextStartedActivity();
        assertEquals(STREAM, started.getStringExtra("path"));
        assertEquals("My clip", started.getStringExtra("namevideo"));

        // A file URI resolves to its plain path, and with no name given the default
        // "Videoplayback" is used.
        started = shadowOf(launch(new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/Movies/a.mp4"))))
                .getNextStartedActivity();
        assertEquals("/sdcard/Movies/a.mp4", started.getStringExtra("path"));
        assertEquals("Videoplayback", started.getStringExtra("namevideo"));
    }

    @Test
    public void shareAppAndContactUsListTheAppsThatTakeThemAndSendTheTexts() throws Exception {
        String appName = app().getString(R.string.app_name);
        // The two fake apps accept ACTION_SEND with different MIME types, so each chooser lists
        // exactly one of them; pickFromChooser asserts that the count is one.
        ComponentName notes = addApp("com.example.notes", "text/plain");
        ComponentName mail = addApp("com.google.android.gm", "application/octet-stream");
        MainActivity activity = launch(null);

        Intent shared = pickFromChooser(activity, R.id.btn_nav_share_app, "com.example.notes");
        assertEquals(notes, shared.getComponent());
        // The shared text joins the app name, " - ", the extra_text_share string and the store
        // link in that order.
        assertEquals(appName + " - " + app().getString(R.string.extra_text_share)
                + "http://play.google.com/store/apps/details?id=com.talnodex.comboplayer", shared.getStringExtra(Intent.EXTRA_TEXT));

        Intent sent = pickFromChooser(activity, R.id.btn_nav_contact_us, "com.google.android.gm");
        assertEquals(mail, sent.getComponent());
        assertEquals("message/rfc822", sent.getType());
        assertArrayEquals(new String[]{"contact@example.com"}, sent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The mail body must include the device id from the static infoDevices, followed by a
        // newline.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("UUID: " + MainActivity.infoDevices.sDeviceID + "\n"));
    }

    @Test
    public void rateMoreAppsAndAboutOpenTheirPages() {
        MainActivity activity = launch(null);
        // Rate and more-apps each start a VIEW intent whose data is a market URI; about starts
        // AppInfoActivity, which is then built from that same intent to check the name and version
        // it shows.
        activity.findViewById(R.id.btn_nav_rate_app).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.talnodex.comboplayer", rate.getDataString());

        activity.findViewById(R.id.btn_nav_more_app).performClick();
        assertEquals("market://search?q=pub:Combo Player Team", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.btn_nav_about_app).performClick();
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppInfoActivity.class.getName(), about.getComponent().getClassName());
        AppInfoActivity info = Robolectric.buildActivity(AppInfoActivity.class, about).setup().get();
        assertEquals("Combo Player", ((TextView) info.findViewById(R.id.txt_app_name_info)).getText().toString());
        assertEquals("Version 1.0", ((TextView) info.findViewById(R.id.txt_version_info)).getText().toString());
    }

    @Test
    public void newVersionConfigShowsDismissableUpdateDialog() throws Exception {
        // Config is written before launch so the first config reply already asks for the update
        // dialog; awaitDialog polls because the dialog only appears once that reply is handled.
        config("newversion", "1");
        config("msg_newversion", "Version 2 is out.");
        MainActivity activity = launch(null);
        AlertDialog dialog = awaitDialog();
        assertEquals("Version 2 is out.", message(dialog));
        // When the update is not required the negative button is hidden, and the positive one
        // dismisses the dialog without finishing the activity.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void requiredNewVersionConfigShowsUpdateDialogThatCannotBeDismissed() throws Exception {
        config("newversion", "1");
        config("require_newver", "1");
        config("link_newver", "market://details?id=com.example.next");
        MainActivity activity = launch(null);
        AlertDialog dialog = awaitDialog();
        // With require_newver set, back does not dismiss the dialog, so the same dialog is still
        // there for both clicks below.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.example.next", shadowOf(activity).getNextStartedActivity().getDataString());
        // The negative button on a required update finishes the activity.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adsFallBackToStartAppAndInterstitialWaitsForNumAdsFull() throws Exception {
        config("num_ads_full", "4");
        MainActivity activity = launch(null);
        // Waits until the static configApp holds the served value, then idles so UI work queued
        // after the config reply has run.
        TestSupport.waitFor(() -> MainActivity.configApp.getNumAdsFull().equals("4"));
        idle();
        ViewGroup ads = activity.findViewById(R.id.ads_main_layout);
        // The ad container holds a single child, the ad library's Banner.
        assertEquals(1, ads.getChildCount());
        assertTrue(ads.getChildAt(0) instanceof Banner);

        // The folder tab (shown) and the videos tab (resumed beside it) have counted 2 so far.
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        idle();
        // Tab 1 is shown before the count reaches num_ads_full, so its fragment holds no
        // interstitial; once tab 2 is shown the static count is 4 and that fragment holds both ad
        // objects.
        assertNull(ad(activity, 1, "interstitialAd"));
        pager.setCurrentItem(2);
        idle();
        assertEquals(4, MainActivity.countFullAds);
        assertNotNull(ad(activity, 2, "interstitialAd"));
        assertNotNull(ad(activity, 2, "startAppAd"));
    }

    @Test
    public void adSettingsTurnAdsOffOrGoStraightToStartApp() throws Exception {
        // With ads disabled, even a threshold of 1 yields no banner and no interstitial on tab 1.
        config("ads_enable", "0");
        config("num_ads_full", "1");
        MainActivity activity = launch(null);
        TestSupport.waitFor(() -> MainActivity.configApp.getAdsEnable().equals("0"));
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        idle();
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.ads_main_layout)).getChildCount());
        assertNull(ad(activity, 1, "startAppAd"));

        // The same data file is edited again and a second activity is launched; ads_type 0 gives
        // the tab 1 fragment only the startAppAd interstitial and no interstitialAd.
        config("ads_enable", "1");
        config("ads_type", "0");
        activity = launch(null);
        TestSupport.waitFor(() -> MainActivity.configApp.getAdsEnable().equals("1"));
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        idle();
        assertNull(ad(activity, 1, "interstitialAd"));
        assertNotNull(ad(activity, 1, "startAppAd"));
    }

    @Test
    public void configWithMissingKeyOrWrongTypeFallsBackToAllDefaults() throws Exception {
        // Every key is present with string values except total_ads_full, which is a number;
        // values() joins the getters in key order, so the expected string maps field by field.
        JSONObject json = new JSONObject("{\"newversion\":\"1\",\"require_newver\":\"1\",\"link_newver\":\"l\","
                + "\"msg_newversion\":\"m\",\"ads_enable\":\"0\",\"ads_type\":\"0\",\"num_ads_full\":\"7\","
                + "\"num_ads_full_player\":\"8\",\"num_ads_full_player_fisrt_times\":\"9\",\"total_ads_full\":5}");
        assertEquals("1,1,l,m,0,0,7,8,9,5", values(new ConfigApp(json)));
        String defaults = values(new ConfigApp());
        // A wrong type for one key, or a key removed (JSONObject.put with null removes it), makes
        // the whole object fall back to the no-argument defaults, not just that field.
        assertEquals(defaults, values(new ConfigApp(new JSONObject(json.toString()).put("total_ads_full", "many"))));
        assertEquals(defaults, values(new ConfigApp(new JSONObject(json.toString()).put("ads_type", null))));

        // A reply cut off partway is a failed request (null), not a shorter body.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket client = socket.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream(), UTF_8));
                    // Reads request lines until the blank line that ends the headers, and only
                    // then replies.
                    while (!request.readLine().isEmpty()) {
                    }
                    // A chunked reply whose single six-byte chunk is cut off with no final
                    // zero-length chunk; the socket then closes, leaving an incomplete body.
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n6\r\n{\"a\":\n\r\n".getBytes(UTF_8));
                } catch (IOException e) {
                }
            }).start();
            assertNull(new RESTClient(null, 0).makeServiceCall("http://127.0.0.1:" + socket.getLocalPort() + "/api?"));
        }
    }

    /**
     * Joins the ten getters in a fixed order, with the int total converted to text, so two configs
     * compare as one string.
     */
    private static String values(ConfigApp c) {
        return String.join(",", c.getNewVersion(), c.getRequireNewer(), c.getLinkNewVersion(), c.getMsgNewVersion(),
                c.getAdsEnable(), c.getAdsType(), c.getNumAdsFull(), c.getNumAdsFullPlayer(), c.getNumAdsFullFirstTime(),
                String.valueOf(c.getTotalAdsFull()));
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so posted UI work finishes before assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity launch(Intent intent) {
        // A null intent gives a normal launch; setup() takes the activity through create, start
        // and resume.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Sets a config value in the stand-in's data file. */
    private void config(String key, String value) throws IOException {
        // Rewrites any line of the form "config<TAB>key<TAB>value" in place; for example
        // "config\tads_enable\t1" becomes "config\tads_enable\t0". A key with no such line leaves
        // the file unchanged, and the key is used as a regex unescaped.
        String data = new String(Files.readAllBytes(apiData.toPath()), UTF_8);
        Files.write(apiData.toPath(), data.replaceAll("(?m)^config\t" + key + "\t.*$", "config\t" + key + "\t" + value).getBytes(UTF_8));
    }

    /** Installs an app whose activity takes ACTION_SEND of the given type. */
    private static ComponentName addApp(String packageName, String type) throws Exception {
        ComponentName component = new ComponentName(packageName, packageName + ".SendActivity");
        // The activity must be registered before an intent filter can be attached to it.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(component, new IntentFilter(Intent.ACTION_SEND, type));
        return component;
    }

    /** Opens a chooser from the drawer, checks it lists only the given app, and picks it. */
    private static Intent pickFromChooser(MainActivity activity, int button, String packageName) {
        activity.findViewById(button).performClick();
        ListView list = latestDialog().findViewById(R.id.list_share_intent);
        assertEquals(1, list.getAdapter().getCount());
        // Clicks the only row by building its view from the adapter, then idles so the chosen
        // intent is started.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(packageName, started.getComponent().getPackageName());
        return started;
    }

    private static void enterUrl(MainActivity activity, int button, String url) {
        activity.findViewById(button).performClick();
        // The button opens the URL dialog, which becomes the latest dialog; the positive click
        // submits the text entered into it.
        AlertDialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.urlStreamInput)).setText(url);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    private static AlertDialog latestDialog() {
        // Returns the most recently shown dialog, which can be a dialog left over from an earlier
        // step in the same test.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static AlertDialog awaitDialog() {
        // Polls because the update dialog appears only after the config reply arrives.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return latestDialog();
    }

    private static String message(AlertDialog dialog) {
        // android.R.id.message is the platform id of an AlertDialog's message text.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idles after the click so work posted by the button handler, such as starting an
        // activity, has happened.
        idle();
    }

    /** The AdMob (interstitialAd) or StartApp (startAppAd) interstitial a video tab asked for. */
    private static Object ad(MainActivity activity, int tab, String name) throws Exception {
        // Tab 1 maps to FragmentFileVideo and any other tab to FragmentRecentVideo; get() throws
        // if that fragment has not been created yet.
        Fragment fragment = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getClass().getSimpleName().equals(tab == 1 ? "FragmentFileVideo" : "FragmentRecentVideo"))
                .findFirst().get();
        // The ad fields are declared on FragmentVideo, so the lookup uses that class rather than
        // the fragment's own class.
        Field field = FragmentVideo.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(fragment);
    }
}
