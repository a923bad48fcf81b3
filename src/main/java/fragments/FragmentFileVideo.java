/*
 * Lists every video from the saved folder list as one flat list, in a tab built on the shared
 * video fragment base class. readFile deserializes the folder list from the app's files directory
 * and keeps only the videos whose folder and file still exist on disk. onResume reads and sorts
 * this list. A pull-to-refresh starts a GetAllVideoThread with this fragment as its listener, and
 * onTaskComplete then rereads the file. isLoading blocks a new refresh while a scan is running; it
 * is set in onPrepareTask and cleared either by onTaskComplete or by successFromFragmentFolder,
 * when the folder tab reports that it has finished.
 */
package fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import apilistener.AsyncTaskCompleteListener;
import apilistener.GetAllVideoThread;

import com.nostra13.universalimageloader.utils.IoUtils;
import com.talnodex.comboplayer.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

import model.Folder;
import model.Video;

public class FragmentFileVideo extends FragmentVideo implements SwipeRefreshLayout.OnRefreshListener,
AsyncTaskCompleteListener<Void, String> {
	public static String TAG = "FragmentFileVideo";
	private ProgressBar loadingProgressBar;
	private TextView emptyVideoTextView;
	/**
	 * The same file name that FragmentFolder reads and saves its folder list under.
	 */
	private final String filename = "listfolders.txt";
	/**
	 * Set to true once a read finds at least one video, and never set back to false; onCreateView
	 * uses it to hide the progress bar when the view is rebuilt.
	 */
	private boolean loadFileSuccess = false;
	private GetAllVideoThread getAllVideoThread = null;
	private boolean isLoading = false;
	/**
	 * Public list that getFavoriteVideos rebuilds in place, so callers always get this same
	 * instance back.
	 */
	public ArrayList<Video> favoriteVideos = new ArrayList<Video>();

	/**
	 * The page is stored both as an argument under the TAG key and directly through setmPage.
	 */
	public static FragmentFileVideo newInstance(int page) {
		Bundle args = new Bundle();
		args.putInt(TAG, page);
		FragmentFileVideo fragment = new FragmentFileVideo();
		fragment.setArguments(args);
		fragment.setmPage(page);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listVideos = new ArrayList<Video>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Get application context
		context = getActivity().getApplicationContext();

		View layout = inflater.inflate(R.layout.fragment_listvideo, container,
				false);

		recyclerView = (RecyclerView) layout.findViewById(R.id.list_video);
		setupRecyclerViewAdapter();
		swipeRefreshLayout = (SwipeRefreshLayout) layout
				.findViewById(R.id.swipe_refresh_video_layout);
		swipeRefreshLayout.setOnRefreshListener(this);

		loadingProgressBar = (ProgressBar) layout
				.findViewById(R.id.progress_bar_video);
		// The view can be rebuilt after a successful read, and in that case the progress bar must
		// not reappear.
		if (loadFileSuccess) {
			loadingProgressBar.setVisibility(View.GONE);
		}
		emptyVideoTextView = (TextView) layout
				.findViewById(R.id.txt_empty_video);
		// Hidden until readFile decides whether any videos exist.
		emptyVideoTextView.setVisibility(View.GONE);

		return layout;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement SettingVideoNotification, or this cast throws
		// ClassCastException when the fragment attaches.
		settingVideoNotification = (SettingVideoNotification) activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The file is read before sorting so that sortList works on the freshly rebuilt list.
		readFile();
		sortList();
		checkToShowInterAds();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			checkToShowInterAds();
		}
	}


	@Override
	public void onRefresh() {

		// A refresh is refused while a scan is running or while the first load still shows its
		// progress bar; the swipe spinner is stopped so it does not hang.
		if (isLoading || (loadingProgressBar.getVisibility() == View.VISIBLE)) {
			swipeRefreshLayout.setRefreshing(false);
			return;
		} else {
			executeThread();
		}
	}

	private void executeThread() {
		// An earlier scan is cancelled and dropped first, so this fragment holds at most one
		// thread at a time.
		if (getAllVideoThread != null) {
			getAllVideoThread.cancel();
			getAllVideoThread = null;
		}
		getAllVideoThread = new GetAllVideoThread(this, context);
		getAllVideoThread.execute();
	}

	private void readFile() {
		FileInputStream fileInput = null;
		try {
			// Any failure here, such as a missing file or unexpected content, is caught and
			// printed; listVideos is cleared only after readObject succeeds, so on failure it
			// keeps its earlier content.
			File file = new File(getActivity().getApplicationContext()
					.getFilesDir(), filename);

			fileInput = new FileInputStream(file);
			ObjectInputStream input = new ObjectInputStream(fileInput);
			ArrayList<Folder> folders = (ArrayList<Folder>) input.readObject();

			listVideos.clear();

			for (int i = 0; i < folders.size(); i++) {
				Folder folder = folders.get(i);
				File folderDir = new File(folder.getPath());
				if (!folderDir.exists()) {
					// Folders whose directory is gone are skipped, along with all of their videos.
					continue;
				}
				ArrayList<Video> videos = folder.getAllVideos();
				// The loop bound is the stored total rather than the list size, so that total must
				// not exceed the number of videos in the list.
				for (int j = 0; j < folder.getVideoTotal(); j++) {
					Video video = videos.get(j);
					File fileVideo = new File(video.getPath());
					if (fileVideo.exists()) {
						listVideos.add(video);
					}
				}
			}

			// Example: two folders holding 3 videos that still exist give a list of 3, set
			// loadFileSuccess to true and hide both the progress bar and the empty text.
			if (listVideos.size() > 0) {
				loadFileSuccess = true;
				loadingProgressBar.setVisibility(View.GONE);
				emptyVideoTextView.setVisibility(View.GONE);
			} else {
				// When nothing is found, the empty text is shown and the progress bar is left as
				// it is.
				emptyVideoTextView.setVisibility(View.VISIBLE);
			}

			// Closing the object stream also closes fileInput; the finally block covers the path
			// where an exception skips this line.
			input.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IoUtils.closeSilently(fileInput);
		}
	}

	public ArrayList<Video> getFavoriteVideos() {
		favoriteVideos.clear();
		for (int i = 0; i < listVideos.size(); i++) {
			if (listVideos.get(i).isFavorite()) {
				favoriteVideos.add(listVideos.get(i));
			}
		}
		return favoriteVideos;
	}

	/**
	 * Called when the folder tab has finished its own scan: this fragment's thread is cancelled
	 * and the same finish steps as onTaskComplete run.
	 */
	public void successFromFragmentFolder() {
		if (getAllVideoThread != null) {
			getAllVideoThread.cancel();
		}
		isLoading = false;
		swipeRefreshLayout.setRefreshing(false);
		loadingProgressBar.setVisibility(View.GONE);
		
		readFile();
		sortList();
		recyclerViewAdapter.notifyDataSetChanged();
	}

	@Override
	public void onTaskComplete(Void result, String type) {
		isLoading = false;
		swipeRefreshLayout.setRefreshing(false);
		loadingProgressBar.setVisibility(View.GONE);
		readFile();
		sortList();
		recyclerViewAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPrepareTask(String type) {
		// Marks a scan as running so that onRefresh refuses to start another.
		isLoading = true;
	}
}
