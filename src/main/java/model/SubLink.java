package model;

/**
 * An online subtitle: its file name and its download link (a full URL or an id for the download
 * endpoint). Selected once the user picks it.
 */
public class SubLink {
    private String name;
    private String link;
    private boolean selected;

    public SubLink(String name, String link) {
        this.name = name;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
