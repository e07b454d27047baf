/*
 * Plays songs through a SimpleExoPlayer as a bound service (LocalBinder) that also takes commands
 * from notification button intents. playPlaylist, playTrack, next and previous pick currentTrack
 * and release the old player through stopPlayback. They then resolve the source with
 * buildStreamUrl (downloaded file path, direct URL or built stream URL) and start it in playUrl,
 * which also records the track in SavedTrackDatabase. The static playing flag, the buffering flag
 * and the player listener drive updateNotification, which rebuilds a foreground notification with
 * play, previous, next and close buttons. Audio focus changes and phone state broadcasts pause
 * playback and resume it afterwards only when it had been playing.
 */
package com.norleria.mostpopularsoylunasongmp3.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.RemoteViews;

import com.norleria.mostpopularsoylunasongmp3.PlayerActivity;
import com.norleria.mostpopularsoylunasongmp3.R;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Random;

import unnamed.AdaptiveTrackSelection;
import unnamed.AlbumArtHelper;
import unnamed.AppPreferences;
import unnamed.DataSource;
import unnamed.DataSpec;
import unnamed.DefaultBandwidthMeter;
import unnamed.DefaultDataSourceFactory;
import unnamed.DefaultExtractorsFactory;
import unnamed.DefaultLoadControl;
import unnamed.DefaultTrackSelector;
import unnamed.DownloadedSongDatabase;
import unnamed.ExoPlayerFactory;
import unnamed.ExtractorMediaSource;
import unnamed.FileDataSource;
import unnamed.MediaSource;
import unnamed.MediaUtil;
import unnamed.PlaybackParameters;
import unnamed.Player;
import unnamed.PlayerException;
import unnamed.SavedTrackDatabase;
import unnamed.SimpleExoPlayer;
import unnamed.Song;
import unnamed.Timeline;
import unnamed.TrackGroupList;
import unnamed.TrackSelectionList;

public class ExoPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener {
    private final String notificationTag = "NotificationService";

    /**
     * Static, so it is shared by every instance and readable without binding. The player listener,
     * pause, togglePlayPause and stopPlayback set it.
     */
    public static boolean playing;
    /**
     * One process-wide cookie store that keeps cookies only for the server that set them. onCreate
     * installs it as the default CookieHandler.
     */
    private static final CookieManager cookieManager = new CookieManager();
    /**
     * Last source resolved by buildStreamUrl, either a local file path or a network URL.
     */
    private static String currentUrl = "";

    static {
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    boolean shuffle;

    /**
     * Set by listener state 2 and cleared by state 3 or an error. While it is true,
     * updateNotification leaves the play button with its layout default image.
     */
    boolean buffering = false;
    boolean active = true;


    private MediaController mediaController;
    private MediaSession mediaSession;

    private SimpleExoPlayer player;

    private ArrayList<Song> playlist;
    private Song currentTrack;


    private boolean hasError;
    /**
     * Boxed, and null until playPlaylist runs. getCurrentIndex unboxes it, so it must not be
     * called before a playlist is set.
     */
    private Integer currentIndex;


    /**
     * Read when a track ends: 2 replays the current track, 1 advances through next, and any other
     * value leaves playback stopped.
     */
    private int repeatMode;
    Intent initIntent;
    /**
     * Reset to 0 by initPlayer and returned by getBufferPercent; no other code in the class sets
     * it.
     */
    private int position;
    private AudioManager audioManager;
    NotificationManager notificationManager;
    Notification notification;

    private boolean resumeOnFocus;
    private boolean resumeAfterCall;

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Non-positive values are focus losses. On a loss the current player state is recorded in
        // resumeOnFocus and playback pauses; a gain resumes it only if it was playing.
        if (focusChange <= 0) {
            try {
                // The state is captured before pausing. For example, a focus loss while already
                // paused stores false, so regaining focus keeps playback paused.
                this.resumeOnFocus = this.player != null && this.player.getPlayWhenReady();
                pause();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            if (resumeOnFocus) {
                resume();
            }
        }
    }


    /**
     * Acts only while the playing flag is set. The player stays prepared, so resume continues from
     * the same position, and stopForeground(true) removes the notification.
     */
    public void pause() {
        if (this.player != null) {
            try {
                if (playing) {
                    this.player.setPlayWhenReady(false);
                    this.playing = false;
                    stopForegroundNotification();

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sets playWhenReady without touching the playing flag. The listener sets the flag when the
     * player reports state 3.
     */
    public void resume() {
        if (this.player != null) {
            try {
                this.player.setPlayWhenReady(true);
                updateNotification();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds both layouts from scratch on every call and passes them to startForeground with id
     * 111, so each call replaces the notification and keeps the service in the foreground.
     * currentTrack must be non-null, since its title is read.
     */
    private void updateNotification() {

        // using the small and the expanded notification layout
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.status_bar);
        RemoteViews bigViews = new RemoteViews(getPackageName(), R.layout.status_bar_expanded);

        views.setViewVisibility(R.id.status_bar_icon, View.VISIBLE);
        // The small layout shows the app icon instead of album art. Only the expanded layout gets
        // the bitmap.
        views.setViewVisibility(R.id.status_bar_album_art, View.GONE);
        bigViews.setImageViewBitmap(R.id.status_bar_album_art,
                AlbumArtHelper.getAlbumArt(ExoPlayerService.this));

        // With no player, or while buffering, the play button keeps its layout default image.
        if (player != null && !buffering) {

            if (playing) {
                views.setImageViewResource(R.id.status_bar_play,
                        R.drawable.apollo_holo_dark_pause);
                bigViews.setImageViewResource(R.id.status_bar_play,
                        R.drawable.apollo_holo_dark_pause);

            } else {
                views.setImageViewResource(R.id.status_bar_play,
                        R.drawable.apollo_holo_dark_play);
                bigViews.setImageViewResource(R.id.status_bar_play,
                        R.drawable.apollo_holo_dark_play);
            }

        }

        views.setTextViewText(R.id.status_bar_track_name, currentTrack.getTitle());
        bigViews.setTextViewText(R.id.status_bar_track_name, currentTrack.getTitle());


        // set up button intents for both layouts
        //main activity intent
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.setAction("com.norleria.mostpopularsoylunasongmp3.service.main");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingMainClickIntent = PendingIntent.getActivity(this, 0, intent, 0);

        //previous button intent
        intent = new Intent(this, ExoPlayerService.class);
        intent.setAction("com.norleria.mostpopularsoylunasongmp3.service.prev");
        PendingIntent pendingPrevClickIntent = PendingIntent.getService(this, 0, intent, 0);

        //Play button intent
        intent = new Intent(this, ExoPlayerService.class);
        intent.setAction("com.norleria.mostpopularsoylunasongmp3.service.play");
        PendingIntent pendingPlayClickIntent = PendingIntent.getService(this, 0, intent, 0);

        //Next button intent
        intent = new Intent(this, ExoPlayerService.class);
        intent.setAction("com.norleria.mostpopularsoylunasongmp3.service.next");
        PendingIntent pendingNextClickIntent = PendingIntent.getService(this, 0, intent, 0);

        //Close button intent
        intent = new Intent(this, ExoPlayerService.class);
        intent.setAction("com.norleria.mostpopularsoylunasongmp3.service.stopforeground");
        PendingIntent pendingCloseClickIntent = PendingIntent.getService(this, 0, intent, 0);

        //PLAY BUTTON
        views.setOnClickPendingIntent(R.id.status_bar_play, pendingPlayClickIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_play, pendingPlayClickIntent);

        //NEXT BUTTON
        views.setOnClickPendingIntent(R.id.status_bar_next, pendingNextClickIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_next, pendingNextClickIntent);

        //PREV BUTTON
        views.setOnClickPendingIntent(R.id.status_bar_prev, pendingPrevClickIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_prev, pendingPrevClickIntent);


        //CLOSE BUTTON CLICK
        views.setOnClickPendingIntent(R.id.status_bar_collapse, pendingCloseClickIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_collapse, pendingCloseClickIntent);

        // On Android O and later the notification goes to "channel_01", created in onCreate. Both
        // branches fill the same fields directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new Notification.Builder(this,"channel_01").build();
            notification.contentView = views;
            notification.bigContentView = bigViews;
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            notification.icon = R.drawable.ic_launcher;
            notification.contentIntent = pendingMainClickIntent;

        } else {
            notification = new Notification.Builder(this).build();
            notification.contentView = views;
            notification.bigContentView = bigViews;
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            notification.icon = R.drawable.ic_launcher;
            notification.contentIntent = pendingMainClickIntent;
        }
        startForeground(111, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startID) {

        // The media session is created lazily on the first command, from Lollipop on, because
        // mediaController is used further down.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && mediaSession == null) {
            initMediaSession();

        }
        if (intent != null) {

            // Actions are compared with equals on getAction(), so each command intent must carry
            // an action.
            if (intent.getAction().equals("com.norleria.mostpopularsoylunasongmp3.service.startforeground")) {
                updateNotification();
            } else if (intent.getAction().equals("com.norleria.mostpopularsoylunasongmp3.service.prev")) {
                previous();

            } else if (intent.getAction().equals("com.norleria.mostpopularsoylunasongmp3.service.play")) {
                togglePlayPause();

            } else if (intent.getAction().equals("com.norleria.mostpopularsoylunasongmp3.service.next")) {
                next();

            } else if (intent.getAction().equals("com.norleria.mostpopularsoylunasongmp3.service.stopforeground")) {
                // Close button: releases the player, leaves the foreground and stops the service.
                if (player != null) {
                    player.stop();
                    player.seekTo(1L);
                    playing = false;
                    player.release();
                    player = null;
                }
                stopForeground(true);
                stopSelf();
            }


            // After the direct handling, the same action is also sent to the MediaSession
            // transport controls. The session callback only calls the default Callback methods.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && !intent.getAction().equals("com.norleria.mostpopularsoylunasongmp3.service.startforeground")) {
                if (intent.getAction().equals("com.norleria.mostpopularsoylunasongmp3.service.prev")) {
                    mediaController.getTransportControls().skipToPrevious();

                } else if (intent.getAction().equals("com.norleria.mostpopularsoylunasongmp3.service.play")) {
                    mediaController.getTransportControls().play();
                } else if (intent.getAction().equals("com.norleria.mostpopularsoylunasongmp3.service.next")) {
                    mediaController.getTransportControls().skipToNext();
                } else if (intent.getAction().equals("com.norleria.mostpopularsoylunasongmp3.service.stopforeground")) {
                    // Cancels notification id 7953. The foreground notification with id 111 was
                    // already removed by stopForeground(true) above.
                    NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(7953);
                }
            }
        }

        // The system may restart the service with a null intent, which the null check above
        // handles.
        return START_STICKY;
    }

    /**
     * Gives up audio focus, releases the player and unregisters the phone receiver registered in
     * onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
        if (player != null)
            this.player.release();

        unregisterReceiver(phoneStateReceiver);
    }

    public Song getCurrentTrack() {
        return currentTrack;
    }

    public ArrayList<Song> getPlaylist() {
        return playlist;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setRepeatMode(int mode) {

        this.repeatMode = mode;
    }

    /**
     * index must be within playList. stopPlayback releases the old player, so playUrl builds a new
     * one for this track.
     */
    public void playPlaylist(ArrayList<Song> playList, Integer index) {
        this.currentIndex = index;
        this.playlist = playList;
        this.hasError = false;
        this.currentTrack = this.playlist.get(currentIndex);
        stopPlayback();
        currentUrl = buildStreamUrl(currentTrack);
        playUrl(currentUrl);
    }

    /**
     * playlist and currentIndex are left unchanged, so next and previous still move from the last
     * playlist position.
     */
    public void playTrack(Song track) {
        this.hasError = false;
        this.currentTrack = track;
        stopPlayback();
        currentUrl = buildStreamUrl(currentTrack);
        stopPlayback();
        this.playUrl(currentUrl);

    }

    /**
     * Presence is checked by currentTrack's id. playUrl passes currentTrack, so the check and the
     * insert refer to the same song.
     */
    public void saveTrack(Song track) {
        SavedTrackDatabase stDB = new SavedTrackDatabase(this);
        stDB.open();

        Song result = stDB.getTrack(currentTrack.getId());

        if (result == null) {
            stDB.addTrack(track);
        }

        stDB.close();
    }

    /**
     * A new source is prepared only when no player existed before the call; otherwise the existing
     * player just continues. Callers release the player in stopPlayback first, so each new track
     * starts fresh.
     */
    public void playUrl(String url) {
        saveTrack(currentTrack);
        boolean isFirst = false;

        if (this.player == null) {
            isFirst = true;
        }
        // If audio focus was refused, player is still null and the prepare call below throws,
        // which leads to the error branch.
        this.initPlayer();

        if (isFirst) {
            try {
                // Valid URLs stream through a data source factory with a user agent. Otherwise a
                // path to an existing file plays from disk, and anything else is left unprepared.
                if (URLUtil.isValidUrl(url)) {
                    DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                    DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                            MediaUtil.getUserAgent(this, "AndroidPlayerStream"), bandwidthMeter);
                    DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                    ExtractorMediaSource mediaSource = new ExtractorMediaSource(Uri.parse(url),
                            dataSourceFactory, extractorsFactory, null, null);

                    this.player.prepare(mediaSource);
                    this.player.setPlayWhenReady(true);
                } else if (new File(url).exists()) {
                    this.player.prepare(buildMediaSource(Uri.parse(url)));
                    this.player.setPlayWhenReady(true);
                }

            } catch (Exception e) {
                e.printStackTrace();
                updateNotification();
                player = null;
                hasError = true;
                stopSelf();
            }
        } else {
            this.player.setPlayWhenReady(true);
        }
    }

    public int getPosition() {
        if (this.player != null) {
            // Milliseconds cast to int. This overflows only past 2147483647 ms, about 24.8 days.
            return (int) this.player.getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() {
        if (this.player != null) {
            return (int) this.player.getDuration();
        }
        return 0;
    }

    public boolean isBuffering() {
        return buffering;
    }

    public Boolean getBufferingState() {
        return buffering;
    }

    public void seekTo(int msec) {
        if (this.player != null) {
            this.player.seekTo(msec);
        }
    }

    public boolean isPlaying() {
        if (playing) return true;
        return false;
    }

    /**
     * Unlike resume, this flips the playing flag at once, so the notification shows the new state
     * immediately.
     */
    public void togglePlayPause() {
        if (this.player != null) {
            if (playing) {
                this.player.setPlayWhenReady(false);
                playing = false;
            } else {
                this.player.setPlayWhenReady(true);
                playing = true;
            }
            updateNotification();
        }
    }

    /**
     * Without shuffle the index wraps: with 5 songs, index 4 becomes 5, then 0. With shuffle a
     * random index is redrawn while it equals the current one, but only for lists of more than 2
     * songs, so a 2-song list can repeat a track.
     */
    public void next() {
        stopPlayback();
        if (!shuffle) {
            this.currentIndex++;
            this.hasError = false;
            if (this.currentIndex >= this.playlist.size()) {
                this.currentIndex = 0;
            }
        } else {
            Random rand = new Random();
            int position = rand.nextInt(this.playlist.size());
            while (position == this.currentIndex && this.playlist.size() > 2) {
                position = rand.nextInt(this.playlist.size());
            }
            this.currentIndex = position;
        }
        this.currentTrack = this.playlist.get(currentIndex);
        stopPlayback();
        currentUrl = buildStreamUrl(currentTrack);
        playUrl(currentUrl);
    }

    /**
     * Wraps from 0 to the last index and ignores shuffle.
     */
    public void previous() {
        stopPlayback();
        this.hasError = false;
        this.currentIndex--;
        if (this.currentIndex < 0) {
            this.currentIndex = this.playlist.size() - 1;
        }
        this.currentTrack = this.playlist.get(currentIndex);
        stopPlayback();
        currentUrl = buildStreamUrl(currentTrack);
        playUrl(currentUrl);

    }

    /**
     * After this the player is null, so the next playUrl creates and prepares a new one.
     * updateNotification runs even with no player, so currentTrack must already be set.
     */
    public void stopPlayback() {
        if (this.player != null) {
            this.player.stop();
            this.player.seekTo(1L);
            playing = false;
            this.player.release();
            this.player = null;
        }
        updateNotification();
    }


    public void setShuffle(boolean shuffle) {
        this.shuffle = shuffle;
    }


    public void stopForegroundNotification() {
        this.stopForeground(true);

    }

    public Integer getCurrentIndexBoxed() {
        return this.currentIndex;
    }


    public int getBufferPercent() {
        return this.position;
    }

    /**
     * Requests audio focus on every call, before checking for an existing player. A refusal
     * returns early, and no player is created.
     */
    public void initPlayer() {

        this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int result = this.audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return;
        }


        this.position = 0;
        if (this.player == null) {

            // 1. Create a default TrackSelector
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory(bandwidthMeter);
            DefaultTrackSelector trackSelector =
                    new DefaultTrackSelector(videoTrackSelectionFactory);

            // 2. Create a default LoadControl
            DefaultLoadControl loadControl = new DefaultLoadControl();
            this.player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);

            this.player.addListener(new Player.EventListener() {
                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest) {
                    // A timeline change clears the playing flag; state 3 sets it again once
                    // playback is ready.
                    playing = false;
                    updateNotification();
                }

                @Override
                public void onTracksChanged(TrackGroupList trackGroups, TrackSelectionList trackSelections) {

                }

                @Override
                public void onLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                }

                @Override
                public void d_() {

                }

                @Override
                public void a_(int reason) {

                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {


                    // 4 = ended, 2 = buffering, 3 = ready
                    if (playbackState == 4) {
                        playing = false;
                        //Load Next Track
                        if (repeatMode == 2) {
                            hasError = false;
                            player.seekTo(1L);
                            player.setPlayWhenReady(true);
                        } else if (repeatMode == 1) {
                            next();
                        }
                        updateNotification();
                    } else if (playbackState == 2) {
                        playing = false;
                        buffering = true;
                        updateNotification();
                    } else if (playbackState == 3) {
                        playing = true;
                        buffering = false;
                        hasError = false;
                        updateNotification();
                    }

                }

                @Override
                public void onPlayerError(PlayerException error) {
                    error.printStackTrace();
                    hasError = true;
                    buffering = false;
                    // Releasing and dropping the failed player makes the next playUrl create a new
                    // one instead of resuming it.
                    player.release();
                    player = null;
                    playing = false;
                    updateNotification();
                    // stopSelf does not destroy the service while clients are still bound.
                    stopSelf();
                }
            });
        }
    }


    /**
     * Gives clients in the same process the service object itself, so they call its public methods
     * directly.
     */
    public class LocalBinder extends Binder {

        public ExoPlayerService getService() {
            return ExoPlayerService.this;
        }
    }

    private final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    private void initMediaSession() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            mediaSession = new MediaSession(getApplicationContext(), "Player Session");
            mediaController = new MediaController(getApplicationContext(), mediaSession.getSessionToken());
            // Each callback only calls the default MediaSession.Callback method.
            mediaSession.setCallback(new MediaSession.Callback() {
                @Override
                public void onPlay() {
                    super.onPlay();
                }

                @Override
                public void onPause() {
                    super.onPause();
                }

                @Override
                public void onSkipToPrevious() {
                    super.onSkipToPrevious();
                }

                @Override
                public void onSkipToNext() {
                    super.onSkipToNext();
                }
            });
        }
    }

    /**
     * Runs once all clients have unbound and releases the media session.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (mediaSession != null) {
                mediaSession.release();
            }
        }
        return super.onUnbind(intent);
    }


    @Override
    public void onCreate() {
        super.onCreate();

        this.player = null;

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            String name= "default";
            // The channel uses the lowest importance and is hidden from the lock screen.
            // updateNotification posts to it on O and later.
            int importance=NotificationManager.IMPORTANCE_NONE;
            NotificationChannel mChannel = new NotificationChannel("channel_01", name, importance);
            mChannel.setLightColor(0);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            notificationManager.createNotificationChannel(mChannel);
        }

        // The handler is replaced only when a different one is installed, so a recreated service
        // keeps the same cookie store.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }


        initIntent = new Intent("com.norleria.mostpopularsoylunasongmp3.service.init");
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(phoneStateReceiver, filter);

    }

    BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ringing or an active call pauses playback, and idle resumes it only if a call paused
            // it. The broadcast must carry EXTRA_STATE.
            if (intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                if (resumeAfterCall) {
                    resume();
                }
                resumeAfterCall = false;
            } else {
                // Stays true across ringing then off-hook. For example, playing then ringing sets
                // it and pauses; off-hook keeps it true even though playing is now false; idle
                // resumes and clears it.
                resumeAfterCall = resumeAfterCall || playing;
                pause();
            }
        }
    };

    /**
     * Opens a FileDataSource on the URI so that getUri returns it, and the factory returns that
     * same opened instance. An open failure is only logged.
     */
    private MediaSource buildMediaSource(Uri uri) {
        DataSpec dataSpec = new DataSpec(uri);
        final FileDataSource fileDataSource = new FileDataSource();
        try {
            fileDataSource.open(dataSpec);
        } catch (FileDataSource.FileDataSourceException e) {
            e.printStackTrace();
        }
        DataSource.Factory factory = new DataSource.Factory() {
            @Override
            public DataSource createDataSource() {
                return fileDataSource;
            }
        };
        return new ExtractorMediaSource(fileDataSource.getUri(), factory,
                new DefaultExtractorsFactory(), null, null);

    }

    /**
     * Looks up a downloaded path by id, or by URL when the id is -111. A stored path wins.
     * Otherwise the raw URL is used when it contains a scheme or one of the listed hosts; anything
     * else is treated as a track id. For example, a URL field of 12345 becomes the API's
     * tracks/12345/stream path with the client id from AppPreferences.
     */
    public String buildStreamUrl(Song track) {

        //Check if it has been downloaded

        DownloadedSongDatabase dwnDB = new DownloadedSongDatabase(this);
        dwnDB.open();

        String streamingUrl = null;
        if (track.getId() != -111)
            streamingUrl = dwnDB.getDownloadPathById(track.getId());
        else
            streamingUrl = dwnDB.getDownloadPathByUrl(track.getUrl());

        if (streamingUrl == null) {
            streamingUrl = track.getUrl();
            if (streamingUrl.contains("archive.org") || streamingUrl.contains("mediafire.com") || streamingUrl.contains("google.com")
                    || streamingUrl.contains("dropbox.com") || streamingUrl.contains("http://") || streamingUrl.contains("https://")) {

            } else {
                streamingUrl = "https://api.soundcloud.com/tracks/" + track.getUrl()
                        + "/stream?client_id=" + AppPreferences.getApiPlayerSoundcloud(this);
            }

        }
        dwnDB.close();


        return streamingUrl;
    }


}
