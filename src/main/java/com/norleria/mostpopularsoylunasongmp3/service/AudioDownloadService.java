/*
 * Downloads songs to external storage one at a time and reports progress through a notification
 * and through broadcasts whose action is this class's name. onStartCommand runs on the main thread
 * before each request is queued: it records cancel requests in cancelledTracks, adds new tracks to
 * pendingTracks and broadcasts the pending list. onHandleIntent then runs on the worker thread,
 * skips cancelled songs and songs already in DownloadedSongDatabase, and calls downloadTrack for
 * the rest. downloadTrack streams the URL into a randomly named file, checks cancelledTracks
 * between reads and records the finished path in the database. The two lists, the stream fields,
 * filePath and the intent field are shared between the main thread and the worker.
 */
package com.norleria.mostpopularsoylunasongmp3.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.norleria.mostpopularsoylunasongmp3.DownloadProgressActivity;
import com.norleria.mostpopularsoylunasongmp3.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.UUID;

import unnamed.AppUtils;
import unnamed.DownloadedSongDatabase;
import unnamed.IntentExtras;
import unnamed.Song;

public class AudioDownloadService extends IntentService {

    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    Intent intent;
    /**
     * Songs whose download should stop or be skipped, matched by URL ignoring case through
     * indexOfUrl. A URL leaves this list when its track is requested again.
     */
    private ArrayList<Song> cancelledTracks = new ArrayList<Song>();
    /**
     * List sent to listeners by broadcastUpdate. onStartCommand adds a track only if its URL is
     * absent, and downloadTrack removes it with List.remove(Object) on success, cancel or failure.
     */
    private ArrayList<Song> pendingTracks = new ArrayList<Song>();
    Song currentTrack;
    /**
     * Last computed progress, from 0 to 100 when the server reports a length. onStartCommand also
     * sends it in its status broadcast.
     */
    int percent = 0;
    InputStream inputStream;
    OutputStream outputStream;
    /**
     * Path of the file being written. The failure branch deletes whatever path this holds.
     */
    String filePath;

    public AudioDownloadService() {
        // The worker thread gets an empty name.
        super("");
    }

    @Override
    public void onStart(final Intent intent, int startId) {
        super.onStart(intent, startId);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        String stopId = intent.getExtras().getString("STOP_ID_KEY");
        //Cancel Download
        if (intent.hasExtra("STOP_ID_KEY") && intent.hasExtra("Data_Mp3_Track")) {

            Log.i("CANCEL", "" + stopId);

            Song track = (Song) intent.getSerializableExtra("Data_Mp3_Track");
            cancelledTracks.add(track);

            // The stop extra is read as an int and used as a position in pendingTracks, so it must
            // match the row's index in the list last broadcast. For example, 1 removes the second
            // entry.
            int num = intent.getExtras().getInt("STOP_ID_KEY");
            pendingTracks.remove(num);

            broadcastUpdate();
        }

        if (intent.hasExtra(IntentExtras.TRACK)) {
            currentTrack = (Song) intent.getSerializableExtra(IntentExtras.TRACK);
            // Asking for a cancelled track again lifts its cancel, so it downloads this time.
            int cancelled = indexOfUrl(cancelledTracks, currentTrack.getUrl());
            if (cancelled >= 0) {
                cancelledTracks.remove(cancelled);
            }
            // Each request is still queued for onHandleIntent; only the pending list is kept free
            // of duplicate URLs.
            if (indexOfUrl(pendingTracks, currentTrack.getUrl()) < 0) {
                pendingTracks.add(currentTrack);
            }
            Log.i("ADDED", "" + currentTrack.getTitle() + "");

        }

        if (intent.hasExtra("Data_Mp3_Track")) {

            // the status broadcast replaces the request before it is passed on
            intent = new Intent(AudioDownloadService.class.getName());
            intent.putExtra("DOWNLOAD_PATH", currentTrack.getUrl());
            intent.putExtra("PERCENT_KEY", percent);
            sendBroadcast(intent);
            broadcastUpdate();

        }


        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Sends the whole pending list under "Data_Mp3_Track". The shared intent field is overwritten
     * on each call.
     */
    private void broadcastUpdate() {

        intent = new Intent(AudioDownloadService.class.getName());
        intent.putExtra("Data_Mp3_Track", pendingTracks);
        sendBroadcast(intent);
        Log.i("GET", "GETUPDATE");
    }

    private int indexOfUrl(ArrayList<Song> list, String url) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getUrl().equalsIgnoreCase(url))
                return i;
        }
        return -1;
    }

    /**
     * Does nothing without a network. Broadcasts use ERROR_DOWNLOAD 0 for success, 2 for failure
     * and 3 for cancel. Each update reuses notification id 11556, so one progress notification is
     * shown and then cancelled.
     */
    private void downloadTrack(Song track) {


        if (AppUtils.isNetworkAvailable(this)) {

            notificationManager = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
            notificationBuilder = new NotificationCompat.Builder(this);

            intent = new Intent(this, DownloadProgressActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    intent, 0);

            notificationBuilder.setContentTitle("Download " + track.getTitle()).setContentText(getResources().getString(R.string.download_in_progress))
                    .setSmallIcon(R.drawable.ic_launcher).setContentIntent(pendingIntent);
            // Indeterminate progress until the first chunk is read.
            notificationBuilder.setProgress(0, 0, true);
            //Start Notification
            notificationManager.notify(11556, notificationBuilder.build());


            try {
                // Cleared so that a failure before the new file is made deletes no earlier download.
                filePath = null;
                URL url = new URL(track.getUrl());
                URLConnection connection = url.openConnection();
                connection.connect();
                // getting file length
                int lengthOfFile = connection.getContentLength();

                // Returns before any stream or file is opened when AppUtils rejects the configured
                // folder name.
                if (!AppUtils.isValidString(getResources().getString(R.string.download_folder))) {
                    return;
                }


                // input stream to read file - with 8k buffer
                inputStream = new BufferedInputStream(url.openStream(), 8192);

                // Output stream to write file
                filePath = Environment.getExternalStorageDirectory()
                        + "/" + getResources().getString(R.string.download_folder) + "/" + UUID.randomUUID().toString();
                Log.i("tess", filePath);

                outputStream = new FileOutputStream(filePath);


                // Each read fills up to 1024 bytes of this buffer.
                byte data[] = new byte[1024];

                long total = 0;


                int count;
                while ((count = inputStream.read(data)) != -1) {

                    //Check if download cancelled
                    if (indexOfUrl(cancelledTracks, track.getUrl()) >= 0) {

                        notificationBuilder.setContentText(getResources().getString(R.string.download_cancel));
                        notificationManager.cancel(11556);

                        outputStream.flush();
                        outputStream.close();
                        inputStream.close();

                        pendingTracks.remove(track);
                        broadcastUpdate();

                        // Cancel broadcast: code 3, the track URL and a percent of 0.
                        intent = new Intent(AudioDownloadService.class.getName());
                        intent.putExtra("ERROR_DOWNLOAD", 3);
                        intent.putExtra("DOWNLOAD_PATH", track.getUrl());
                        intent.putExtra("PERCENT_KEY", 0);
                        sendBroadcast(intent);

                        //Delete Partial Download
                        try {
                            new File(filePath).delete();
                        } catch (Exception ex) {
                        }

                        return;
                    }


                    // Percent is total*100 divided by the reported length. For example, 512000 of
                    // 2048000 bytes gives 25. With no length from the server (-1) it stays 0.
                    total += count;
                    // Update Percent

                    percent = lengthOfFile > 0 ? (int) ((total * 100) / lengthOfFile) : 0;

                    // writing data to file
                    outputStream.write(data, 0, count);

                    //Update Notification
                    notificationBuilder.setContentText(percent + " %");
                    notificationBuilder.setProgress(100, percent, false);
                    notificationManager.notify(11556, notificationBuilder.build());

                    //Update Dialog Progress
                    intent = new Intent(AudioDownloadService.class.getName());
                    intent.putExtra("DOWNLOAD_PATH", track.getUrl());
                    intent.putExtra("PERCENT_KEY", percent);
                    sendBroadcast(intent);


                }

                // The content text is set, but the notification is cancelled right after.
                notificationBuilder.setContentText(getResources().getString(R.string.download_ok));
                notificationManager.cancel(11556);

                // flushing output
                outputStream.flush();

                //closing streams
                outputStream.close();
                inputStream.close();

                //Remove Track From List
                pendingTracks.remove(track);

                //SAVE TRACK TO DATABASE
                track.setDownloadPath(filePath);
                DownloadedSongDatabase dwnDb = new DownloadedSongDatabase(this);
                dwnDb.open();
                dwnDb.insertSong(track);
                dwnDb.close();

                //Notify Intent
                intent = new Intent(AudioDownloadService.class.getName());
                intent.putExtra("ERROR_DOWNLOAD", 0);
                // The success broadcast carries the track id but not its URL.
                intent.putExtra("COMPLETE_ID",track.getId());
                track.setDownloadPath(filePath);
                this.sendBroadcast(intent);



                //Update List
                broadcastUpdate();

            } catch (Exception e) {
                // Any failure drops the track from the pending list, closes the streams and deletes
                // whatever was written so far.
                e.printStackTrace();
                Log.e("DOWNLOAD ERROR", "download error");
                notificationManager.cancel(11556);

                // Failure broadcast: code 2 and the URL, with no percent.
                intent = new Intent(AudioDownloadService.class.getName());
                intent.putExtra("DOWNLOAD_PATH", track.getUrl());
                intent.putExtra("ERROR_DOWNLOAD", 2);
                pendingTracks.remove(track);
                this.sendBroadcast(intent);

                try {
                    inputStream.close();
                    outputStream.close();
                } catch (Exception ex) {}

                //Delete Incomplete trash
                try {
                    // If the failure came before the file path was built, filePath is still null,
                    // so new File throws and nothing is deleted.
                    new File(filePath).delete();
                }catch (Exception ex){}

            }


        }
    }


    @Override
    protected void onHandleIntent(Intent intent) {


        // The IntentService worker handles one intent at a time, so downloads run in sequence.
        if (intent.hasExtra(IntentExtras.TRACK)) {
            // A local copy: onStartCommand sets currentTrack on the main thread meanwhile.
            Song track = (Song) intent.getSerializableExtra(IntentExtras.TRACK);
            currentTrack = track;
            if (indexOfUrl(cancelledTracks, track.getUrl()) < 0) {

                //Check if already downloaded
                DownloadedSongDatabase dwnDB = new DownloadedSongDatabase(this);
                dwnDB.open();
                boolean isDownloadSong = dwnDB.isSongDownloaded(track.getId());
                dwnDB.close();

                if (!isDownloadSong) {
                    downloadTrack(track);
                }else{
                    // A song already in the database is marked cancelled and dropped from the
                    // pending list, so no second copy is fetched. The mark lasts until the track
                    // is requested again.
                    cancelledTracks.add(track);
                    pendingTracks.remove(track);
                }

            }

        }

    }
}
