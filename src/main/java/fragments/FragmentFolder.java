/*
 * Shows the saved video folders as a grid, loaded from a serialized folder list and pruned of
 * folders and videos that no longer exist on disk. Creating the view reads that file and then
 * starts a GetAllVideoThread; when the thread completes, the fragment rereads, sorts and redraws
 * the list and notifies the host activity through OnDataPass. Rename, delete and favorite notices
 * change listFolders in place and save it back with Store.saveToSDcard. The fragment also decides
 * when to show an interstitial ad, using static counters and the app config held in MainActivity.
 */
package fragments;

import adapter.FileVideoRecyclerViewAdapter;
import adapter.FolderRecyclerViewAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import apilistener.AsyncTaskCompleteListener;
import apilistener.GetAllVideoThread;

import com.nostra13.universalimageloader.utils.IoUtils;
import com.talnodex.comboplayer.MainActivity;
import com.talnodex.comboplayer.R;
import com.talnodex.comboplayer.VideoInFolderActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import model.Folder;
import model.Video;

import utils.AESDecode;
import utils.IDefines;
import utils.Network;
import utils.Store;
import utils.Utils;

public class FragmentFolder extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
AsyncTaskCompleteListener<Void, String> {
	public static String TAG = "FragmentFolder";
	private RecyclerView recyclerView;
	/**
	 * The adapter is given this same instance, so the list is changed in place with clear and add
	 * and never replaced, which keeps the adapter seeing the current data.
	 */
	public ArrayList<Folder> listFolders;
	private OnDataPass dataPasser;
	private TextView emptyFolderTextView;
	private GridLayoutManager gridLayoutManager;
	private FolderRecyclerViewAdapter recyclerViewAdapter;
	private SwipeRefreshLayout swipeRefreshLayout;
	private ProgressBar loadingProgressBar;
	/**
	 * Set to true by readFile when at least one folder is found, and never reset; onCreateView
	 * then hides the progress bar.
	 */
	private boolean loadFileSuccess = false;
	private final String filename = "listfolders.txt";
	private Context context;
	private GetAllVideoThread getAllVideoThread = null;
	private InterstitialAd interstitialAd;
	private StartAppAd startAppAd;
	/**
	 * True from onPrepareTask until onTaskComplete, and used to refuse overlapping refreshes.
	 */
	private boolean isLoading = false;

	/**
	 * The page is stored under the TAG key; unlike the video tabs, nothing calls setmPage here.
	 */
	public static FragmentFolder newInstance(int page) {
		Bundle args = new Bundle();
		args.putInt(TAG, page);
		FragmentFolder fragment = new FragmentFolder();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity a) {
		super.onAttach(a);
		// The host activity must implement OnDataPass; passData relies on this field being set at
		// attach time.
		dataPasser = (OnDataPass) a;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listFolders = new ArrayList<Folder>();
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Get application context
		context = getActivity().getApplicationContext();

		View v = inflater.inflate(R.layout.fragment_listfolder, container,
				false);
		// Setup for Recycler View
		recyclerView = (RecyclerView) v.findViewById(R.id.list_folder);

		// Column count depends on orientation and on whether the device is a tablet; see
		// getNumberColumn.
		int numberCol = getNumberColumn();

		gridLayoutManager = new GridLayoutManager(getActivity(), numberCol);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(gridLayoutManager);

		recyclerViewAdapter = new FolderRecyclerViewAdapter(getActivity(),
				listFolders);

		recyclerView.setAdapter(recyclerViewAdapter);

		recyclerViewAdapter
				.SetOnItemClickListener(new FileVideoRecyclerViewAdapter.OnItemClickListener() {

					@Override
					public void onItemClick(View view, int position) {
						// The click position indexes listFolders, the same list the adapter shows,
						// and the folder's videos and name are passed to VideoInFolderActivity as
						// extras.
						Folder folder = listFolders.get(position);
						Intent videoInFolderIntent = new Intent(
								getActivity(),
								VideoInFolderActivity.class);

						videoInFolderIntent.putExtra("listvideoplayer",
								folder.getAllVideos());
						videoInFolderIntent.putExtra("namefolder",
								folder.getName());

						startActivity(videoInFolderIntent);
					}
				});
		// Setup swipe refresh layout
		swipeRefreshLayout = (SwipeRefreshLayout) v
				.findViewById(R.id.swipe_refresh_folder_layout);
		swipeRefreshLayout.setOnRefreshListener(this);

		emptyFolderTextView = (TextView) v.findViewById(R.id.txt_empty_folder);
		emptyFolderTextView.setVisibility(View.GONE);
		// Read data from file
		readFile();

		// Loading dialog
		loadingProgressBar = (ProgressBar) v
				.findViewById(R.id.progress_bar_folder);
		// readFile has already run at this point, so loadFileSuccess reflects this read and the
		// bar is hidden when folders are already known.
		if (loadFileSuccess) {
			loadingProgressBar.setVisibility(View.GONE);
		}
		// A scan starts every time the view is created, even when the file loaded successfully.
		executeThread();

		return v;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Showing the fragment again after it was hidden starts a fresh scan.
			executeThread();
		}
	}


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			checkToShowInterAds();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reread on every resume, as the other tabs do, so that changes saved elsewhere show up and
		// the next notice does not write a stale copy back over them.
		readFile();
		sortList();
		recyclerViewAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		// Only a running scan blocks a refresh here; the progress bar is not checked.
		if (isLoading) {
			swipeRefreshLayout.setRefreshing(false);
			return;
		} else {
			executeThread();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The layout manager is rebuilt with the new column count, since GridLayoutManager was
		// created with a fixed span count.
		int numberCol = getNumberColumn();
		gridLayoutManager = new GridLayoutManager(getActivity(), numberCol);
		recyclerView.setLayoutManager(gridLayoutManager);
	}

	/**
	 * Phone portrait is the default. A landscape phone gets the phone landscape count, a portrait
	 * tablet the tablet portrait count, and a landscape tablet the tablet landscape count; any
	 * other orientation keeps the default.
	 */
	public int getNumberColumn() {
		int numberCol = IDefines.NUMBER_COLUMN_PHONE_PORTRAIT;
		boolean isTablet = Utils.isTablet(getContext());
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
				&& isTablet) {
			numberCol = IDefines.NUMBER_COLUMN_TABLET_PORTRAIT;
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (isTablet) {
				numberCol = IDefines.NUMBER_COLUMN_TABLET_LANDSCAPE;
			} else {
				numberCol = IDefines.NUMBER_COLUMN_PHONE_LANDSCAPE;
			}
		}
		return numberCol;
	}

	private void executeThread() {
		if (getAllVideoThread != null) {
			getAllVideoThread.cancel();
			getAllVideoThread = null;
		}
		getAllVideoThread = new GetAllVideoThread(this, context);
		getAllVideoThread.execute();
	}

	/**
	 * Each folder that still exists is copied into a new Folder that holds only the videos still
	 * on disk and a recounted total; folders left with no videos are omitted. Any failure is
	 * printed, and listFolders keeps its earlier content.
	 */
	private void readFile() {
		FileInputStream fileInput = null;
		try {
			File file = new File(getActivity().getApplicationContext().getFilesDir(), filename);

			fileInput = new FileInputStream(file);
			ObjectInputStream input = new ObjectInputStream(fileInput);
			ArrayList<Folder> folders = (ArrayList<Folder>) input.readObject();

			listFolders.clear();

			for (int i = 0; i < folders.size(); i++) {
				Folder folder = folders.get(i);
				File folderDir = new File(folder.getPath());
				if (!folderDir.exists()) {
					continue;
				}
				Folder fd = new Folder(folder.getPath());
				int total = 0;
				ArrayList<Video> listVideos = folder.getAllVideos();
				for (int j = 0; j < folder.getVideoTotal(); j++) {
					Video video = listVideos.get(j);
					File fileVideo = new File(video.getPath());
					if (fileVideo.exists()) {
						total++;
						// Example: a stored folder with 4 videos, one of them missing, becomes a
						// copy holding 3 videos with a total of 3.
						fd.addVideo(video);
					} else {
						// Remove the thumbnail of a video that no longer exists
						try {
							File filebitmap = new File(video.getPathBitmap());
							// delete simply returns false when there is no thumbnail; the empty
							// catch also absorbs errors such as a null thumbnail path.
							filebitmap.delete();
						} catch (Exception e) {
						}
					}
				}
				fd.setVideoTotal(total);
				if (fd.getVideoTotal() > 0) {
					// The name is copied over because the new Folder is built from the path alone.
					fd.setName(folder.getName());
					listFolders.add(fd);
				}
			}

			if (listFolders.size() > 0) {
				loadFileSuccess = true;
				emptyFolderTextView.setVisibility(View.GONE);
			} else {
				// With no folders the empty text shows; loadFileSuccess keeps any earlier true
				// value.
				emptyFolderTextView.setVisibility(View.VISIBLE);
			}

			input.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IoUtils.closeSilently(fileInput);
		}

	}

	@Override
	public void onTaskComplete(Void result, String type) {
		isLoading = false;
		swipeRefreshLayout.setRefreshing(false);
		loadingProgressBar.setVisibility(View.GONE);
		readFile();
		sortList();
		recyclerViewAdapter.notifyDataSetChanged();

		// The activity is notified only after listFolders has been reread and sorted.
		passData();
	}

	@Override
	public void onPrepareTask(String type) {
		isLoading = true;
	}

	// PASS DATA TO ACTIVITY
	public interface OnDataPass {
		public void onDataPass();
	}

	public void passData() {
		// dataPasser is set in onAttach, so calling this before the fragment attaches throws
		// NullPointerException.
		dataPasser.onDataPass();
	}

	/**
	 * Finds the first video whose path equals lastPath, in any folder, sets its path and file name
	 * from newPath, and saves only when a video matched; the activity is notified either way.
	 */
	public void receiverRenameNotification(String lastPath, String newPath) {
		boolean hasChanged = false;
		for (int i = 0; i < listFolders.size(); i++) {
			Folder folder = listFolders.get(i);
			boolean changed = false;
			for (int j = 0; j < folder.getVideoTotal(); j++) {
				Video video = folder.getAllVideos().get(j);
				if (video.getPath().equals(lastPath)) {
					File file = new File(newPath);
					folder.getAllVideos().get(j).setPath(file.getPath());
					// Example: a newPath of /sdcard/Movies/b.mp4 gives the name b.mp4.
					folder.getAllVideos().get(j).setName(file.getName());
					changed = true;
					break;
				}
			}
			if (changed) {
				hasChanged = true;
				listFolders.remove(i);
				listFolders.add(i, folder);
				break;
			}
		}
		saveAndRefresh(hasChanged);
		passData();
	}

	/**
	 * Removes the first video whose path equals deletePath and saves only on a match; unlike a
	 * rename, no notice goes to the activity.
	 */
	public void receiverDeleteNotification(String deletePath) {
		boolean hasChanged = false;
		for (int i = 0; i < listFolders.size(); i++) {
			Folder folder = listFolders.get(i);
			boolean changed = false;
			for (int j = 0; j < folder.getVideoTotal(); j++) {
				Video video = folder.getAllVideos().get(j);
				if (video.getPath().equals(deletePath)) {
					folder.getAllVideos().remove(j);
					// The total is kept in step with the list because every loop here is bounded
					// by getVideoTotal.
					folder.setVideoTotal(folder.getVideoTotal() - 1);
					changed = true;
					break;
				}
			}
			if (changed) {
				hasChanged = true;
				listFolders.remove(i);
				// As in readFile, a folder left with no videos is dropped.
				if (folder.getVideoTotal() > 0) {
					listFolders.add(i, folder);
				}
				break;
			}
		}
		saveAndRefresh(hasChanged);
	}

	/**
	 * Sets the favorite flag on the first video whose path matches; the list is saved even when no
	 * video matched.
	 */
	public void receiverFavoriteNotification(String path, boolean favorite) {
		for (int i = 0; i < listFolders.size(); i++) {
			Folder folder = listFolders.get(i);
			boolean changed = false;
			for (int j = 0; j < folder.getVideoTotal(); j++) {
				Video video = folder.getAllVideos().get(j);
				if (video.getPath().equals(path)) {
					folder.getAllVideos().get(j).setFavorite(favorite);
					changed = true;
					break;
				}
			}
			if (changed) {
				listFolders.remove(i);
				listFolders.add(i, folder);
				break;
			}
		}
		Store.saveToSDcard(context, filename, listFolders);
	}

	/**
	 * Writes to storage and redraws only when a notice actually changed something.
	 */
	private void saveAndRefresh(boolean hasChanged) {
		if (hasChanged) {
			Store.saveToSDcard(context, filename, listFolders);
			recyclerViewAdapter.notifyDataSetChanged();
		}
	}
	
	public void sortList() {
		// Only SORT_BY_NAME sorts; any other value keeps the order as read.
		switch (MainActivity.sortBy) {
		case IDefines.SORT_BY_NAME:
			sortByName();
			break;

		default:
			break;
		}
	}

	private void sortByName() {
		Collections.sort(listFolders, new Comparator<Folder>() {

			@Override
			public int compare(Folder arg0, Folder arg1) {
				// Names are compared in lower case, so ascending order puts Alpha before beta;
				// sortDecs reverses the order. A null name would throw here.
				if (MainActivity.sortDecs) {
					return arg1.getName().toLowerCase()
							.compareTo(arg0.getName().toLowerCase());
				} else {
					return arg0.getName().toLowerCase()
							.compareTo(arg1.getName().toLowerCase());
				}
			}
		});
		recyclerViewAdapter.notifyDataSetChanged();

	}
	
	/**
	 * Every call increments the shared counter, whether or not an ad shows. An ad loads only when
	 * this is not flagged as another app, the config is loaded, the device is online, ads are
	 * enabled and the counter has reached the configured count. AdMob is used when the type
	 * matches, and the other provider otherwise.
	 */
	public void checkToShowInterAds() {
		MainActivity.countFullAds++;
		if (!MainActivity.isAnotherApp && MainActivity.configApp != null && Network.isOnline(context)
				&& MainActivity.configApp.getAdsEnable().equals(IDefines.ENABLE_AD)
				&& MainActivity.countFullAds >= Integer
				.parseInt(MainActivity.configApp.getNumAdsFull())) {
			if (MainActivity.configApp.getAdsType().equals(IDefines.TYPE_ADMOB)) {
				loadInterstitialAd();
			} else {
				loadInterstitialStartAd();
			}
		}
		return;
	}

	private void loadInterstitialAd() {
		interstitialAd = new InterstitialAd(getContext());
		// The ad unit id is stored encoded and decoded at run time with the key that MainActivity
		// holds.
		interstitialAd.setAdUnitId(AESDecode.getDecodeData(MainActivity.encodeParam.getINTERSTITIAL_ID(), MainActivity.encodeParam.getKEY()));
		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		interstitialAd.loadAd(adRequest);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				interstitialAd.show();
				// The counter is set to -1, so with a configured count of 3 the next ad needs 4
				// more calls: -1, 0, 1, 2, then 3 meets the count.
				MainActivity.countFullAds = -1;
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				// When AdMob fails to load, StartApp is tried as a fallback.
				loadInterstitialStartAd();
			}
		});
	}

	private void loadInterstitialStartAd() {
		startAppAd = new StartAppAd(getActivity());

		startAppAd.loadAd(new AdEventListener() {
			@Override
			public void onReceiveAd(Ad arg0) {
				MainActivity.countFullAds = -1;
				startAppAd.showAd();
			}

			@Override
			public void onFailedToReceiveAd(Ad arg0) {
				// The counter is left unchanged here, so the next call that still meets the count
				// tries again.
				return;
			}
		});
	}
}
