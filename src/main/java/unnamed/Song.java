/*
 * A serializable bean of one song's id, title, artist, download path, URL and lyrics, with a
 * get/set pair per field and no checks. Every field starts at 0 or null until it is set.
 */
package unnamed;

import java.io.Serializable;

/**
 * One song, as the song databases store it and as the services pass it through intents.
 */
public class Song implements Serializable {
	/**
	 * The song id that the tables store in their song id column, kept apart from each table's own
	 * row key.
	 */
	private int id;
	private String title;
	private String artist;
	private String downloadPath;
	private String url;
	private String lyrics;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getDownloadPath() {
		return downloadPath;
	}

	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLyrics() {
		return lyrics;
	}

	public void setLyrics(String lyrics) {
		this.lyrics = lyrics;
	}
}
