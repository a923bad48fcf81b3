package model;

/**
 * Entry with an image id, path, name and integer type, each settable after construction.
 */
public class Item {
	private int m_ImgId;
	private String m_Path;
	private int m_Type;// thu muc hoac tap tin
	private String m_Name;

	public Item(){

	}

	/**
	 * Takes name before type, while the fields list type before name; path and name are both
	 * Strings, so swapping them still compiles.
	 */
	public Item(int imgId, String path, String name, int type) {
		this.m_ImgId = imgId;
		this.m_Path = path;
		this.m_Type = type;
		this.m_Name = name;
	}

	public void set_ImgId(int imgId) {
		this.m_ImgId = imgId;
	}

	public int get_ImgId() {
		return m_ImgId;
	}

	public void setPath(String path) {
		this.m_Path = path;
	}

	public String getPath() {
		return m_Path;
	}

	public void setName(String name) {
		this.m_Name = name;
	}

	public String getName() {
		return m_Name;
	}

	public void setType(int type) {
		this.m_Type = type;
	}

	public int getType() {
		return m_Type;
	}
}
