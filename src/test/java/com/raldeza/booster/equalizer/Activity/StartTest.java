/*
 * Robolectric tests of how the main activity starts: its request for both permissions, and what
 * happens when that request is granted, denied with a rationale, or denied without one. They also
 * cover restoring the last song and position on a second start, and the screen when there are no
 * songs. Songs come from Phone.songs, and permission answers go through answer().
 */
package com.raldeza.booster.equalizer.Activity;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.raldeza.booster.equalizer.R;
import com.raldeza.booster.equalizer.Utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Sends the activity's last recorded permission request back to it with the same code and
     * permissions, and one result for each of the two permissions it asks for. It returns that
     * request so a test can check what was asked.
     */
    private static ShadowActivity.PermissionsRequest answer(MainActivity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {result, result});
        Phone.idle();
        return request;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void asksForBothPermissionsThenShowsTheFirstSongByTitle() throws Exception {
        Phone.songs("Zebra", "Apple");
        MainActivity activity = Phone.launch().get();
        // Before any permission answer, the activity has not set its song views yet.
        assertEquals(null, activity.songName);

        // Granting on the application as well means any permission check made while the answer is
        // handled agrees with the GRANTED results.
        shadowOf(Phone.app).grantPermissions(WRITE_EXTERNAL_STORAGE, RECORD_AUDIO);
        ShadowActivity.PermissionsRequest request = answer(activity, PackageManager.PERMISSION_GRANTED);

        assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE, RECORD_AUDIO}, request.requestedPermissions);
        // Apple was added second but is shown first, so the first song is the first by title.
        assertEquals("Apple", activity.songName.getText().toString());
        assertEquals("00:00/00:03", activity.songDuration.getText().toString());
        // Granting only loads the song: it sits at 00:00 of three seconds and does not play.
        assertFalse(MainActivity.mediaPlayer.isPlaying());
    }

    @Test
    public void deniedShowsSnackbarAndRationaleWhoseCancelClosesTheApp() throws Exception {
        // With rationale flags set for both permissions, a denial leads to a snackbar and a
        // dialog.
        shadowOf(Phone.app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        shadowOf(Phone.app.getPackageManager()).setShouldShowRequestPermissionRationale(RECORD_AUDIO, true);
        MainActivity activity = Phone.launch().get();
        answer(activity, PackageManager.PERMISSION_DENIED);

        assertEquals("Permission Denied, You cannot access data.",
                text(activity.findViewById(android.support.design.R.id.snackbar_text)));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's negative button finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Phone.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedForGoodAsksAgainAtOnce() throws Exception {
        MainActivity activity = Phone.launch().get();
        ShadowActivity.PermissionsRequest first = answer(activity, PackageManager.PERMISSION_DENIED);

        // Without rationale flags, no dialog appears, and a new request for the same two
        // permissions follows right away.
        assertEquals(null, ShadowDialog.getLatestDialog());
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(first, again);
        assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE, RECORD_AUDIO}, again.requestedPermissions);
    }

    @Test
    public void secondStartRestoresTheSavedSongAndPosition() throws Exception {
        Phone.songs("First", "Second");
        ActivityController<MainActivity> first = Phone.start();
        // The 00:01 expected after the restart is the one second waited between tapping next and
        // tapping play.
        first.get().nextIcon.performClick();
        Phone.wait(1);
        first.get().playIcon.performClick();
        // The first activity must go through pause, stop and destroy before the new start for the
        // song and position to be found again.
        first.pause().stop().destroy();

        MainActivity activity = Phone.start().get();
        assertEquals("Second", activity.songName.getText().toString());
        assertEquals("00:01/00:03", activity.songDuration.getText().toString());
        // The shared player, not only the label, is expected back at one second.
        assertEquals("00:01", Constant.milliSecondsToTimer(MainActivity.mediaPlayer.getCurrentPosition()));
    }

    @Test
    public void withoutSongsEveryControlAnswersNoSong() {
        MainActivity activity = Phone.start().get();
        assertEquals(View.VISIBLE, activity.noSongAvailable.getVisibility());
        assertEquals(View.GONE, activity.songDetailsLayout.getVisibility());
        assertEquals(R.drawable.off, shadowOf(activity.image_on_off.getDrawable()).getCreatedFromResId());
        assertFalse(activity.findViewById(R.id.eq_band50hz_seekbar).isEnabled());

        int[] controls = {R.id.playIcon, R.id.nextIcon, R.id.preIcon, R.id.songLayout, R.id.image_on_off};
        for (int control : controls) {
            // Resetting before each tap stops an earlier toast from passing the check for this
            // control.
            ShadowToast.reset();
            activity.findViewById(control).performClick();
            assertEquals("No song", ShadowToast.getTextOfLatestToast());
        }
        // None of the taps moves the song position from 0 or starts another activity.
        assertEquals(0, Constant.songPosition);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
