// Stand-in for a phone's media scanner, shared by the start and the tests: it puts the WAV files of
// a folder into the device's media library (Robolectric's MediaStore provider) and tells the player
// (ShadowMediaPlayer) how long each one plays.
package com.raldeza.booster.equalizer.host;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

public final class MediaScanner {
    private MediaScanner() {
    }

    public static void scan(Context context, File folder) throws Exception {
        ContentResolver resolver = context.getContentResolver();
        for (File file : folder.listFiles()) {
            String name = file.getName();
            // Only names ending in .wav, in any letter case, are added; a phone's media scanner
            // also takes other formats such as MP3.
            if (!name.toLowerCase().endsWith(".wav")) {
                continue;
            }
            AudioFileFormat format = AudioSystem.getAudioFileFormat(file);
            long duration = (long) (format.getFrameLength() * 1000L / format.getFormat().getFrameRate());

            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.TITLE, name.substring(0, name.length() - 4));
            // The artist is always the unknown marker, whereas a phone reads it from the file's
            // tags.
            values.put(MediaStore.Audio.Media.ARTIST, MediaStore.UNKNOWN_STRING);
            values.put(MediaStore.Audio.Media.DURATION, duration);
            values.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/x-wav");
            Uri uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            try (Cursor cursor = resolver.query(uri, new String[] {MediaStore.Audio.Media.DATA}, null, null, null)) {
                cursor.moveToFirst();
                File stored = new File(cursor.getString(0));
                stored.getParentFile().mkdirs();
                Files.copy(file.toPath(), stored.toPath());
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stored.getPath()),
                        new ShadowMediaPlayer.MediaInfo((int) duration, 0));
            }
        }
    }
}
