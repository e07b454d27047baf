/*
 * Drives the download service and the player service by hand under Robolectric and prints what
 * they report, with no assertions. The url property sends one download request and waits for its
 * outcome broadcast. The files property stores local audio files as a playlist, plays it, and
 * presses next through the service's intent action. Both steps can run in one invocation, with the
 * download first.
 */
package com.norleria.mostpopularsoylunasongmp3;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.norleria.mostpopularsoylunasongmp3.service.AudioDownloadService;
import com.norleria.mostpopularsoylunasongmp3.service.ExoPlayerService;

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

import unnamed.DownloadedSongDatabase;
import unnamed.IntentExtras;
import unnamed.Song;

/**
 * Starts the app's two services in Robolectric, the host here, and prints a line a step:
 * mvn -q test -Dtest=AppStart -Durl=SONG_URL -Dfiles=AUDIO_FILE,AUDIO_FILE [-Dduration=MS]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void start() throws Exception {
        if (System.getProperty("url") != null) {
            download(System.getProperty("url"));
        }
        if (System.getProperty("files") != null) {
            play(System.getProperty("files").split(","));
        }
    }

    private void download(String url) throws Exception {
        // The download folder, named by the app's download_folder string under external storage,
        // is made before the request is sent.
        new File(Environment.getExternalStorageDirectory(), context.getString(R.string.download_folder)).mkdirs();
        // This is a one-element array so that the anonymous receiver, which can only capture
        // effectively final locals, can hand its result back to this method.
        Intent[] finished = new Intent[1];
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only a broadcast that carries ERROR_DOWNLOAD is kept; any other broadcast on
                // this action leaves the slot as it was, so the wait below ends on the first
                // outcome.
                finished[0] = intent.hasExtra("ERROR_DOWNLOAD") ? intent : finished[0];
            }
        }, new IntentFilter(AudioDownloadService.class.getName()));
        Song song = song(1, url);
        Robolectric.buildService(AudioDownloadService.class,
                new Intent(context, AudioDownloadService.class).putExtra(IntentExtras.TRACK, song))
                .create().startCommand(0, 1);
        System.out.println("download: requested " + url);
        // Polls every 50 ms for up to 120000 ms, idling the main looper each time so that queued
        // broadcasts are delivered. A timeout leaves finished[0] null, and the line below then
        // prints none.
        for (int waited = 0; finished[0] == null && waited < 120_000; waited += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        DownloadedSongDatabase db = new DownloadedSongDatabase(context);
        db.open();
        // The line prints -1 when the kept intent has no int under ERROR_DOWNLOAD. The stored path
        // is looked up by song id 1.
        System.out.println("download: ERROR_DOWNLOAD " + (finished[0] == null ? "none" : finished[0].getIntExtra("ERROR_DOWNLOAD", -1))
                + ", stored path " + db.getDownloadPathById(song.getId()));
        db.close();
    }

    private void play(String[] files) {
        // The fake length of each file in milliseconds: 3000 unless -Dduration is given.
        int duration = Integer.getInteger("duration", 3000);
        ArrayList<Song> playlist = new ArrayList<>();
        DownloadedSongDatabase db = new DownloadedSongDatabase(context);
        db.open();
        for (String path : files) {
            String file = new File(path).getAbsolutePath();
            // Robolectric's media player only prepares sources that are registered here, so each
            // file gets an entry with the chosen duration and a 100 ms preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(duration, 100));
            // Ids start at 100 and rise with the list size, so the second file gets 101. The URL
            // is a local address built from the file name, while the download path set below
            // points at the file itself.
            Song song = song(100 + playlist.size(), "http://127.0.0.1/" + new File(file).getName());
            song.setDownloadPath(file);
            // Each song is stored with its path in the downloaded-song database before playback
            // starts.
            db.insertSong(song);
            playlist.add(song);
        }
        db.close();
        ServiceController<ExoPlayerService> controller = Robolectric.buildService(ExoPlayerService.class).create();
        controller.bind();
        // Binding through the controller and then calling onBind directly yields the local binder,
        // whose getService gives direct access to the service's methods.
        ExoPlayerService service = ((ExoPlayerService.LocalBinder) controller.get().onBind(new Intent())).getService();
        service.playPlaylist(playlist, 0);
        System.out.println("play: started a playlist of " + playlist.size());
        printPlayer(service);
        // The next action goes through onStartCommand with start id 2, the same route an intent
        // from outside the service takes.
        controller.withIntent(new Intent(context, ExoPlayerService.class)
                .setAction("com.norleria.mostpopularsoylunasongmp3.service.next")).startCommand(0, 2);
        System.out.println("play: sent next");
        printPlayer(service);
    }

    private static void printPlayer(ExoPlayerService service) {
        // Advances the main looper's clock by one second, so that preparation and playback move
        // forward before the state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        System.out.println("play: " + service.getCurrentTrack().getTitle() + ", "
                + (service.isPlaying() ? "playing" : "not playing") + ", position "
                + service.getPosition() + " ms of " + service.getDuration() + " ms");
    }

    private static Song song(int id, String url) {
        Song song = new Song();
        song.setId(id);
        song.setTitle(Uri.parse(url).getLastPathSegment());
        song.setUrl(url);
        return song;
    }
}
