package tag;

/**
 * Tag of a speaker-role row's editor: which adapter position and which recognised item it shows.
 */
public class ItemTag {
    private int position;
    private int id;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
