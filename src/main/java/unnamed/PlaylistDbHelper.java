/*
 * Opens playlists.db at schema version 1 and, when the file is first created, makes the single
 * playlist table from the column names held in PlaylistDatabase's static fields.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The playlists database, in a file of its own.
 */
public class PlaylistDbHelper extends SQLiteOpenHelper {

	public PlaylistDbHelper(Context context) {
		super(context, "playlists.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The id column autoincrements, so a new playlist never reuses the id of a deleted one.
		db.execSQL("CREATE TABLE " + PlaylistDatabase.tableName + " (" + PlaylistDatabase.idColumn
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + PlaylistDatabase.titleColumn + " TEXT, "
				+ PlaylistDatabase.countColumn + " INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
