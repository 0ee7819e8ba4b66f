/*
 * Checks playback on the main screen under Robolectric with silent WAV songs from Phone, where the
 * first title lasts 2 s, the second 3 s and the third 4 s. It covers play and pause with the
 * ticking time label and the saved position. It also covers previous and next wrapping round the
 * list, moving on at the end of a track, choosing a song on the list screen and restoring the
 * current song at the next start. The checks read the shared static MainActivity.mediaPlayer, so
 * each one refers to whichever player is current at that moment.
 */
package com.raldeza.booster.equalizer.Activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.raldeza.booster.equalizer.R;
import com.raldeza.booster.equalizer.Utils.Constant;
import com.raldeza.booster.equalizer.Utils.SharedPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /**
     * time is the label's elapsed/total text, such as 00:01/00:02.
     */
    private static void assertPlaying(MainActivity activity, String song, String time) {
        assertEquals(song, activity.songName.getText().toString());
        assertEquals(time, activity.songDuration.getText().toString());
        assertTrue(MainActivity.mediaPlayer.isPlaying());
    }

    @Test
    public void playTicksAndSavesThePositionThenPauses() throws Exception {
        Phone.songs("Only");
        MainActivity activity = Phone.start().get();

        activity.playIcon.performClick();
        assertEquals(R.drawable.ic_pause, shadowOf(activity.playIcon.getDrawable()).getCreatedFromResId());
        // Advancing the main looper by one second lets the position updates run, which both move
        // the label and store the position.
        Phone.wait(1);
        assertPlaying(activity, "Only", "00:01/00:02");
        long saved = SharedPreferencesManager.getValueLong(activity, Constant.playSongLastDuration);
        assertEquals("00:01", Constant.milliSecondsToTimer(saved));

        activity.playIcon.performClick();
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play_media, shadowOf(activity.playIcon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void nextAndPreviousGoRoundTheListFromTheStart() throws Exception {
        Phone.songs("A", "B", "C");
        MainActivity activity = Phone.start().get();
        activity.playIcon.performClick();
        Phone.wait(1);
        MediaPlayer playing = MainActivity.mediaPlayer;
        AudioEffect[] effects = {activity.mEqualizer, activity.mBassbooter, activity.mVirtualizer};

        // Previous from the first song wraps round to the last one, C, starting at 0.
        activity.preIcon.performClick();
        assertPlaying(activity, "C", "00:00/00:04");
        MediaPlayer paused = MainActivity.mediaPlayer;
        // This pauses C, yet next still starts A playing from position 0.
        activity.playIcon.performClick();
        activity.nextIcon.performClick();
        assertPlaying(activity, "A", "00:00/00:02");
        assertEquals(0, MainActivity.mediaPlayer.getCurrentPosition());
        activity.nextIcon.performClick();
        assertPlaying(activity, "B", "00:00/00:03");
        // Only the player and the effects of the current track are left.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).getState());
        for (AudioEffect effect : effects) {
            assertThrows(IllegalStateException.class, effect::getEnabled);
        }
    }

    @Test
    public void theEndOfATrackPlaysTheNextOne() throws Exception {
        Phone.songs("A", "B");
        MainActivity activity = Phone.start().get();
        activity.playIcon.performClick();

        // A lasts 2 s, so after 3 s B has played about 1 s, under 2000 ms.
        Phone.wait(3);
        assertEquals("B", activity.songName.getText().toString());
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        assertTrue(MainActivity.mediaPlayer.getCurrentPosition() < 2000);
    }

    @Test
    public void theSongListMarksTheCurrentSongAndPlaysTheOneTapped() throws Exception {
        Phone.songs("A", "B");
        ActivityController<MainActivity> main = Phone.start();
        main.get().songLayout.performClick();
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        // Pauses and stops the main screen as the system does when the list screen covers it.
        main.pause().stop();

        SongListActivity list = Robolectric.buildActivity(SongListActivity.class, opened).setup().get();
        RecyclerView rows = list.findViewById(R.id.songListRecycler);
        assertEquals(2, rows.getChildCount());
        // Row 0 is A, the current song since nothing else was chosen, and it is drawn in the
        // accent colour; the other rows are grey.
        TextView current = rows.getChildAt(0).findViewById(R.id.txt_name_song);
        TextView other = rows.getChildAt(1).findViewById(R.id.txt_name_song);
        assertEquals("A", current.getText().toString());
        assertEquals(list.getResources().getColor(R.color.colorAccent), current.getCurrentTextColor());
        assertEquals("B", other.getText().toString());
        assertEquals(list.getResources().getColor(R.color.grey_color_song), other.getCurrentTextColor());
        TextView artist = rows.getChildAt(1).findViewById(R.id.txt_name_artist);
        TextView time = rows.getChildAt(1).findViewById(R.id.text_time);
        // The written WAV files carry no artist, which shows as <unknown>, and B's 3 s shows as
        // 00:03.
        assertEquals("<unknown>", artist.getText().toString());
        assertEquals("00:03", time.getText().toString());

        rows.getChildAt(1).performClick();
        assertTrue(list.isFinishing());
        // Returning to the main screen starts the tapped song from 0.
        main.restart().start().resume();
        Phone.idle();
        assertPlaying(main.get(), "B", "00:00/00:03");
    }

    @Test
    public void leavingSavesTheCurrentSongForTheNextStart() throws Exception {
        Phone.songs("A", "B", "C");
        ActivityController<MainActivity> first = Phone.start();
        // Next moves from A to B.
        first.get().nextIcon.performClick();
        MediaPlayer playing = MainActivity.mediaPlayer;
        first.pause().stop().destroy();
        long saved = SharedPreferencesManager.getValueLong(Phone.app, Constant.playSongLastDuration);
        // Two more seconds pass after destroy: the player is released and the stored position is
        // not overwritten.
        Phone.wait(2);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
        assertEquals(saved, SharedPreferencesManager.getValueLong(Phone.app, Constant.playSongLastDuration));

        MainActivity activity = Phone.start().get();
        assertEquals("B", activity.songName.getText().toString());
        // Next goes on from the restored B to C, not from the start of the list.
        activity.nextIcon.performClick();
        assertPlaying(activity, "C", "00:00/00:04");
    }
}
