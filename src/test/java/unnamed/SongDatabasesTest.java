/*
 * Runs the downloaded-song, playlist and playlist-song databases under Robolectric, building songs
 * with song() and checking listing order, search, download-path lookups, counts, renames and
 * deletes. A song given a file gets that file created, so the databases see an existing download.
 * Tests then delete the file to check that its path is no longer reported. The playlist-song test
 * first stores its song through the downloads database, so playlist entries can carry a download
 * path.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SongDatabasesTest {
    /**
     * Robolectric's application context; the databases and the cache files live under it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private Song song(int id, String title, String artist, File file) throws Exception {
        Song song = new Song();
        song.setId(id);
        song.setTitle(title);
        song.setArtist(artist);
        song.setUrl("http://127.0.0.1/" + id + ".mp3");
        song.setLyrics("la la");
        if (file != null) {
            file.createNewFile();
            song.setDownloadPath(file.getPath());
        }
        return song;
    }

    /**
     * Titles only, so result order compares as plain lists.
     */
    private static List<String> titles(List<Song> songs) {
        return songs.stream().map(Song::getTitle).collect(Collectors.toList());
    }

    @Test
    public void downloadedSongsAreListedSearchedFoundAndDeleted() throws Exception {
        File first = new File(context.getCacheDir(), "first.mp3");
        File second = new File(context.getCacheDir(), "second.mp3");
        DownloadedSongDatabase db = new DownloadedSongDatabase(context);
        db.open();
        db.insertSong(song(1, "Morning", "Ana", first));
        db.insertSong(song(2, "Evening", "Bob", second));
        // No file, so song 3 has no download path.
        db.insertSong(song(3, "Night", "Ana", null));

        // Listing puts the newest insert first; search matches substrings of title or artist, so
        // "An" finds artist Ana's two songs and "ven" only Evening's title.
        assertEquals(List.of("Night", "Evening", "Morning"), titles(db.getAllSongs()));
        assertEquals(List.of("Night", "Morning"), titles(db.searchSongs("An")));
        assertEquals(List.of("Evening"), titles(db.searchSongs("ven")));
        // Index 1 is Evening, whose lyrics come back intact.
        assertEquals("la la", db.getAllSongs().get(1).getLyrics());
        assertEquals(first.getPath(), db.getDownloadPathById(1));
        assertEquals(second.getPath(), db.getDownloadPathByUrl("http://127.0.0.1/2.mp3"));
        assertNull(db.getDownloadPathById(3));
        // An unknown id and a song without a file both give null.
        assertNull(db.getDownloadPathById(9));
        assertTrue(db.isSongDownloaded(1));
        assertFalse(db.isSongDownloaded(3));

        // Once the file is gone, its stored path is no longer reported and the song no longer
        // counts as downloaded.
        second.delete();
        assertNull(db.getDownloadPathByUrl("http://127.0.0.1/2.mp3"));
        assertFalse(db.isSongDownloaded(2));

        // Deleting removes the file too; a second delete of the same id returns false.
        assertTrue(db.deleteSong(1));
        assertFalse(first.exists());
        assertFalse(db.deleteSong(1));
        assertEquals(List.of("Night", "Evening"), titles(db.getAllSongs()));
        db.close();
    }

    @Test
    public void playlistsAreCreatedRenamedCountedAndDeleted() throws Exception {
        PlaylistDatabase db = new PlaylistDatabase(context);
        db.open();
        int rock = db.createPlaylist("Rock").intValue();
        int jazz = db.createPlaylist("Jazz").intValue();
        PlaylistSongDatabase songs = new PlaylistSongDatabase(context);
        songs.open();
        // Songs added through a separate playlist-song database count towards the playlist.
        songs.addSongToPlaylist(song(1, "One", "Ana", null), rock);
        songs.addSongToPlaylist(song(2, "Two", "Ana", null), rock);
        songs.close();

        db.renamePlaylist("Hard rock", rock);
        // Renaming id -1 matches nothing, so there are still two playlists.
        db.renamePlaylist("Nothing", -1);
        ArrayList<Playlist> playlists = db.getAllPlaylists();
        assertEquals(2, playlists.size());
        // The later-created Jazz comes first, with no songs; the renamed playlist keeps its two.
        assertEquals(jazz, playlists.get(0).getId());
        assertEquals("Jazz", playlists.get(0).getTitle());
        assertEquals(0, playlists.get(0).getCount());
        assertEquals("Hard rock", playlists.get(1).getTitle());
        assertEquals(2, playlists.get(1).getCount());

        // True only when a row was deleted; a missing id gives false.
        assertTrue(db.deletePlaylist(jazz));
        assertFalse(db.deletePlaylist(jazz));
        assertEquals(1, db.getAllPlaylists().size());
        db.close();
    }

    @Test
    public void songsInPlaylistsAreRenamedCountedAndRemoved() throws Exception {
        File file = new File(context.getCacheDir(), "song.mp3");
        Song song = song(5, "Song", "Ana", file);
        DownloadedSongDatabase downloads = new DownloadedSongDatabase(context);
        downloads.open();
        downloads.insertSong(song);
        downloads.close();

        PlaylistSongDatabase db = new PlaylistSongDatabase(context);
        db.open();
        // The same song goes into two playlists, and song 6 only into playlist 1.
        db.addSongToPlaylist(song, 1);
        db.addSongToPlaylist(song, 2);
        db.addSongToPlaylist(song(6, "Other", "Bob", null), 1);
        // The rename touches only song 5 in playlist 1; playlist 2 keeps "Song", and id -5 matches
        // nothing.
        db.updateSongTitle("Renamed", 1, 5);
        db.updateSongTitle("Ignored", 2, -5);

        // Newest addition first: song 6 was added after song 5.
        assertEquals(List.of("Other", "Renamed"), titles(db.getSongsInPlaylist(1)));
        assertEquals(List.of("Song"), titles(db.getSongsInPlaylist(2)));
        assertEquals(2, db.countSongsInPlaylist(1));
        // Song 5's path comes from the downloads database; song 6 was never downloaded, and after
        // the file is deleted song 5 reports null too.
        assertEquals(file.getPath(), db.getSongsInPlaylist(2).get(0).getDownloadPath());
        assertNull(db.getSongsInPlaylist(1).get(0).getDownloadPath());
        file.delete();
        assertNull(db.getSongsInPlaylist(2).get(0).getDownloadPath());

        // True only when a row was removed; playlist 2 still holds its copy of song 5.
        assertTrue(db.removeSongFromPlaylist(1, 5));
        assertFalse(db.removeSongFromPlaylist(1, 5));
        assertEquals(1, db.countSongsInPlaylist(2));
        // True while rows remain to remove, false once the playlist is empty.
        assertTrue(db.removeAllSongsFromPlaylist(1));
        assertFalse(db.removeAllSongsFromPlaylist(1));
        assertEquals(0, db.countSongsInPlaylist(1));
        db.close();
    }
}
