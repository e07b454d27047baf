/*
 * Keeps playlist membership as rows that pair a song id with a playlist id. Each row also holds a
 * copy of the song's title, artist, URL and lyrics, in a table opened through SongDbHelper. open()
 * must be called first, and it needs the Context constructor, because the no-argument one sets no
 * context. Reading songs opens DownloadedSongDatabase, so each song's path reflects the downloaded
 * table and the file on disk, not the path copied here.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class PlaylistSongDatabase {
	Context context;

	SQLiteDatabase database;
	SongDbHelper dbHelper;

	ContentResolver contentResolver;

	public static String idColumn = "_id";
	public static String songIdColumn="_id_lagu";
	public static String playlistIdColumn = "_id_playlist";
	public static String titleColumn = "_title";
	public static String artistColumn = "_artist";
	public static String downloadPathColumn = "_download_path";
	public static String urlColumn = "_url";
	public static String lyricsColumn = "_lirik";
	public static String tableName = "_track_playlist_song_mp3";

	public PlaylistSongDatabase() {
	}
	public PlaylistSongDatabase(Context context) {
		this.context = context;
		this.contentResolver = context.getContentResolver();
	}

	public void open() {
		dbHelper = new SongDbHelper(context);
		this.database = dbHelper.getWritableDatabase();

	}
	
	/**
	 * The download path is copied into this row, but cursorToSongs ignores it on read. There is no
	 * check here against adding the same song to the same playlist twice.
	 */
	public Long addSongToPlaylist(Song song, int idPlaylist)
	{
		ContentValues values = new ContentValues();
		values.put(songIdColumn, song.getId());
		values.put(playlistIdColumn, idPlaylist);

		values.put(titleColumn, song.getTitle());
		values.put(artistColumn, song.getArtist());
		values.put(downloadPathColumn, song.getDownloadPath());
		values.put(urlColumn, song.getUrl());
		values.put(lyricsColumn, song.getLyrics());
		
		return database.insert(tableName, null, values);
	}

	/**
	 * Changes the title only in this playlist's copy of the song, and a negative song id is
	 * ignored. The downloaded table's title is left unchanged.
	 */
	public void updateSongTitle(String title, int idPlaylist, int idSong)
	{
		if(idSong>=0)
		{
			ContentValues values = new ContentValues();
			values.put(titleColumn, title);
			database.update(tableName, values, songIdColumn + "=" + idSong+ " AND "+ playlistIdColumn+"="+idPlaylist, null);
		}
	}
	/**
	 * The most recently added rows come first, ordered by descending _id.
	 */
	public ArrayList<Song> getSongsInPlaylist(int id) {
		final String queryAllSongs = "SELECT * FROM " + tableName + " WHERE "+ playlistIdColumn +"=" +id + " ORDER BY " + idColumn
				+ " DESC";

		Cursor songCursor = database.rawQuery(queryAllSongs, null);

		return this.cursorToSongs(songCursor);
	}
	/**
	 * Counts by loading every row into Song objects, so each row also triggers a download-path
	 * lookup. An unknown playlist gives 0.
	 */
	public int countSongsInPlaylist(int id)
	{
		final String queryAllSongs = "SELECT * FROM " + tableName + " WHERE "+ playlistIdColumn +"="+id ;

		Cursor songCursor = database.rawQuery(queryAllSongs, null);

		ArrayList<Song> songs = this.cursorToSongs(songCursor);
		return songs.size();
	}

	/**
	 * Deletes every row that matches both ids, so duplicates of the song in that playlist are
	 * removed together. Returns true if any row was removed.
	 */
	public boolean removeSongFromPlaylist(int idPlaylist, int idSong) {

		int i = database.delete(tableName, songIdColumn + "=" + idSong + " AND "+ playlistIdColumn +"=" + idPlaylist, null);
		
		return (i>0);

	}
	/**
	 * Returns false for an empty or unknown playlist, because no row is deleted.
	 */
	public boolean removeAllSongsFromPlaylist(int idPlaylist) {

		int i = database.delete(tableName, playlistIdColumn +"=" + idPlaylist , null);
		
		return (i>0);

	}

	/**
	 * Opens and closes a DownloadedSongDatabase around the loop, and closes the cursor before
	 * returning.
	 */
	private ArrayList<Song> cursorToSongs(Cursor cursor) {
		ArrayList<Song> songs = new ArrayList<Song>();

		DownloadedSongDatabase downloadedDb = new DownloadedSongDatabase(context);
		downloadedDb.open();
		
		if (cursor.moveToFirst() && cursor != null) {
			do {
				Song song = new Song();
				
				song.setId(cursor.getInt(cursor.getColumnIndex(songIdColumn)));
				song.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
				song.setLyrics(cursor.getString(cursor.getColumnIndex(lyricsColumn)));
				song.setArtist(cursor.getString(cursor.getColumnIndex(artistColumn)));
				// The path comes from the downloaded songs table, only if the file still exists
				song.setDownloadPath(downloadedDb.getDownloadPathById(song.getId()));
				song.setUrl(cursor.getString(cursor.getColumnIndex(urlColumn)));
				songs.add(song);
			} while (cursor.moveToNext());
		}
		cursor.close();

		downloadedDb.close();
		return songs;
	}

	public void close() {
		if (database != null)
			database.close();

	}
}
