/*
 * Runs a music player screen that reads the device's audio list from the media store and plays one
 * track at a time through a single shared MediaPlayer. An equalizer, a bass boost and a
 * virtualizer are bound to that player's audio session to shape its sound. Setup starts only once
 * storage and audio-recording permissions are granted; init then wires the views and starts a
 * background scan whose result picks the track to load. The current track's name, path, artist,
 * duration and last position live in SharedPreferencesManager, and its index lives in
 * Constant.songPosition. Each track change writes these values before setSongDetails reads them
 * back and playSong rebuilds the player and effects, while a one-second handler loop in setTimer
 * saves the position and moves on at the end of a track.
 */
package com.raldeza.booster.equalizer.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.raldeza.booster.equalizer.Datamodel.Datamodel;
import com.raldeza.booster.equalizer.R;
import com.raldeza.booster.equalizer.Utils.AdManager;
import com.raldeza.booster.equalizer.Utils.Constant;
import com.raldeza.booster.equalizer.Utils.SharedPreferencesManager;
import com.raldeza.booster.equalizer.Widget.BarVisualizer;
import com.raldeza.booster.equalizer.Widget.BassboostCircleView;
import com.raldeza.booster.equalizer.Widget.VerticalSeekBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Listens to all five band seek bars. The effects exist only after playSong has run, so each
 * handler that touches them checks for null or catches the exception.
 */
public class MainActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    Activity activity;
    AdManager adManager;
    InterstitialAd interstitialAd;
    LinearLayout songDetailsLayout;
    BarVisualizer visualizer;
    ImageView nextIcon, preIcon, playIcon, imv_settings, image_on_off;
    TextView songName, songArtist, songDuration, noSongAvailable;
    RelativeLayout songLayout;
    Equalizer mEqualizer;
    /**
     * Static, so the player can be reached as MainActivity.mediaPlayer from other classes and
     * outlives this instance; playSong replaces it whenever a track starts from zero.
     */
    public static MediaPlayer mediaPlayer;
    private BassboostCircleView bb_visualizerview, bassboostCircleView;
    Spinner spinnerPreset;
    BassBoost mBassbooter;
    Virtualizer mVirtualizer;
    /**
     * Path of the loaded track; onResume compares it with the saved path to detect a track chosen
     * on another screen.
     */
    String playAudioPath;
    private VerticalSeekBar eqBand2khzSeekbar, eqBand50hzSeekbar, eqBand130hzSeekbar, eqBand800hzSeekbar, eqBand320hzSeekbar;
    private TextView eqBand50hzGainText, eqBand130hzGainText, eqBand320hzGainText, eqBand800hzGainText, eqBand2khzGainText,
            eqBand50hzText, eqBand130hzText, eqBand320hzText, eqBand800hzText, eqBand2khzText;
    RelativeLayout rootView;
    private final static int MY_PERMISSIONS_REQUEST_CODE = 1;
    /**
     * Order matters: onRequestPermissionsResult reads grantResults[0] as storage and
     * grantResults[1] as audio recording.
     */
    String[] perms = {WRITE_EXTERNAL_STORAGE, RECORD_AUDIO};
    /**
     * Runs the one-second setTimer loop on the main thread; clearing all of its callbacks is how
     * position tracking is stopped.
     */
    Handler timeHandler = new Handler();
    /**
     * Saved playback position in milliseconds. Zero makes playSong build a fresh player, and a
     * nonzero value makes it resume on the existing player at this point.
     */
    long seekPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;
        rootView = findViewById(R.id.rootView);
        // Nothing else is set up until both permissions are held; if they are missing, init runs
        // later from onRequestPermissionsResult.
        if (!checkPermission()) {
            requestPermission();
        } else {
            init();
        }
    }

    /**
     * Master switch for all three effects and the band bars. It is restored from preferences in
     * init and saved whenever the on/off button flips it.
     */
    boolean equalizerOnOff;

    private void init() {
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // An interstitial is shown at startup only if one is already loaded; otherwise a load is
        // started so a later chance can use it.
        adManager = AdManager.getInstance();
        interstitialAd = adManager.getAd();
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            adManager.createAd(activity);
        }

        // A player must exist before the scan finishes, because the resume branch of playSong sets
        // its data source on this same instance.
        mediaPlayer = new MediaPlayer();
        // Restores the master switch, the current path, the list index and the last position; the
        // position decides whether playSong resumes or starts fresh.
        equalizerOnOff = SharedPreferencesManager.getValueBoolean(activity, Constant.equalizer);
        playAudioPath = SharedPreferencesManager.getValueStr(activity, Constant.playSongPath);
        Constant.songPosition = SharedPreferencesManager.getValueInt(activity, Constant.playSongPosition);
        seekPosition = SharedPreferencesManager.getValueLong(activity, Constant.playSongLastDuration);

        songLayout = findViewById(R.id.songLayout);
        songName = findViewById(R.id.songName);
        songArtist = findViewById(R.id.songArtist);
        songDuration = findViewById(R.id.songDuration);
        nextIcon = findViewById(R.id.nextIcon);
        playIcon = findViewById(R.id.playIcon);
        preIcon = findViewById(R.id.preIcon);
        imv_settings = findViewById(R.id.imv_settings);
        image_on_off = findViewById(R.id.image_on_off);
        noSongAvailable = findViewById(R.id.noSongAvailable);
        songDetailsLayout = findViewById(R.id.songDetailsLayout);
        visualizer = findViewById(R.id.visualizer);
        visualizer.setColor(ContextCompat.getColor(this, R.color.lineBarColor));
        visualizer.setDensity(90);

        if (equalizerOnOff) {
            image_on_off.setImageResource(R.drawable.on);
        } else {
            image_on_off.setImageResource(R.drawable.off);
        }

        bassboostCircleView = findViewById(R.id.bb_boosterview);
        bb_visualizerview = findViewById(R.id.bb_visualizerview);

        spinnerPreset = findViewById(R.id.spinnerPreset);

        eqBand50hzGainText = findViewById(R.id.eq_band50hz_gain_text);
        eqBand50hzText = findViewById(R.id.eq_band50hz_text);
        eqBand50hzSeekbar = findViewById(R.id.eq_band50hz_seekbar);
        eqBand130hzGainText = findViewById(R.id.eq_band130hz_gain_text);
        eqBand130hzText = findViewById(R.id.eq_band130hz_text);
        eqBand130hzSeekbar = findViewById(R.id.eq_band130hz_seekbar);
        eqBand320hzGainText = findViewById(R.id.eq_band320hz_gain_text);
        eqBand320hzText = findViewById(R.id.eq_band320hz_text);
        eqBand320hzSeekbar = findViewById(R.id.eq_band320hz_seekbar);
        eqBand800hzGainText = findViewById(R.id.eq_band800hz_gain_text);
        eqBand800hzText = findViewById(R.id.eq_band800hz_text);
        eqBand800hzSeekbar = findViewById(R.id.eq_band800hz_seekbar);
        eqBand2khzGainText = findViewById(R.id.eq_band2khz_gain_text);
        eqBand2khzText = findViewById(R.id.eq_band2khz_text);
        eqBand2khzSeekbar = findViewById(R.id.eq_band2khz_seekbar);

        eqBand800hzSeekbar.setOnSeekBarChangeListener(this);
        eqBand2khzSeekbar.setOnSeekBarChangeListener(this);
        eqBand320hzSeekbar.setOnSeekBarChangeListener(this);
        eqBand130hzSeekbar.setOnSeekBarChangeListener(this);
        eqBand50hzSeekbar.setOnSeekBarChangeListener(this);

        // The arrays are filled before the scan starts, because onPostExecute disables mSeekBars
        // when no song is found. Array index i is also the equalizer band number used in
        // onProgressChanged.
        mSeekBars[0] = eqBand50hzSeekbar;
        mSeekBars[1] = eqBand130hzSeekbar;
        mSeekBars[2] = eqBand320hzSeekbar;
        mSeekBars[3] = eqBand800hzSeekbar;
        mSeekBars[4] = eqBand2khzSeekbar;

        mControlName[0] = eqBand50hzText;
        mControlName[1] = eqBand130hzText;
        mControlName[2] = eqBand320hzText;
        mControlName[3] = eqBand800hzText;
        mControlName[4] = eqBand2khzText;

        mControlCustomEqualizer[0] = eqBand50hzGainText;
        mControlCustomEqualizer[1] = eqBand130hzGainText;
        mControlCustomEqualizer[2] = eqBand320hzGainText;
        mControlCustomEqualizer[3] = eqBand800hzGainText;
        mControlCustomEqualizer[4] = eqBand2khzGainText;

        // Set before the listeners below are attached and before any effect exists, so these
        // initial values reach no effect.
        bb_visualizerview.setProgress(1);
        bassboostCircleView.setProgress(1);

        // Fills Constant.songList off the main thread; its onPostExecute then loads the saved or
        // first track without playing it.
        new GetAllSongList().execute();

        bb_visualizerview.setOnProgressChangedListener(new BassboostCircleView.onProgressChangedListener() {
            @Override
            public void onProgressChanged(int i) {
                try {
                    if (mVirtualizer != null) {
                        // Maps the view's progress to a strength as i * 1000 / 18 with integer
                        // division, so 1 gives 55, 9 gives 500 and 18 gives 1000. Changes are
                        // ignored until playSong has created the effect.
                        mVirtualizer.setStrength((short) ((i * 1000) / 18));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        bassboostCircleView.setOnProgressChangedListener(new BassboostCircleView.onProgressChangedListener() {
            @Override
            public void onProgressChanged(int i) {
                try {
                    if (mBassbooter != null) {
                        // Same mapping as the virtualizer, applied to bass boost.
                        mBassbooter.setStrength((short) ((i * 1000) / 18));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        image_on_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A hidden "no song" label is how every handler here knows the scan found
                    // tracks and a track is loaded.
                    if (noSongAvailable.getVisibility() == View.GONE) {
                        // Either branch flips the flag and applies it to the effects and controls
                        // before the new value is saved.
                        if (equalizerOnOff) {
                            equalizerOnOff = false;
                            setBassBoostEqualizer();
                        } else {
                            equalizerOnOff = true;
                            setBassBoostEqualizer();
                        }
                        SharedPreferencesManager.setValueBoolean(activity, Constant.equalizer, equalizerOnOff);
                    } else {
                        Toast.makeText(activity, "No song", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Opens the song list; when this screen returns, onResume checks whether a different track
        // was saved there.
        songLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (noSongAvailable.getVisibility() == View.GONE) {
                    startActivity(new Intent(activity, SongListActivity.class));
                } else {
                    Toast.makeText(activity, "No song", Toast.LENGTH_SHORT).show();
                }
            }
        });

        imv_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(activity, SettingActivity.class));
            }
        });

        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (noSongAvailable.getVisibility() == View.GONE) {
                    playPause();
                } else {
                    Toast.makeText(activity, "No song", Toast.LENGTH_SHORT).show();
                }
            }
        });

        nextIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (noSongAvailable.getVisibility() == View.GONE) {
                        // Wraps forward: with ten songs, index 9 becomes 10, which equals the
                        // size, so it resets to 0.
                        Constant.songPosition++;
                        if (Constant.songList.size() == Constant.songPosition) {
                            Constant.songPosition = 0;
                        }
                        // The new track's details are written first, because setSongDetails reads
                        // the name, artist and duration back from preferences rather than from the
                        // list.
                        SharedPreferencesManager.setValueInt(activity, Constant.playSongId, Constant.songList.get(Constant.songPosition).getId());
                        SharedPreferencesManager.setValueStr(activity, Constant.playSongName, Constant.songList.get(Constant.songPosition).getSongName());
                        SharedPreferencesManager.setValueStr(activity, Constant.playSongPath, Constant.songList.get(Constant.songPosition).getSongPath());
                        SharedPreferencesManager.setValueStr(activity, Constant.playSongArtist, Constant.songList.get(Constant.songPosition).getSongArtist());
                        SharedPreferencesManager.setValueLong(activity, Constant.playSongDuration, Constant.songList.get(Constant.songPosition).getDuration());
                        // Resetting the last position to 0 makes playSong take its fresh-player
                        // branch and start from the beginning. The index itself is persisted by
                        // onDestroy.
                        SharedPreferencesManager.setValueLong(activity, Constant.playSongLastDuration, 0);
                        seekPosition = SharedPreferencesManager.getValueLong(activity, Constant.playSongLastDuration);
                        playAudioPath = SharedPreferencesManager.getValueStr(activity, Constant.playSongPath);
                        setSongDetails(true);
                    } else {
                        Toast.makeText(activity, "No song", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        preIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (noSongAvailable.getVisibility() == View.GONE) {
                        // Wraps backward: from index 0 it drops to -1 and jumps to the last index,
                        // so with ten songs it becomes 9.
                        Constant.songPosition--;
                        if (Constant.songPosition == -1) {
                            Constant.songPosition = Constant.songList.size() - 1;
                        }
                        SharedPreferencesManager.setValueInt(activity, Constant.playSongId, Constant.songList.get(Constant.songPosition).getId());
                        SharedPreferencesManager.setValueStr(activity, Constant.playSongName, Constant.songList.get(Constant.songPosition).getSongName());
                        SharedPreferencesManager.setValueStr(activity, Constant.playSongPath, Constant.songList.get(Constant.songPosition).getSongPath());
                        SharedPreferencesManager.setValueStr(activity, Constant.playSongArtist, Constant.songList.get(Constant.songPosition).getSongArtist());
                        SharedPreferencesManager.setValueLong(activity, Constant.playSongDuration, Constant.songList.get(Constant.songPosition).getDuration());
                        SharedPreferencesManager.setValueLong(activity, Constant.playSongLastDuration, 0);
                        seekPosition = SharedPreferencesManager.getValueLong(activity, Constant.playSongLastDuration);
                        playAudioPath = SharedPreferencesManager.getValueStr(activity, Constant.playSongPath);
                        setSongDetails(true);
                    } else {
                        Toast.makeText(activity, "No song", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Applies equalizerOnOff to the three effects, both circle views, the five band bars and the
     * button image. If the effects do not exist yet, the first dereference throws and the catch
     * stops the rest. In the on branch the image is set before that point, so it still changes; in
     * the off branch the bars are disabled before it.
     */
    private void setBassBoostEqualizer() {
        try {
            if (equalizerOnOff) {
                image_on_off.setImageResource(R.drawable.on);
                mEqualizer.setEnabled(true);
                mBassbooter.setEnabled(true);
                mVirtualizer.setEnabled(true);

                bb_visualizerview.setEnableView(true);
                bassboostCircleView.setEnableView(true);

                for (int i = 0; i < 5; i++) {
                    mSeekBars[i].setEnabled(true);
                }
            } else {
                for (int i = 0; i < 5; i++) {
                    mSeekBars[i].setEnabled(false);
                }

                mEqualizer.setEnabled(false);
                mBassbooter.setEnabled(false);
                mVirtualizer.setEnabled(false);

                bb_visualizerview.setEnableView(false);
                bassboostCircleView.setEnableView(false);

                image_on_off.setImageResource(R.drawable.off);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the player panel and hides the "no song" label that other handlers test. It fills the
     * text from saved preferences and then loads the track. The elapsed part reads 00:00 when
     * seekPosition is zero, or the saved position otherwise, followed by a slash and the formatted
     * duration.
     */
    private void setSongDetails(boolean autoPlay) {
        songDetailsLayout.setVisibility(View.VISIBLE);
        noSongAvailable.setVisibility(View.GONE);
        String time = "00:00/";
        if (seekPosition != 0) {
            time = Constant.milliSecondsToTimer(SharedPreferencesManager.getValueLong(activity, Constant.playSongLastDuration)) + "/";
        }
        songName.setText(SharedPreferencesManager.getValueStr(activity, Constant.playSongName));
        songArtist.setText(SharedPreferencesManager.getValueStr(activity, Constant.playSongArtist));
        songDuration.setText(time + Constant.milliSecondsToTimer(SharedPreferencesManager.getValueLong(activity, Constant.playSongDuration)));
        playSong(autoPlay);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Acts only when Constant.songListOpen is set and the saved path differs from the loaded
        // one, so returning without choosing a different track leaves playback alone. The flag is
        // cleared only in that case.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Constant.songListOpen) {
                    if (!playAudioPath.equals(SharedPreferencesManager.getValueStr(activity, Constant.playSongPath))) {
                        Constant.songListOpen = false;
                        playAudioPath = SharedPreferencesManager.getValueStr(activity, Constant.playSongPath);
                        Constant.songPosition = SharedPreferencesManager.getValueInt(activity, Constant.playSongPosition);
                        seekPosition = SharedPreferencesManager.getValueLong(activity, Constant.playSongLastDuration);

                        Random r = new Random();
                        // nextInt(5) returns 0 to 4, so an interstitial is attempted on about one
                        // track change in five.
                        int adChance = r.nextInt(5);
                        if (adChance == 1) {
                            interstitialAd = adManager.getAd();
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            } else {
                                adManager.createAd(activity);
                            }
                        }

                        // Plays at once, resuming from the saved position when it is nonzero.
                        setSongDetails(true);
                    }
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Without a screen to control it, the timer loop stops and the player is released.
        timeHandler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // Saves the current track so that init can restore it on the next launch. The save is
        // skipped when no songs were found, and any failure is caught so super.onDestroy still
        // runs.
        try {
            if (noSongAvailable.getVisibility() == View.GONE) {
                SharedPreferencesManager.setValueStr(activity, Constant.playSongName, Constant.songList.get(Constant.songPosition).getSongName());
                SharedPreferencesManager.setValueStr(activity, Constant.playSongPath, Constant.songList.get(Constant.songPosition).getSongPath());
                SharedPreferencesManager.setValueStr(activity, Constant.playSongArtist, Constant.songList.get(Constant.songPosition).getSongArtist());
                SharedPreferencesManager.setValueInt(activity, Constant.playSongPosition, Constant.songPosition);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    private void playSong(boolean autoPlay) {
        try {
            // Chooses between starting the track from zero on a new player and resuming on the
            // existing player at seekPosition.
            if (seekPosition == 0) {
                // Only a playing player is stopped and reset here. Any old one is released, and its
                // timer loop ends, before it is replaced.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                timeHandler.removeCallbacksAndMessages(null);
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(playAudioPath);
                mediaPlayer.prepare();
            } else {
                // Resume failures are swallowed so that the effects below are still attached. If
                // prepare fails, the player may be left unprepared and a later start will throw
                // inside playPause's catch.
                try {
                    mediaPlayer.setDataSource(playAudioPath);
                    mediaPlayer.prepare();
                    // seekTo takes an int, so the long saved position is narrowed here.
                    mediaPlayer.seekTo((int) seekPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
            try {
                // The visualizer is keyed to the same session id as the effects, so it is pointed
                // at the new player each time.
                visualizer.setPlayer(mediaPlayer.getAudioSessionId());

                // Priority 0 and the player's session id tie each effect to this track's audio
                // only. The effects must exist before setupSpinner and setBassBoostEqualizer,
                // because both dereference mEqualizer and the other effects. The old track's
                // effects are released first.
                if (mEqualizer != null) {
                    mEqualizer.release();
                }
                if (mBassbooter != null) {
                    mBassbooter.release();
                }
                if (mVirtualizer != null) {
                    mVirtualizer.release();
                }
                mEqualizer = new Equalizer(0, mediaPlayer.getAudioSessionId());
                mBassbooter = new BassBoost(0, mediaPlayer.getAudioSessionId());
                mVirtualizer = new Virtualizer(0, mediaPlayer.getAudioSessionId());

                // getBandLevelRange returns the lowest and highest band level in millibels. Both
                // the seek bar mapping and the preset mapping divide by their difference.
                final short[] bandLevels = mEqualizer.getBandLevelRange();
                mMinLevel = bandLevels[0];
                mMaxLevel = bandLevels[1];
                setupSpinner();

                setBassBoostEqualizer();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // playPause() toggles playback, so on a just-prepared player it starts playback and the
            // timer. A false autoPlay leaves the track loaded but silent.
            if (autoPlay) {
                playPause();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles on the player's current state, so a second call resumes where the first paused.
     * Pausing clears every handler callback, which ends the timer loop; starting runs one tick at
     * once and begins a new loop. A start on an unprepared player throws and is caught here.
     */
    public void playPause() {
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                timeHandler.removeCallbacksAndMessages(null);
                playIcon.setImageResource(R.drawable.ic_play_media);

            } else {
                mediaPlayer.start();
                setTimer();
                playIcon.setImageResource(R.drawable.ic_pause);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once a second while playing. Each tick saves the current position so a later launch can
     * resume, updates the elapsed/total text and checks for the end of the track.
     */
    private void setTimer() {
        try {
            SharedPreferencesManager.setValueLong(activity, Constant.playSongLastDuration, mediaPlayer.getCurrentPosition());
            songDuration.setText(Constant.milliSecondsToTimer(mediaPlayer.getCurrentPosition()) + "/" + Constant.milliSecondsToTimer(SharedPreferencesManager.getValueLong(activity, Constant.playSongDuration)));

            // The end of a track is detected when the formatted position equals the formatted
            // stored duration, not by comparing milliseconds, so it fires on the first tick where
            // both strings match.
            if (Constant.milliSecondsToTimer(mediaPlayer.getCurrentPosition()).equals(Constant.milliSecondsToTimer(SharedPreferencesManager.getValueLong(activity, Constant.playSongDuration)))) {

                timeHandler.removeCallbacksAndMessages(null);
                // Advances and wraps the same way as the next button, then writes the new track's
                // details and a zero last position.
                Constant.songPosition++;
                if (Constant.songList.size() == Constant.songPosition) {
                    Constant.songPosition = 0;
                }
                try {
                    SharedPreferencesManager.setValueInt(activity, Constant.playSongId, Constant.songList.get(Constant.songPosition).getId());
                    SharedPreferencesManager.setValueStr(activity, Constant.playSongName, Constant.songList.get(Constant.songPosition).getSongName());
                    SharedPreferencesManager.setValueStr(activity, Constant.playSongPath, Constant.songList.get(Constant.songPosition).getSongPath());
                    SharedPreferencesManager.setValueStr(activity, Constant.playSongArtist, Constant.songList.get(Constant.songPosition).getSongArtist());
                    SharedPreferencesManager.setValueLong(activity, Constant.playSongDuration, Constant.songList.get(Constant.songPosition).getDuration());
                    SharedPreferencesManager.setValueLong(activity, Constant.playSongLastDuration, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    seekPosition = SharedPreferencesManager.getValueLong(activity, Constant.playSongLastDuration);
                    playAudioPath = SharedPreferencesManager.getValueStr(activity, Constant.playSongPath);

                    setSongDetails(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The next track's own timer loop has taken over, so this one posts no more.
                return;
            }


            // Re-posts itself every second while playing. Pause, a track change and leaving the
            // screen clear all handler callbacks, which alone stop this loop apart from reaching
            // the end of a track.
            timeHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTimer();
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class GetAllSongList extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared here so that a repeated scan does not append a second copy of each song.
            Constant.songList.clear();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Used only for column names when reading rows; the query passes a null
                // projection, which returns all columns.
                String[] columns = {
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.DURATION};

                // Rows come back sorted by title in ascending order, so index 0 is the first title
                // alphabetically and next/previous follow title order.
                String sortOrder = MediaStore.Audio.Media.TITLE + " ASC";

                Cursor cursor = getContentResolver().query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, sortOrder);
                // The outer loop runs at most once. A first row must exist, moveToFirst rewinds to
                // it, the do/while reads every row, and break leaves. With no rows the body never
                // runs and the list stays empty.
                while (cursor.moveToNext()) {
                    if (cursor.moveToFirst()) {
                        do {
                            Datamodel musicFiles = new Datamodel();
                            musicFiles.setId(cursor.getInt(cursor.getColumnIndex(columns[0])));
                            musicFiles.setSongName(cursor.getString(cursor.getColumnIndex(columns[1])));
                            // The file path comes from the DATA column, which is what playSong
                            // hands to setDataSource.
                            musicFiles.setSongPath(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
                            musicFiles.setSongArtist(cursor.getString(cursor.getColumnIndex(columns[3])));
                            musicFiles.setDuration(cursor.getLong(cursor.getColumnIndex(columns[4])));
                            Constant.songList.add(musicFiles);
                        } while (cursor.moveToNext());
                    }
                    break;
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // When songs are found, the track is loaded without autoplay. If the saved path is
                // empty, the first song is written to preferences as the current track at index 0
                // before loading.
                if (Constant.songList.size() > 0) {
                    if (playAudioPath.equals("")) {
                        SharedPreferencesManager.setValueInt(activity, Constant.playSongId, Constant.songList.get(0).getId());
                        SharedPreferencesManager.setValueStr(activity, Constant.playSongName, Constant.songList.get(0).getSongName());
                        SharedPreferencesManager.setValueStr(activity, Constant.playSongPath, Constant.songList.get(0).getSongPath());
                        SharedPreferencesManager.setValueStr(activity, Constant.playSongArtist, Constant.songList.get(0).getSongArtist());
                        SharedPreferencesManager.setValueLong(activity, Constant.playSongDuration, Constant.songList.get(0).getDuration());
                        SharedPreferencesManager.setValueInt(activity, Constant.playSongPosition, 0);
                        SharedPreferencesManager.setValueLong(activity, Constant.playSongLastDuration, 0);
                        seekPosition = SharedPreferencesManager.getValueLong(activity, Constant.playSongLastDuration);
                        playAudioPath = SharedPreferencesManager.getValueStr(activity, Constant.playSongPath);

                        setSongDetails(false);
                    } else {
                        setSongDetails(false);
                    }

                } else {
                    // With no songs, the switch is forced off in memory only and the "no song"
                    // label is shown, which blocks every play, navigation and toggle handler.
                    equalizerOnOff = false;
                    image_on_off.setImageResource(R.drawable.off);
                    songDetailsLayout.setVisibility(View.GONE);
                    noSongAvailable.setVisibility(View.VISIBLE);
                    for (int i = 0; i < 5; i++) {
                        mSeekBars[i].setEnabled(false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * True only when both permissions are granted.
     */
    private boolean checkPermission() {
        int myPremissionStorage = ContextCompat.checkSelfPermission(activity,
                WRITE_EXTERNAL_STORAGE);
        int myPremissionAudioRecording = ContextCompat.checkSelfPermission(activity,
                RECORD_AUDIO);
        return myPremissionStorage == PackageManager.PERMISSION_GRANTED && myPremissionAudioRecording == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, perms, MY_PERMISSIONS_REQUEST_CODE);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length > 0) {
                boolean myStoragePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean myAudioPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                // init runs only when both permissions are granted; the Snackbar uses rootView,
                // which onCreate set before requesting.
                if (myStoragePermission && myAudioPermission) {
                    Snackbar.make(rootView, "Permission Granted, Now you can access data.", Snackbar.LENGTH_SHORT).show();
                    init();
                } else {
                    Snackbar.make(rootView, "Permission Denied, You cannot access data.", Snackbar.LENGTH_SHORT).show();

                    // Runtime requests exist only from Android M. When the system would show a
                    // rationale for both permissions, a dialog asks first; OK requests again and
                    // Cancel closes the screen. Otherwise the request is repeated at once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (shouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE)
                                && shouldShowRequestPermissionRationale(RECORD_AUDIO)) {
                            showMessageOKCancel("You need to allow access to all the permissions",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            requestPermissions(perms, MY_PERMISSIONS_REQUEST_CODE);
                                        }
                                    });
                            return;
                        }
                        requestPermissions(perms, MY_PERMISSIONS_REQUEST_CODE);

                    }
                }
            }
        }
    }

    /**
     * Cancel finishes the activity, so refusing the rationale ends this screen.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create()
                .show();
    }

    /**
     * Band level bounds taken from the current equalizer in playSong. They stay 0 until then, and
     * onProgressChanged only uses them after its null check on mEqualizer.
     */
    private int mMaxLevel, mMinLevel;
    /**
     * Index i in each of the three arrays belongs to band i, in the order 50, 130, 320, 800 and 2k
     * as the views are named.
     */
    private SeekBar[] mSeekBars = new SeekBar[5];
    private TextView[] mControlCustomEqualizer = new TextView[5];
    private TextView[] mControlName = new TextView[5];

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        try {
            if (mEqualizer != null) {
                // Maps progress 0 to 100 linearly onto the band level range, multiplying before
                // dividing. With a range of -1500 to 1500, progress 50 gives -1500 + 3000 * 50 /
                // 100 = 0, and progress 75 gives 750.
                final int level = mMinLevel + (mMaxLevel - mMinLevel) * progress / 100;

                // The matched bar's index becomes the band number. This handler also fires when a
                // preset moves the bars, writing back levels that have been rounded by the two
                // mappings.
                for (short i = 0; i < 5; i++) {
                    if (seekBar == mSeekBars[i]) {
                        // Out-of-range progress is dropped before any level is set.
                        if (progress > 100 || progress < 0) {
                            return;
                        }
                        mEqualizer.setBandLevel(i, (short) level);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Builds the preset list for the current equalizer: position 0 is Custom and position p is
     * preset p - 1. playSong calls it after each new equalizer, so the adapter and listener are
     * replaced each time.
     */
    public void setupSpinner() {
        List<String> presetNames = new ArrayList<>();
        presetNames.add("Custom");

        for (short i = 0; i < mEqualizer.getNumberOfPresets(); i++) {
            presetNames.add(mEqualizer.getPresetName(i));
        }

        ArrayAdapter<String> bandAdapter;
        bandAdapter = new ArrayAdapter<>(this, R.layout.spinner_item_equalizer, presetNames);
        bandAdapter.setDropDownViewResource(R.layout.spinner_show);

        spinnerPreset.setAdapter(bandAdapter);

        spinnerPreset.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Custom does nothing here, so the bars keep the levels set by hand or by the last
                // preset.
                if (position > 0) {
                    try {
                        mEqualizer.usePreset((short) (position - 1));
                        for (short i = 0; i < 5; i++) {
                            // Inverse of the bar mapping: with a range of -1500 to 1500, a band
                            // level of 300 gives (300 + 1500) * 100 / 3000 = 60.
                            mSeekBars[i].setProgress((mEqualizer.getBandLevel(i) - mMinLevel) * 100 / (mMaxLevel - mMinLevel));
                        }

                        Random r = new Random();
                        int adChance = r.nextInt(5);
                        if (adChance == 1) {
                            interstitialAd = adManager.getAd();
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            } else {
                                adManager.createAd(activity);
                            }
                        }

                        // Choosing a preset turns the effects on but saves nothing; the stored
                        // switch changes only through the on/off button.
                        equalizerOnOff = true;
                        setBassBoostEqualizer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

}
