/*
 * Stores playlists in SQLite through PlaylistDbHelper and returns them as Playlist objects in
 * descending _id order. open() must be called before use. When playlists are listed, each song
 * count is recounted from PlaylistSongDatabase rather than read from the stored count column. Only
 * createPlaylist writes that column, and always as 0.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class PlaylistDatabase {
	Context context;

	SQLiteDatabase database;
	PlaylistDbHelper dbHelper;

	ContentResolver contentResolver;

	public static String idColumn = "_id";
	public static String titleColumn = "_title";
	public static String countColumn = "_count";
	public static String tableName = "_track_playlists";

	public PlaylistDatabase(Context context) {
		this.context = context;
		this.contentResolver = context.getContentResolver();
	}

	public void open() {
		dbHelper = new PlaylistDbHelper(context);
		this.database = dbHelper.getWritableDatabase();

	}

	public Long createPlaylist(String title) {
		ContentValues values = new ContentValues();
		values.put(titleColumn, title);
		values.put(countColumn, 0);
		
		return database.insert(tableName, null, values);
	}

	/**
	 * A negative id is ignored. A non-negative id that matches no row updates nothing, and the
	 * method reports nothing either way.
	 */
	public void renamePlaylist(String title, int id)
	{
		if(id>=0)
		{
			ContentValues values = new ContentValues();
			values.put(titleColumn, title);
			database.update(tableName, values, idColumn + "=" + id, null);
		}
	}
	public ArrayList<Playlist> getAllPlaylists() {
		final String queryAllPlaylists = "SELECT * FROM " + tableName + " ORDER BY " + idColumn + " DESC";

		Cursor playlistCursor = database.rawQuery(queryAllPlaylists, null);

		return this.cursorToPlaylists(playlistCursor);
	}

	/**
	 * Removes only the playlist row. Its songs stay in PlaylistSongDatabase unless
	 * removeAllSongsFromPlaylist is also called. Returns true if a row was deleted.
	 */
	public boolean deletePlaylist(int id) {

		int i = database.delete(tableName, idColumn + "=" + id, null);
		
		return (i>0);

	}

	/**
	 * Opens one PlaylistSongDatabase for the whole pass and closes it at the end, so each playlist
	 * costs one extra count query.
	 */
	private ArrayList<Playlist> cursorToPlaylists(Cursor cursor) {
		PlaylistSongDatabase db = new PlaylistSongDatabase(context);
		db.open();
		
		
		ArrayList<Playlist> playlists = new ArrayList<Playlist>();

		if (cursor.moveToFirst() && cursor != null) {
			do {
				Playlist songPlaylist = new Playlist();
				
				int id  = cursor.getInt(cursor.getColumnIndex(idColumn));
				String title = cursor.getString(cursor.getColumnIndex(titleColumn));
				int count = db.countSongsInPlaylist(id);
				Log.d("tess", String.valueOf(cursor.getPosition()));
				songPlaylist.setData(id, title, count);
				
				playlists.add(songPlaylist);
			} while (cursor.moveToNext());
		}
		cursor.close();

		db.close();
		return playlists;
	}

	public void close() {
		if (database != null)
			database.close();

	}
}
