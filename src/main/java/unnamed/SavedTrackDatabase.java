package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Remembers each track that has been played, in its own table of the songs database. Call open()
 * before any other method and close() when done. The columns are those of DownloadedSongDatabase.
 */
public class SavedTrackDatabase {
	Context context;

	SQLiteDatabase database;
	SongDbHelper dbHelper;

	public static String tableName = "_track_saved_mp3";

	public SavedTrackDatabase(Context context) {
		this.context = context;
	}

	public void open() {
		dbHelper = new SongDbHelper(context);
		this.database = dbHelper.getWritableDatabase();

	}

	public Long addTrack(Song song) {
		ContentValues values = new ContentValues();
		values.put(DownloadedSongDatabase.songIdColumn, song.getId());

		values.put(DownloadedSongDatabase.titleColumn, song.getTitle());
		values.put(DownloadedSongDatabase.artistColumn, song.getArtist());
		values.put(DownloadedSongDatabase.downloadPathColumn, song.getDownloadPath());
		values.put(DownloadedSongDatabase.urlColumn, song.getUrl());
		values.put(DownloadedSongDatabase.lyricsColumn, song.getLyrics());

		return database.insert(tableName, null, values);
	}

	/**
	 * Returns the saved song with this song id, or null when none was saved.
	 */
	public Song getTrack(int id) {
		String query = "SELECT * FROM " + tableName + " WHERE " + DownloadedSongDatabase.songIdColumn + "=?";
		Cursor cursor = database.rawQuery(query, new String[] { String.valueOf(id) });
		Song song = null;
		if (cursor.moveToFirst()) {
			song = new Song();
			song.setId(cursor.getInt(cursor.getColumnIndex(DownloadedSongDatabase.songIdColumn)));
			song.setTitle(cursor.getString(cursor.getColumnIndex(DownloadedSongDatabase.titleColumn)));
			song.setLyrics(cursor.getString(cursor.getColumnIndex(DownloadedSongDatabase.lyricsColumn)));
			song.setArtist(cursor.getString(cursor.getColumnIndex(DownloadedSongDatabase.artistColumn)));
			song.setDownloadPath(cursor.getString(cursor.getColumnIndex(DownloadedSongDatabase.downloadPathColumn)));
			song.setUrl(cursor.getString(cursor.getColumnIndex(DownloadedSongDatabase.urlColumn)));
		}
		cursor.close();
		return song;
	}

	public void close() {
		if (database != null)
			database.close();

	}
}
