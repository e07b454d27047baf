/*
 * Tests the player service under Robolectric, driving it both through its local binder and through
 * intent actions. Every source is registered with ShadowMediaPlayer, so it prepares with a known
 * duration after a 100 ms delay. Time moves only when idle advances the main looper's clock, so
 * each check follows an idle long enough for preparation or for the track to end. The tests cover
 * how a song's source is chosen, playlist movement, repeat modes, notification actions, calls and
 * audio focus, sources that cannot play, and the saved-track table.
 */
package com.norleria.mostpopularsoylunasongmp3.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norleria.mostpopularsoylunasongmp3.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.AppPreferences;
import unnamed.DownloadedSongDatabase;
import unnamed.SavedTrackDatabase;
import unnamed.Song;
import unnamed.SongDbHelper;

@RunWith(RobolectricTestRunner.class)
public class ExoPlayerServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ServiceController<ExoPlayerService> controller;
    private ExoPlayerService service;

    @Before
    public void setUp() throws Exception {
        controller = Robolectric.buildService(ExoPlayerService.class).create();
        controller.bind();
        service = ((ExoPlayerService.LocalBinder) controller.get().onBind(new Intent())).getService();
    }

    private void register(String source, int durationMs) {
        // The source is registered as a data source built from a URI, with this duration and a 100
        // ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(source)),
                new ShadowMediaPlayer.MediaInfo(durationMs, 100));
    }

    private static Song song(int id, String title, String url) {
        Song song = new Song();
        song.setId(id);
        song.setTitle(title);
        song.setUrl(url);
        return song;
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsEachKindOfSongAndShowsItInTheNotification() throws Exception {
        DownloadedSongDatabase db = new DownloadedSongDatabase(context);
        db.open();
        for (int id = 7; id <= 8; id++) {
            // Songs 7 and 8 get local files whose durations are id times 1000 (7000 ms for song
            // 7), and each gets a row in the downloaded-song database.
            Song stored = song(id, "", "http://127.0.0.1/" + id + ".mp3");
            File file = new File(context.getCacheDir(), id + ".mp3");
            file.createNewFile();
            stored.setDownloadPath(file.getPath());
            register(file.getPath(), id * 1000);
            db.insertSong(stored);
        }
        db.close();
        // A URL with no stored row is registered as a stream of 3000 ms.
        register("http://127.0.0.1/stream.mp3", 3000);
        AppPreferences.setApiPlayerSoundcloud(context, "client");
        // With the client id set, a song whose URL is the bare number 42 is expected to play from
        // this SoundCloud stream URL, registered at 4000 ms.
        register("https://api.soundcloud.com/tracks/42/stream?client_id=client", 4000);

        // The durations the assertions expect show the route for each song. Id 7 finds its stored
        // file by id. Id -111 has no matching row by id, but its URL matches song 8's row, so it
        // plays 8000 ms. Id 2 streams its URL. Id 3, with URL 42, goes to SoundCloud.
        ArrayList<Song> playlist = new ArrayList<>(Arrays.asList(song(7, "By id", "http://127.0.0.1/7.mp3"),
                song(-111, "By url", "http://127.0.0.1/8.mp3"), song(2, "Web", "http://127.0.0.1/stream.mp3"),
                song(3, "Bare", "42")));
        service.playPlaylist(playlist, 0);
        idle(200);
        assertTrue(service.isPlaying());
        assertEquals(7000, service.getDuration());
        // The expanded notification view is inflated from the last foreground notification so the
        // test can read the title and the play button's icon; a pause icon is expected while the
        // song plays.
        View view = shadowOf(service).getLastForegroundNotification().bigContentView.apply(context, new FrameLayout(context));
        assertEquals("By id", ((TextView) view.findViewById(R.id.status_bar_track_name)).getText().toString());
        assertEquals(R.drawable.apollo_holo_dark_pause, shadowOf(((ImageButton) view.findViewById(R.id.status_bar_play)).getDrawable()).getCreatedFromResId());
        for (int duration : new int[] {8000, 3000, 4000}) {
            service.next();
            idle(200);
            assertTrue(service.isPlaying());
            assertEquals(duration, service.getDuration());
        }
        // playTrack with id -111 and a URL that has no stored row plays the 3000 ms stream and
        // keeps the title it was given.
        service.playTrack(song(-111, "Again", "http://127.0.0.1/stream.mp3"));
        idle(200);
        assertEquals(3000, service.getDuration());
        assertEquals("Again", service.getCurrentTrack().getTitle());
    }

    private ArrayList<Song> playlist(int size) {
        ArrayList<Song> playlist = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            register("http://127.0.0.1/" + i + ".mp3", 1000);
            playlist.add(song(i, "Song " + i, "http://127.0.0.1/" + i + ".mp3"));
        }
        return playlist;
    }

    @Test
    public void controlsSeekAndMoveThroughThePlaylist() {
        service.playPlaylist(playlist(3), 0);
        idle(200);
        // The seek shows in the position only after the looper runs its pending tasks, hence
        // idle(0).
        service.seekTo(500);
        idle(0);
        assertEquals(500, service.getPosition());

        // From index 0, previous wraps to the last index, 2, and next from 2 wraps back to 0.
        service.previous();
        assertEquals(2, service.getCurrentIndex());
        service.next();
        assertEquals(0, service.getCurrentIndex());
        service.setShuffle(true);
        // With shuffle on, each of ten next calls must land on an index different from the one
        // before.
        for (int i = 0; i < 10; i++) {
            int before = service.getCurrentIndex();
            service.next();
            assertTrue(before != service.getCurrentIndex());
        }
    }

    @Test
    public void endOfTrackFollowsTheRepeatMode() {
        service.playPlaylist(playlist(2), 0);
        // Repeat mode 2 replays the same track: after 1200 ms of a 1000 ms track, the index is
        // still 0 and the position has restarted below 500.
        service.setRepeatMode(2);
        idle(1200);
        assertTrue(service.isPlaying());
        assertEquals(0, service.getCurrentIndex());
        assertTrue(service.getPosition() < 500);

        // Mode 1 moves on to the next track when one ends, and mode 0 stops after the last track,
        // leaving the index at 1.
        service.setRepeatMode(1);
        idle(1000);
        assertEquals(1, service.getCurrentIndex());
        idle(200);
        assertTrue(service.isPlaying());

        service.setRepeatMode(0);
        idle(1100);
        assertFalse(service.isPlaying());
        assertEquals(1, service.getCurrentIndex());
    }

    private void command(String action) {
        // Each action is the service package name plus a suffix: next, prev, play or
        // stopforeground.
        controller.withIntent(new Intent(context, ExoPlayerService.class)
                .setAction("com.norleria.mostpopularsoylunasongmp3.service." + action)).startCommand(0, 1);
        idle(200);
    }

    @Test
    public void notificationButtonsActOnTheService() {
        service.playPlaylist(playlist(3), 0);
        idle(200);
        command("next");
        assertEquals(1, service.getCurrentIndex());
        // A next action sent by intent must not stop the service.
        assertFalse(shadowOf(service).isStoppedBySelf());
        command("prev");
        assertEquals(0, service.getCurrentIndex());
        // play toggles: the first one pauses and the second resumes.
        command("play");
        assertFalse(service.isPlaying());
        command("play");
        assertTrue(service.isPlaying());
        // stopforeground stops playback, drops the duration to 0 and leaves the foreground; a play
        // after it does not restart playback.
        command("stopforeground");
        assertFalse(service.isPlaying());
        assertEquals(0, service.getDuration());
        assertTrue(shadowOf(service).isForegroundStopped());
        command("play");
        assertFalse(service.isPlaying());
    }

    private void phone(String state) {
        // Broadcasts a phone state change, then idles 10 ms so the registered receiver runs.
        context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state));
        idle(10);
    }

    @Test
    public void aCallOrFocusLossPausesAndItsEndResumes() {
        service.playPlaylist(playlist(1), 0);
        idle(200);
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertFalse(service.isPlaying());
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(service.isPlaying());
        // An idle phone state resumes only playback that the call paused; after a manual pause,
        // playback stays stopped.
        service.pause();
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertFalse(service.isPlaying());
        service.resume();
        // A transient loss of audio focus pauses playback, and a focus gain resumes it.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(service.isPlaying());
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(service.isPlaying());
    }

    @Test
    public void aSourceThatCannotPlayDropsThePlayer() {
        // missing.mp3 is never registered, so the shadow player cannot prepare it, and
        // togglePlayPause must then not start playback.
        service.playPlaylist(new ArrayList<>(Arrays.asList(song(1, "Broken", "http://127.0.0.1/missing.mp3"))), 0);
        idle(200);
        assertFalse(service.isPlaying());
        service.togglePlayPause();
        assertFalse(service.isPlaying());
    }

    @Test
    public void aPlayedTrackIsSavedOnce() {
        ArrayList<Song> playlist = playlist(1);
        service.playPlaylist(playlist, 0);
        // Playing the same song twice must leave a single saved row.
        service.playPlaylist(playlist, 0);
        SavedTrackDatabase saved = new SavedTrackDatabase(context);
        saved.open();
        // getTrack looks up by song id, so song 0 is found and id 5 gives null.
        assertEquals("Song 0", saved.getTrack(0).getTitle());
        assertEquals(null, saved.getTrack(5));
        saved.close();
        // The row count is read directly through a fresh helper on songs.db.
        SQLiteDatabase db = new SongDbHelper(context).getReadableDatabase();
        assertEquals(1, DatabaseUtils.queryNumEntries(db, SavedTrackDatabase.tableName));
        db.close();
    }
}
