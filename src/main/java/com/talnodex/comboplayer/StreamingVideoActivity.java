/*
 * Plays one video in a VideoView and adds its own controls, swipe gestures, subtitles, casting,
 * Wi-Fi sharing, downloads and ads. The video can come from the app's file list, a typed URL or
 * another app's intent. onCreate reads the intent extras, or the state saved in "PrefsFile" when
 * the extras are missing. initControllerView wires the views and opens the video, and onPrepared
 * starts playback and sizes the view. MessageHandler drives progress ticks and auto-hide, run()
 * polls subtitle text, and the HTTP tasks report back through onPrepareTask and onTaskComplete by
 * type code. mLocation (local or cast), mStateVideo, mCurrentPositionVideo and isShowDialog are
 * shared by nearly every handler, and onPause must save state before onResume can restore it.
 */
package com.talnodex.comboplayer;

import adapter.FilmListAdapter;
import adapter.SubOnlineListAdapter;
import adapter.SubtitleListAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import apilistener.AsyncTaskCompleteListener;
import apilistener.HttpDownloadSub;
import apilistener.RESTClient;

import chromecast.LocalServer;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.GoogleApiClient;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.banner.Banner;
import com.startapp.android.publish.banner.BannerListener;

import define.InfoDevices;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;

import model.ConfigApp;
import model.Item;
import model.SubLink;
import model.Video;
import model.VideoElement;

import org.json.JSONArray;
import org.json.JSONObject;

import socketserver.SocketStreamingServer;

import utils.AESDecode;
import utils.AdmobBanner;
import utils.ArabicUtilities;
import utils.DebugLog;
import utils.IDefines;
import utils.Network;
import utils.Store;
import utils.ToastUtils;
import utils.TrackSubtitle;
import utils.Utils;

/**
 * The VideoView callbacks (prepared, error, completion) land here, and so do touch and gesture
 * callbacks for the swipe controls. Runnable serves the subtitle polling loop, and
 * AsyncTaskCompleteListener lets RESTClient and HttpDownloadSub report results with an integer
 * type code that onTaskComplete switches on.
 */
public class StreamingVideoActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, OnTouchListener, OnCheckedChangeListener,
        Runnable, AsyncTaskCompleteListener<String, Integer>, GestureDetector.OnGestureListener {

    public String TAG = "StreamingVideoActivity";
    /**
     * Static handle to the running player, assigned in onCreate so other classes can reach it. It
     * is not cleared in onDestroy, so it keeps pointing at the last created instance.
     */
    public static Activity streamVideoActivity;
    private Window mWindow;
    private VideoView mVideo;
    private TextView mVideoNameTxt;
    /**
     * File server started by onClickWifiShareItem for a local video, so a browser on the same
     * Wi-Fi can play it; replaced on each share and stopped in onDestroy.
     */
    private LocalServer mWifiLocalServer;
    /**
     * File server started by buildMediaInfo so a cast receiver can fetch a local file over HTTP;
     * stopped when the cast session ends or the activity is destroyed.
     */
    private LocalServer mCastLocalServer;
    private GoogleApiClient client;

    private TextView mSubTitlesTxt;
    /**
     * Source code taken from the "from" extra, one of the IDefines.FROM_* values, and -1 until
     * read. It decides whether openVideo treats the path as a file or a URI, whether next/prev
     * work, whether download is offered and whether casting needs a local file server.
     */
    private int mCurrentFrom = -1;
    /**
     * Path or URL of the current video. On restore it comes from "uricurrentvideo", and
     * changeVideoOnline expects the caller to set it before running.
     */
    private String mCurrentPath = "";
    /**
     * Index into videoPlayers of the playing item. Read only on the app-list path (next/prev,
     * changeVideo, writeFileRecent).
     */
    private int mCurrentVideo = -1;
    private ArrayList<Video> videoPlayers;
    /**
     * Title shown in the toolbar, sent to the cast receiver and used as the download file name. It
     * falls back to "Videoplayback" when nothing better can be derived.
     */
    private String mCurrentName = "Videoplayback";
    /**
     * Text prefilled in the online film search. It starts as the video name and is replaced by
     * each query the user actually submits.
     */
    private String mCurrentFindFilm;
    private boolean mFromAppList = false;
    /**
     * Video pixel size, recorded in onPrepared. doToggleFullscreen divides by these values, which
     * is why it waits for isVideoLoaded.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Orientation the controls are laid out for. The rotation button toggles it, and onResume and
     * onConfigurationChanged refresh it from the real configuration. Landscape and portrait each
     * have their own control bar.
     */
    private int mOrientationScreen = Configuration.ORIENTATION_LANDSCAPE;
    private ImageButton mFullScreenButtonLandscape;
    private ImageButton mFullScreenButtonPortrait;
    private ImageButton mLockScreenButtonLandscape;
    private ImageButton mLockScreenButtonPortrait;
    private ImageButton mRotationButton;
    private ImageButton mLockScreenButton;
    private ImageButton mNextButtonPortrait;
    private ImageButton mNextButtonLandscape;
    private ImageButton mPrevButtonPortrait;
    private ImageButton mPrevButtonLandscape;
    private LinearLayout mLayoutSettingVideoPortrait;
    private FrameLayout mBlackLayout;
    private RelativeLayout mActionBarLayout;
    private LinearLayout mGroupScreenLayout;
    private RelativeLayout mGroupSettingLandscape;
    private LinearLayout mGroupSettingPortrait;
    private ImageButton mPauseButtonPortrait;
    private ImageButton mPauseButtonLandscape;

    /**
     * Both bars run from 0 to 1000 (set in initControllerView), so their progress is per-mille of
     * the duration and not milliseconds.
     */
    private SeekBar mSeekbarProgressLandscape;
    private SeekBar mSeekbarProgressPortrait;
    private TextView mCurrentTimeLandscape;
    private TextView mDurationTimeLandscape;
    private TextView mCurrentTimePortrait;
    private TextView mDurationTimePortrait;
    /**
     * Spinner shown when a typed URL is submitted and hidden in onPrepared or onError.
     */
    private ProgressBar mProgressBar;

    private ImageButton mCloseButton;
    /**
     * File browser for picking a local subtitle file; while it is open isShowDialog is true and
     * playback is paused.
     */
    private RelativeLayout mPopupSubLayout;
    private ListView mSubListView;
    private ListView mFilmListView;
    private ListView mSubFoundListView;
    private TextView mPopupPathTxt;
    /**
     * Box for typing a stream URL, opened from the play submenu.
     */
    private LinearLayout mNetworkLayout;
    private TextView mOktxtBtn;
    private TextView mCanceltxtBtn;
    private Spinner mCaterogyVideoSpinner;
    private EditText mUrlStreamEdit;
    private ProgressBar mDownloadSubProgess;
    private Toolbar mToolbar;
    /**
     * True while the user drags a seek bar. setProgress then skips updates so the thumb is not
     * pulled back, and hide() keeps the controls on screen.
     */
    private boolean mDragging;
    /**
     * Whether the control bar is visible. show() sets it, hide() clears it, and calMarginSubText
     * and the progress loop read it.
     */
    private boolean mShowing = true;

    /**
     * Position in ms that onPrepared and onResume seek to. In remote mode it also holds the
     * receiver's last known position and the target of a pending seek-bar drag.
     */
    private int mCurrentPositionVideo = 0;
    /**
     * STATE_PLAY or STATE_PAUSE. Saved and restored as "statevideo".
     */
    private int mStateVideo = IDefines.STATE_PLAY;

    /**
     * Entries of the subtitle file browser, rebuilt by getListItem. Index 0 is always the "folder
     * up" entry, which mSubListListener relies on.
     */
    private ArrayList<Item> listItems;
    private RelativeLayout mSettingVolumeLayout;

    /**
     * Set once any banner has loaded. From then on show() no longer schedules auto-hide unless the
     * screen is locked, so the controls and banner stay up.
     */
    private boolean isLoadedBanerAds = false;
    private LinearLayout mAdsLayout;
    private AdView adView;
    private Banner startAppBanner;
    /**
     * Parsed subtitle track, filled from a local pick or a download and reset to null when the
     * video changes.
     */
    private TrackSubtitle mTrackSub;
    /**
     * Lock mode: taps and swipes no longer change playback, and only the unlock button appears and
     * auto-hides.
     */
    private boolean isLockScreen = false;

    /**
     * True while any in-player popup (file browser, URL box, online search) is open. Most buttons
     * and seek gestures return early while it is set, and doPauseResume then always pauses.
     */
    private boolean isShowDialog = false;
    /**
     * Static so the count of control actions survives a new player instance. checkToShowInterAds
     * increments it, and it resets only when an interstitial is actually shown.
     */
    private static int countAdsFullPlayer = 0;

    /**
     * Online subtitle search panel open. While true, taps do not toggle the controls and hide()
     * proceeds even if the video is paused.
     */
    private boolean isShowPopupSearchSub = false;
    /**
     * Whether run() should write subtitle text. It is set after a subtitle file loads and cleared
     * when the video changes or a download fails.
     */
    private boolean isShowSubtitle = false;

    private Spinner mSubLanguageSpinner;

    private LinearLayout mSubtxtLayout;
    private ProgressBar mFindFilmProgressBar;
    private ProgressBar mFindSubProgressBar;
    private TextView mFilmNotFoundTextView;
    private TextView mSubNotFoundTextView;
    private EditText mSearchFilmEditText;

    /**
     * [language spinner position, film id] of the last subtitle search. It is joined as "pos|id"
     * to key historySearchSub.
     */
    private String[] currentSearchSub = {"", ""};

    /**
     * Result caches per search key. They are filled only with non-empty results, so a search that
     * found nothing is sent to the server again.
     */
    private HashMap<String, ArrayList<SubLink>> historySearchSub = new HashMap<>();
    private HashMap<String, ArrayList<VideoElement>> historySearchFilm = new HashMap<>();
    /**
     * [category spinner position, query text] of the last film search, joined as "pos|text" for
     * historySearchFilm.
     */
    private String[] currentSearchFilm = {"", ""};
    /**
     * Lets the category spinner re-run the film search only after the user has submitted a query
     * since opening the popup. This stops the spinner's selection events from firing searches by
     * themselves.
     */
    private boolean enableFindFilm = false;
    private boolean isShowDialogNetwork = false;
    private FilmListAdapter filmListAdapter;
    private SubOnlineListAdapter subOnlineListAdapter;
    /**
     * Film picked from the results. Its id drives the subtitle search and its name is handed to
     * the subtitle download.
     */
    private VideoElement videoChoose;

    private ArrayList<SubLink> subLinks;
    private ArrayList<VideoElement> videoElements;
    /**
     * Invisible anchor that the subtitle and setting popup menus drop down from.
     */
    private ImageButton mAnchorSetting;

    private RelativeLayout mPopupFindSub;
    private RelativeLayout mPopupFindFilm;

    private TextView mNameFilmToSearchSub;
    private ImageButton mBackFindFilmBtn;
    /**
     * Video sizing mode cycled by the fullscreen button: 1 fits by aspect ratio, 2 wraps content,
     * 3 stretches to all edges (see doToggleFullscreen).
     */
    private int mStateScreen = 1;

    private RelativeLayout mSettingBrightnessLayout;
    private ContentResolver mCResolver;
    /**
     * Display menu switch; when false the rotation button stays hidden even with system
     * auto-rotate off.
     */
    private boolean allowRotation = true;
    /**
     * true gives 22sp subtitles, false gives 17sp (setFontSizeSubtitle).
     */
    private boolean largeFontSub = true;
    /**
     * When true run() stops writing subtitle text; the track stays loaded so switching back
     * resumes at once.
     */
    private boolean turnoffSubtitle = false;
    /**
     * Set when a submenu opens from the setting popup. The first popup's dismiss then skips
     * show(), because the submenu's own dismiss restores the timeout.
     */
    private boolean showSecondPopup = false;
    /**
     * Set once a download is queued, so the download menu item stays hidden until the next video
     * resets it.
     */
    private boolean isDownload = false;
    private boolean enableSearchSub = false;
    /**
     * Whether the URL box holds non-blank text; the OK button acts only when it is true.
     */
    private boolean enableNetwork = false;
    private RelativeLayout mPopupOffFindFilm;
    private RelativeLayout mPopupShowFindFilm;
    private LinearLayout mFullScreenFindFilm;
    /**
     * The soft keyboard is forced open only the first time the online search opens in this
     * instance.
     */
    private boolean isFirstCCTap = true;
    /**
     * Lets onConfigurationChanged run the start-up ad check only on the first change.
     */
    private boolean isFirstRunPlayer = true;
    /**
     * Static count of player entries for the first-run interstitial, compared against the config
     * value in showBannerAndFirstFullPlayer.
     */
    private static int countAdsFullFirstTime = 0;
    /**
     * 0 on the first AdMob banner attempt, which asks for a smart banner, and 1 after one failure,
     * which retries with a standard banner before switching to StartApp.
     */
    private int countTimeLoadBannerAds = 0;
    /**
     * Pending config request; a new one cancels the old before starting.
     */
    public RESTClient httpConfigApp = null;
    /**
     * One field serves both the film and the subtitle search, so starting either cancels whichever
     * search is still pending.
     */
    public RESTClient httpSearch = null;
    public HttpDownloadSub httpDownloadSub = null;
    private CastContext mCastContext;
    private MenuItem mMediaRouteMenuItem;
    private CastSession mCastSession;
    /**
     * Built by setupCastListener. onResume adds it to the session manager and onPause removes it.
     */
    private SessionManagerListener<CastSession> mSessionManagerListener;
    /**
     * Set right after a load or seek is sent to the receiver. The next setProgress skips reading
     * the receiver position once, so the bar is not moved back by a stale value, and then clears
     * it.
     */
    private boolean isFirstReceiverRemote = false;
    /**
     * Set in onPrepared and cleared when the video changes. It gates video resizing, the cast
     * button and the download item.
     */
    private boolean isVideoLoaded = false;
    /**
     * True when the player was rebuilt from saved prefs while casting. Name derivation in onCreate
     * and the restore in onResume are then skipped, since the receiver holds the playback.
     */
    private boolean isNotifyOpened = false;
    /**
     * A cast session was already connected when the player opened. onPrepared then sends the media
     * to the receiver once and clears this flag.
     */
    private boolean isCastFromMain = false;
    /**
     * Drives progress ticks, auto-hide and hiding the swipe panels, using the MESSAGE_* codes
     * below.
     */
    private Handler mHandler = new MessageHandler(this);
    /**
     * Plain handler used only to repost run() every IDefines.UPDATE_INTERVAL.
     */
    private Handler handler = new Handler();
    private boolean isScrolling = false;
    private static final int MESSAGE_HIDE = 1;
    private static final int MESSAGE_SHOW_PROGRESS = 2;
    private static final int MESSAGE_HIDE_SWIPE = 3;
    private AudioManager mAudioManager;
    /**
     * Music stream volume range from AudioManager. The swipe volume mStreamVolume stays in
     * 0..mMaxVolume, and remote volume is sent as a fraction of it.
     */
    private int mMaxVolume = 0;
    private int mStreamVolume = 0;
    private ImageView mVolumeImageView;
    private TextView mValueVolumeTxt;
    private TextView mValueBrightnessTxt;
    private SeekBar mVolumeSeekbar;
    private SeekBar mBrightnessSeekbar;
    private TextView mSwipeTimeSeekTxt;
    /**
     * Screen brightness on the system 0..255 scale, read from settings at the start of each
     * vertical swipe and in onResume.
     */
    private int mBrightness = 0;
    /**
     * Shared socket server used to share URL videos as a small HTML page; closed before each share
     * and in onDestroy.
     */
    private SocketStreamingServer mSocketServer = SocketStreamingServer.getInstance();
    /**
     * Mirrors the system auto-rotate setting, kept current by contentObserver. The manual rotation
     * button is shown only when it is off.
     */
    private boolean enableAutoRotation = false;
    private boolean isResumeAfterPause = false;
    /**
     * mStateVideo when the online search opened. Closing the search calls doPauseResume only when
     * this equals 1.
     */
    private int stateBeforeSearch = 1;

    /**
     * True while the write-settings dialog is up, so continued brightness swipes do not stack more
     * dialogs.
     */
    private Boolean mCheckPermission = false;
    private StartAppAd startAppAd;
    private InterstitialAd interstitialAd;
    /**
     * Internal file that holds the serialized recent-videos list written by writeFileRecent.
     */
    private final String fileRecentName = "listrecentvideos.txt";

    public StreamingVideoActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout must be set before initControllerView looks up any view.
        setContentView(R.layout.streaming_video);

        // The listener object must exist before onResume registers it with the cast session
        // manager.
        setupCastListener();
        // A failure getting the cast context leaves mCastContext or mCastSession null. Later code
        // checks mCastContext before using it, and the local path is used when no session is
        // found.
        try {
            mCastContext = CastContext.getSharedInstance(this);
            mCastContext.registerLifecycleCallbacksBeforeIceCreamSandwich(this, savedInstanceState);
            mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
        } catch (Exception e) {

        }
        streamVideoActivity = this;
        mCResolver = getContentResolver();
        mWindow = getWindow();
        // Keeps the display awake for the whole time the player is in front.
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        }

        // Read before initControllerView so the rotation button starts with the right visibility.
        enableAutoRotation = Utils.getRotationScreenFromSettingsIsEnabled(getApplicationContext());

        // Watches the auto-rotate system setting; the observer is unregistered in onDestroy.
        getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                true, contentObserver);

        Bundle bundle;
        // With no extras, getExtras returns null and the first call throws, so the catch block
        // restores the state onPause saved. This is how the player rebuilds itself when reopened
        // without an intent payload.
        try {
            bundle = getIntent().getExtras();
            mCurrentFrom = bundle.getInt("from");
            mCurrentPath = bundle.getString("path");
            // Only list launches have a playlist; next/prev and writeFileRecent rely on
            // videoPlayers and mCurrentVideo from here.
            if (mCurrentFrom == IDefines.FROM_APP_LIST) {
                mFromAppList = true;
                mCurrentVideo = bundle.getInt("videoposition");
                videoPlayers = (ArrayList<Video>) getIntent().getSerializableExtra("listvideoplayer");
            }
            // Another app gave a video directly. If online, the app config is fetched, which
            // decides banners, interstitials and update prompts.
            if (mCurrentFrom == IDefines.FROM_ANOTHER) {
                mCurrentName = bundle.getString("namevideo");
                if (Network.isOnline(getApplicationContext())) {
                    // param_1 is an MD5 of the package name. The device id and the URL-encoded
                    // device name are appended to the request.
                    String packageName = Utils.getPackage(getApplicationContext());
                    String param1 = Utils.enmd5(packageName);
                    String versionCode = Utils.getVersionCode(getApplicationContext());
                    String url = AESDecode.getDecodeData(MainActivity.encodeParam.getROOT_API(),
                            MainActivity.encodeParam.getKEY()) + "option=config&param_1=" + param1
                            + "&versioncode=" + versionCode + "&device_id=" + InfoDevices.sDeviceID + "&device_name="
                            + Utils.encodeURL(InfoDevices.sDeviceName);

                    if (httpConfigApp != null) {
                        httpConfigApp.cancel();
                        httpConfigApp = null;
                    }

                    // The reply comes back through onTaskComplete with HTTP_CONFIG_APP and ends in
                    // onConfigAppComplete.
                    httpConfigApp = new RESTClient(this, IDefines.HTTP_CONFIG_APP);
                    httpConfigApp.execute(url);
                }
                // Uses MainActivity.configApp as it stands now, not the reply just requested.
                showAdsFirstFullPlayer();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Keys match those written in onPause. The screen-mode default here is 3, while
            // onResume's is 1.
            SharedPreferences offsetSettings = getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
            mCurrentPositionVideo = offsetSettings.getInt("currentposition", 0);
            mStateVideo = offsetSettings.getInt("statevideo", IDefines.STATE_PLAY);
            enableSearchSub = offsetSettings.getBoolean("enablesearch", false);
            mLocation = offsetSettings.getInt("locationplayvideo", PlaybackLocation.LOCAL);
            mStateScreen = offsetSettings.getInt("statescreen", 3);
            mOrientationScreen = getResources().getConfiguration().orientation;
            // While casting, path and title come from prefs. isNotifyOpened keeps them from being
            // re-derived below and stops onResume from restoring local playback.
            if (mLocation == PlaybackLocation.REMOTE) {
                mCurrentPath = offsetSettings.getString("uricurrentvideo", mCurrentPath);
                mCurrentName = offsetSettings.getString("nameremotevideo", "Videoplayback");
                isNotifyOpened = true;
            }
        }

        if (!isNotifyOpened) {
            // Didn't come from notification
            if (mCastSession != null && mCastSession.isConnected()) {
                updatePlaybackLocation(PlaybackLocation.REMOTE);
                isCastFromMain = true;
                isFirstReceiverRemote = true;
                mStateVideo = IDefines.STATE_PLAY;
                invalidateOptionsMenu();
            } else {
                updatePlaybackLocation(PlaybackLocation.LOCAL);
            }

            // The title is the file name without its last extension, e.g.
            // "/sdcard/Movies/clip.final.mp4" gives "clip.final".
            if (mCurrentFrom == IDefines.FROM_APP_LIST || mCurrentFrom == IDefines.FROM_ONLINE) {
                mCurrentName = mCurrentPath.substring(mCurrentPath.lastIndexOf("/") + 1, mCurrentPath.length());
                if (mCurrentName.lastIndexOf(".") != -1) {
                    mCurrentName = mCurrentName.substring(0, mCurrentName.lastIndexOf("."));
                }
            } else {
                // A path containing "http" keeps the name given in the "namevideo" extra; other
                // paths are reduced to their file name.
                if (!mCurrentPath.contains("http")) {
                    mCurrentName = mCurrentPath.substring(mCurrentPath.lastIndexOf("/") + 1, mCurrentPath.length());
                    if (mCurrentName.lastIndexOf(".") != -1) {
                        mCurrentName = mCurrentName.substring(0, mCurrentName.lastIndexOf("."));
                    }
                }
                if (mCurrentName.trim().equals("")) {
                    mCurrentName = "Videoplayback";
                }
            }
        }

        // The saved state has already been read above, so it is wiped now; a later cold start
        // therefore sees the defaults.
        clearPreferences();

        mCurrentFindFilm = mCurrentName;
        isVideoLoaded = false;
        subLinks = new ArrayList<>();
        videoElements = new ArrayList<>();
        // The adapters hold the same list objects that the search methods clear and refill, so
        // notifyDataSetChanged is enough to redraw them.
        filmListAdapter = new FilmListAdapter(getApplicationContext(), videoElements);
        subOnlineListAdapter = new SubOnlineListAdapter(getApplicationContext(), subLinks);

        // Feeds onScroll and onSingleTapUp from the touch events this activity passes in onTouch
        // and onTouchEvent.
        mDetector = new GestureDetectorCompat(this, this);

        mAudioManager = ((AudioManager) this.getApplicationContext()
                .getSystemService(Context.AUDIO_SERVICE));
        // Hardware volume keys adjust the music stream, the same stream the swipe gesture changes.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Also opens the video, so onPrepared can follow from here.
        initControllerView();

        mAdsLayout = (LinearLayout) findViewById(R.id.ads_player_layout);
        // This thread only makes the first call to run(). From then on run() reposts itself
        // through handler, until onDestroy removes it.
        Thread thread = new Thread(this);
        thread.start();
        // App-indexing client, connected in onStart and disconnected in onStop.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        // Shows nothing until MainActivity.configApp exists and the device is online.
        checkToShowBanner();
    }

    @Override
    public void run() {

        // Each tick asks the track for the text at the current position in ms. Arabic text is
        // joined and reshaped before being rendered as HTML, and any error is logged so the loop
        // keeps going.
        if (mVideo != null) {
            try {
                if (isShowSubtitle && !turnoffSubtitle && mTrackSub.getTrack() != null) {
                    String text = mTrackSub.getTimedSub(mVideo.getCurrentPosition());
                    if (isProbablyArabic(text)) {
                        // The regex matches a literal backslash followed by N, the line-break
                        // marker of ASS/SSA subtitles, and replaces it with a real newline.
                        text = text.replaceAll("\\\\N", "\\\n");
                        text = ArabicUtilities.reshape(text);
                        System.out.print(text);
                    }
                    // fromHtml renders markup such as italics in the subtitle line instead of
                    // printing the tags.
                    mSubTitlesTxt.setText(Html.fromHtml(text));
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Error", e.getMessage());
            }
        }
        // Reposted even when nothing was drawn, so the loop keeps running until onDestroy removes
        // this callback.
        handler.postDelayed(this, IDefines.UPDATE_INTERVAL);
    }

    public static boolean isProbablyArabic(String s) {
        // Walks by code point, not by char, so a surrogate pair is stepped over as one character.
        // The first code point in U+0600..U+06E0 answers true; "abc" or an empty string answer
        // false.
        for (int i = 0; i < s.length(); ) {
            int c = s.codePointAt(i);
            if (c >= 0x0600 && c <= 0x06E0)
                return true;
            i += Character.charCount(c);
        }
        return false;
    }

    public void onPause() {

        super.onPause();
        // State is saved only when the view exists. The keys written here are read back by
        // onResume and by onCreate's fallback.
        if (mVideo != null) {
            if (mVideo.isPlaying())
                mVideo.pause();
            SharedPreferences offsetSettings = getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
            SharedPreferences.Editor offsetState = offsetSettings.edit();
            // The position comes from the local view even when casting; onResume seeks the local
            // view to it.
            offsetState.putInt("currentposition", mVideo.getCurrentPosition());
            offsetState.putInt("statevideo", mStateVideo);
            offsetState.putInt("currentorientation", mOrientationScreen);
            offsetState.putBoolean("onresume", true);
            offsetState.putBoolean("enablesearch", enableSearchSub);
            offsetState.putInt("locationplayvideo", mLocation);
            offsetState.putInt("statescreen", mStateScreen);
            offsetState.putBoolean("appresumeafterpause", true);

            // When casting, the URL and title are saved as well so a rebuilt player can reattach
            // to the receiver.
            if (mLocation == PlaybackLocation.REMOTE) {
                offsetState.putString("uricurrentvideo", mCurrentPath);
                offsetState.putString("nameremotevideo", mCurrentName);
            }
            // commit writes synchronously, so the state is on disk before the activity can be
            // killed.
            offsetState.commit();
        }

        // Removed here and added again in onResume, so cast events reach the player only while it
        // is in front.
        if (mCastContext != null) {
            mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        if (mCastContext != null) {
            // Re-registered each time, so session start or end while the player was hidden is not
            // delivered until it returns.
            mCastContext.getSessionManager().addSessionManagerListener(mSessionManagerListener, CastSession.class);
        }

        try {
            // Baseline for brightness swipes; if reading fails the previous value stays.
            mBrightness = Settings.System.getInt(mCResolver,
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On a first launch the prefs were wiped in onCreate, so this reads the defaults: position
        // 0 and play. After onPause it reads back the saved position and state.
        if (mVideo != null && !isNotifyOpened && !isCastFromMain) {
            SharedPreferences offsetSettings = getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
            mCurrentPositionVideo = offsetSettings.getInt("currentposition", 0);
            mStateVideo = offsetSettings.getInt("statevideo", IDefines.STATE_PLAY);
            enableSearchSub = offsetSettings.getBoolean("enablesearch", false);
            mLocation = offsetSettings.getInt("locationplayvideo", PlaybackLocation.LOCAL);
            mStateScreen = offsetSettings.getInt("statescreen", 1);
            isResumeAfterPause = offsetSettings.getBoolean("appresumeafterpause", false);
            if (mLocation == PlaybackLocation.REMOTE) {
                mCurrentPath = offsetSettings.getString("uricurrentvideo", mCurrentPath);
            }
            // The seek goes first, so a resumed local video continues where it left off instead of
            // from 0.
            mVideo.seekTo(mCurrentPositionVideo);

            if (mLocation == PlaybackLocation.LOCAL) {
                if (mStateVideo == IDefines.STATE_PLAY) {
                    mVideo.start();
                } else
                    mVideo.pause();
            } else {
                // While casting, the local view stays paused because the receiver is the one
                // playing.
                mVideo.pause();
            }
        }
        mOrientationScreen = getResources().getConfiguration().orientation;
        // Controls appear on return unless the search panel or lock mode owns the screen.
        if (!isShowPopupSearchSub && !isLockScreen)
            show(IDefines.DEFAULT_TIMEOUT);
        if (!isShowPopupSearchSub && !isLockScreen)
            switch (mOrientationScreen) {
                case Configuration.ORIENTATION_PORTRAIT:
                    mGroupSettingLandscape.setVisibility(View.GONE);
                    mGroupSettingPortrait.setVisibility(View.VISIBLE);
                    break;

                case Configuration.ORIENTATION_LANDSCAPE:
                    mGroupSettingLandscape.setVisibility(View.VISIBLE);
                    mGroupSettingPortrait.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        // Both calls re-apply the saved screen mode; resizing does nothing until the video has
        // been prepared once.
        doToggleFullscreen();
        updateVideoSizeImage();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the view action started in onStart, then drops the client connection.
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    private void initControllerView() {
        // The top bar starts hidden; show() slides it in.
        mActionBarLayout = (RelativeLayout) findViewById(R.id.actionbar_setting);
        mActionBarLayout.setVisibility(View.GONE);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_stream);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        mToolbar.setVisibility(View.VISIBLE);

        mVideoNameTxt = (TextView) findViewById(R.id.video_name_player);
        mVideoNameTxt.setSelected(true);

        mDownloadSubProgess = (ProgressBar) findViewById(R.id.downloadsub_progress);
        mDownloadSubProgess.setVisibility(View.GONE);

        mVideo = (VideoView) findViewById(R.id.videoview);
        // Sets the video URI. Preparation finishes asynchronously and then onPrepared or onError
        // runs.
        openVideo(mCurrentPath);
        mSubTitlesTxt = (TextView) findViewById(R.id.subtitle);

        mVideo.setOnCompletionListener(this);
        mVideo.setOnErrorListener(this);
        mVideo.setOnPreparedListener(this);
        mVideo.setOnTouchListener(this);
        mVideo.requestFocus();


        mGroupSettingLandscape = (RelativeLayout) findViewById(R.id.layout_group_setting_landscape);
        mGroupSettingPortrait = (LinearLayout) findViewById(R.id.layout_group_setting_portrait);
        mSeekbarProgressLandscape = (SeekBar) findViewById(R.id.seekbar_progress_landscape);
        mSeekbarProgressPortrait = (SeekBar) findViewById(R.id.seekbar_progress_portrait);
        if (mSeekbarProgressLandscape != null) {
            mSeekbarProgressLandscape.setOnSeekBarChangeListener(mSeekListener);
            // 1000 steps give per-mille resolution; onProgressChanged turns a step back into
            // milliseconds.
            mSeekbarProgressLandscape.setMax(1000);
        }
        if (mSeekbarProgressPortrait != null) {
            mSeekbarProgressPortrait.setOnSeekBarChangeListener(mSeekListener);
            mSeekbarProgressPortrait.setMax(1000);
        }
        mCurrentTimeLandscape = (TextView) findViewById(R.id.textview_time_landscape);
        mDurationTimeLandscape = (TextView) findViewById(R.id.textview_duration_landscape);
        mCurrentTimePortrait = (TextView) findViewById(R.id.textview_time_portrait);
        mDurationTimePortrait = (TextView) findViewById(R.id.textview_duration_portrait);
        mPauseButtonLandscape = (ImageButton) findViewById(R.id.img_btn_play_pause_landscape);
        mPauseButtonPortrait = (ImageButton) findViewById(R.id.img_btn_play_pause_portrait);

        if (mPauseButtonLandscape != null) {
            mPauseButtonLandscape.requestFocus();
            mPauseButtonLandscape.setOnClickListener(mPauseListener);
            mPauseButtonLandscape.setEnabled(true);
        }

        if (mPauseButtonPortrait != null) {
            mPauseButtonPortrait.requestFocus();
            mPauseButtonPortrait.setOnClickListener(mPauseListener);
            mPauseButtonPortrait.setEnabled(true);
        }

        mPrevButtonLandscape = (ImageButton) findViewById(R.id.img_btn_prev_landscape);
        mNextButtonLandscape = (ImageButton) findViewById(R.id.img_btn_next_landscape);
        mPrevButtonPortrait = (ImageButton) findViewById(R.id.img_btn_prev_portrait);
        mNextButtonPortrait = (ImageButton) findViewById(R.id.img_btn_next_portrait);
        mNextButtonLandscape.setOnClickListener(mNextListener);
        mNextButtonPortrait.setOnClickListener(mNextListener);
        mPrevButtonLandscape.setOnClickListener(mPrevListener);
        mPrevButtonPortrait.setOnClickListener(mPrevListener);

        // Hook for next/prev button images after a video change; its body is empty.
        changeImageNextPrev();

        mFullScreenButtonLandscape = (ImageButton) findViewById(R.id.img_btn_full_screen_landscape);
        mFullScreenButtonPortrait = (ImageButton) findViewById(R.id.img_btn_full_screen_portrait);
        mFullScreenButtonLandscape.setOnClickListener(mFullscreenListener);
        mFullScreenButtonPortrait.setOnClickListener(mFullscreenListener);

        mLockScreenButtonLandscape = (ImageButton) findViewById(R.id.img_btn_lock_screen_landscape);
        mLockScreenButtonPortrait = (ImageButton) findViewById(R.id.img_btn_lock_screen_portrait);
        mLockScreenButtonLandscape.setOnClickListener(mLockScreenListener);
        mLockScreenButtonPortrait.setOnClickListener(mLockScreenListener);

        mLayoutSettingVideoPortrait = (LinearLayout) findViewById(R.id.layout_setting_video_portrait);

        mRotationButton = (ImageButton) findViewById(R.id.rotation);
        // Manual rotation is offered only when the system auto-rotate is off, since otherwise the
        // sensor rotates the screen.
        if (!enableAutoRotation) {
            mRotationButton.setVisibility(View.VISIBLE);
        } else {
            mRotationButton.setVisibility(View.GONE);
        }
        if (mRotationButton != null) {
            mRotationButton.setOnClickListener(mRotationListener);
        }
        mLockScreenButton = (ImageButton) findViewById(R.id.lockscreen);
        mLockScreenButton.setVisibility(View.GONE);
        if (mLockScreenButton != null) {
            mLockScreenButton.setOnClickListener(mLockScreenListener);
        }
        mCloseButton = (ImageButton) findViewById(R.id.close_popsub);
        if (mCloseButton != null) {
            mCloseButton.setOnClickListener(mCloseSubpopupListener);
        }
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar_player);

        mPopupSubLayout = (RelativeLayout) findViewById(R.id.popup_choosesubtitle);
        mPopupSubLayout.setVisibility(View.GONE);
        mSubListView = (ListView) findViewById(R.id.list_filesub);
        mPopupPathTxt = (TextView) findViewById(R.id.path_choosesubtitle);
        mGroupScreenLayout = (LinearLayout) findViewById(R.id.line_group_screen);
        mSubtxtLayout = (LinearLayout) findViewById(R.id.layout_subtxt);
        mBlackLayout = (FrameLayout) findViewById(R.id.black_layout);
        // Letterbox touches go through the same gesture code as touches on the video.
        mBlackLayout.setOnTouchListener(this);

        mNetworkLayout = (LinearLayout) findViewById(R.id.layout_network);
        mNetworkLayout.setVisibility(View.GONE);
        mOktxtBtn = (TextView) findViewById(R.id.btnOk_pop);
        mOktxtBtn.setOnClickListener(mOktxtListener);
        mCanceltxtBtn = (TextView) findViewById(R.id.btnCanel_pop);
        mCanceltxtBtn.setOnClickListener(mCancelListener);
        mUrlStreamEdit = (EditText) findViewById(R.id.urlStream_pop);
        mUrlStreamEdit.setOnFocusChangeListener(mUrlStreamListener);
        mUrlStreamEdit.setOnKeyListener(mUrlStreamKeyListener);
        // The OK button turns the primary colour and becomes active only when the trimmed URL text
        // is non-empty.
        mUrlStreamEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (mUrlStreamEdit.getText().toString().trim().length() > 0) {
                    mOktxtBtn.setTextColor(getResources().getColor(
                            R.color.colorPrimary));
                    enableNetwork = true;
                } else {
                    mOktxtBtn.setTextColor(getResources().getColor(
                            R.color.hintColor));
                    enableNetwork = false;
                }
            }
        });

        mFullScreenFindFilm = (LinearLayout) findViewById(R.id.fullscreen_find_film);
        mFullScreenFindFilm.setVisibility(View.GONE);
        mPopupOffFindFilm = (RelativeLayout) findViewById(R.id.popup_off_find_film);
        // A touch on the dimmed strip beside the search panel closes the search.
        mPopupOffFindFilm.setOnTouchListener(mTouchOutSidePopupFileListener);
        mPopupShowFindFilm = (RelativeLayout) findViewById(R.id.popup_show_find_film);

        mPopupFindFilm = (RelativeLayout) findViewById(R.id.popup_findfilmtitle);
        mPopupFindFilm.setVisibility(View.VISIBLE);
        mCaterogyVideoSpinner = (Spinner) findViewById(R.id.spinner_category_video);
        ArrayAdapter<CharSequence> categoryAdapter = ArrayAdapter.createFromResource(this,
                R.array.category_videos_array, R.layout.spinner_item);
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mCaterogyVideoSpinner.setAdapter(categoryAdapter);
        mCaterogyVideoSpinner.setOnItemSelectedListener(categoryVideoSpinnerListener);

        mSearchFilmEditText = (EditText) findViewById(R.id.edittext_find_film);
        int options = mSearchFilmEditText.getImeOptions();
        // Stops the keyboard from taking over the screen with its own edit field in landscape.
        mSearchFilmEditText.setImeOptions(options | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        mSearchFilmEditText.setOnEditorActionListener(mSearchFilmOnEditerListener);

        mFilmListView = (ListView) findViewById(R.id.list_film);
        mFilmListView.setOnItemClickListener(mFilmListListener);
        mFilmListView.setAdapter(filmListAdapter);
        mFindFilmProgressBar = (ProgressBar) findViewById(R.id.progressbar_findfilm);
        mFindFilmProgressBar.setVisibility(View.GONE);

        mPopupFindSub = (RelativeLayout) findViewById(R.id.popup_findsubtitle);
        mPopupFindSub.setVisibility(View.GONE);
        mBackFindFilmBtn = (ImageButton) findViewById(R.id.img_btn_back_searchfilm);
        if (mBackFindFilmBtn != null) {
            mBackFindFilmBtn.setOnClickListener(mBackFindFilmListener);
        }
        mNameFilmToSearchSub = (TextView) findViewById(R.id.textview_name_film);

        mSubLanguageSpinner = (Spinner) findViewById(R.id.spinner_language);
        ArrayAdapter<CharSequence> adapterLanguage = ArrayAdapter.createFromResource(this,
                R.array.languages_array, R.layout.spinner_item);
        adapterLanguage.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSubLanguageSpinner.setAdapter(adapterLanguage);
        // Choosing a language re-runs the subtitle search for videoChoose.
        mSubLanguageSpinner.setOnItemSelectedListener(languageSpinnerListener);

        // Preselects the subtitle language matching the device locale. The index found in
        // SAP_languages_array is applied to the spinner built from languages_array, so the two
        // arrays are read as parallel by position.
        String lang = Locale.getDefault().getLanguage().trim();
        String[] langs = getResources().getStringArray(R.array.SAP_languages_array);
        for (int i = 0; i < langs.length; i++) {
            if (langs[i].equals(lang)) {
                mSubLanguageSpinner.setSelection(i);
                break;
            }
        }

        mSubFoundListView = (ListView) findViewById(R.id.list_subtitle_found);
        mSubFoundListView.setOnItemClickListener(mSubFoundListListener);
        mSubFoundListView.setAdapter(subOnlineListAdapter);
        mFindSubProgressBar = (ProgressBar) findViewById(R.id.progressbar_findsub);
        mFindSubProgressBar.setVisibility(View.GONE);

        mFilmNotFoundTextView = (TextView) findViewById(R.id.textview_film_not_found);
        mFilmNotFoundTextView.setVisibility(View.GONE);
        mSubNotFoundTextView = (TextView) findViewById(R.id.textview_sub_not_found);
        mSubNotFoundTextView.setVisibility(View.GONE);

        mAnchorSetting = (ImageButton) findViewById(R.id.anchor_setting);

        mSettingVolumeLayout = (RelativeLayout) findViewById(R.id.layout_volume_setting);
        mSettingVolumeLayout.setVisibility(View.GONE);
        mVolumeSeekbar = (SeekBar) findViewById(R.id.seekbar_volume);
        mStreamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        mVolumeSeekbar.setMax(mMaxVolume);
        // Consuming every touch makes the volume bar display-only; only swipes on the video change
        // its value.
        mVolumeSeekbar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return true;
            }
        });
        mVolumeImageView = (ImageView) findViewById(R.id.image_volume);
        mValueVolumeTxt = (TextView) findViewById(R.id.txt_value_volume);

        // Also writes mStreamVolume back to the music stream, which here is the value just read.
        setVolumeSetting();

        mSettingBrightnessLayout = (RelativeLayout) findViewById(R.id.layout_brightness_setting);
        mSettingBrightnessLayout.setVisibility(View.GONE);
        mBrightnessSeekbar = (SeekBar) findViewById(R.id.seekbar_brightness);
        // Same as the volume bar: display-only, changed only by swipes.
        mBrightnessSeekbar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return true;
            }
        });
        mValueBrightnessTxt = (TextView) findViewById(R.id.txt_value_brightness);

        mSwipeTimeSeekTxt = (TextView) findViewById(R.id.swipe_time_txt);
        mSwipeTimeSeekTxt.setVisibility(View.GONE);

        mVideoNameTxt.setText(mCurrentName);
        mSubTitlesTxt.setText("");
        // One builder and formatter are reused by stringForTime for every label.
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
    }

    private String getHtml() {
        // read the HTML file into the StringBuilder
        InputStream ins = getResources().openRawResource(
                getResources().getIdentifier("cast", "raw", getPackageName()));
        BufferedReader reader = new BufferedReader(new InputStreamReader(ins));
        StringBuilder sb = new StringBuilder();
        try {
            for (String line = reader.readLine(); line != null; line = reader
                    .readLine()) {
                if (line.indexOf("<source src=") != -1) {
                    line = line.replace("####", mCurrentPath);
                } else if (line.indexOf("<title>") != -1) {
                    line = line.replace("####", mCurrentName);
                }
                sb.append(line).append('\n');
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                ins.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        return sb.toString();
    }

    private void showDialogNetworkError() {
        // The flag keeps repeated failures from stacking dialogs; only the OK button clears it.
        if (!isShowDialogNetwork) {
            isShowDialogNetwork = true;
            new android.support.v7.app.AlertDialog.Builder(StreamingVideoActivity.this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(getResources().getString(R.string.network_error))
                    .setCancelable(false)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    isShowDialogNetwork = false;
                                    dialog.dismiss();
                                }
                            }).show();
        }
    }

    private void performDownloadSub(SubLink subLink) {
        // Any earlier download still running is cancelled so only the latest pick reports back.
        if (httpDownloadSub != null) {
            httpDownloadSub.cancel();
        }

        if (Network.isOnline(getApplicationContext())) {
            // The chosen film's name goes with the download. The result arrives through
            // onTaskComplete with HTTP_DOWNLOAD and is handled in onDownloadSubComplete.
            httpDownloadSub = new HttpDownloadSub(this, videoChoose.getName());
            httpDownloadSub.execute(subLink);

            // The search panel closes and the controls return at once, while the download
            // continues in the background.
            mFullScreenFindFilm.setVisibility(View.GONE);
            isShowPopupSearchSub = false;
            isShowDialog = false;
            show(IDefines.DEFAULT_TIMEOUT);
        } else {
            showDialogNetworkError();
        }
    }


    private void performSearchSub(String id) {
        mSubNotFoundTextView.setVisibility(View.GONE);
        // The language is sent as the spinner position, not a language code, and the category the
        // same way.
        String langId = mSubLanguageSpinner.getSelectedItemPosition() + "";
        String url = "";
        int typeVideo = mCaterogyVideoSpinner.getSelectedItemPosition();

        currentSearchSub[0] = langId;
        currentSearchSub[1] = id;
        // Cache key, e.g. language position 3 and film id "1234" give "3|1234". A hit with at
        // least one link refills subLinks and returns without a request.
        String key = currentSearchSub[0] + "|" + currentSearchSub[1];
        subLinks.clear();
        if (historySearchSub.get(key.trim()) != null) {
            ArrayList<SubLink> tempList = (ArrayList<SubLink>) historySearchSub.get(key.trim()).clone();
            for (int i = 0; i < tempList.size(); i++) {
                SubLink subLink = tempList.get(i);
                subLinks.add(subLink);
            }
            if (subLinks.size() > 0) {
                subOnlineListAdapter.notifyDataSetChanged();
                return;
            }
        }

        String packageName = getApplicationContext().getPackageName();
        // Same package-name hash as the config request.
        String param1 = MD5(packageName);
        url = AESDecode.getDecodeData(MainActivity.encodeParam.getROOT_API(),
                MainActivity.encodeParam.getKEY()) + "option=getsubs"
                + "&param_1=" + param1
                + "&id=" + id
                + "&lang=" + langId
                + "&type=" + typeVideo
                + "&device_id=" + InfoDevices.sDeviceID + "&device_name="
                + Utils.encodeURL(InfoDevices.sDeviceName);
        DebugLog.Log(TAG, "URL getsubs: " + url);

        // A new search cancels any pending one, including a pending film search, because both
        // share httpSearch.
        if (httpSearch != null) {
            httpSearch.cancel();
            httpSearch = null;
        }
        if (Network.isOnline(getApplicationContext())) {
            httpSearch = new RESTClient(this, IDefines.HTTP_SEARCH_SUB);
            httpSearch.execute(url);
        } else {
            showDialogNetworkError();
        }
    }


    private void performSearchFilm(String name) {

        mFilmNotFoundTextView.setVisibility(View.GONE);
        String packageName = getApplicationContext().getPackageName();
        String param1 = MD5(packageName);
        String url = "";
        int typeVideo = mCaterogyVideoSpinner.getSelectedItemPosition();

        // Key is "category|query" before URL encoding, e.g. "0|Star Wars".
        currentSearchFilm[0] = String.valueOf(typeVideo);
        currentSearchFilm[1] = name;
        String key = currentSearchFilm[0] + "|" + currentSearchFilm[1];
        // The shared list is cleared first, so on a cache miss the panel shows empty until
        // onSearchFilmComplete fills it.
        videoElements.clear();
        if (historySearchFilm.get(key.trim()) != null) {
            ArrayList<VideoElement> tempList = (ArrayList<VideoElement>) historySearchFilm.get(key.trim()).clone();
            for (int i = 0; i < tempList.size(); i++) {
                VideoElement videoElement = tempList.get(i);
                videoElements.add(videoElement);
            }
            if (videoElements.size() > 0) {
                filmListAdapter.notifyDataSetChanged();
                return;
            }
        }

        try {
            // The query is URL-encoded for the q parameter, e.g. "Star Wars" becomes "Star+Wars".
            name = URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        url = AESDecode.getDecodeData(MainActivity.encodeParam.getROOT_API(),
                MainActivity.encodeParam.getKEY()) + "option=search"
                + "&param_1=" + param1
                + "&q=" + name
                + "&type=" + typeVideo
                + "&device_id=" + InfoDevices.sDeviceID + "&device_name="
                + Utils.encodeURL(InfoDevices.sDeviceName);
        DebugLog.Log(TAG, "URL search: " + url);
        if (httpSearch != null) {
            httpSearch.cancel();
            httpSearch = null;
        }
        if (Network.isOnline(getApplicationContext())) {
            httpSearch = new RESTClient(this, IDefines.HTTP_SEARCH_FILM);
            httpSearch.execute(url);
        } else {
            showDialogNetworkError();
        }
    }

    private OnClickListener mPauseListener = new OnClickListener() {
        public void onClick(View v) {
            // Ignored while a popup is open, so playback cannot restart behind it.
            if (!isShowDialog) {
                doPauseResume();
                show(IDefines.DEFAULT_TIMEOUT);
            }
        }
    };

    private OnSeekBarChangeListener mSeekListener = new OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            if (!isShowDialog) {
                // An hour-long timeout keeps the controls up for the whole drag;
                // onStopTrackingTouch sets the normal timeout again.
                show(3600000);
                mDragging = true;
                // Stops progress ticks so they do not move the thumb back while the finger is on
                // it.
                mHandler.removeMessages(MESSAGE_SHOW_PROGRESS);
            }
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (mVideo == null || isShowDialog) {
                return;
            }
            if (fromuser) {
                long duration = mVideo.getDuration();
                // Per-mille back to ms, e.g. duration 120000 and progress 250 give 30000. The long
                // type keeps duration times 1000 from overflowing an int.
                long newposition = (duration * progress) / 1000L;

                if (mLocation == PlaybackLocation.LOCAL) {
                    mVideo.seekTo((int) newposition);
                } else {
                    // While casting, the seek is only recorded here and sent to the receiver once,
                    // when the finger lifts.
                    mCurrentPositionVideo = (int) newposition;
                }
                if (mCurrentTimeLandscape != null)
                    mCurrentTimeLandscape.setText(stringForTime((int) newposition));
                if (mCurrentTimePortrait != null)
                    mCurrentTimePortrait.setText(stringForTime((int) newposition));
                // Clears the old line so it does not stay on screen until the next subtitle tick.
                mSubTitlesTxt.setText("");
            }
        }

        public void onStopTrackingTouch(SeekBar bar) {
            if (!isShowDialog) {
                mDragging = false;
                if (mLocation == PlaybackLocation.REMOTE) {
                    // Sends the remembered position to the receiver. isFirstReceiverRemote stops
                    // the next tick from reading the receiver's pre-seek position back into the
                    // bar.
                    remoteSeekTo(mCurrentPositionVideo);
                    mHandler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
                    isFirstReceiverRemote = true;
                } else {
                    // Local mode refreshes the bar and icon and restarts the progress loop that
                    // onStartTrackingTouch stopped.
                    setProgress();
                    updatePausePlay();
                    show(IDefines.DEFAULT_TIMEOUT);
                    mHandler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
                }
            }
        }
    };

    private OnClickListener mRewListener = new OnClickListener() {
        public void onClick(View v) {
            if (mVideo == null || isShowDialog) {
                return;
            }
            // Jumps back 5000 ms from the current position and refreshes the bar.
            int pos = mVideo.getCurrentPosition();
            pos -= 5000;
            mVideo.seekTo(pos);
            setProgress();

            show(IDefines.DEFAULT_TIMEOUT);
        }
    };

    /**
     * Jump forward 15 seconds on the current media.
     */
    private OnClickListener mFfwdListener = new OnClickListener() {
        public void onClick(View v) {
            if (mVideo == null || isShowDialog) {
                return;
            }
            int pos = mVideo.getCurrentPosition();
            pos += 15000;
            mVideo.seekTo(pos);
            setProgress();

            show(IDefines.DEFAULT_TIMEOUT);
        }
    };

    private OnClickListener mNextListener = new OnClickListener() {
        public void onClick(View v) {
            if (mVideo == null || isShowDialog) {
                return;
            }
            // Only list launches have a playlist; other sources ignore next and prev.
            if (!mFromAppList)
                return;
            // Past the last item the index steps back and nothing changes, e.g. with 3 videos
            // index 2 goes to 3 and back to 2.
            mCurrentVideo += 1;
            if (mCurrentVideo >= videoPlayers.size()) {
                mCurrentVideo -= 1;
            } else {
                changeVideo();
            }
        }
    };

    private OnClickListener mPrevListener = new OnClickListener() {
        public void onClick(View v) {
            if (mVideo == null || isShowDialog) {
                return;
            }
            if (!mFromAppList)
                return;
            // Below the first item the index is pinned to 0 and the video is not reloaded.
            mCurrentVideo -= 1;
            if (mCurrentVideo < 0) {
                mCurrentVideo = 0;
            } else {
                changeVideo();
            }
        }
    };

    private OnClickListener mFullscreenListener = new OnClickListener() {
        public void onClick(View v) {
            if (mVideo == null || isShowDialog) {
                return;
            }
            // Cycles fit, then wrap, then stretch, then fit again; doToggleFullscreen applies it
            // and updateVideoSizeImage swaps the icon.
            switch (mStateScreen) {
                case 1:
                    mStateScreen = 2;
                    break;
                case 2:
                    mStateScreen = 3;
                    break;
                case 3:
                    mStateScreen = 1;
                    break;
                default:
                    break;
            }
            // Each control action counts toward the interstitial threshold.
            checkToShowInterAds();
            doToggleFullscreen();
            updateVideoSizeImage();
            show(IDefines.DEFAULT_TIMEOUT);
        }
    };
    private OnClickListener mRotationListener = new OnClickListener() {
        public void onClick(View v) {
            if (mVideo == null || isShowDialog) {
                return;
            }
            checkToShowInterAds();
            // The tap flips between portrait and landscape and requests that orientation.
            mOrientationScreen = mOrientationScreen == Configuration.ORIENTATION_PORTRAIT
                    ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
            // Only the requested orientation is set here; the layout change runs in
            // onConfigurationChanged, which reads the real orientation back.
            doRotationScreen();
        }
    };

    private OnClickListener mLockScreenListener = new OnClickListener() {
        public void onClick(View v) {
            if (isShowDialog || mVideo == null) {
                return;
            }
            checkToShowInterAds();
            // Each tap flips the lock state.
            isLockScreen = !isLockScreen;
            if (isLockScreen) {
                // While a seek drag is in progress the controls are not torn down; show() below
                // still restarts the timer.
                if (!mDragging) {
                    mAdsLayout.setVisibility(View.GONE);
                    mLockScreenButton.setVisibility(View.VISIBLE);
                    mLockScreenButton.setImageResource(R.mipmap.ic_unlock_screen);
                    mLockScreenButton.setBackgroundColor(getResources().getColor(R.color.popupBackground));
                    mGroupSettingLandscape.setVisibility(View.GONE);
                    mGroupSettingPortrait.setVisibility(View.GONE);
                    mShowing = false;
                    calMarginSubText();
                    mRotationButton.setVisibility(View.GONE);
                    hideActionBar();
                }
                // With the lock on, show() schedules a hide even for this timeout, so the unlock
                // button fades as well.
                show(IDefines.DEFAULT_TIMEOUT);
            } else {
                mLockScreenButton.setVisibility(View.GONE);
                // Unlocking drops the pending hide meant for the lock button and brings the full
                // controls back.
                mHandler.removeMessages(MESSAGE_HIDE);
                show(IDefines.DEFAULT_TIMEOUT);
            }

        }
    };

    private void hideSoftKeyboard() {
        // Uses the focused view's window token; with nothing focused the keyboard is left as is.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private String MD5(String md5) {
        String str = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The hash uses the platform default charset for the string's bytes.
            byte[] array = md.digest(md5.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < array.length; ++i) {
                // OR with 0x100 forces three hex digits, so dropping the first keeps a leading
                // zero: byte 0x0a gives "10a", then "0a".
                sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1, 3));
            }
            str = sb.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        // Returns "" when the MD5 algorithm is unavailable.
        return str;
    }

    private void changeVideo() {
        // Saved state belongs to the previous video, so it is wiped before switching.
        clearPreferences();
        mCurrentPath = videoPlayers.get(mCurrentVideo).getPath();
        mCurrentName = mCurrentPath.substring(mCurrentPath.lastIndexOf("/")
                + 1, mCurrentPath.length());
        if (mCurrentName.lastIndexOf(".") != -1) {
            mCurrentName = mCurrentName.substring(0, mCurrentName.lastIndexOf("."));
        }
        mCurrentFindFilm = mCurrentName;
        mVideoNameTxt.setText(mCurrentName);
        mSubTitlesTxt.setText("");
        // Resets the track, position, play state and flags so nothing carries over from the
        // previous video.
        mTrackSub = null;
        isShowSubtitle = false;
        mCurrentPositionVideo = 0;
        mStateVideo = IDefines.STATE_PLAY;
        isVideoLoaded = false;
        isDownload = false;
        // The cast button is hidden until onPrepared shows it again. The menu must already be
        // built, since this reads mMediaRouteMenuItem.
        mMediaRouteMenuItem.setVisible(false);
        openVideo(mCurrentPath);
    }

    private void changeVideoOnline() {
        clearPreferences();
        // The caller sets mCurrentPath to the typed URL first; the title is its last segment
        // without extension.
        mCurrentName = mCurrentPath.substring(mCurrentPath.lastIndexOf("/") + 1, mCurrentPath.length());
        if (mCurrentName.lastIndexOf(".") != -1) {
            mCurrentName = mCurrentName.substring(0, mCurrentName.lastIndexOf("."));
        }
        // Switching the source to online makes openVideo parse a URI and lets the setting menu
        // offer download.
        mCurrentFrom = IDefines.FROM_ONLINE;
        mCurrentFindFilm = mCurrentName;
        mVideoNameTxt.setText(mCurrentName);
        mSubTitlesTxt.setText("");
        mTrackSub = null;
        isShowSubtitle = false;
        mCurrentPositionVideo = 0;
        mStateVideo = IDefines.STATE_PLAY;
        isVideoLoaded = false;
        isDownload = false;
        mMediaRouteMenuItem.setVisible(false);
        changeImageNextPrev();
        openVideo(mCurrentPath);
    }

    private void changeImageNextPrev() {
    }

    private void getListItem(File dir) {
        // listFiles gives null for unreadable or missing folders; then the list holds only the
        // "up" entry.
        File listFile[] = dir.listFiles();

        listItems = new ArrayList<>();
        ArrayList<Item> itemFiles = new ArrayList<Item>();
        // The "up" entry stores the folder's own path; mSubListListener strips its last segment to
        // go one level up.
        Item parentItem = new Item(R.mipmap.ic_back_directory,
                dir.getAbsolutePath().toString(), getResources().getString(R.string.folder_up), IDefines.FOLDER);
        listItems.add(parentItem);
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {
                // Readable, visible folders come first in listFiles order. Hidden or unreadable
                // folders fall to the extension test below.
                if (listFile[i].isDirectory() && listFile[i].canRead()
                        && !listFile[i].isHidden()) {
                    Item folderItem = new Item(R.mipmap.ic_folder_pop,
                            listFile[i].getAbsolutePath().toString(), listFile[i]
                            .getName(), IDefines.FOLDER);
                    listItems.add(folderItem);
                } else {
                    // Subtitle files are matched by extension, ignoring case (.srt, .ass, .ssa,
                    // .smi, .sub), and appended after all folders.
                    if (listFile[i].getName().toLowerCase()
                            .endsWith(".srt")
                            || listFile[i].getName().toLowerCase()
                            .endsWith(".ass")
                            || listFile[i].getName().toLowerCase()
                            .endsWith(".ssa")
                            || listFile[i].getName().toLowerCase()
                            .endsWith(".smi")
                            || listFile[i].getName().toLowerCase()
                            .endsWith(".sub")) {
                        Item subtitleItem = new Item(R.mipmap.ic_file_pop,
                                listFile[i].getAbsolutePath().toString(),
                                listFile[i].getName(), IDefines.FILE);
                        itemFiles.add(subtitleItem);
                    }
                }
            }
        }
        for (int i = 0; i < itemFiles.size(); i++) {
            listItems.add(itemFiles.get(i));
        }
    }

    private void doToggleFullscreen() {
        // Runs only after onPrepared has recorded the video size; before that a ratio would divide
        // by zero.
        if (isVideoLoaded) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            switch (mStateScreen) {
                case 1:
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    // Fit mode keeps the aspect ratio. On a 1920x1080 screen a 720x1280 video gets
                    // height 1080 and width 607, while a 1280x720 video gets width 1920 and height
                    // 1080.
                    if (mVideoWidth < mVideoHeight) {
                        params.height = metrics.heightPixels;
                        params.width = (int) (metrics.heightPixels * ((float) mVideoWidth / (float) mVideoHeight));
                    } else {
                        params.width = metrics.widthPixels;
                        params.height = (int) (metrics.widthPixels * ((float) mVideoHeight / (float) mVideoWidth));
                    }
                    mVideo.setLayoutParams(params);
                    break;
                case 2:
                    // Wrap mode lets the VideoView measure itself, centred.
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    mVideo.setLayoutParams(params);
                    break;
                case 3:
                    // Stretch mode pins all four edges to the parent, ignoring the aspect ratio.
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    mVideo.setLayoutParams(params);
                    break;
                default:
                    break;
            }
        }
    }

    private void doRotationScreen() {
        if (mOrientationScreen == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape may flip between both landscape sides by sensor; portrait is fixed
            // upright.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void updateVideoSizeImage() {
        switch (mStateScreen) {
            case 1:
                mFullScreenButtonLandscape.setImageResource(R.mipmap.ic_zoom_inside);
                mFullScreenButtonPortrait.setImageResource(R.mipmap.ic_zoom_inside);
                break;
            case 2:
                mFullScreenButtonLandscape.setImageResource(R.mipmap.ic_zoom_stretch);
                mFullScreenButtonPortrait.setImageResource(R.mipmap.ic_zoom_stretch);
                break;
            case 3:
                mFullScreenButtonLandscape.setImageResource(R.mipmap.ic_zoom_original);
                mFullScreenButtonPortrait.setImageResource(R.mipmap.ic_zoom_original);
                break;
        }
    }

    public void updatePositionGroupScreenLayout() {

    }

    public void updateToolbarScreenLayout() {
        // Called from onPrepared, so the cast button appears only once there is media to send.
        mMediaRouteMenuItem.setVisible(true);
    }

    private void checkToShowInterAds() {
        // Counts every call. Once config is loaded, the device is online, ads are enabled and the
        // count reaches getNumAdsFullPlayer, each further call loads an interstitial until one is
        // shown and the count resets. The config value must be a decimal integer, or parseInt
        // throws.
        countAdsFullPlayer++;

        if (MainActivity.configApp != null && Network.isOnline(getApplicationContext())) {
            if (countAdsFullPlayer >= Integer.parseInt(MainActivity.configApp.getNumAdsFullPlayer()) &&
                    MainActivity.configApp.getAdsEnable().equals(IDefines.ENABLE_AD)) {
                if (MainActivity.configApp.getAdsType().equals(IDefines.TYPE_ADMOB)) {
                    loadInterstitialAd(true);
                } else {
                    loadInterstitialStartAd(true);
                }
            }
        }
    }

    private void loadInterstitialAd(final boolean isPlayer) {
        // Create an ad.
        interstitialAd = new InterstitialAd(getApplicationContext());
        // The ad unit id is decoded from the encoded parameters with the shared key.
        interstitialAd.setAdUnitId(AESDecode.getDecodeData(MainActivity.encodeParam.getINTERSTITIAL_ID(),
                MainActivity.encodeParam.getKEY()));

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Shown as soon as it loads; isPlayer picks which counter resets, the in-player
                // one or the first-run one.
                interstitialAd.show();
                if (isPlayer) {
                    countAdsFullPlayer = 0;
                } else {
                    countAdsFullFirstTime = 0;
                }

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // If AdMob fails the same request falls back to StartApp with the same counter
                // choice.
                loadInterstitialStartAd(isPlayer);
            }
        });

    }

    private void loadInterstitialStartAd(final boolean isPlayer) {
        startAppAd = new StartAppAd(this);
        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                // Shown on receipt; a failure is ignored and the counter stays, so the next
                // counted action tries again.
                startAppAd.showAd();
                if (isPlayer) {
                    countAdsFullPlayer = 0;
                } else {
                    countAdsFullFirstTime = 0;
                }
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
            }
        });
    }


    private void checkToShowBanner() {
        DebugLog.Log(TAG, "checkToShowBanner:"
                + (MainActivity.configApp != null ? MainActivity.configApp.getNumAdsFullPlayer() : null));
        // Any old banner is removed and the retry count reset before choosing a network. With no
        // config or no network nothing is shown.
        mAdsLayout.removeAllViews();
        countTimeLoadBannerAds = 0;
        if (MainActivity.configApp != null && Network.isOnline(getApplicationContext())) {
            if (MainActivity.configApp.getAdsEnable().equals(IDefines.ENABLE_AD)) {
                if (MainActivity.configApp.getAdsType().equals(IDefines.TYPE_ADMOB)) {
                    tryShowAdmobBanner();
                } else {
                    tryShowStartAppBanner();
                }
            }
        }
    }

    private void tryShowAdmobBanner() {
        AdSize adSize = AdSize.BANNER;
        // First attempt asks for a smart banner, the retry after one failure a standard banner,
        // and a second failure switches to StartApp.
        if (countTimeLoadBannerAds == 0) {
            adSize = AdSize.SMART_BANNER;
        }
        adView = AdmobBanner.getAdsView(this, adSize);
        // Kept hidden until loaded, so an empty slot never shows.
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                // When the banner loads, the controls are pinned with show(0) after dropping any
                // pending hide, so the banner stays visible beside them.
                if (!isLockScreen && !isShowPopupSearchSub) {
                    mHandler.removeMessages(MESSAGE_HIDE);
                    show(0);
                }
                // From now on show() stops scheduling auto-hide while unlocked.
                isLoadedBanerAds = true;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (countTimeLoadBannerAds == 0) {
                    countTimeLoadBannerAds++;
                    tryShowAdmobBanner();
                } else {
                    tryShowStartAppBanner();
                }
            }
        });

        if (mAdsLayout != null) {
            mAdsLayout.removeAllViews();
        }

        mAdsLayout.addView(adView);
    }


    private void tryShowStartAppBanner() {
        // Same behaviour as the AdMob banner; a failure leaves the slot empty.
        startAppBanner = new Banner(getApplicationContext(), new BannerListener() {
            @Override
            public void onReceiveAd(View view) {
                startAppBanner.setVisibility(View.VISIBLE);
                if (!isLockScreen && !isShowPopupSearchSub) {
                    mHandler.removeMessages(MESSAGE_HIDE);
                    show(0);
                }
                isLoadedBanerAds = true;
            }

            @Override
            public void onFailedToReceiveAd(View view) {
            }

            @Override
            public void onClick(View view) {
            }
        });

        if (mAdsLayout != null) {
            mAdsLayout.removeAllViews();
        }
        mAdsLayout.addView(startAppBanner);
    }

    private void slideToAbove(View view) {
        Animation slide = null;
        // Slides the view up from one own height below to its place in 300 ms; fill-after holds
        // the end state.
        slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

        slide.setDuration(300);
        slide.setFillAfter(true);
        slide.setFillEnabled(true);
        view.startAnimation(slide);
        final View v = view;
        slide.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.clearAnimation();
            }
        });
    }

    private void slideToAboveHide(View view) {
        Animation slide = null;
        // Slides the view up by its own height, then marks it GONE when the animation ends.
        slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        slide.setDuration(300);

        view.startAnimation(slide);

        final View v = view;

        slide.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.clearAnimation();
                v.setVisibility(View.GONE);
            }
        });
    }


    private void slideToDownHide(View view) {
        Animation slide = null;
        // Slides the view down by its own height, then marks it GONE.
        slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        slide.setDuration(300);

        view.startAnimation(slide);

        final View v = view;

        slide.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.GONE);
                v.clearAnimation();
            }
        });
    }


    private void slideToDown(View view) {
        Animation slide = null;
        // Slides the view down into place from one own height above.
        slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

        slide.setDuration(300);
        slide.setFillAfter(true);
        slide.setFillEnabled(true);
        view.startAnimation(slide);

        final View v = view;
        slide.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.clearAnimation();
            }
        });
    }

    /**
     * The first show() always animates, even if mShowing started true.
     */
    private boolean isFirstShow = true;

    /**
     * Whether the controls were already up when show() began; entry animations run only when it is
     * false or on the first show.
     */
    private boolean isSlided = true;

    public void show(int timeout) {
        isSlided = mShowing;
        // When the controls were hidden, progress is refreshed first so they do not appear with
        // stale time labels.
        if (!mShowing) {
            setProgress();
            if (mOrientationScreen == Configuration.ORIENTATION_LANDSCAPE) {
                if (mPauseButtonLandscape != null) {
                    mPauseButtonLandscape.requestFocus();
                }
            } else {
                if (mPauseButtonPortrait != null) {
                    mPauseButtonPortrait.requestFocus();
                }
            }
            mShowing = true;
        }

        // Unlocked shows the banner, the orientation's bar, the top bar and the side buttons;
        // locked shows only the lock button.
        if (!isLockScreen) {
            mAdsLayout.setVisibility(View.VISIBLE);
            if (mOrientationScreen == Configuration.ORIENTATION_LANDSCAPE){
                mGroupSettingLandscape.setVisibility(View.VISIBLE);
                if (!isSlided || isFirstShow) {
                    slideToAbove(mGroupSettingLandscape);
                }
            } else {
                mGroupSettingPortrait.setVisibility(View.VISIBLE);
                if (!isSlided || isFirstShow) {
                    slideToAbove(mGroupSettingPortrait);
                }
            }
            calMarginSubText();
            showActionBar();

            updatePausePlay();

            showSettingScreen();
        } else {
            showSettingScreen();
        }

        // Every show restarts the progress loop, which keeps ticking while the controls are up and
        // the video plays.
        mHandler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
        Message msg = mHandler.obtainMessage(MESSAGE_HIDE);
        // Reads as (timeout != 0 and no banner loaded) or locked. show(0) therefore pins the
        // controls, a loaded banner pins them too, and when locked a hide is always scheduled:
        // locked show(0) hides at once.
        if (timeout != 0 && !isLoadedBanerAds || isLockScreen) {
            mHandler.removeMessages(MESSAGE_HIDE);
            mHandler.sendMessageDelayed(msg, timeout);
        }
        isSlided = true;
        isFirstShow = false;
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void hide() {

        try {
            // Only local mode stops the progress loop; while casting it keeps polling the
            // receiver.
            if (mLocation == PlaybackLocation.LOCAL) {
                mHandler.removeMessages(MESSAGE_SHOW_PROGRESS);
            }
        } catch (IllegalArgumentException ex) {
        }

        // Paused video keeps its controls; they hide only while playing and not dragging, or when
        // the search panel forces it.
        if (isShowPopupSearchSub || (!mDragging && mVideo.isPlaying())) {
            if (mOrientationScreen == Configuration.ORIENTATION_LANDSCAPE) {
                // Locked mode hides without the slide animation.
                if (!isLockScreen) {
                    slideToDownHide(mGroupSettingLandscape);

                } else
                    mGroupSettingLandscape.setVisibility(View.GONE);
            } else {
                if (!isLockScreen) {
                    slideToDownHide(mGroupSettingPortrait);
                } else
                    mGroupSettingPortrait.setVisibility(View.GONE);
            }
            mShowing = false;
            mAdsLayout.setVisibility(View.GONE);
            calMarginSubText();
            hideActionBar();
            hideSettingScreen();
        }
    }

    public void hideActionBar() {
        if (!isLockScreen) {
            slideToAboveHide(mActionBarLayout);
        } else {
            mActionBarLayout.setVisibility(View.GONE);
        }
        // Hiding the bar also re-enters window fullscreen.
        mWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @SuppressLint("NewApi")
    public void showActionBar() {
        mActionBarLayout.setVisibility(View.VISIBLE);
        if (!isSlided || isFirstShow) {
            slideToDown(mActionBarLayout);
        }
        // Before KitKat the status bar is brought back together with the top bar; newer versions
        // stay fullscreen.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mWindow.setFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void showSettingScreen() {
        if (isLockScreen) {
            mLockScreenButton.setVisibility(View.VISIBLE);
            mRotationButton.setVisibility(View.GONE);
        } else {
            // The rotation button needs both the display menu switch on and the system auto-rotate
            // off.
            if (allowRotation && !enableAutoRotation)
                mRotationButton.setVisibility(View.VISIBLE);
            else
                mRotationButton.setVisibility(View.GONE);
            mLockScreenButton.setVisibility(View.GONE);
        }
    }

    public void hideSettingScreen() {
        mRotationButton.setVisibility(View.GONE);
        mLockScreenButton.setVisibility(View.GONE);
    }

    public void calMarginSubText() {
        // Subtitle bottom margin in px: 30 with controls hidden, else the visible bar's height
        // plus 10, e.g. 120 gives 130. Before layout the height reads 0 and the margin is 10.
        int value = 30;
        if (isShowing()) {
            if (mOrientationScreen == Configuration.ORIENTATION_LANDSCAPE)
                value = mGroupSettingLandscape.getHeight() + 10;
            else
                value = mGroupSettingPortrait.getHeight() + 10;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSubtxtLayout.getLayoutParams();
        params.setMargins(0, 0, 0, value);
        mSubtxtLayout.setLayoutParams(params);
    }

    public void setFontSizeSubtitle() {
        if (largeFontSub) {
            mSubTitlesTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        } else {
            mSubTitlesTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        }
    }

    private void doPauseResume() {
        if (mVideo != null) {
            if (mLocation == PlaybackLocation.LOCAL) {
                // Local mode toggles on the player's real state; with a popup open it always
                // pauses.
                if (!mVideo.isPlaying() && !isShowDialog) {
                    mVideo.start();
                    mStateVideo = IDefines.STATE_PLAY;
                } else {
                    mVideo.pause();
                    mStateVideo = IDefines.STATE_PAUSE;
                }
            } else {
                // Remote mode toggles on mStateVideo and sends pause or play to the receiver. This
                // branch expects mCastSession to be set whenever mLocation is REMOTE.
                if (mStateVideo == IDefines.STATE_PLAY) {
                    mStateVideo = IDefines.STATE_PAUSE;
                    mCastSession.getRemoteMediaClient().pause();
                } else {
                    mStateVideo = IDefines.STATE_PLAY;
                    mCastSession.getRemoteMediaClient().play();
                }
            }
            updatePausePlay();
        }
    }

    StringBuilder mFormatBuilder;
    Formatter mFormatter;

    private String stringForTime(int timeMs) {
        // ms to H:MM:SS with two-digit minutes and seconds, e.g. 3723000 gives "01:02:03". Hours
        // do not wrap, so 100 hours prints "100:00:00".
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // The shared builder is emptied first because the formatter appends to it.
        mFormatBuilder.setLength(0);

        return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds)
                .toString();
    }

    private int setProgress() {
        // Returns 0 during a drag; the message loop uses the value only to time its next tick.
        if (mVideo == null || mDragging) {
            return 0;
        }
        int position = 0;
        if (mLocation == PlaybackLocation.LOCAL) {
            position = mVideo.getCurrentPosition();
            int duration = mVideo.getDuration();
            if (duration > 0) {
                // Position as per-mille of duration, e.g. 30000 of 120000 gives 250. The long
                // keeps 1000 times a two-hour position (7,200,000 ms) from overflowing an int.
                long pos = 1000L * position / duration;
                mSeekbarProgressPortrait.setProgress((int) pos);
                mSeekbarProgressLandscape.setProgress((int) pos);
            }
            // Buffer percentage times 10 matches the 0..1000 scale, e.g. 63% gives 630.
            int percent = mVideo.getBufferPercentage();
            mSeekbarProgressPortrait.setSecondaryProgress(percent * 10);
            mSeekbarProgressLandscape.setSecondaryProgress(percent * 10);
            // Labels update even when the duration is unknown (0 or less), which only leaves the
            // bar unmoved.
            setTimeLabel(position, duration);
        } else {
            // The receiver is asked for its position only when no load or seek was just sent and
            // it is playing. Duration and buffer still come from the local view, which holds the
            // same media.
            if (!isFirstReceiverRemote && mCastSession.getRemoteMediaClient() != null && mCastSession
                    .getRemoteMediaClient().isPlaying()) {
                Long positionL = mCastSession.getRemoteMediaClient()
                        .getApproximateStreamPosition();
                int duration = mVideo.getDuration();
                if (mSeekbarProgressLandscape != null) {
                    if (duration > 0) {
                        long pos = 1000L * positionL / duration;
                        mSeekbarProgressLandscape.setProgress((int) pos);
                    }
                    int percent = mVideo.getBufferPercentage();
                    mSeekbarProgressLandscape.setSecondaryProgress(percent * 10);
                }
                if (mSeekbarProgressPortrait != null) {
                    if (duration > 0) {
                        long pos = 1000L * positionL / duration;
                        mSeekbarProgressPortrait.setProgress((int) pos);
                    }
                    int percent = mVideo.getBufferPercentage();
                    mSeekbarProgressPortrait.setSecondaryProgress(percent * 10);
                }
                // The receiver's position becomes the local record, so a later disconnect resumes
                // locally from there.
                mCurrentPositionVideo = safeLongToInt(positionL);
                setTimeLabel(mCurrentPositionVideo, duration);
            }
            position = mCurrentPositionVideo;
            // The skip after a remote command lasts exactly one tick.
            isFirstReceiverRemote = false;
        }
        return position;
    }

    private void setTimeLabel(int position, int duration) {
        if (mCurrentTimePortrait != null) {
            mCurrentTimePortrait.setText(stringForTime(position));
        }

        if (mCurrentTimeLandscape != null) {
            mCurrentTimeLandscape.setText(stringForTime(position));
        }

        if (mDurationTimeLandscape != null) {
            mDurationTimeLandscape.setText(stringForTime(duration));
        }

        if (mDurationTimePortrait != null) {
            mDurationTimePortrait.setText(stringForTime(duration));
        }
    }

    public static int safeLongToInt(long l) {
        // Refuses values an int cannot hold, e.g. 3,000,000,000 throws instead of wrapping to a
        // negative number.
        if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) {
            throw new IllegalArgumentException
                    (l + " cannot be cast to int without changing its value.");
        }
        return (int) l;
    }

    public void updatePausePlay() {
        if (mVideo != null) {
            // The icon follows mStateVideo, not the player, so remote play and pause show
            // correctly too.
            if (mStateVideo == IDefines.STATE_PLAY) {
                mPauseButtonLandscape.setImageResource(R.mipmap.img_btn_pause);
                mPauseButtonPortrait.setImageResource(R.mipmap.img_btn_pause);
            } else {
                mPauseButtonLandscape.setImageResource(R.mipmap.img_btn_play);
                mPauseButtonPortrait.setImageResource(R.mipmap.img_btn_play);
            }
        }
    }

    public void openVideo(String path) {
        try {
            // List paths are plain file paths and get a file URI; all other sources are parsed as
            // URIs (http, content, file).
            if (mCurrentFrom == IDefines.FROM_APP_LIST) {
                Uri contentUri = Uri.fromFile(new File(path));
                mVideo.setVideoURI(contentUri);
            } else {
                Uri linkUri = Uri.parse(path);
                mVideo.setVideoURI(linkUri);
            }
            updatePausePlay();
            setProgress();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The detector sees every touch first; the code below handles only events it leaves
        // unhandled, here the lift that ends a swipe.
        if (!mDetector.onTouchEvent(event)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP: {
                    if (isScrolling) {
                        isScrolling = false;
                        // After a volume or brightness swipe the panel is hidden later by
                        // MESSAGE_HIDE_SWIPE after IDefines.SWIPE_TIMEOUT.
                        if ((direction == 1) || (direction == 3)) {

                            Message msg = mHandler.obtainMessage(MESSAGE_HIDE_SWIPE);
                            mHandler.sendMessageDelayed(msg, IDefines.SWIPE_TIMEOUT);
                        } else {
                            // After a seek swipe, visible controls get a fresh timeout. Hidden
                            // ones get back the buttons that showSeekBarSwipe removed, with the
                            // bar hidden again, ready for the next show.
                            if (mShowing) {
                                show(IDefines.DEFAULT_TIMEOUT);
                            } else {
                                if (mOrientationScreen == Configuration.ORIENTATION_LANDSCAPE) {
                                    mGroupSettingLandscape.setVisibility(View.GONE);
                                    mLockScreenButtonLandscape.setVisibility(View.VISIBLE);
                                    mPrevButtonLandscape.setVisibility(View.VISIBLE);
                                    mNextButtonLandscape.setVisibility(View.VISIBLE);
                                    mPauseButtonLandscape.setVisibility(View.VISIBLE);
                                    mFullScreenButtonLandscape.setVisibility(View.VISIBLE);
                                } else {
                                    mGroupSettingPortrait.setVisibility(View.GONE);
                                    mLayoutSettingVideoPortrait.setVisibility(View.VISIBLE);
                                }
                                calMarginSubText();
                            }
                            mSwipeTimeSeekTxt.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
        // Always true, so this view keeps receiving the rest of each gesture.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        hideSoftKeyboard();
        // A list video closes the player at its end; other sources stay open, marked paused.
        if (mCurrentFrom == IDefines.FROM_APP_LIST) {
            finish();
        } else {
            mStateVideo = IDefines.STATE_PAUSE;
            updatePausePlay();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mProgressBar.setVisibility(View.GONE);
        // false lets the VideoView carry on with its own error handling after the spinner is
        // hidden.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mVideo != null) {
            // Seeks to the saved or reset position before deciding to play.
            mVideo.seekTo(mCurrentPositionVideo);
            if (mLocation == PlaybackLocation.LOCAL && mStateVideo == IDefines.STATE_PLAY) {
                mVideo.start();
            } else {
                mVideo.pause();
                // A session already connected at start sends the media to the receiver from 0 with
                // autoplay, once.
                if (isCastFromMain) {
                    loadRemoteMedia(0, true);
                    show(IDefines.DEFAULT_TIMEOUT);
                    isCastFromMain = false;
                }
            }
        }
        isVideoLoaded = true;
        updatePausePlay();
        setProgress();
        if (mLocation == PlaybackLocation.LOCAL && !isShowPopupSearchSub && !isLockScreen) {
            show(IDefines.DEFAULT_TIMEOUT);
        }

        // The real video size, recorded here, drives fit mode in doToggleFullscreen.
        mVideoWidth = mp.getVideoWidth();
        mVideoHeight = mp.getVideoHeight();
        doToggleFullscreen();
        updateVideoSizeImage();
        updateToolbarScreenLayout();
        mProgressBar.setVisibility(View.GONE);
        // A list video is recorded at the head of the recent list each time it becomes ready.
        writeFileRecent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Local-file sources stop the cast file server and the receiver, since the served file
        // would go away, and always drop saved state. URL sources keep the state only when
        // casting.
        if (mCurrentFrom == IDefines.FROM_APP_LIST || (mCurrentFrom == IDefines.FROM_ANOTHER && !mCurrentPath.startsWith("http"))) {

            try {
                if (mCastLocalServer != null) {
                    mCastLocalServer.closeAllConnections();
                    mCastLocalServer.stop();
                    mCastSession.getRemoteMediaClient().stop();
                }
            } catch (Exception e) {

            }
            clearPreferences();
        } else {
            if (mLocation == PlaybackLocation.LOCAL)
                clearPreferences();
        }
        if (mWifiLocalServer != null) {
            mWifiLocalServer.stop();
        }
        mSocketServer.close();
        // Ends the subtitle polling loop started in onCreate.
        handler.removeCallbacks(this);
        getContentResolver().unregisterContentObserver(contentObserver);
    }

    private void clearPreferences() {
        SharedPreferences offsetSettings = getSharedPreferences("PrefsFile",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor offsetState = offsetSettings.edit();
        // Removes every key in "PrefsFile", committed synchronously.
        offsetState.clear();
        offsetState.commit();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // With a popup open, Back closes it instead of leaving.
                if (isShowDialog) {
                    if (isShowPopupSearchSub) {
                        mFullScreenFindFilm.setVisibility(View.GONE);
                        isShowPopupSearchSub = false;
                        isShowDialog = false;
                        show(IDefines.DEFAULT_TIMEOUT);
                        // The search panel resumes playback only if the video was playing before
                        // it opened.
                        if (stateBeforeSearch == 1) {
                            doPauseResume();
                        }
                        return true;
                    } else if (mNetworkLayout.isShown()) {
                        hideSoftKeyboard();
                        mNetworkLayout.setVisibility(View.GONE);
                    } else
                        mPopupSubLayout.setVisibility(View.GONE);

                    // The URL box and the file browser both paused the video when they opened, so
                    // this resumes it.
                    isShowDialog = false;
                    doPauseResume();
                    show(IDefines.DEFAULT_TIMEOUT);
                } else {
                    // Back is ignored while locked. Launches from another app ask first, and list
                    // launches need a second press within 2500 ms.
                    if (!isLockScreen) {
                        if (mCurrentFrom == IDefines.FROM_ANOTHER) {
                            needConfirmExitApp();
                        } else if (mCurrentFrom == IDefines.FROM_APP_LIST) {
                            long clickTime = System.currentTimeMillis();
                            // e.g. presses at t=1000 and t=3000 ms differ by 2000, under 2500, so
                            // the player exits; otherwise a toast asks for a second press.
                            if ((clickTime - lastClickTime) < DOUBLE_CLICK_TIME_DELTA) {
                                checkNeedConfirmStopCast();
                            } else {
                                ToastUtils.Toast(
                                        getApplicationContext(),
                                        getString(R.string.press_back_key_again),
                                        Toast.LENGTH_SHORT);
                            }
                            lastClickTime = clickTime;
                        } else {
                            finish();
                        }
                    }
                    return false;
                }
                return false;

            default: {
                return super.onKeyDown(keyCode, event);
            }
        }
    }

    private static final long DOUBLE_CLICK_TIME_DELTA = 2500;
    long lastClickTime = 0;

    private void checkNeedConfirmStopCast() {
        // Only a casting list video asks first, because closing it stops the receiver in
        // onDestroy.
        if (mLocation == PlaybackLocation.REMOTE && mCurrentFrom == IDefines.FROM_APP_LIST) {
            new android.support.v7.app.AlertDialog.Builder(StreamingVideoActivity.this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(getResources().getString(R.string.confirm_stop_cast))
                    .setPositiveButton(
                            getResources().getString(R.string.ok_quit_app),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    finish();
                                }

                            })
                    .setNegativeButton(
                            getResources().getString(R.string.cancel_quit_app), null).show();
        } else {
            finish();
        }
    }

    private void needConfirmExitApp() {
        String message = getResources().getString(R.string.confirm_quit_app);
        // Casting a local file warns that casting stops; other cases ask to quit.
        if (mLocation == PlaybackLocation.REMOTE && !mCurrentPath.startsWith("http")) {
            message = getResources().getString(R.string.confirm_stop_cast);
        }
        new android.support.v7.app.AlertDialog.Builder(StreamingVideoActivity.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(message)
                .setPositiveButton(
                        getResources().getString(R.string.ok_quit_app),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Quitting after a URL from another app may show an interstitial.
                                // Then MainActivity is closed as well as the player, which ends
                                // the app.
                                if (mCurrentFrom == IDefines.FROM_ANOTHER && mCurrentPath.startsWith("http") && MainActivity.configApp.getAdsEnable().equals(IDefines.ENABLE_AD)) {
                                    if (MainActivity.configApp.getAdsType().equals(IDefines.TYPE_ADMOB)) {
                                        loadInterstitialAd(true);
                                    } else {
                                        loadInterstitialStartAd(true);
                                    }
                                }
                                MainActivity.mActivity.finish();
                                finish();
                            }

                        })
                .setNegativeButton(
                        getResources().getString(R.string.cancel_quit_app), null).show();
    }

    private void onSearchSubtitleComplete(String result) {
        if (result != null) {
            try {
                String resultDecode = result;
                // The reply is decoded with the shared key into JSON {success,
                // subs_items:[{namesub, linkdownload}]}. Items are appended to subLinks, which
                // performSearchSub cleared.
                String jsonStr = AESDecode.getDecodeData(resultDecode, MainActivity.encodeParam.getKEY());
                JSONObject jsonObj = new JSONObject(jsonStr);

                int success = jsonObj.getInt("success");
                if (success == 1) {
                    JSONArray subs = jsonObj.getJSONArray("subs_items");

                    for (int i = 0; i < subs.length(); i++) {
                        JSONObject c = subs.getJSONObject(i);

                        String name = c.getString("namesub");
                        String link = c.getString("linkdownload");
                        SubLink subLink = new SubLink(name, link);
                        subLinks.add(subLink);
                    }
                }
            } catch (Exception e) {
            }
        }
        mFindSubProgressBar.setVisibility(View.GONE);
        if (subLinks.size() > 0) {
            subOnlineListAdapter.notifyDataSetChanged();
            String key = currentSearchSub[0] + "|" + currentSearchSub[1];
            // A copy is cached so later changes to subLinks do not alter the history; empty
            // results are not cached.
            historySearchSub.put(key.trim(), (ArrayList<SubLink>) subLinks.clone());
        } else {
            mSubNotFoundTextView.setVisibility(View.VISIBLE);
        }
    }

    private void onSearchFilmComplete(String result) {
        if (result != null) {
            try {
                String resultDecode = result;
                // Same decode as the subtitle reply, but films sit in a "subs" array of {id,
                // name}.
                String jsonStr = AESDecode.getDecodeData(resultDecode, MainActivity.encodeParam.getKEY());
                JSONObject jsonObj = new JSONObject(jsonStr);

                int success = jsonObj.getInt("success");
                if (success == 1) {
                    JSONArray subs = jsonObj.getJSONArray("subs");

                    for (int i = 0; i < subs.length(); i++) {
                        JSONObject c = subs.getJSONObject(i);

                        String id = c.getString("id");
                        String name = c.getString("name");
                        VideoElement videoElement = new VideoElement(id, name);
                        videoElements.add(videoElement);
                    }
                }
            } catch (Exception e) {
            }
        }
        mFindFilmProgressBar.setVisibility(View.GONE);
        if (videoElements.size() > 0) {
            filmListAdapter.notifyDataSetChanged();
            String key = currentSearchFilm[0] + "|" + currentSearchFilm[1];
            // Cached as a copy under the "category|query" key from performSearchFilm.
            historySearchFilm.put(key.trim(), (ArrayList<VideoElement>) videoElements.clone());
        } else {
            mFilmNotFoundTextView.setVisibility(View.VISIBLE);
        }
    }

    private void onDownloadSubComplete(String result) {
        mDownloadSubProgess.setVisibility(View.GONE);
        try {
            // result is the saved subtitle file's path; a missing file or a parse error leaves
            // subtitles off.
            if (Utils.isFileExsist(result)) {
                File file = new File(result);
                mTrackSub = new TrackSubtitle(file);
                isShowSubtitle = true;
            } else {
                isShowSubtitle = false;
            }
        } catch (Exception e) {
            isShowSubtitle = false;
            e.printStackTrace();
        }
        if (isShowSubtitle) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.downsub_done), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.downsub_fail), Toast.LENGTH_SHORT).show();
        }
    }

    private void onConfigAppComplete(String result) {
        if (result != null) {
            try {
                String resultDecode = result;
                String jsonStr = AESDecode.getDecodeData(resultDecode, MainActivity.encodeParam.getKEY());
                JSONObject jsonObj = new JSONObject(jsonStr);

                int success = jsonObj.getInt("success");
                if (success == 1) {
                    // On success the first config object becomes the app config; any other success
                    // value installs a default ConfigApp.
                    JSONObject config = jsonObj.getJSONArray("config").getJSONObject(0);
                    MainActivity.configApp = new ConfigApp(config);
                } else {
                    MainActivity.configApp = new ConfigApp();
                }
                // Banners and the first interstitial wait for the config, so they run only once it
                // is known.
                showBannerAndFirstFullPlayer();
                if (MainActivity.configApp.getNewVersion().equals("1")) {
                    // A required update blocks the player: Cancel closes it, and OK opens the
                    // update link, falling back to the store page for this package, then closes
                    // it.
                    if (MainActivity.configApp.getRequireNewer().equals("1")) {
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                        builder.setMessage(MainActivity.configApp.getMsgNewVersion())
                                .setCancelable(false)
                                .setNegativeButton(getResources().getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        finish();
                                    }
                                })
                                .setPositiveButton(getResources().getString(R.string.Ok_btn), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        final String appPackageName = getApplicationContext().getPackageName();
                                        String link = MainActivity.configApp.getLinkNewVersion();
                                        if (link.contains("market")) {
                                            try {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                                            } catch (ActivityNotFoundException anfe) {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                            }
                                        } else {
                                            try {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                                            } catch (Exception ex) {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                            }
                                        }
                                        finish();
                                    }
                                });
                        android.support.v7.app.AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                        builder.setMessage(MainActivity.configApp.getMsgNewVersion())
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                        android.support.v7.app.AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            } catch (Exception e) {
                // A bad reply still installs a default config and runs the ad step, which may then
                // run a second time.
                e.printStackTrace();
                MainActivity.configApp = new ConfigApp();
                showBannerAndFirstFullPlayer();
            }
        } else {
            MainActivity.configApp = new ConfigApp();
            showBannerAndFirstFullPlayer();
        }
    }

    /**
     * Routes replies by the request type they were created with: subtitle download, film search,
     * subtitle search or config.
     */
    @Override
    public void onTaskComplete(String result, Integer type) {
        switch (type) {
            case IDefines.HTTP_DOWNLOAD:
                onDownloadSubComplete(result);
                break;
            case IDefines.HTTP_SEARCH_FILM:
                onSearchFilmComplete(result);
                break;
            case IDefines.HTTP_SEARCH_SUB:
                onSearchSubtitleComplete(result);
                break;
            case IDefines.HTTP_CONFIG_APP:
                onConfigAppComplete(result);
                break;
            default:
                break;
        }
    }

    /**
     * HTTP_CONFIG_APP has no progress bar, so the config request runs without visible feedback.
     */
    @Override
    public void onPrepareTask(Integer type) {
        switch (type) {
            case IDefines.HTTP_DOWNLOAD:
                mDownloadSubProgess.setVisibility(View.VISIBLE);
                break;
            case IDefines.HTTP_SEARCH_FILM:
                mFindFilmProgressBar.setVisibility(View.VISIBLE);
                break;
            case IDefines.HTTP_SEARCH_SUB:
                mFindSubProgressBar.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    /**
     * Each player entry counts. The interstitial loads when the count reaches
     * getNumAdsFullFirstTime or the video came from another app, and ads are enabled; the count
     * resets at once. e.g. with "3" the third entry shows it.
     */
    private void showBannerAndFirstFullPlayer() {
        checkToShowBanner();
        DebugLog.Log(TAG, "showBannerAndFirstFullPlayer");
        countAdsFullFirstTime++;
        if (MainActivity.configApp != null &&
                ((countAdsFullFirstTime >= Integer.parseInt(MainActivity.configApp.getNumAdsFullFirstTime()) || mCurrentFrom == IDefines.FROM_ANOTHER) &&
                        MainActivity.configApp.getAdsEnable().equals(IDefines.ENABLE_AD))) {
            if (MainActivity.configApp.getAdsType().equals(IDefines.TYPE_ADMOB)) {
                loadInterstitialAd(false);
            } else {
                loadInterstitialStartAd(false);
            }
            countAdsFullFirstTime = 0;
        }
    }

    private void showAdsFirstFullPlayer() {
        // Runs from onCreate before the config reply. It reads MainActivity.configApp directly, so
        // it expects a config from an earlier load.
        if (mCurrentFrom == IDefines.FROM_ANOTHER &&
                mCurrentPath.startsWith("http") &&
                MainActivity.configApp.getAdsEnable().equals(IDefines.ENABLE_AD)) {
            if (MainActivity.configApp.getAdsType().equals(IDefines.TYPE_ADMOB)) {
                loadInterstitialAd(false);
            } else {
                loadInterstitialStartAd(false);
            }
        }
    }

    public Action getIndexApiAction() {
        // Describes this screen as a completed view action for app indexing, started in onStart
        // and ended in onStop.
        Thing object = new Thing.Builder().setName("StreamingVideo Page").setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]")).build();
        return new Action.Builder(Action.TYPE_VIEW).setObject(object).setActionStatus(Action.STATUS_TYPE_COMPLETED).build();
    }

    @Override
    public void onStart() {
        super.onStart();
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DebugLog.Log(TAG, "onConfigurationChanged");
        // For sources other than FROM_ANOTHER, the first configuration change runs the start-up
        // banner and interstitial check. FROM_ANOTHER runs it from onConfigAppComplete instead.
        if (mCurrentFrom != IDefines.FROM_ANOTHER) {
            // Only list and online launches reach the start-up ad step here, and only on the first
            // change.
            if (isFirstRunPlayer)
                showBannerAndFirstFullPlayer();
        }
        isFirstRunPlayer = false;
        // The banner is reloaded for the new screen width unless lock or search owns the screen.
        if (!isLockScreen && !isShowPopupSearchSub)
            checkToShowBanner();

        mOrientationScreen = getResources().getConfiguration().orientation;

        if (isShowing() && !isLockScreen && !isShowPopupSearchSub) {
            if (mOrientationScreen == Configuration.ORIENTATION_LANDSCAPE) {
                mGroupSettingLandscape.setVisibility(View.VISIBLE);
                mGroupSettingPortrait.setVisibility(View.GONE);
            } else {
                mGroupSettingLandscape.setVisibility(View.GONE);
                mGroupSettingPortrait.setVisibility(View.VISIBLE);
            }
        }
        // After rotation the video size, search panel weights and subtitle margin are all
        // recomputed for the new orientation.
        doToggleFullscreen();
        redesignLayoutSearchSub();
        calMarginSubText();
    }

    /**
     * Cast button item returned by CastButtonFactory; the item that is shown and hidden elsewhere
     * is mMediaRouteMenuItem.
     */
    private MenuItem mediaRouteMenuItem;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_stream, menu);
        mMediaRouteMenuItem = menu.findItem(R.id.media_route_menu_item);

        // Nothing can be cast before the video is prepared, so the button starts hidden.
        if (!isVideoLoaded) {
            mMediaRouteMenuItem.setVisible(false);
        }

        try {
            // Turns the menu item into the cast route button; a failure leaves a plain item.
            mediaRouteMenuItem = CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu,
                    R.id.media_route_menu_item);
        } catch (Exception ex) {

        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onClickHomeMenuItem();
                break;
            case R.id.custom_menu_item:
                onClickCustomMenuItem();
                break;
            case R.id.cc_menu_item:
                onClickCCMenuItem();
                break;
            case R.id.setting_menu_item:
                onClickSettingMenuItem();
                break;
            default:
                res = super.onOptionsItemSelected(item);
                break;
        }
        return res;
    }

    private void setupCastListener() {
        // Maps session events to two handlers: started and resumed connect, while ended,
        // start-failed and resume-failed disconnect. Other events are ignored.
        mSessionManagerListener = new SessionManagerListener<CastSession>() {

            @Override
            public void onSessionEnded(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionResumed(CastSession session, boolean wasSuspended) {
                onApplicationConnected(session);
            }

            @Override
            public void onSessionResumeFailed(CastSession session, int error) {
                onApplicationDisconnected();
                updatePlaybackLocation(PlaybackLocation.LOCAL);
            }

            @Override
            public void onSessionStarted(CastSession session, String sessionId) {
                onApplicationConnected(session);
            }

            @Override
            public void onSessionStartFailed(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarting(CastSession session) {
            }

            @Override
            public void onSessionEnding(CastSession session) {
            }

            @Override
            public void onSessionResuming(CastSession session, String sessionId) {
            }

            @Override
            public void onSessionSuspended(CastSession session, int reason) {
            }

            private void onApplicationConnected(CastSession castSession) {
                mCastSession = castSession;
                int position = 0;
                // The local position is taken and the local video paused, so the receiver
                // continues from the same point.
                if (mVideo != null) {
                    position = mVideo.getCurrentPosition();
                    mVideo.pause();
                }
                // The receiver autoplays, so the state becomes play and isFirstReceiverRemote
                // skips one stale position read.
                mStateVideo = IDefines.STATE_PLAY;
                loadRemoteMedia(position, true);
                updatePausePlay();
                isFirstReceiverRemote = true;
                show(IDefines.DEFAULT_TIMEOUT);
                updatePlaybackLocation(PlaybackLocation.REMOTE);
                invalidateOptionsMenu();
            }

            private void onApplicationDisconnected() {
                // Switching back to local seeks to the receiver's last position. doPauseResume
                // then starts the paused local video.
                if (mLocation == PlaybackLocation.REMOTE) {
                    updatePlaybackLocation(PlaybackLocation.LOCAL);
                    mVideo.seekTo(mCurrentPositionVideo);
                    doPauseResume();
                    show(IDefines.DEFAULT_TIMEOUT);
                }
                // The file server for the receiver is no longer needed once the session ends.
                if (mCastLocalServer != null) {
                    mCastLocalServer.stop();
                    mCastLocalServer = null;
                }
                isFirstReceiverRemote = false;
                invalidateOptionsMenu();
            }
        };
    }

    private String mDeviceIp;

    private void loadRemoteMedia(int position, boolean autoPlay) {
        // Does nothing without a session or remote client; position is in ms.
        if (mCastSession == null) {
            return;
        }
        final RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }
        remoteMediaClient.load(buildMediaInfo(), autoPlay, position);
    }

    private void remoteSeekTo(int position) {
        if (mCastSession == null) {
            return;
        }
        final RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }
        remoteMediaClient.seek(position);
    }

    private void remoteSetVolume() {
        if (mCastSession == null) {
            return;
        }
        try {
            // Volume is sent as a fraction of the device range, e.g. 7 of 15 gives about 0.47.
            mCastSession.setVolume((double) mStreamVolume / mMaxVolume);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private MediaInfo buildMediaInfo() {

        String uri = mCurrentPath;
        if (mCurrentFrom == IDefines.FROM_APP_LIST || (mCurrentFrom == IDefines.FROM_ANOTHER && !mCurrentPath.startsWith("http"))) {
            WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
            mDeviceIp = android.text.format.Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
            String path = mCurrentPath;
            if (mCurrentPath.startsWith("file:")) {
                Uri fileUri = Uri.parse(mCurrentPath);
                try {
                    path = Utils.getFilePath(getApplicationContext(), fileUri);
                } catch (Exception e) {
                }
            }

            try {
                if (mCastLocalServer != null) {
                    // Only one cast file server runs at a time; the previous one is stopped first.
                    mCastLocalServer.stop();
                }
                mCastLocalServer = new LocalServer(path, 1);
                mCastLocalServer.start();
            } catch (IOException e) {
                Log.e("Httpd", "The server could not start.");
            }
            uri = "http://" + mDeviceIp + ":" + mCastLocalServer.getPort() + (path);
        }

        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, getString(R.string.app_name));
        movieMetadata.putString(MediaMetadata.KEY_TITLE, mCurrentName);

        // Content type is always sent as video/mp4 and the duration comes from the local view.
        return new MediaInfo.Builder(uri)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType("video/mp4")
                .setMetadata(movieMetadata)
                .setStreamDuration(mVideo.getDuration())
                .build();
    }

    private int mLocation = PlaybackLocation.LOCAL;

    /**
     * Values stored in mLocation and saved in prefs as "locationplayvideo".
     */
    static class PlaybackLocation {

        public static final int LOCAL = 0;
        public static final int REMOTE = 1;

    }

    private void updatePlaybackLocation(int location) {
        mLocation = location;
    }

    private void onClickHomeMenuItem() {
        if (!isShowDialog) {
            if (mCurrentFrom == IDefines.FROM_ANOTHER) {
                needConfirmExitApp();
            } else {
                checkNeedConfirmStopCast();
            }
        }
    }

    private void onClickCCMenuItem() {
        // The controls are pinned with show(0) while the subtitle menu is open; its dismiss
        // restores the timeout unless search took over.
        if (!isShowDialog) {
            checkToShowInterAds();
            mHandler.removeMessages(MESSAGE_HIDE);
            show(0);
            PopupMenu popup = new PopupMenu(this, mAnchorSetting);
            popup.getMenuInflater().inflate(R.menu.popup_subtitle, popup.getMenu());
            popup.getMenu().findItem(R.id.sizefontsub_pop).setChecked(largeFontSub);
            popup.getMenu().findItem(R.id.turnoffsub_pop).setChecked(turnoffSubtitle);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.open_pop: {
                            // Local subtitle pick pauses the video and opens a browser rooted at
                            // the video's own folder for list launches, otherwise at external
                            // storage.
                            mVideo.pause();
                            mStateVideo = IDefines.STATE_PAUSE;
                            updatePausePlay();
                            isShowDialog = true;
                            File root;
                            mPopupSubLayout.setVisibility(View.VISIBLE);
                            if (mCurrentFrom == IDefines.FROM_APP_LIST) {
                                String path = mCurrentPath.substring(0, mCurrentPath.lastIndexOf("/"));
                                root = new File(path);
                            } else {
                                root = new File(Environment.getExternalStorageDirectory()
                                        .getAbsolutePath());
                            }
                            mPopupPathTxt.setText(root.getAbsolutePath().toString());
                            getListItem(root);
                            SubtitleListAdapter listAdapter = new SubtitleListAdapter(getApplicationContext(),
                                    listItems);
                            mSubListView.setAdapter(listAdapter);
                            mSubListView.setOnItemClickListener(mSubListListener);
                            break;
                        }
                        case R.id.online_pop: {
                            if (!Network.isOnline(getApplicationContext())) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
                                break;
                            }
                            // Remembers whether it was playing, so closing the search can resume
                            // it.
                            stateBeforeSearch = mStateVideo;
                            if (mStateVideo == IDefines.STATE_PLAY) {
                                mVideo.pause();
                                mStateVideo = IDefines.STATE_PAUSE;
                                updatePausePlay();
                            }

                            isShowDialog = true;
                            isShowPopupSearchSub = true;
                            // hide() runs even though the video is paused, because
                            // isShowPopupSearchSub is already true.
                            hide();
                            redesignLayoutSearchSub();
                            mFullScreenFindFilm.setVisibility(View.VISIBLE);
                            mSearchFilmEditText.requestFocus();
                            mSearchFilmEditText.setText(mCurrentFindFilm);
                            mSearchFilmEditText.setSelection(mSearchFilmEditText.getText().toString().length());
                            if (isFirstCCTap) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                                isFirstCCTap = false;
                            }
                            // The category spinner cannot trigger a search until the user submits
                            // one.
                            enableFindFilm = false;
                            break;
                        }
                        case R.id.sizefontsub_pop: {
                            if (!item.isChecked()) {
                                item.setChecked(true);
                                largeFontSub = true;
                            } else {
                                item.setChecked(false);
                                largeFontSub = false;
                            }
                            setFontSizeSubtitle();
                            break;
                        }
                        case R.id.turnoffsub_pop: {
                            if (!item.isChecked()) {
                                item.setChecked(true);
                                turnoffSubtitle = true;
                                mSubTitlesTxt.setText("");
                            } else {
                                item.setChecked(false);
                                turnoffSubtitle = false;
                            }
                        }
                        default:
                            break;
                    }
                    return true;
                }
            });
            popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                @Override
                public void onDismiss(PopupMenu menu) {
                    if (!isShowPopupSearchSub)
                        show(IDefines.DEFAULT_TIMEOUT);
                }
            });

            popup.show();
        }
    }

    private void redesignLayoutSearchSub() {
        if (isShowPopupSearchSub) {
            if (mOrientationScreen == Configuration.ORIENTATION_PORTRAIT) {
                // Portrait weights 0:11 give the panel the full width; landscape 3:8 gives it 8/11
                // with the rest as a tap-to-close strip.
                mPopupOffFindFilm.setLayoutParams(new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.MATCH_PARENT, 0f));
                mPopupShowFindFilm.setLayoutParams(new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.MATCH_PARENT, 11f));
            } else {
                mPopupOffFindFilm.setLayoutParams(new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.MATCH_PARENT, 3f));
                mPopupShowFindFilm.setLayoutParams(new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.MATCH_PARENT, 8f));
            }
        }
    }

    private void onClickSettingMenuItem() {
        if (!isShowDialog) {
            checkToShowInterAds();
            mHandler.removeMessages(MESSAGE_HIDE);
            show(0);
            showSecondPopup = false;

            PopupMenu popup = new PopupMenu(this, mAnchorSetting);
            popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
            boolean enableDownload = false;
            // Download is offered only for online sources (typed URL, or an http link from another
            // app).
            if (mCurrentFrom == IDefines.FROM_ONLINE || (mCurrentFrom == IDefines.FROM_ANOTHER && mCurrentPath.startsWith("http"))) {
                enableDownload = true;
            }
            // Reads as (online and (already queued or not loaded)) or not online: the item is
            // hidden unless it is an online video that is loaded and not yet downloaded.
            if (enableDownload && (isDownload || !isVideoLoaded) || !enableDownload) {
                popup.getMenu().findItem(R.id.download_pop).setVisible(false);
            } else
                popup.getMenu().findItem(R.id.download_pop).setVisible(true);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.play_pop: {
                            mHandler.removeMessages(MESSAGE_HIDE);
                            show(0);
                            // The submenu's dismiss restores the timeout, so the first popup's
                            // dismiss must not.
                            showSecondPopup = true;
                            PopupMenu popupSub = new PopupMenu(StreamingVideoActivity.this, mAnchorSetting);
                            popupSub.getMenuInflater().inflate(R.menu.popup_play, popupSub.getMenu());
                            popupSub.setOnMenuItemClickListener(mPlayPopupListener);
                            popupSub.setOnDismissListener(new PopupMenu.OnDismissListener() {
                                @Override
                                public void onDismiss(PopupMenu menu) {
                                    show(IDefines.DEFAULT_TIMEOUT);
                                }
                            });
                            popupSub.show();
                            break;
                        }
                        case R.id.display_pop: {
                            mHandler.removeMessages(MESSAGE_HIDE);
                            show(0);
                            showSecondPopup = true;
                            PopupMenu popupDisplay = new PopupMenu(StreamingVideoActivity.this, mAnchorSetting);
                            popupDisplay.getMenuInflater().inflate(R.menu.popup_display, popupDisplay.getMenu());
                            popupDisplay.getMenu().findItem(R.id.rotation_pop).setChecked(allowRotation);
                            popupDisplay.setOnMenuItemClickListener(mDisplayPopupListener);
                            popupDisplay.setOnDismissListener(new PopupMenu.OnDismissListener() {
                                @Override
                                public void onDismiss(PopupMenu menu) {
                                    show(IDefines.DEFAULT_TIMEOUT);
                                }
                            });
                            popupDisplay.show();
                            break;
                        }
                        case R.id.wifi_share_pop: {
                            onClickWifiShareItem();
                            break;
                        }
                        case R.id.download_pop:
                            downloadVideo();
                            break;
                        default:
                            break;
                    }
                    return true;
                }
            });
            popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                @Override
                public void onDismiss(PopupMenu menu) {
                    if (!showSecondPopup)
                        show(IDefines.DEFAULT_TIMEOUT);
                }
            });

            popup.show();
        }
    }

    private void onClickCustomMenuItem() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mCurrentPath));
        intent.setDataAndType(Uri.parse(mCurrentPath), "video/*");
        intent.putExtra("title", mCurrentName);
        startActivity(Intent.createChooser(intent, mCurrentName));
    }

    private void onClickWifiShareItem() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (!mWifi.isConnected()) {
            Toast.makeText(getApplicationContext(), getString(R.string.error_no_wifi_connection), Toast.LENGTH_LONG).show();
        } else {
            // Any previous share is closed before a new address is set up.
            mSocketServer.close();
            String url = null;
            String title = "";
            String message = "";
            WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
            mDeviceIp = android.text.format.Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
            // URL videos are shared as an HTML page wrapping the URL (getHtml); local files are
            // served directly by a LocalServer.
            if (mCurrentPath.startsWith("http")) {

                mSocketServer.setHtml(getHtml());

                try {
                    url = mSocketServer.init(mDeviceIp);
                    url = url.replace("http://", "");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    if (mWifiLocalServer != null) {
                        mWifiLocalServer.stop();
                    }
                    mWifiLocalServer = new LocalServer(mCurrentPath);
                    mWifiLocalServer.start();
                    url = mDeviceIp + ":" + mWifiLocalServer.getPort();
                } catch (Exception ex) {

                }
            }

            // The dialog appears only if an address was obtained; a failed server start shows
            // nothing.
            if (url != null) {
                title = "WIFI Sharing " + url;
                message = "Browser Address: " + url + "\nEnter the address in your browser (Chrome, Firefox, Safari, Smart-TV...) to play movie" +
                        "\nRefresh your browser to reload movie";

                new android.support.v7.app.AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog)
                        .setIcon(R.mipmap.ic_info_socket)
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(true)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        }
    }

    private void downloadVideo() {
        // Needs network and no open popup; otherwise the network error dialog shows.
        if (Network.isOnline(getApplicationContext()) && !isShowDialog) {
            checkToShowInterAds();
            String message = getResources().getString(R.string.confirm_download);
            new android.support.v7.app.AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(message)
                    .setPositiveButton(
                            getResources().getString(R.string.ok_quit_app),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    agreeDownloadVideo();
                                }

                            })
                    .setNegativeButton(
                            getResources().getString(R.string.cancel_quit_app), null).show();
        } else {
            showDialogNetworkError();
        }
    }

    private void agreeDownloadVideo() {
        // Set before queuing, so the menu item hides even if queuing fails.
        isDownload = true;
        try {
            DownloadManager downloadmanager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(mCurrentPath);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            String typeVideo = ".mp4";
            try {
                // The extension is taken from the last dot of the path if Utils.isValidType
                // accepts it, else .mp4: ".../a.mkv" → ".mkv". The file goes under a folder named
                // after the video in the public Download folder (Android 10 and later accept only
                // the standard public folders there).
                String type = mCurrentPath.substring(mCurrentPath.lastIndexOf("."), mCurrentPath.length()).trim();
                if (Utils.isValidType(type))
                    typeVideo = type;
            } catch (Exception ex) {

            }

            String nameVideo = mCurrentName + typeVideo;
            request.setTitle(mCurrentName);
            request.setDescription(nameVideo);
            // The download manager shows a notification that stays after completion.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            String downloadPath = "Combo Player/Videos/" + mCurrentName + "/" + nameVideo;
            Toast.makeText(getApplicationContext(), "Download to: /" + Environment.DIRECTORY_DOWNLOADS + "/" + downloadPath, Toast.LENGTH_LONG).show();
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadPath);

            downloadmanager.enqueue(request);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "Can not download this video", Toast.LENGTH_SHORT).show();
        }
    }

    private PopupMenu.OnMenuItemClickListener mPlayPopupListener = new PopupMenu.OnMenuItemClickListener() {
        public boolean onMenuItemClick(MenuItem item) {
            checkToShowInterAds();
            switch (item.getItemId()) {
                case R.id.network_stream_pop: {
                    // Opening the URL box pauses playback; in portrait the box is centred with a
                    // fixed width.
                    mVideo.pause();
                    mStateVideo = IDefines.STATE_PAUSE;
                    updatePausePlay();
                    isShowDialog = true;
                    if (mOrientationScreen == Configuration.ORIENTATION_PORTRAIT) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT
                        );
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        params.addRule(RelativeLayout.CENTER_VERTICAL);
                        params.width = (int) getResources().getDimension(R.dimen.dialog_url_width);
                        mNetworkLayout.setLayoutParams(params);
                    }
                    mUrlStreamEdit.requestFocus();
                    mNetworkLayout.setVisibility(View.VISIBLE);
                    enableNetwork = false;
                    break;
                }
                default:
                    break;
            }
            // false leaves the submenu to the platform's default handling of the click.
            return false;
        }
    };

    private PopupMenu.OnMenuItemClickListener mDisplayPopupListener = new PopupMenu.OnMenuItemClickListener() {
        public boolean onMenuItemClick(MenuItem item) {
            checkToShowInterAds();
            switch (item.getItemId()) {
                case R.id.rotation_pop: {
                    if (!item.isChecked()) {
                        item.setChecked(true);
                        allowRotation = true;
                    } else {
                        item.setChecked(false);
                        allowRotation = false;
                    }
                    // Re-evaluates the rotation button at once with the new switch value.
                    showSettingScreen();
                    break;
                }
                case R.id.sizefontsub_pop: {
                    if (!item.isChecked()) {
                        item.setChecked(true);
                        largeFontSub = true;
                    } else {
                        item.setChecked(false);
                        largeFontSub = false;
                    }
                    setFontSizeSubtitle();
                    break;
                }
                case R.id.turnoffsub_pop: {
                    if (!item.isChecked()) {
                        item.setChecked(true);
                        turnoffSubtitle = true;
                        mSubTitlesTxt.setText("");
                    } else {
                        item.setChecked(false);
                        turnoffSubtitle = false;
                    }
                }
                default:
                    break;
            }
            return true;
        }
    };

    private AdapterView.OnItemClickListener mSubListListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> arg0, View v, int position,
                                long id) {
            checkToShowInterAds();
            // Position 0 goes up one folder, e.g. "/storage/emulated/0/Movies" becomes
            // "/storage/emulated/0". A top-level folder such as "/storage" strips to "" and stays
            // put.
            if (position == 0) {
                String path = listItems.get(0).getPath();
                path = path.substring(0, path.lastIndexOf('/'));
                if (path.toLowerCase().compareTo("") != 0) {
                    mPopupPathTxt.setText(path);
                    File file = new File(path);
                    getListItem(file);
                    SubtitleListAdapter listAdapter = new SubtitleListAdapter(getApplicationContext(),
                            listItems);
                    mSubListView.setAdapter(listAdapter);
                }
            } else {
                Item item = listItems.get(position);
                if (item.getType() == IDefines.FOLDER) {
                    String path = item.getPath();
                    mPopupPathTxt.setText(path);
                    File file = new File(path);
                    getListItem(file);
                    SubtitleListAdapter listAdapter = new SubtitleListAdapter(getApplicationContext(),
                            listItems);
                    mSubListView.setAdapter(listAdapter);
                } else {
                    // Picking a file loads it as the track, closes the browser and resumes the
                    // paused video.
                    mSubTitlesTxt.setText("");
                    File file = new File(item.getPath());
                    mTrackSub = new TrackSubtitle(file);
                    isShowSubtitle = true;
                    isShowDialog = false;
                    doPauseResume();
                    mPopupSubLayout.setVisibility(View.GONE);
                    show(IDefines.DEFAULT_TIMEOUT);
                }
            }
        }
    };

    private View.OnClickListener mBackFindFilmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mPopupFindFilm.setVisibility(View.VISIBLE);
            mPopupFindSub.setVisibility(View.GONE);
        }
    };

    private AdapterView.OnItemClickListener mFilmListListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> arg0, View v, int position,
                                long id) {
            checkToShowInterAds();
            // The position is range-checked against the current results before use.
            if (position >= 0 && position < videoElements.size()) {
                videoChoose = videoElements.get(position);
                // The pick is marked selected for the adapter; earlier picks are not unmarked
                // here.
                videoChoose.setSelected(true);
                videoElements.set(position, videoChoose);
                mPopupFindFilm.setVisibility(View.GONE);
                mPopupFindSub.setVisibility(View.VISIBLE);
                mNameFilmToSearchSub.setText(videoChoose.getName());
                filmListAdapter.notifyDataSetChanged();
                performSearchSub(videoChoose.getId());
            }
        }
    };

    private AdapterView.OnItemClickListener mSubFoundListListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> arg0, View v, int position,
                                long id) {
            checkToShowInterAds();
            if (position >= 0 && position < subLinks.size()) {
                SubLink subLink = subLinks.get(position);
                subLink.setSelected(true);
                subLinks.set(position, subLink);
                subOnlineListAdapter.notifyDataSetChanged();
                performDownloadSub(subLink);
            }
        }
    };

    private AdapterView.OnItemSelectedListener languageSpinnerListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            // Changing language re-runs the subtitle search for the film already chosen.
            performSearchSub(videoChoose.getId());
        }

        public void onNothingSelected(AdapterView<?> parentView) {

        }
    };

    private AdapterView.OnItemSelectedListener categoryVideoSpinnerListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            // Only after a user-submitted query does a category change repeat it.
            if (enableFindFilm)
                performSearchFilm(mCurrentFindFilm);
        }

        public void onNothingSelected(AdapterView<?> parentView) {

        }
    };

    private View.OnClickListener mCloseSubpopupListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mPopupSubLayout.setVisibility(View.GONE);
            // The browser opened with isShowDialog true, so toggling clears it and doPauseResume
            // then resumes.
            isShowDialog = !isShowDialog;
            doPauseResume();
            show(IDefines.DEFAULT_TIMEOUT);
        }
    };

    private View.OnClickListener mOktxtListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Network.isOnline(getApplicationContext())) {
                // Blank text does nothing; a typed URL closes the box and starts playing it as an
                // online video.
                if (enableNetwork) {
                    hideSoftKeyboard();
                    mNetworkLayout.setVisibility(View.GONE);
                    isShowDialog = !isShowDialog;
                    mProgressBar.setVisibility(View.VISIBLE);
                    mCurrentPath = mUrlStreamEdit.getText().toString().trim();
                    changeVideoOnline();
                }
            } else {
                mNetworkLayout.setVisibility(View.GONE);
                AlertDialog.Builder builder = new AlertDialog.Builder(StreamingVideoActivity.this);
                builder.setMessage(getResources().getString(R.string.network_error))
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                show(IDefines.DEFAULT_TIMEOUT);
                                isShowDialog = false;
                                // After the offline dialog the player returns to normal and
                                // resumes.
                                doPauseResume();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    };


    private View.OnClickListener mCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideSoftKeyboard();
            mNetworkLayout.setVisibility(View.GONE);
            isShowDialog = false;
            doPauseResume();
            show(IDefines.DEFAULT_TIMEOUT);
        }
    };

    private View.OnFocusChangeListener mUrlStreamListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            checkToShowInterAds();
            // In portrait the focused URL box moves near the top by dialog_url_topmargin.
            if (hasFocus && mOrientationScreen == Configuration.ORIENTATION_PORTRAIT) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.width = (int) getResources().getDimension(R.dimen.dialog_url_width);
                params.topMargin = (int) getResources().getDimension(R.dimen.dialog_url_topmargin);
                mNetworkLayout.setLayoutParams(params);
            }
        }
    };

    private View.OnKeyListener mUrlStreamKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Back in portrait re-centres the box. Returning false lets Back still reach
            // onKeyDown, which closes it.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                if (mOrientationScreen == Configuration.ORIENTATION_PORTRAIT) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT
                    );
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    params.width = (int) getResources().getDimension(R.dimen.dialog_url_width);
                    mNetworkLayout.setLayoutParams(params);
                }
            }
            return false;
        }
    };


    private View.OnTouchListener mTouchOutSidePopupFileListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View arg0, MotionEvent event) {
            hideSoftKeyboard();
            isShowPopupSearchSub = false;


            isShowDialog = false;
            mFullScreenFindFilm.setVisibility(View.GONE);
            show(IDefines.DEFAULT_TIMEOUT);
            // Same resume rule as Back: playback resumes only if it was playing before the search.
            if (stateBeforeSearch == 1)
                doPauseResume();
            return true;
        }
    };

    private TextView.OnEditorActionListener mSearchFilmOnEditerListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId,
                                      KeyEvent event) {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String name = mSearchFilmEditText.getText().toString().trim();
                // Queries need at least two characters; shorter ones are swallowed without a
                // search.
                if (name.length() > 1) {
                    mCurrentFindFilm = name;
                    performSearchFilm(mCurrentFindFilm);
                    hideSoftKeyboard();
                    enableFindFilm = true;
                }
                handled = true;
            }
            return handled;
        }
    };

    private ContentObserver contentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            // Retrieve the current rotation setting.
            enableAutoRotation = Utils.getRotationScreenFromSettingsIsEnabled(getApplicationContext());

            // With auto-rotate off the manual button appears and orientation follows the user's
            // lock; with it on the button hides and the system decides.
            if (!enableAutoRotation) {
                mRotationButton.setVisibility(View.VISIBLE);
                StreamingVideoActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            } else {
                mRotationButton.setVisibility(View.GONE);
                StreamingVideoActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
    };


    private GestureDetectorCompat mDetector;
    /**
     * Anchor of the current swipe step. It moves forward each time a whole step is applied, so the
     * same distance is never counted twice.
     */
    private float oldMotionEventX, oldMotionEventY;
    /**
     * Swipe direction from getSlope: 1 up, 2 left, 3 down, 4 right, 0 unclassified.
     */
    private int direction = -1;

    /**
     * Playback position when the swipe began, used for the +/- time shown while seeking.
     */
    private int oldPosition = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches outside the views that consume them also reach the detector.
        this.mDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        // Taps toggle the controls. While locked they only show the lock button, and the search
        // panel ignores them.
        if (!isShowPopupSearchSub) {
            if (isShowing() && !isLockScreen) {
                hide();
                return false;
            } else
                show(IDefines.DEFAULT_TIMEOUT);
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float v, float v1) {
        if (!isLockScreen) {
            // Y grows downward, so a start or end point lower than the bar's top edge lies on the
            // bar.
            if (isShowing()) {
                // Ignore scrolls that touch the control bar
                switch (mOrientationScreen) {
                    case Configuration.ORIENTATION_PORTRAIT:
                        if ((e1.getY() > mGroupSettingPortrait.getY()) ||
                                (e2.getY() > mGroupSettingPortrait.getY())) {
                            return false;
                        }
                        break;

                    case Configuration.ORIENTATION_LANDSCAPE:
                        if ((e1.getY() > mGroupSettingLandscape.getY()) ||
                                (e2.getY() > mGroupSettingLandscape.getY())) {
                            return false;
                        }
                        break;
                    default:
                        break;
                }
            }
            // Lock mode ignores all swipes.
            progressScrollScreen(e1, e2);
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float v, float v1) {
        return false;
    }

    private void progressScrollScreen(MotionEvent e1, MotionEvent e2) {
        // The first scroll event of a gesture fixes the direction from its start and records the
        // start position. For a vertical swipe it also reads the current volume and brightness.
        if (!isScrolling) {
            oldMotionEventX = e1.getX();
            oldMotionEventY = e1.getY();
            direction = getSlope(oldMotionEventX, oldMotionEventY, e2.getX(), e2.getY());
            isScrolling = true;

            if (mVideo != null)
                oldPosition = mVideo.getCurrentPosition();

            if ((direction == 1) || (direction == 3)) {

                if (mLocation == PlaybackLocation.LOCAL) {
                    mStreamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                } else if (mCastSession != null) {
                    // While casting, the receiver's volume fraction is scaled to device steps and
                    // mirrored to the phone, so the swipe starts from the receiver's level.
                    mStreamVolume = (int) (mCastSession.getVolume() * mMaxVolume);
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mStreamVolume, 0);
                }
                try {
                    mBrightness = Settings.System.getInt(mCResolver,
                            Settings.System.SCREEN_BRIGHTNESS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int xMid = metrics.widthPixels / 2;

        int dir = getSlope(oldMotionEventX, oldMotionEventY, e2.getX(), e2.getY());
        // Reversing on the same axis switches direction (up 1 and down 3, or left 2 and right 4,
        // differ by 2). Turning onto the other axis keeps the original direction.
        if (Math.abs(dir - direction) == 2) {
            direction = dir;
        }
        switch (direction) {
            case 1:
                // The gesture's start x picks the control: right half for volume, left half for
                // brightness.
                if (e1.getX() >= xMid) {
                    // Up swipes add one volume step per 30 px, e.g. 95 px gives 3 steps, capped at
                    // the maximum.
                    float volumeAdd = Math.abs(oldMotionEventY - e2.getY()) / 30;
                    volumeAdd = (int) volumeAdd;
                    if (volumeAdd != 0) {
                        oldMotionEventX = e2.getX();
                        oldMotionEventY = e2.getY();
                        mStreamVolume += volumeAdd;
                    }
                    if (mStreamVolume >= mMaxVolume) {
                        mStreamVolume = mMaxVolume;
                        oldMotionEventX = e2.getX();
                        oldMotionEventY = e2.getY();
                    }

                    mSettingVolumeLayout.setVisibility(View.VISIBLE);
                    mSettingBrightnessLayout.setVisibility(View.GONE);
                    setVolumeSetting();
                } else {
                    // On Android 6 and later brightness needs the write-settings permission;
                    // without it the swipe asks once and changes nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Settings.System.canWrite(getApplicationContext())) {
                            if (!mCheckPermission)
                                requestWriteSettingPermission();
                            break;
                        }
                    }
                    // One brightness unit per 2 px, capped at 255.
                    float brightnessAdd = Math.abs(oldMotionEventY - e2.getY()) / 2;
                    brightnessAdd = (int) brightnessAdd;
                    if (brightnessAdd != 0) {
                        oldMotionEventX = e2.getX();
                        oldMotionEventY = e2.getY();
                        mBrightness += brightnessAdd;
                    }
                    if (mBrightness >= 255) {
                        mBrightness = 255;
                        oldMotionEventX = e2.getX();
                        oldMotionEventY = e2.getY();
                    }
                    setBrightness();
                }
                break;
            case 2:
                if (mVideo != null && !isShowDialog) {
                    // Left swipes rewind 500 ms per 2 px, e.g. 40 px gives 20 units and 10000 ms
                    // back, stopping at 0.
                    float seekSub = Math.abs(oldMotionEventX - e2.getX()) / 2;
                    int pos = mVideo.getCurrentPosition();
                    seekSub = (int) seekSub;
                    if (seekSub != 0) {
                        oldMotionEventX = e2.getX();
                        oldMotionEventY = e2.getY();
                        pos -= 500 * seekSub;
                    }
                    if (pos <= 0) {
                        pos = 0;
                        oldMotionEventX = e2.getX();
                        oldMotionEventY = e2.getY();
                    }

                    // While casting both the receiver and the local view seek, and the next
                    // receiver read is skipped.
                    if (mLocation == PlaybackLocation.REMOTE) {
                        remoteSeekTo(pos);
                        mVideo.seekTo(pos);
                        setProgress();
                        isFirstReceiverRemote = true;
                    } else {
                        mVideo.seekTo(pos);
                        setProgress();
                    }
                    showSeekBarSwipe();
                    showTimeSeek(oldPosition, pos);
                }
                break;
            case 3:
                if (e1.getX() >= xMid) {
                    // Down swipes lower volume one step per 50 px, slower than the 30 px up,
                    // stopping at 0.
                    float volumeSub = Math.abs(oldMotionEventY - e2.getY()) / 50;
                    volumeSub = (int) volumeSub;
                    if (volumeSub != 0) {
                        oldMotionEventX = e2.getX();
                        oldMotionEventY = e2.getY();
                        mStreamVolume -= volumeSub;
                    }
                    if (mStreamVolume <= 0) {
                        oldMotionEventX = e2.getX();
                        oldMotionEventY = e2.getY();
                        mStreamVolume = 0;
                    }
                    mSettingVolumeLayout.setVisibility(View.VISIBLE);
                    mSettingBrightnessLayout.setVisibility(View.GONE);
                    setVolumeSetting();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Settings.System.canWrite(getApplicationContext())) {
                            if (!mCheckPermission)
                                requestWriteSettingPermission();
                            break;
                        }
                    }
                    float brightnessSub = Math.abs(oldMotionEventY - e2.getY()) / 2;
                    brightnessSub = (int) brightnessSub;
                    if (brightnessSub != 0) {
                        oldMotionEventX = e2.getX();
                        oldMotionEventY = e2.getY();
                        mBrightness -= brightnessSub;
                    }
                    if (mBrightness <= 0) {
                        mBrightness = 0;
                        oldMotionEventX = e2.getX();
                        oldMotionEventY = e2.getY();
                    }
                    setBrightness();
                }
                break;
            case 4:
                if (mVideo != null && !isShowDialog) {
                    // Right swipes move forward 500 ms per 2 px, stopping at the duration.
                    float seekSub = Math.abs(oldMotionEventX - e2.getX()) / 2;
                    int pos = mVideo.getCurrentPosition();
                    seekSub = (int) seekSub;
                    if (seekSub != 0) {
                        oldMotionEventX = e2.getX();
                        oldMotionEventY = e2.getY();
                        pos += 500 * seekSub;
                    }
                    if (pos >= mVideo.getDuration()) {
                        pos = mVideo.getDuration();
                        oldMotionEventX = e2.getX();
                        oldMotionEventY = e2.getY();
                    }

                    if (mLocation == PlaybackLocation.REMOTE) {
                        remoteSeekTo(pos);
                        mVideo.seekTo(pos);
                        setProgress();
                        isFirstReceiverRemote = true;
                    } else {
                        mVideo.seekTo(pos);
                        setProgress();
                    }
                    showSeekBarSwipe();
                    showTimeSeek(oldPosition, pos);
                }
                break;
        }
    }

    private void hideVolumeBrightnessLayout() {
        mSettingVolumeLayout.setVisibility(View.GONE);
        mSettingBrightnessLayout.setVisibility(View.GONE);
    }

    private int getSlope(float x1, float y1, float x2, float y2) {
        // Y is subtracted as y1 - y2 because screen y grows downward, so an upward swipe gives a
        // positive angle, e.g. (100,500) to (110,300) gives about 87 degrees and 1. Exact
        // boundaries of 135 degrees go to 1. Exactly -45 or ±180 return 0, and no movement gives 0
        // degrees and 4.
        Double angle = Math.toDegrees(Math.atan2(y1 - y2, x2 - x1));
        if (angle > 45 && angle <= 135)
            // top
            return 1;
        if (angle >= 135 && angle < 180 || angle < -135 && angle > -180)
            // left
            return 2;
        if (angle < -45 && angle >= -135)
            // down
            return 3;
        if (angle > -45 && angle <= 45)
            // right
            return 4;
        return 0;
    }

    private void setVolumeSetting() {
        // Flag 0 sets the system volume without showing the system volume panel.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mStreamVolume, 0);
        mValueVolumeTxt.setText(String.valueOf(mStreamVolume));
        mVolumeSeekbar.setProgress(mStreamVolume);
        if (mStreamVolume == 0) {
            mVolumeImageView.setImageResource(R.mipmap.ic_volume_mute);
        } else {
            mVolumeImageView.setImageResource(R.mipmap.ic_volume);
        }

        // While casting the new level is also sent to the receiver.
        if (mLocation == PlaybackLocation.REMOTE) {
            remoteSetVolume();
        }
    }

    private void showSeekBarSwipe() {
        // Visible controls stay up for the whole swipe; hidden ones show only the bar with the
        // seek bar, with the buttons removed until the finger lifts.
        if (isShowing()) {
            mHandler.removeMessages(MESSAGE_HIDE);
        } else {
            switch (mOrientationScreen) {
                case Configuration.ORIENTATION_PORTRAIT:
                    mGroupSettingPortrait.setVisibility(View.VISIBLE);
                    mLayoutSettingVideoPortrait.setVisibility(View.GONE);
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    mGroupSettingLandscape.setVisibility(View.VISIBLE);
                    mLockScreenButtonLandscape.setVisibility(View.GONE);
                    mPrevButtonLandscape.setVisibility(View.GONE);
                    mNextButtonLandscape.setVisibility(View.GONE);
                    mPauseButtonLandscape.setVisibility(View.GONE);
                    mFullScreenButtonLandscape.setVisibility(View.GONE);
                    break;
            }
            calMarginSubText();
        }
    }

    private void showTimeSeek(int oldPos, int newPos) {
        // Shows the new time and the jump from the swipe start, e.g. 50000 to 70000 ms gives
        // "00:01:10" and "[+00:00:20]". No movement shows "[-00:00:00]".
        int timeSub = Math.abs(newPos - oldPos);
        String strTimeSub = stringForTime(timeSub);
        if (newPos > oldPos) {
            strTimeSub = "[+" + strTimeSub + "]";
        } else {
            strTimeSub = "[-" + strTimeSub + "]";
        }
        String str = stringForTime(newPos) + "\n" + strTimeSub;
        mSwipeTimeSeekTxt.setText(str);
        mSwipeTimeSeekTxt.setVisibility(View.VISIBLE);

        // Keeps the bar's progress ticking while the swipe is shown.
        mHandler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
    }

    private void setBrightness() {

        mSettingVolumeLayout.setVisibility(View.GONE);
        mSettingBrightnessLayout.setVisibility(View.VISIBLE);
        try {
            // Writes both the system setting and this window's brightness; any failure, such as a
            // missing permission, is swallowed.
            Settings.System.putInt(mCResolver,
                    Settings.System.SCREEN_BRIGHTNESS, mBrightness);
            WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
            layoutParams.screenBrightness = mBrightness
                    / (float) 255;
            mWindow.setAttributes(layoutParams);
            // Shown on a 0..15 scale with integer division, e.g. 128 gives 1920/255 = 7.
            long progress = 15 * mBrightness / 255;
            mValueBrightnessTxt.setText(String.valueOf(progress));
            mBrightnessSeekbar.setProgress((int) progress);
        } catch (Exception e) {
        }
    }

    private void requestWriteSettingPermission() {
        // Set before the dialog and cleared by either button, so only one request dialog shows at
        // a time.
        mCheckPermission = true;
        new android.support.v7.app.AlertDialog.Builder(StreamingVideoActivity.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(getResources().getString(R.string.permission_write_setting))
                .setCancelable(false)
                .setPositiveButton(
                        getResources().getString(R.string.ok_quit_app),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                mCheckPermission = false;
                                openAndroidPermissionsMenu();
                            }
                        })
                .setNegativeButton(
                        getResources().getString(R.string.cancel_quit_app),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                mCheckPermission = false;
                            }
                        }).show();
    }

    private void openAndroidPermissionsMenu() {
        Intent i = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
        // Opens the system screen where this package can be granted permission to modify system
        // settings.
        i.setData(Uri.parse("package:" + Utils.getPackage(getApplicationContext())));
        startActivity(i);
    }

    /**
     * Static class holding the player by a plain field; all messages are ignored while the
     * player's mVideo is null.
     */
    private static class MessageHandler extends Handler {

        private final StreamingVideoActivity mMyPlayer;

        MessageHandler(StreamingVideoActivity myplayer) {
            mMyPlayer = myplayer;
        }

        @Override
        public void handleMessage(Message msg) {
            if (mMyPlayer.mVideo != null) {
                switch (msg.what) {
                    case MESSAGE_SHOW_PROGRESS:
                        // The loop continues while the controls are shown, the video plays and no
                        // drag is in progress, and always while casting. The delay lands the next
                        // tick on the next whole second, e.g. position 12345 gives 655 ms.
                        int pos = mMyPlayer.setProgress();
                        if ((!mMyPlayer.mDragging && mMyPlayer.mShowing && mMyPlayer.mVideo
                                .isPlaying()) || mMyPlayer.mLocation == PlaybackLocation.REMOTE) {
                            msg = obtainMessage(MESSAGE_SHOW_PROGRESS);
                            sendMessageDelayed(msg, 1000 - (pos % 1000));
                        }
                        break;
                    case MESSAGE_HIDE:
                        mMyPlayer.hide();
                        break;
                    case MESSAGE_HIDE_SWIPE:
                        mMyPlayer.hideVolumeBrightnessLayout();
                        break;
                }
            }
        }
    }

    private void writeFileRecent() {
        // Only list videos are recorded. A missing or unreadable file is logged and treated as an
        // empty list.
        if (mCurrentFrom == IDefines.FROM_APP_LIST) {
            ArrayList<Video> videos = null;
            int i;
            FileInputStream fileInput = null;
            try {
                File file = new File(getApplicationContext().getFilesDir(), fileRecentName);
                ObjectInputStream input;
                fileInput = new FileInputStream(file);
                input = new ObjectInputStream(fileInput);
                videos = (ArrayList<Video>) input.readObject();

                // Any earlier entry for the same path is removed first, so each path appears once.
                for (i = 0; i < videos.size(); i++) {
                    if (videos.get(i).getPath().toString().equals(mCurrentPath)) {
                        videos.remove(i);
                        break;
                    }
                }
                input.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeSilently(fileInput);
            }
            if (videos == null) {
                videos = new ArrayList<>();
            }
            // The current video goes to the front and the list is trimmed to 10 entries. i stays
            // at 10 because it drops and then rises by one per pass, removing the tail until the
            // size is 10.
            videos.add(0, videoPlayers.get(mCurrentVideo));
            i = 10;
            while (i < videos.size()) {
                videos.remove(i);
                i--;
                i++;
            }
            // Saves the trimmed list back under the same file name.
            Store.saveToSDcard(getApplicationContext(), fileRecentName, videos);
        }
    }


}
