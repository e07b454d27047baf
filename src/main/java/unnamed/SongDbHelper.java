/*
 * Opens songs.db at schema version 1 and creates three tables when the file is first created. All
 * three share the column list that songColumns builds from DownloadedSongDatabase's names, and the
 * playlist-song table adds a playlist id column.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The songs database: downloaded songs, songs in playlists and played tracks.
 */
public class SongDbHelper extends SQLiteOpenHelper {

	public SongDbHelper(Context context) {
		super(context, "songs.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + DownloadedSongDatabase.tableName + " (" + songColumns() + ")");
		// Saved tracks reuse the downloaded-song columns, which is why SavedTrackDatabase reads
		// and writes with DownloadedSongDatabase's column names.
		db.execSQL("CREATE TABLE " + SavedTrackDatabase.tableName + " (" + songColumns() + ")");
		db.execSQL("CREATE TABLE " + PlaylistSongDatabase.tableName + " (" + songColumns() + ", "
				+ PlaylistSongDatabase.playlistIdColumn + " INTEGER)");
	}

	private static String songColumns() {
		// The row id autoincrements separately from the song id column, so the same song id can
		// appear in several rows.
		return DownloadedSongDatabase.idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ DownloadedSongDatabase.songIdColumn + " INTEGER, "
				+ DownloadedSongDatabase.titleColumn + " TEXT, "
				+ DownloadedSongDatabase.artistColumn + " TEXT, "
				+ DownloadedSongDatabase.downloadPathColumn + " TEXT, "
				+ DownloadedSongDatabase.urlColumn + " TEXT, "
				+ DownloadedSongDatabase.lyricsColumn + " TEXT";
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
