/*
 * Main screen of a video player: it builds the toolbar, navigation drawer, ad area and cast
 * support, then fills a three-tab pager with folder, video-file and recent-video fragments.
 * Startup runs in a fixed order. onCreate prepares encodeParam and device info and checks storage
 * permissions. Once they are granted, either at once or in onRequestPermissionsResult,
 * sendFragment first hands any incoming data URI to StreamingVideoActivity and then fills the
 * fragments list and the pager. Each onResume may fetch a remote config through RESTClient, and
 * onTaskComplete decodes the reply into the static configApp, refreshes the banner and can show an
 * update dialog. The fragment callbacks relay rename, delete, favorite and sort events between the
 * tabs by casting fixed positions 0, 1 and 2 of the fragments list.
 */
package com.talnodex.comboplayer;

import adapter.ShareIntentListAdapter;
import adapter.TabFragmentPagerAdapter;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import apilistener.AsyncTaskCompleteListener;
import apilistener.GetRootDictionaryThread;
import apilistener.RESTClient;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import define.InfoDevices;

import fragments.FragmentFileVideo;
import fragments.FragmentFolder;
import fragments.FragmentRecentVideo;
import fragments.FragmentVideo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import model.ConfigApp;
import model.EncodeParam;
import model.Video;

import org.json.JSONObject;

import utils.AESDecode;
import utils.DebugLog;
import utils.IDefines;
import utils.Network;
import utils.PermissionUtil;
import utils.Utils;

/**
 * Implements four callbacks: runtime permission results, RESTClient completion (a String result
 * plus an Integer request code), the folder fragment's data-pass signal and the video fragment's
 * rename, delete and favorite notifications.
 */
public class MainActivity extends BaseActivity
        implements ActivityCompat.OnRequestPermissionsResultCallback, AsyncTaskCompleteListener<String, Integer>, FragmentFolder.OnDataPass, FragmentVideo.SettingVideoNotification {

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult;
     * other codes go to super.
     */
    private static final int READ_WRITE_EXTERNAL_STORAGE = 1;
    /**
     * Assigned to this in onCreate; checkFromAnother and the update dialogs in onTaskComplete use
     * it as the context for intents and dialogs.
     */
    public static Activity mActivity;
    /**
     * Starts as a default ConfigApp and is replaced with a new instance on every path of
     * onTaskComplete, parsed from the reply or default on failure.
     */
    public static ConfigApp configApp = new ConfigApp();
    /**
     * Set to true once an incoming URI has been passed on to StreamingVideoActivity; getConfigApp
     * then skips the config request.
     */
    public static boolean isAnotherApp = false;
    public static int countFullAds = 0;
    /**
     * Built in onCreate; getConfigApp and onTaskComplete read its root API and key to build the
     * config URL and to decode the reply.
     */
    public static EncodeParam encodeParam;
    /**
     * Filled by InitInfoDevice; its id and name go into the config request URL and into the body
     * of the contact message.
     */
    public static InfoDevices infoDevices = new InfoDevices();
    /**
     * -1 means no sort option has been picked yet, so the first pick of any option counts as a new
     * option and clears sortDecs.
     */
    public static int sortBy = -1;
    public static boolean sortDecs = false;
    /**
     * Storage permissions requested together in requestWriteReadPermission. WRITE_SETTINGS is not
     * in this array; it is asked for separately through the system settings screen.
     */
    private static String[] PERMISSIONS_WRITE_READ_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Set to true before the request is sent, so onResume triggers at most one config request per
     * activity instance, even when that request fails.
     */
    public boolean hasGetConfig = false;
    String TAG = "MainActivity";
    private NavigationView navigationView;
    private ImageButton anchorSetting;
    private DrawerLayout drawer;
    private Button navOpenURLButton;
    private Button navPhoneMemoryButton;
    private Button navFavoriteVideoButton;
    private Button navRateAppButton;
    private Button navShareAppButton;
    private Button navContactUsButton;
    private Button navMoreAppButton;
    private Button navAboutAppButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Used as a key in the default shared preferences, not as a message; once stored as true, the
     * write-settings prompt is not shown again.
     */
    private String mAlreadyCheckPermission = "ALREADY_CHECK_WRITE_SETTING";
    /**
     * Empty until the pager runnable in sendFragment adds folder, file and recent fragments at
     * indices 0, 1 and 2; every cast to a fragment type in this class depends on that order.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private FloatingActionButton networkFloatAB;
    /**
     * Reassigned each time openDialogNetwork inflates a new dialog; the positive-button handler
     * reads the current one.
     */
    private EditText urlInput;
    /**
     * Loaded from preferences in onCreate; false selects the first-launch path, which uses
     * timeDelayDefault for the posted runnables.
     */
    private boolean alreadyLauncher = false;
    /**
     * timeDelayDefault is 0 here, so every postDelayed in this class that uses it, or timeDelay
     * derived from it, runs on the next pass of the main message queue rather than after a real
     * pause.
     */
    private long timeDelayDefault = 0;
    private long timeDelay = 0;
    /**
     * Shared by the floating button; the drawer's open-network entry calls the same
     * openDialogNetwork.
     */
    private View.OnClickListener mNetWorkFABListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            openDialogNetwork();
        }
    };

    /**
     * Kept so showIntroductoryOverlay can remove a previous overlay before building a new one;
     * cleared when the overlay is dismissed.
     */
    private IntroductoryOverlay mIntroductoryOverlay;
    private CastContext mCastContext;
    private CastStateListener mCastStateListener;
    /**
     * Set in onCreateOptionsMenu and left null if the cast button setup throws, in which case no
     * intro overlay is shown.
     */
    private MenuItem mediaRouteMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same file and key are written at the end of the first view pager setup, so
        // alreadyLauncher is only false on the first launch after install.
        SharedPreferences settings = getSharedPreferences("LauncherPrefsFile", Context.MODE_PRIVATE);
        alreadyLauncher = settings.getBoolean("already_launcher_app", false);
        // ads start app
        Handler handler = new Handler();
        // Posts SDK setup (StartApp with its splash disabled, then the Facebook SDK and app-event
        // activation) to the main queue so it runs after onCreate returns. It is posted before
        // timeDelay is assigned below, so it uses the field's initial value of 0.
        handler.postDelayed(new Runnable() {
            public void run() {
                //Initialize StartAppSDK
                StartAppSDK.init(MainActivity.this, getString(R.string.startapp_account_id), getString(R.string.startapp_app_id), true);
                StartAppAd.disableSplash();

                // adds facebook
                FacebookSdk.sdkInitialize(getApplicationContext());
                AppEventsLogger.activateApp(MainActivity.this);

            }
        }, timeDelay);


        // The layout must be set before any findViewById call below. mActivity is assigned right
        // after so later callbacks can use it as a context.
        setContentView(R.layout.activity_main);
        mActivity = this;

        // setup tool bar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // toolbar and adsLayout are not declared in this class, so they are fields inherited from
        // BaseActivity that its other code can use.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        anchorSetting = (ImageButton) findViewById(R.id.anchor_setting_main);
        // setup drawer
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navOpenURLButton = (Button) findViewById(R.id.btn_nav_open_network);
        navPhoneMemoryButton = (Button) findViewById(R.id.btn_nav_phone_memory);
        navFavoriteVideoButton = (Button) findViewById(R.id.btn_nav_favorite_video);
        navRateAppButton = (Button) findViewById(R.id.btn_nav_rate_app);
        navShareAppButton = (Button) findViewById(R.id.btn_nav_share_app);
        navContactUsButton = (Button) findViewById(R.id.btn_nav_contact_us);
        navMoreAppButton = (Button) findViewById(R.id.btn_nav_more_app);
        navAboutAppButton = (Button) findViewById(R.id.btn_nav_about_app);

        // setup tab
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        networkFloatAB = (FloatingActionButton) findViewById(R.id.network_fab);
        // The floating button opens the network-stream dialog directly.
        networkFloatAB.setOnClickListener(mNetWorkFABListner);
        // setup ads
        adsLayout = (LinearLayout) findViewById(R.id.ads_main_layout);


        //setup chromecast
        try {
            // The listener shows the cast intro overlay on any state change except
            // NO_DEVICES_AVAILABLE. If getting the shared CastContext throws, the catch leaves
            // mCastContext null and onResume and onPause then skip adding and removing the
            // listener.
            mCastStateListener = new CastStateListener() {
                @Override
                public void onCastStateChanged(int newState) {
                    if (newState != CastState.NO_DEVICES_AVAILABLE) {
                        showIntroductoryOverlay();
                    }
                }
            };
            mCastContext = CastContext.getSharedInstance(this);
        } catch (Exception ex) {

        }

        // On the first launch timeDelay takes timeDelayDefault, otherwise 0; with the default at 0
        // both branches give the same value.
        timeDelay = alreadyLauncher ? 0 : timeDelayDefault;
        // draw layout and setup
        Handler handlerNav = new Handler();
        // Status-bar colouring needs API 21, so it is skipped on older devices; the drawer
        // listeners are wired in the same posted runnable.
        handlerNav.postDelayed(new Runnable() {
            public void run() {
                // colour the status bar
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
                }
                setUpNavigationView();
            }
        }, timeDelay);

        String root_url = getString(R.string.url);
        String download_url = getString(R.string.url_sub);
        String banner_id = getString(R.string.adv_banner);
        String inter_id = getString(R.string.adv_inter);
        // Passed unchanged as one of the EncodeParam constructor arguments together with the
        // string resources above.
        String key_decode = "ZFLGfIhGPfIOQRl4gg8mgEVJyd55CRps/mOwW0o649M=";
        // encodeParam must exist before getConfigApp runs in onResume, which follows onCreate,
        // because that method decodes the API root from it.
        encodeParam = new EncodeParam(AESDecode.getKey(this), root_url, banner_id, inter_id, key_decode, download_url);
        InitInfoDevice();

        // On API 23 and above, all three permissions must already be granted to go straight to
        // sendFragment; otherwise only the two storage permissions are requested, and sendFragment
        // runs from onRequestPermissionsResult if they are granted. Below API 23, permissions are
        // granted at install time, so sendFragment runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED
                    ) {
                // Write and read external data has permission
                sendFragment();
            } else {
                // request permission
                requestWriteReadPermission();
            }
        } else {
            // lower than 6.0
            sendFragment();
        }

    }

    /**
     * Runs once the storage permissions are settled. checkFromAnother is called or posted first,
     * so an incoming stream is started before the tabs are built. On the first launch it is posted
     * with timeDelayDefault, on later launches it runs inline.
     */
    private void sendFragment() {
        if (!alreadyLauncher) {
            Handler checkFrom = new Handler();
            checkFrom.postDelayed(new Runnable() {
                public void run() {
                    checkFromAnother();
                }
            }, timeDelayDefault);
        } else {
            checkFromAnother();
        }

        // Recomputed here because this method can also be reached from onRequestPermissionsResult,
        // after onCreate.
        timeDelay = alreadyLauncher ? 0 : timeDelayDefault;

        Handler setupViewPager = new Handler();
        setupViewPager.postDelayed(new Runnable() {
            public void run() {
                // Indices are fixed: 0 folder, 1 video files, 2 recent. The sort listener,
                // onDataPass and the rename, delete and favorite relays cast these exact
                // positions.
                fragments.add(0, FragmentFolder.newInstance(IDefines.TAB_FOLDER_POSITION));
                fragments.add(1, FragmentFileVideo.newInstance(IDefines.TAB_VIDEO_POSITION));
                fragments.add(2, FragmentRecentVideo.newInstance(IDefines.TAB_RECENT_POSITION));
                viewPager.setAdapter(new TabFragmentPagerAdapter(getSupportFragmentManager(), MainActivity.this, fragments));
                tabLayout.setupWithViewPager(viewPager);
                // Started with a null first argument, so nothing in this activity is called back
                // when it finishes.
                new GetRootDictionaryThread(null, getApplicationContext()).execute();
                // Shows the banner based on the current configApp; it is called again in
                // onTaskComplete once the remote config has been applied.
                checkToShowBanner();

                // Marks the app as launched once the first pager setup is done; commit writes
                // synchronously, so the next onCreate reads true.
                if (!alreadyLauncher) {
                    SharedPreferences settings = getSharedPreferences("LauncherPrefsFile", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean("already_launcher_app", true);
                    editor.commit();
                }

            }
        }, timeDelay);
    }

    /**
     * Forwards the launch intent's data URI to StreamingVideoActivity. With no data URI, as on a
     * normal launch, getData returns null, toString throws, and the outer catch ends the method
     * with nothing started and isAnotherApp left false.
     */
    private void checkFromAnother() {
        try {
            Intent passedIntent = getIntent();
            Uri data = passedIntent.getData();
            // Streaming Video here
            String path = data.toString();
            String nameVideo = null;
            DebugLog.Log(TAG, path);
            // The title extra is only read for URIs containing "http"; file and content URIs keep
            // nameVideo null and fall back to the default name below.
            if (path.contains("http")) {
                // if start video from share Url
                // process check name video
                try {
                    nameVideo = passedIntent.getStringExtra("title");
                    //Remove All special characters
                    if (nameVideo != null) {
                        nameVideo = nameVideo.trim();
                        if (nameVideo.length() > 0) {
                            StringBuffer temp = new StringBuffer();
                            boolean justSpace = false;
                            // Keeps letters, digits, ( ) [ ] - and _, and turns each run of other
                            // characters into one space. Example: "My Video: Part 1!" keeps "My",
                            // a space, "Video", ':' becomes a space, the following space is
                            // skipped because justSpace is true, then "Part", a space, "1", '!'
                            // becomes a space, and the final trim gives "My Video Part 1".
                            for (int i = 0; i < nameVideo.length(); i++) {
                                Character character = nameVideo.charAt(i);

                                if (Character.isLetterOrDigit(nameVideo.charAt(i)) || character.equals('(') || character.equals(')') || character.equals('[') || character.equals(']') || character.equals('-') || character.equals('_')) {
                                    temp.append(nameVideo.charAt(i));
                                    justSpace = false;
                                } else {
                                    if (!justSpace) {
                                        temp.append(" ");
                                        justSpace = true;
                                    }

                                }
                            }
                            nameVideo = temp.toString().trim();
                        }
                    }
                } catch (Exception ex) {
                }

                // A "##" suffix overrides the title extra: "X##Clip" gives path "X" and name
                // "Clip". If nothing follows "##", split drops the trailing empty string, index 1
                // throws and the outer catch ends the method.
                if (path.contains("##")) {
                    String[] tmpStr = path.split("##");
                    nameVideo = tmpStr[1];
                    path = tmpStr[0];
                }
            }
            // check name video
            if (nameVideo == null || nameVideo.startsWith("http")) {
                nameVideo = "Videoplayback";
            }

            // process check path
            String temp = path;
            // file and content URIs are resolved to a filesystem path through Utils.getFilePath;
            // if that throws, or returns null or empty, the original URI string in temp is used
            // instead.
            if (path.startsWith("file://") || path.startsWith("content://")) {
                try {
                    path = Utils.getFilePath(getApplicationContext(), Uri.parse(path));
                } catch (Exception e) {
                    path = temp;
                }
            }

            if (path == null || path.equals("")) {
                path = temp;
            }

            // NEW_TASK and CLEAR_TOP flags start the player with FROM_ANOTHER. isAnotherApp is set
            // only after startActivity returns, so a launch failure leaves it false.
            Intent streamIntent = new Intent(mActivity, StreamingVideoActivity.class);
            streamIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle b = new Bundle();
            b.putInt("from", IDefines.FROM_ANOTHER);
            b.putString("path", path);
            b.putString("namevideo", nameVideo);
            streamIntent.putExtras(b);
            mActivity.startActivity(streamIntent);
            isAnotherApp = true;
        } catch (Exception ex) {

        }
    }

    @Override
    public void onResume() {
        // The listener is added before super.onResume and removed in onPause, so cast state
        // changes reach this activity only while it is resumed.
        if (mCastContext != null) {
            mCastContext.addCastStateListener(mCastStateListener);
        }
        super.onResume();
        // Called on every resume; the guards inside getConfigApp limit it to one request per
        // instance.
        getConfigApp();
    }

    @Override
    public void onPause() {
        if (mCastContext != null) {
            mCastContext.removeCastStateListener(mCastStateListener);
        }
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // instance state is intentionally not saved
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Failures of the cast button setup are swallowed; the menu is still shown and
        // mediaRouteMenuItem stays null.
        try {
            mediaRouteMenuItem = CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu,
                    R.id.media_route_main_menu_item);
        } catch (Exception e) {

        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // Settings and search break out and then reach super.onOptionsItemSelected, whose result
        // is returned. Home calls onBackPressed and returns true without calling super.
        switch (id) {
            case R.id.setting_main_menu_item:
                onClickSettingMenu();
                break;
            case R.id.search_main_menu_item:
                Intent streamIntent = new Intent(MainActivity.this, SearchVideoActivity.class);
                // Passes the file tab's listVideos, so this needs the pager setup to have filled
                // fragments; an empty list would throw on get(1).
                streamIntent.putExtra("listvideoplayer", ((FragmentFileVideo) fragments.get(1)).listVideos);
                startActivity(streamIntent);
                break;
            case android.R.id.home:
                this.onBackPressed();
                return result;
            default:
                break;
        }

        result = super.onOptionsItemSelected(item);
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // catch event of back button
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back ends the whole process with System.exit(0). Every key returns false without
            // calling super, so no other key gets the default handling.
            System.exit(0);
        }

        return false;
    }

    /**
     * Shows a popup anchored to the settings image button; only the sort entry is handled, and it
     * opens a second popup with mSortPopupListener.
     */
    private void onClickSettingMenu() {
        //Creating the instance of PopupMenu
        PopupMenu popup = new PopupMenu(MainActivity.this, anchorSetting);
        //Inflating the Popup using xml file
        popup.getMenuInflater().inflate(R.menu.popup_setting_main, popup.getMenu());

        //registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.sort_main_pop:
                        PopupMenu popupSub = new PopupMenu(MainActivity.this, anchorSetting);
                        popupSub.getMenuInflater().inflate(R.menu.popup_sort_main, popupSub.getMenu());
                        popupSub.setOnMenuItemClickListener(mSortPopupListener);
                        popupSub.show();
                        break;
                }
                return true;
            }
        });

        popup.show();
    }

    // sortBy: 0 = name, 1 = length, 2 = date
    private PopupMenu.OnMenuItemClickListener mSortPopupListener = new PopupMenu.OnMenuItemClickListener() {
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.sort_by_name_pop:
                    if (sortBy == IDefines.SORT_BY_NAME) {
                        sortDecs = !sortDecs;
                    } else {
                        sortBy = IDefines.SORT_BY_NAME;
                        sortDecs = false;
                    }
                    break;
                case R.id.sort_by_length_pop:
                    if (sortBy == IDefines.SORT_BY_LENGTH) {
                        sortDecs = !sortDecs;
                    } else {
                        sortBy = IDefines.SORT_BY_LENGTH;
                        sortDecs = false;
                    }
                    break;
                case R.id.sort_by_date_pop:
                    if (sortBy == IDefines.SORT_BY_DATE) {
                        sortDecs = !sortDecs;
                    } else {
                        sortBy = IDefines.SORT_BY_DATE;
                        sortDecs = false;
                    }
                    break;
            }

            // Needs all three fragments in fragments, so this must not run before the view pager
            // setup.
            FragmentFolder fragmentFolder = (FragmentFolder) fragments.get(0);
            fragmentFolder.sortList();

            FragmentFileVideo fragmentFileVideo = (FragmentFileVideo) fragments.get(1);
            fragmentFileVideo.sortList();

            FragmentRecentVideo fragmentRecentVideo = (FragmentRecentVideo) fragments.get(2);
            fragmentRecentVideo.sortList();
            return false;
        }
    };

    /**
     * Runs from the posted runnable in onCreate: every drawer button shares mNavItemClickListener,
     * and the toggle links the drawer to the toolbar's home icon.
     */
    private void setUpNavigationView() {
        navOpenURLButton.setOnClickListener(mNavItemClickListener);
        navPhoneMemoryButton.setOnClickListener(mNavItemClickListener);
        navFavoriteVideoButton.setOnClickListener(mNavItemClickListener);
        navRateAppButton.setOnClickListener(mNavItemClickListener);
        navShareAppButton.setOnClickListener(mNavItemClickListener);
        navContactUsButton.setOnClickListener(mNavItemClickListener);
        navMoreAppButton.setOnClickListener(mNavItemClickListener);
        navAboutAppButton.setOnClickListener(mNavItemClickListener);

        ActionBarDrawerToggle actionBarDrawerToggle =
                new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
                    @Override
                    public void onDrawerClosed(View drawerView) {
                        // Code here will be triggered once the drawer closes as we dont want anything to happen so we leave this blank
                        super.onDrawerClosed(drawerView);
                    }

                    @Override
                    public void onDrawerOpened(View drawerView) {
                        // Code here will be triggered once the drawer open as we dont want anything to happen so we leave this blank
                        super.onDrawerOpened(drawerView);
                    }
                };

        //Setting the actionbarToggle to drawer layout
        drawer.setDrawerListener(actionBarDrawerToggle);
        //calling sync state is necessary or else your hamburger icon wont show up
        actionBarDrawerToggle.syncState();
    }

    /**
     * Dispatches on the clicked button's id; each branch closes the drawer after starting its
     * action.
     */
    private View.OnClickListener mNavItemClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_nav_open_network:
                    openDialogNetwork();
                    drawer.closeDrawers();
                    break;
                case R.id.btn_nav_phone_memory:
                    Intent streamIntent = new Intent(MainActivity.this, PhoneMemoryActivity.class);
                    startActivity(streamIntent);
                    drawer.closeDrawers();
                    break;
                // The drawer is closed first and the favorites screen starts 50 ms later. The
                // favorite list comes from the file tab at index 1, so this needs the pager setup
                // to have run.
                case R.id.btn_nav_favorite_video:
                    drawer.closeDrawers();
                    Handler handler =new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            FragmentFileVideo fragmentFileVideo = (FragmentFileVideo) fragments.get(1);
                            ArrayList<Video> listVideos = fragmentFileVideo.getFavoriteVideos();
                            Intent streamIntent = new Intent(MainActivity.this, FavoriteVideoActivity.class);
                            streamIntent.putExtra("listvideoplayer", listVideos);
                            startActivity(streamIntent);
                        }
                    }, 50);
                    break;
                case R.id.btn_nav_rate_app:
                    rateApp();
                    drawer.closeDrawers();
                    break;
                case R.id.btn_nav_share_app:
                    shareAction();
                    drawer.closeDrawers();
                    break;
                case R.id.btn_nav_contact_us:
                    contactUs();
                    drawer.closeDrawers();
                    break;
                case R.id.btn_nav_more_app:
                    moreApp();
                    drawer.closeDrawers();
                    break;
                case R.id.btn_nav_about_app:
                    Intent streamInfo = new Intent(MainActivity.this, AppInfoActivity.class);
                    startActivity(streamInfo);
                    drawer.closeDrawers();
                default:
                    drawer.closeDrawers();
                    break;
            }
        }
    };

    /**
     * Tries the market: scheme first. If no app handles it, startActivity throws, and the catch
     * opens the store's web page for the same package instead.
     */
    private void rateApp() {
        String packageName = Utils.getPackage(getApplicationContext());
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            startActivity(intent);

        } catch (Exception exApp) {
            // the market app is not installed
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            startActivity(intent);
        }
    }

    /**
     * Lists every activity that accepts a text/plain ACTION_SEND, sorted by label, in a dialog.
     * The chosen target gets a message built from the app name, a share text and the app's store
     * link.
     */
    private void shareAction() {
        String s = "http://play.google.com/store/apps/details?id=" + Utils.getPackage(getApplicationContext());
        final String link = s;
        final String appName = getResources().getString(R.string.app_name);

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        final PackageManager pm = getPackageManager();
        final List<ResolveInfo> activityList = pm.queryIntentActivities(sharingIntent, 0);
        // Sorts by application label with String.compareTo, which is case-sensitive, so labels
        // starting with an upper-case letter come before lower-case ones.
        Collections.sort(activityList, new Comparator<ResolveInfo>() {
            @Override
            public int compare(final ResolveInfo first, final ResolveInfo second) {
                final ApplicationInfo intentInfo0 = first.activityInfo.applicationInfo;
                final ApplicationInfo intentInfo1 = second.activityInfo.applicationInfo;
                return intentInfo0.loadLabel(pm).toString().compareTo(intentInfo1.loadLabel(pm).toString());
            }
        });
        final ShareIntentListAdapter objShareIntentListAdapter = new ShareIntentListAdapter(
                this,
                activityList.toArray(new ResolveInfo[activityList.size()]));
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.share_intent_list, null);
        ListView listView = (ListView) view.findViewById(R.id.list_share_intent);
        listView.setAdapter(objShareIntentListAdapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);

        final AlertDialog alertDialog = builder.create();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                alertDialog.dismiss();
                ResolveInfo info = objShareIntentListAdapter.getItem(position);
                String extraText = getResources().getString(R.string.extra_text_share);
                // Targets are picked by a substring of the package name. com.facebook.katana gets
                // a Facebook ShareDialog with link content. Names containing android.gm get an
                // rfc822 email, and names containing mms get an SMS-type intent. Any other target
                // gets plain text such as "AppName - <share text><link>".
                if (info.activityInfo.packageName.contains("com.facebook.katana")) {
                    ShareLinkContent content = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(link))
                            .setContentDescription(extraText)
                            .setContentTitle(appName)
                            .build();

                    ShareDialog shareDialog = new ShareDialog(MainActivity.this);
                    shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
                } else if (info.activityInfo.packageName.contains("android.gm")) {
                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    emailIntent.setType("message/rfc822");
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "" + appName + " - " + extraText + link);
                    startActivity(emailIntent);
                } else if (info.activityInfo.packageName.contains("mms")) {
                    Intent messageIntent = new Intent(android.content.Intent.ACTION_SEND);
                    messageIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    messageIntent.setType("vnd.android-dir/mms-sms");
                    messageIntent.putExtra(Intent.EXTRA_TEXT, "" + appName + " - " + extraText + link);
                    startActivity(messageIntent);
                } else {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "" + appName + " - " + extraText + link);
                    shareIntent.putExtra(Intent.EXTRA_TITLE, appName);
                    startActivity(shareIntent);
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Same chooser dialog as shareAction, but it queries handlers for application/octet-stream and
     * titles the list "Send ...". The body carries device details instead of a share link.
     */
    private void contactUs() {
        String s = "http://play.google.com/store/apps/details?id=" + Utils.getPackage(getApplicationContext());
        final String appName = getResources().getString(R.string.app_name);

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("application/octet-stream");

        final PackageManager pm = getPackageManager();
        final List<ResolveInfo> activityList = pm.queryIntentActivities(sharingIntent, 0);
        Collections.sort(activityList, new Comparator<ResolveInfo>() {
            @Override
            public int compare(final ResolveInfo first, final ResolveInfo second) {
                final ApplicationInfo intentInfo0 = first.activityInfo.applicationInfo;
                final ApplicationInfo intentInfo1 = second.activityInfo.applicationInfo;
                return intentInfo0.loadLabel(pm).toString().compareTo(intentInfo1.loadLabel(pm).toString());
            }
        });
        final ShareIntentListAdapter objShareIntentListAdapter = new ShareIntentListAdapter(
                this,
                activityList.toArray(new ResolveInfo[activityList.size()]));


        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.share_intent_list, null);
        ListView listView = (ListView) view.findViewById(R.id.list_share_intent);
        listView.setAdapter(objShareIntentListAdapter);

        TextView titleMessage = (TextView) view.findViewById(R.id.txt_title_share_intent);
        titleMessage.setText("Send ...");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);

        final AlertDialog alertDialog = builder.create();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                alertDialog.dismiss();
                ResolveInfo info = objShareIntentListAdapter.getItem(position);
                StringBuilder sb = new StringBuilder();
                // Four blank lines come first, leaving room above the divider and the UUID, device
                // name and SDK level lines.
                for (int i = 0; i < 4; i++) {
                    sb.append("\n");
                }

                sb.append("--------------------------------- \n");
                sb.append("UUID: " + infoDevices.sDeviceID + "\n");
                sb.append("Device Name: " + infoDevices.sDeviceName + "\n");
                sb.append("Android version: " + String.valueOf(Build.VERSION.SDK_INT));
                sb.append("\n");

                String extraText = sb.toString();
                // Only the email-style branch adds the contact address from R.string.email_contact
                // as recipient; the SMS and generic branches send the same body without one.
                if (info.activityInfo.packageName.contains("android.gm")) {
                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    emailIntent.setType("message/rfc822");
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
                    emailIntent.putExtra(Intent.EXTRA_TEXT, extraText);
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.email_contact)});
                    startActivity(emailIntent);
                } else if (info.activityInfo.packageName.contains("mms")) {
                    Intent messageIntent = new Intent(android.content.Intent.ACTION_SEND);
                    messageIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    messageIntent.setType("vnd.android-dir/mms-sms");
                    messageIntent.putExtra(Intent.EXTRA_TEXT, extraText);
                    startActivity(messageIntent);
                } else {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, extraText);
                    shareIntent.putExtra(Intent.EXTRA_TITLE, appName);
                    startActivity(shareIntent);
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Same market-first, web-fallback pattern as rateApp, but it searches by the publisher name
     * from R.string.team_name.
     */
    private void moreApp() {
        String name = getResources().getString(R.string.team_name);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://search?q=pub:" + name));
            startActivity(intent);
        } catch (Exception exApp) {
            // the market app is not installed
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=" + name));
            startActivity(intent);
        }
    }

    /**
     * Inflates a fresh dialog on each call with an empty, focused URL field.
     */
    private void openDialogNetwork() {
        LayoutInflater li = LayoutInflater.from(this);
        View playListListView = li.inflate(R.layout.dialog_networkstream, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(playListListView);

        urlInput = (EditText) playListListView.findViewById(R.id.urlStreamInput);
        urlInput.setText("");
        urlInput.requestFocus();

        alertDialogBuilder
                .setCancelable(true)
                .setPositiveButton(getResources().getString(R.string.Ok_btn), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String url = urlInput.getText().toString();
                        url = url.trim();
                        boolean isOnline = Network.isOnline(getApplicationContext());
                        // Both checks must pass: the device must be online and the trimmed URL
                        // must start with "http", which also accepts "https". If either fails, the
                        // same network_error dialog is shown, even when only the URL is wrong.
                        if (isOnline && url.startsWith("http")) {
                            Intent streamIntent = new Intent(MainActivity.this, StreamingVideoActivity.class);
                            Bundle b = new Bundle();
                            b.putInt("from", IDefines.FROM_ONLINE);
                            b.putString("path", url);
                            streamIntent.putExtras(b);
                            startActivity(streamIntent);
                        } else {
                            AlertDialog.Builder builderLatest;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                builderLatest = new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                            } else {
                                builderLatest = new AlertDialog.Builder(MainActivity.this);
                            }
                            builderLatest.setMessage(getResources().getString(R.string.network_error))
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });
                            AlertDialog alert = builderLatest.create();
                            alert.show();
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Asks for the storage pair only; the answer arrives in onRequestPermissionsResult with this
     * request code.
     */
    private void requestWriteReadPermission() {
        // Request for storage read and write permission.
        ActivityCompat.requestPermissions(this, PERMISSIONS_WRITE_READ_STORAGE,
                READ_WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Stores the already-checked flag before showing the dialog, so the prompt is not repeated
     * even if the user cancels it.
     */
    private void requestWriteSettingPermisstion() {
        SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = appPreferences.edit();
        editor.putBoolean(mAlreadyCheckPermission, true);
        editor.commit();

        // show dialog confirm
        AlertDialog.Builder caution = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(getResources().getString(R.string.permission_write_setting))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.ok_quit_app), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAndroidPermissionsMenu();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel_quit_app), null);
        caution.show();
    }

    /**
     * Opens the system screen where the user can allow this package to modify system settings.
     */
    private void openAndroidPermissionsMenu() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + Utils.getPackage(getApplicationContext())));
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // we have the result from request permission
        if (requestCode == READ_WRITE_EXTERNAL_STORAGE) {
            // Request for write and read permission.
            if (PermissionUtil.verifyPermissions(grantResults)) {
                // All required permissions have been granted, set up the fragments.
                sendFragment();

                // Check user allow manager settings
                SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                // Settings.System.canWrite needs API 23; this branch is reached only after
                // requestPermissions, which onCreate calls only on API 23 and above.
                boolean alreadyCheck = appPreferences.getBoolean(mAlreadyCheckPermission, false);
                if (!alreadyCheck) {
                    if (!Settings.System.canWrite(getApplicationContext())) {
                        // Write settings not allowed yet, ask for it
                        requestWriteSettingPermisstion();
                    }
                }

            } else {
                // Permission request was denied.
                android.app.AlertDialog.Builder builderLatest;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builderLatest = new android.app.AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    builderLatest = new android.app.AlertDialog.Builder(this);
                }
                builderLatest.setMessage(getResources().getString(R.string.permissions_not_granted))
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Denying the storage permissions leaves only this dialog, whose
                                // button ends the process.
                                System.exit(0);
                            }
                        });
                android.app.AlertDialog alert = builderLatest.create();
                alert.show();
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Public and called from onCreate before the first resume, so the config URL and contact body
     * see a filled infoDevices.
     */
    public void InitInfoDevice() {
        infoDevices.sDeviceID = Utils.getIdDevice(this);
        infoDevices.sDeviceName = Utils.getDeviceName();
    }

    /**
     * Skips the request when a stream was opened from another app, when offline, or when a request
     * was already sent. The URL is the decoded API root plus the MD5 of the package name, the
     * version code, the device id and the URL-encoded device name.
     */
    private void getConfigApp() {
        if (!isAnotherApp && Network.isOnline(getApplicationContext()) && !hasGetConfig) {
            String packageName = Utils.getPackage(getApplicationContext());
            String package_md5 = Utils.enmd5(packageName);
            hasGetConfig = true;
            String version_code = Utils.getVersionCode(getApplicationContext());
            // get link get config
            String url = AESDecode.getDecodeData(encodeParam.getROOT_API(), encodeParam.getKEY());
            String tmpUrl = url + "option=config&param_1=" + package_md5 + "&versioncode=" + version_code + "&device_id=" + infoDevices.sDeviceID + "&device_name=" + Utils.encodeURL(infoDevices.sDeviceName);

            Log.d(TAG, "URL" + tmpUrl);
            new RESTClient(this, IDefines.HTTP_CONFIG_APP).execute(tmpUrl);
        }
    }

    @Override
    public void onTaskComplete(String result, Integer input) {
        // input is an Integer compared with an int constant, so it is unboxed. The reply is
        // decoded with the same key; success == 1 takes the first entry of the config array, any
        // other value yields a default ConfigApp, and a null result or any exception also falls
        // back to the default. checkToShowBanner runs on every one of these paths.
        if (input == IDefines.HTTP_CONFIG_APP) { // config app
            if (result != null) {
                try {
                    String jsonStr = AESDecode.getDecodeData(result, encodeParam.getKEY());
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    if (jsonObj.getInt("success") == 1) {
                        JSONObject tmpJsonObject = jsonObj.getJSONArray("config").getJSONObject(0);
                        configApp = new ConfigApp(tmpJsonObject);
                    } else {
                        configApp = new ConfigApp();
                    }
                    checkToShowBanner();

                    String newVersion = configApp.getNewVersion();
                    // A newVersion of "1" shows a non-cancelable message. With requireNewer also
                    // "1", Cancel finishes mActivity and OK opens the update link; otherwise only
                    // an OK button dismisses it.
                    if (newVersion.equals("1")) {
                        if (configApp.getRequireNewer().equals("1")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                            builder.setMessage(configApp.getMsgNewVersion())
                                    .setCancelable(false)
                                    .setNegativeButton(getResources().getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            mActivity.finish();
                                        }
                                    })
                                    .setPositiveButton(getResources().getString(R.string.Ok_btn), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            final String appPackageName = getApplicationContext().getPackageName();
                                            String getLink = configApp.getLinkNewVersion();
                                            // Links containing "market" fall back to the store web
                                            // page only on ActivityNotFoundException; other links
                                            // fall back on any exception.
                                            if (getLink.contains("market")) {
                                                try {
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getLink)));
                                                } catch (ActivityNotFoundException anfe) {
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                                }
                                            } else {
                                                try {
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getLink)));
                                                } catch (Exception exApp) {
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));

                                                }
                                            }

                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                            builder.setMessage(configApp.getMsgNewVersion())
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    configApp = new ConfigApp();
                    checkToShowBanner();
                }
            } else {
                configApp = new ConfigApp();
                checkToShowBanner();
            }
        }
    }

    @Override
    public void onPrepareTask(Integer code) {

    }

    /**
     * Lets the file tab react once the folder fragment has finished its work.
     */
    @Override
    public void onDataPass() {
        try {
            // Guarded because fragments is empty until the view pager setup has run, and get(1)
            // would throw before that.
            FragmentFileVideo fragmentFileVideo = (FragmentFileVideo) fragments.get(1);
            fragmentFileVideo.successFromFragmentFolder();
        } catch (Exception ex) {

        }
    }

    /**
     * The folder tab is always told about the rename. Position 2 means the recent tab sent it; any
     * other position, such as 0 or 1, updates the file tab instead.
     */
    @Override
    public void onRenameVideo(String pathOld, String pathNew, int position) {
        FragmentFolder fragmentFolder = (FragmentFolder) fragments.get(0);
        fragmentFolder.receiverRenameNotification(pathOld, pathNew);
        if (position == 2) {
            // recent
            FragmentRecentVideo fragmentRecentVideo = (FragmentRecentVideo) fragments.get(2);
            fragmentRecentVideo.receiverRenameNotification(pathOld, pathNew);
        } else {
            // local
            FragmentFileVideo fragmentFileVideo = (FragmentFileVideo) fragments.get(1);
            fragmentFileVideo.receiverRenameNotification(pathOld, pathNew);
        }
    }

    /**
     * Same routing as onRenameVideo: the folder tab is always updated, then the recent tab for
     * position 2 or the file tab otherwise.
     */
    @Override
    public void onDeleteVideo(String path, int position) {
        FragmentFolder fragmentFolder = (FragmentFolder) fragments.get(0);
        fragmentFolder.receiverDeleteNotification(path);
        if (position == 2) {
            // recent
            FragmentRecentVideo fragmentRecentVideo = (FragmentRecentVideo) fragments.get(2);
            fragmentRecentVideo.receiverDeleteNofitication(path);
        } else {
            FragmentFileVideo fragmentFileVideo = (FragmentFileVideo) fragments.get(1);
            fragmentFileVideo.receiverDeleteNofitication(path);
        }
    }

    /**
     * Favorite changes go to all three tabs, because any of them may list the same path.
     */
    @Override
    public void onFavoriteVideo(String path, boolean favorite) {
        FragmentFolder fragmentFolder = (FragmentFolder) fragments.get(0);
        fragmentFolder.receiverFavoriteNotification(path, favorite);

        FragmentFileVideo fragmentFileVideo = (FragmentFileVideo) fragments.get(1);
        fragmentFileVideo.receiverFavoriteNotification(path, favorite);

        FragmentRecentVideo fragmentRecentVideo = (FragmentRecentVideo) fragments.get(2);
        fragmentRecentVideo.receiverFavoriteNotification(path, favorite);
    }

    /**
     * An existing overlay is removed before a new one is built. A new overlay is made only when
     * the cast menu item exists and is visible, and it is posted so it is built after the current
     * callback returns. setSingleTime lets the cast library show it once, and dismissing it clears
     * mIntroductoryOverlay.
     */
    private void showIntroductoryOverlay() {
        if (mIntroductoryOverlay != null) {
            mIntroductoryOverlay.remove();
        }

        if ((mediaRouteMenuItem != null) && mediaRouteMenuItem.isVisible()) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    mIntroductoryOverlay = new IntroductoryOverlay.Builder(
                            MainActivity.this, mediaRouteMenuItem)
                            .setTitleText("Introducing Cast")
                            .setSingleTime()
                            .setOnOverlayDismissedListener(
                                    new IntroductoryOverlay.OnOverlayDismissedListener() {
                                        @Override
                                        public void onOverlayDismissed() {
                                            mIntroductoryOverlay = null;
                                        }
                                    })
                            .build();
                    mIntroductoryOverlay.show();
                }
            });
        }
    }

}
