package model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable holder for a folder's path, name, stated video total and list of videos.
 */
public class Folder implements Serializable {
	private String mName;
	/**
	 * Set only through setVideoTotal; addVideo does not change it, so it can differ from
	 * listVideos.size().
	 */
	private int mVideoTotal;
	/**
	 * Never null after either constructor; getAllVideos returns this same list, so changes made
	 * through it change the folder.
	 */
	private ArrayList<Video> listVideos;
	private String mPath;

	public Folder() {
		listVideos = new ArrayList<>();
	}

	public Folder(String path) {
		mPath = path;
		listVideos = new ArrayList<>();
	}

	public void setPath(String path) {
		mPath = path;
	}

	public String getPath() {
		return mPath;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public void addVideo(Video video) {
		listVideos.add(video);
	}

	public ArrayList<Video> getAllVideos() {
		return listVideos;
	}

	public void setVideoTotal(int videoTotal) {
		mVideoTotal = videoTotal;
	}

	public int getVideoTotal() {
		return mVideoTotal;
	}
}
