package com.raldeza.booster.equalizer.Activity;

import android.app.Application;
import android.os.Looper;

import com.raldeza.booster.equalizer.Utils.Constant;
import com.raldeza.booster.equalizer.host.MediaScanner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app for a test as the start does: songs as WAV files in the media library, then the
 * launcher activity. The n-th title given plays n + 1 seconds.
 */
final class Phone {
    static final Application app = RuntimeEnvironment.getApplication();

    private Phone() {
    }

    static void songs(String... titles) throws Exception {
        File folder = Files.createTempDirectory("songs").toFile();
        // 8000 Hz, 8-bit, mono, unsigned, little-endian, so one byte is one sample and 8000 bytes
        // are one second.
        AudioFormat format = new AudioFormat(8000, 8, 1, false, false);
        for (int i = 0; i < titles.length; i++) {
            // Title i lasts i + 2 seconds, so titles A, B and C play 2, 3 and 4 seconds.
            byte[] samples = new byte[8000 * (i + 2)];
            // 128 is silence for unsigned 8-bit samples.
            Arrays.fill(samples, (byte) 128);
            AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples), format, samples.length),
                    AudioFileFormat.Type.WAVE, new File(folder, titles[i] + ".wav"));
        }
        MediaScanner.scan(app, folder);
    }

    /** A start with both permissions granted, as every start after the first one. */
    static ActivityController<MainActivity> start() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, RECORD_AUDIO);
        return launch();
    }

    static ActivityController<MainActivity> launch() {
        // A new process: the list screen has not been opened yet.
        Constant.songListOpen = false;
        // AsyncTasks run at once on the calling thread, so songs are loaded before setup returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the work the activity posted to the main looper during setup.
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void wait(int seconds) {
        // Moves the clock on, so playback progress and delayed posts advance by that many seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
