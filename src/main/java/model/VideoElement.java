package model;

/**
 * A film from the online subtitle search: its id on the server and its name. Selected once the
 * user picks it.
 */
public class VideoElement {
    private String id;
    private String name;
    private boolean selected;

    public VideoElement(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
