/*
 * Simple record of an id, a name and a video count.
 */
package model;

public class FileVideo {
    private int id;
    private String name;
    private int videoCount;

    /**
     * Leaves id and videoCount at 0 and name null; id has no setter, so only the three-argument
     * constructor can give it a value.
     */
    public FileVideo() {

    }

    public FileVideo(int id, String name, int videoCount) {
        this.id = id;
        this.name = name;
        this.videoCount = videoCount;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public int getVideoCount() {
        return this.videoCount;
    }
}
