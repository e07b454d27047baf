/*
 * Tests the download service against a local MockWebServer, with the main looper idled by hand.
 * setUp registers a receiver that records every broadcast on the service's action, along with the
 * queue sizes those broadcasts carry. It also installs a dispatcher that serves 404 for /missing
 * paths, a throttled body for /slow paths, and otherwise a body built from the path. Tests send
 * requests and cancels through start, wait for outcomes with await, and then check the files in
 * the Music folder and the database.
 */
package com.norleria.mostpopularsoylunasongmp3.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import unnamed.DownloadedSongDatabase;
import unnamed.IntentExtras;
import unnamed.Song;

@RunWith(RobolectricTestRunner.class)
public class AudioDownloadServiceTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * This list is synchronized because the dispatcher records paths on the server's own threads
     * while the test thread reads them.
     */
    private final List<String> paths = Collections.synchronizedList(new ArrayList<>());
    /**
     * The receiver fills this list on the main looper only, which is why await idles the looper
     * before it scans the list.
     */
    private final List<Intent> received = new ArrayList<>();
    /**
     * Holds the size of the list under Data_Mp3_Track for each broadcast that carries one, in
     * arrival order.
     */
    private final List<Integer> pendingSizes = new ArrayList<>();
    private final Context context = RuntimeEnvironment.getApplication();
    private ServiceController<AudioDownloadService> controller;
    private File folder;
    private int startId;

    @Before
    public void setUp() throws Exception {
        // The tests expect downloads to land in Music under external storage, so that folder is
        // created before each test.
        folder = new File(Environment.getExternalStorageDirectory(), "Music");
        folder.mkdirs();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
                if (intent.hasExtra("Data_Mp3_Track")) {
                    pendingSizes.add(((List<?>) intent.getSerializableExtra("Data_Mp3_Track")).size());
                }
            }
        }, new IntentFilter(AudioDownloadService.class.getName()));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                paths.add(path);
                if (path.startsWith("/missing")) {
                    return new MockResponse().setResponseCode(404);
                }
                MockResponse response = new MockResponse().setBody(new Buffer().write(body(path)));
                // A throttled body is sent at 1024 bytes per 100 ms. For example, /slow-second.mp3
                // gives 16000 bytes and takes over a second, which is long enough to queue a
                // request behind it or cancel it.
                return path.startsWith("/slow") ? response.throttleBody(1024, 100, TimeUnit.MILLISECONDS) : response;
            }
        });
        server.start();
        controller = Robolectric.buildService(AudioDownloadService.class).create();
    }

    @After
    public void tearDown() throws Exception {
        controller.destroy();
        server.shutdown();
    }

    private static byte[] body(String path) {
        // The body repeats the request path 1000 times, so the expected bytes of each file follow
        // from its URL; /first.mp3, for example, gives 10000 bytes.
        return path.repeat(1000).getBytes();
    }

    private Song song(int id, String path) {
        Song song = new Song();
        song.setId(id);
        song.setTitle("Song " + id);
        // Paths become URLs on this server. Full URLs, such as one on a server that has already
        // shut down, are used as given.
        song.setUrl(path.startsWith("http") ? path : server.url(path).toString());
        return song;
    }

    private void start(Intent intent) {
        // Each start gets a new start id, one higher than the last.
        controller.withIntent(intent).startCommand(0, ++startId);
    }

    private void request(Song song) {
        start(new Intent(context, AudioDownloadService.class).putExtra(IntentExtras.TRACK, song));
    }

    /** Waits for the count-th broadcast with this value under key and returns it. */
    private Intent await(String key, int value, int count) throws InterruptedException {
        // Tries up to 1000 times with a 10 ms sleep between tries, about ten seconds in all,
        // before failing.
        for (int tries = 0; tries < 1000; tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            int seen = 0;
            for (Intent intent : received) {
                // Matches are counted in arrival order, so count 2 returns the second match. A
                // missing key reads as -1 and never matches a value of 0 or more.
                if (intent.getIntExtra(key, -1) == value && ++seen == count) {
                    return intent;
                }
            }
            Thread.sleep(10);
        }
        fail("no broadcast with " + key + " " + value);
        return null;
    }

    @Test
    public void downloadsQueuedSongsIntoTheFolder() throws Exception {
        Song first = song(1, "/first.mp3");
        Song second = song(2, "/slow-second.mp3");
        request(first);
        request(second);
        // The test reads ERROR_DOWNLOAD 0 as a finished download and COMPLETE_ID as the song id.
        // The first finish must be song 1 and the second song 2, so downloads finish in request
        // order.
        assertEquals(1, await("ERROR_DOWNLOAD", 0, 1).getIntExtra("COMPLETE_ID", -1));
        assertEquals(2, await("ERROR_DOWNLOAD", 0, 2).getIntExtra("COMPLETE_ID", -1));

        DownloadedSongDatabase db = new DownloadedSongDatabase(context);
        db.open();
        for (Song song : new Song[] {first, second}) {
            File file = new File(db.getDownloadPathById(song.getId()));
            assertEquals(folder, file.getParentFile());
            // The part of the URL from its last slash rebuilds the body that was served, and the
            // file's bytes are compared against it.
            assertArrayEquals(body(song.getUrl().substring(song.getUrl().lastIndexOf('/'))), Files.readAllBytes(file.toPath()));
        }
        db.close();
        int last = -1;
        for (Intent intent : received) {
            // Broadcasts that name the second song's URL under DOWNLOAD_PATH carry PERCENT_KEY.
            // Those values must never decrease, and the last one must be 100.
            if (second.getUrl().equals(intent.getStringExtra("DOWNLOAD_PATH"))) {
                assertTrue(intent.getIntExtra("PERCENT_KEY", -1) >= last);
                last = intent.getIntExtra("PERCENT_KEY", -1);
            }
        }
        assertEquals(100, last);
        // Exactly two broadcasts carried the queue list: the first of size 1, then an empty one.
        assertEquals(List.of(1, 0), pendingSizes);
    }

    @Test
    public void aSongAlreadyDownloadedIsNotFetched() throws Exception {
        Song stored = song(1, "/stored.mp3");
        // An empty file stands in for the earlier download, and its row, under song id 1, is
        // inserted before the request is sent.
        File file = new File(folder, "stored");
        file.createNewFile();
        stored.setDownloadPath(file.getPath());
        DownloadedSongDatabase db = new DownloadedSongDatabase(context);
        db.open();
        db.insertSong(stored);
        db.close();
        request(stored);
        // The second request gives the test something to wait on. Once that one finish has
        // arrived, the server must not have seen /stored.mp3.
        request(song(2, "/other.mp3"));
        await("ERROR_DOWNLOAD", 0, 1);
        assertFalse(paths.contains("/stored.mp3"));
    }

    @Test
    public void aFailedDownloadLeavesNoFile() throws Exception {
        request(song(1, "/kept.mp3"));
        await("ERROR_DOWNLOAD", 0, 1);
        // Starting and then shutting down a server yields a URL whose port refuses connections,
        // which is a network failure distinct from the 404 of /missing.mp3.
        MockWebServer closed = new MockWebServer();
        closed.start();
        closed.shutdown();
        request(song(2, "/missing.mp3"));
        request(song(3, closed.url("/gone.mp3").toString()));
        // Both failures must broadcast ERROR_DOWNLOAD 2, so waiting for the second match covers
        // both. Afterwards the folder must hold only the file for /kept.mp3.
        await("ERROR_DOWNLOAD", 2, 2);
        assertEquals(1, folder.list().length);
    }

    @Test
    public void aCancelStopsTheDownloadAndDeletesThePartialFile() throws Exception {
        // This 41-character path gives a 41000-byte body, which takes about four seconds at the
        // throttled rate.
        Song song = song(1, "/slow-cancelled-song-with-a-long-name.mp3");
        request(song);
        // Waits up to about five seconds for the partial file to appear, so the cancel arrives in
        // the middle of the download.
        for (int tries = 0; folder.list().length == 0 && tries < 500; tries++) {
            Thread.sleep(10);
        }
        // A cancel is a start that carries STOP_ID_KEY and the song under Data_Mp3_Track. The test
        // expects ERROR_DOWNLOAD 3 with the song's URL, an empty folder and an empty queue.
        start(new Intent(context, AudioDownloadService.class).putExtra("STOP_ID_KEY", 0)
                .putExtra("Data_Mp3_Track", song));
        Intent cancelled = await("ERROR_DOWNLOAD", 3, 1);
        assertEquals(song.getUrl(), cancelled.getStringExtra("DOWNLOAD_PATH"));
        assertEquals(0, folder.list().length);
        assertEquals(0, (int) pendingSizes.get(pendingSizes.size() - 1));
        // Requesting the same song again after the cancel must still download it.
        request(song);
        await("ERROR_DOWNLOAD", 0, 1);
    }
}
