/*
 * A plain holder for one playlist's id, title and song count, filled by a single setData call and
 * read back through getters.
 */
package unnamed;

/**
 * One playlist, as PlaylistDatabase lists it.
 */
public class Playlist {
	private int id;
	private String title;
	private int count;

	public void setData(int id, String title, int count) {
		this.id = id;
		this.title = title;
		this.count = count;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public int getCount() {
		return count;
	}
}
