/*
 * Keeps a table of downloaded songs in SQLite and maps its rows to Song objects. open() must run
 * before any insert or query, because every method uses the database field it sets, and close()
 * releases that database. Lookups by song id or URL also check the file system and return a path
 * only while the recorded file still exists. deleteSong removes the file before it removes the
 * row. Lists come back in descending _id order.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;

public class DownloadedSongDatabase {
	Context context;

	SQLiteDatabase database;
	SongDbHelper dbHelper;

	ContentResolver contentResolver;

	/**
	 * Queries here build SQL from these public, non-final names, so they have to match the table's
	 * schema.
	 */
	public static String idColumn = "_id";
	/**
	 * Holds the song's own id from Song.getId(), which is separate from the _id row key. Lookups
	 * and deletes by song go through this column.
	 */
	public static String songIdColumn="_id_lagu";
	public static String titleColumn = "_title";
	public static String artistColumn = "_artist";
	public static String downloadPathColumn = "_download_path";
	public static String urlColumn = "_url";
	public static String lyricsColumn = "_lirik";
	public static String tableName = "_track_downloaded_mp3";

	public DownloadedSongDatabase(Context context) {
		this.context = context;
		this.contentResolver = context.getContentResolver();
	}

	public void open() {
		dbHelper = new SongDbHelper(context);
		this.database = dbHelper.getWritableDatabase();

	}

	/**
	 * Returns the new row id from SQLiteDatabase.insert, or -1 on failure. There is no check here
	 * for an existing row with the same song id.
	 */
	public Long insertSong(Song song) {
		ContentValues values = new ContentValues();
		values.put(songIdColumn, song.getId());

		values.put(titleColumn, song.getTitle());
		values.put(artistColumn, song.getArtist());
		values.put(downloadPathColumn, song.getDownloadPath());
		values.put(urlColumn, song.getUrl());
		values.put(lyricsColumn, song.getLyrics());
		
		return database.insert(tableName, null, values);
	}

	public ArrayList<Song> getAllSongs() {
		final String queryAllSongs = "SELECT * FROM " + tableName + " ORDER BY " + idColumn + " DESC";

		Cursor songCursor = database.rawQuery(queryAllSongs, null);

		return this.cursorToSongs(songCursor);
	}
	
	public ArrayList<Song> searchSongs(String s)
	{
		final String querySearchSongs = "SELECT * FROM " + tableName + " WHERE "+ artistColumn + " LIKE ? OR "
				+ titleColumn + " LIKE ? ORDER BY " + idColumn + " DESC";
		// The text is wrapped in % wildcards and bound to both placeholders. For example, "abc"
		// matches any artist or title that contains abc.
		String pattern = "%" + s + "%";

		Cursor songCursor = database.rawQuery(querySearchSongs, new String[] { pattern, pattern });

		return this.cursorToSongs(songCursor);
	}

	/**
	 * The file is removed first, using getDownloadPathById, which yields a path only when the file
	 * exists. Errors from deleting it are swallowed, and the row is deleted anyway. Returns true
	 * when at least one row matched the song id.
	 */
	public boolean deleteSong(int songId) {
		String path  = this.getDownloadPathById(songId);
		if(path!=null)
		{
			File file = new File(path);
			if(file.exists())
				try{
					file.delete();
				}catch(Exception e){}
		}
		
		int i = database.delete(tableName, songIdColumn + "=" +  songId, null);
		
		return (i>0);

	}
	
	/**
	 * Uses only the first matching row. Returns null when there is no row, when the stored path is
	 * null, or when the file is gone. On a match, cursorToSongs closes the cursor.
	 */
	public String getDownloadPathById(int id)
	{
		String query = "SELECT * FROM "+ tableName + " WHERE "+ songIdColumn+ "='"+id+"'";
		Cursor cursor = database.rawQuery(query, null);
		if(cursor.moveToFirst())
		{
			Song song = this.cursorToSongs(cursor).get(0);
			if(song.getDownloadPath()!=null && (new File(song.getDownloadPath()).exists()))
					return song.getDownloadPath();
			else
				return null;
		}
		cursor.close();
		return null;
	}
	
	/**
	 * Works like getDownloadPathById, but matches the url column through a bound parameter.
	 */
	public String getDownloadPathByUrl(String url)
	{
		String query = "SELECT * FROM "+ tableName + " WHERE "+ urlColumn+ "=?";
		Cursor cursor = database.rawQuery(query, new String[] { String.valueOf(url) });
		if(cursor.moveToFirst())
		{
			Song song = this.cursorToSongs(cursor).get(0);
			if(song.getDownloadPath()!=null && (new File(song.getDownloadPath()).exists()))
					return song.getDownloadPath();
			else
				return null;
		}
		cursor.close();
		return null;
	}
	
	/**
	 * True only when a row exists and its recorded file is still on disk. A row whose file has
	 * been removed counts as not downloaded.
	 */
	public boolean isSongDownloaded(int id)
	{
		String query = "SELECT * FROM "+ tableName + " WHERE "+ songIdColumn+ "='"+id+"'";
		Cursor cursor = database.rawQuery(query, null);
		if(cursor.moveToFirst())
		{
			Song song = this.cursorToSongs(cursor).get(0);
			return (song.getDownloadPath()!=null && (new File(song.getDownloadPath()).exists()));
		}
		cursor.close();
		return false;
	}

	/**
	 * An empty cursor gives an empty list. The cursor is closed in either case.
	 */
	private ArrayList<Song> cursorToSongs(Cursor cursor) {
		ArrayList<Song> songs = new ArrayList<Song>();

		if (cursor.moveToFirst() && cursor != null) {
			do {
				Song song = new Song();
				
				song.setId(cursor.getInt(cursor.getColumnIndex(songIdColumn)));
				song.setTitle(cursor.getString(cursor.getColumnIndex(titleColumn)));
				song.setLyrics(cursor.getString(cursor.getColumnIndex(lyricsColumn)));
				song.setArtist(cursor.getString(cursor.getColumnIndex(artistColumn)));
				song.setDownloadPath(cursor.getString(cursor.getColumnIndex(downloadPathColumn)));
				song.setUrl(cursor.getString(cursor.getColumnIndex(urlColumn)));
				songs.add(song);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return songs;
	}

	public void close() {
		if (database != null)
			database.close();

	}
}
