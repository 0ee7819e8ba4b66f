/*
 * Checks the settings screen under Robolectric, opened through the main screen's gear icon with
 * the intent that icon sends. It covers the music volume slider in both directions and the stored
 * notification toggle. It also covers sharing the app icon through a FileProvider, the link behind
 * each row with a web fallback for rating, and that leaving by the back icon or key stops the
 * volume receiver. tap clicks a view and returns the intent it started, if any.
 */
package com.raldeza.booster.equalizer.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.widget.SeekBar;

import com.raldeza.booster.equalizer.R;
import com.raldeza.booster.equalizer.Utils.Constant;
import com.raldeza.booster.equalizer.Utils.SharedPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Settings as the gear icon on the main screen opens them. */
    private static ActivityController<SettingActivity> opened() {
        MainActivity main = Phone.start().get();
        main.imv_settings.performClick();
        // Using the intent the main screen actually started keeps any extras it puts on it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SettingActivity.class, intent).setup();
    }

    private static SettingActivity open() {
        return opened().get();
    }

    private static Intent tap(SettingActivity settings, int id) {
        settings.findViewById(id).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    /**
     * Looks through the receivers registered on the application for the screen's VolumeReceiver.
     */
    private static boolean volumeReceiverRegistered() {
        return shadowOf(Phone.app).getRegisteredReceivers().stream()
                .anyMatch(wrapper -> wrapper.broadcastReceiver instanceof SettingActivity.VolumeReceiver);
    }

    @Test
    public void theVolumeSliderSetsAndFollowsTheMusicVolume() {
        SettingActivity settings = open();
        // Robolectric keeps a volume per AudioManager: the screen's own stands for the phone's.
        AudioManager audio = (AudioManager) settings.getSystemService(Context.AUDIO_SERVICE);
        SeekBar slider = settings.findViewById(R.id.sb_media);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), slider.getMax());

        // The change is made from code, yet it still sets the volume, so the screen's listener
        // acts without a user drag.
        slider.setProgress(5);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        // The volume-changed broadcast makes the receiver read the stream volume again and move
        // the slider.
        Phone.app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        Phone.idle();
        assertEquals(2, slider.getProgress());
    }

    @Test
    public void theNotificationToggleFlipsItsIconAndIsStored() {
        SettingActivity settings = open();
        // The toggle starts from an absent key, which reads as false, so one tap turns it on.
        tap(settings, R.id.setting_noti);
        assertEquals(R.drawable.on, shadowOf(settings.notification_on_off.getDrawable()).getCreatedFromResId());
        assertTrue(SharedPreferencesManager.getValueBoolean(settings, Constant.notification));

        // A new screen reads the stored value back.
        SettingActivity again = open();
        assertEquals(R.drawable.on, shadowOf(again.notification_on_off.getDrawable()).getCreatedFromResId());
        tap(again, R.id.setting_noti);
        assertEquals(R.drawable.off, shadowOf(again.notification_on_off.getDrawable()).getCreatedFromResId());
        assertFalse(SharedPreferencesManager.getValueBoolean(again, Constant.notification));
    }

    @Test
    public void shareSendsTheAppIconThroughTheFileProvider() {
        SettingActivity settings = open();
        Intent chooser = tap(settings, R.id.setting_share);

        // The shared PNG is the ic_music drawable written to the app's external share folder; only
        // the width is compared.
        File png = new File(settings.getExternalFilesDir("share"), "shareApp.png");
        Bitmap shared = BitmapFactory.decodeFile(png.getPath());
        Bitmap icon = BitmapFactory.decodeResource(settings.getResources(), R.drawable.ic_music);
        assertEquals(icon.getWidth(), shared.getWidth());
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The authority must match the one the provider declares, or getUriForFile cannot build
        // the Uri.
        assertEquals(FileProvider.getUriForFile(settings, "com.raldeza.booster.equalizer.fileprovider", png),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.raldeza.booster.equalizer"));
    }

    @Test
    public void eachLinkOpensItsPage() {
        SettingActivity settings = open();
        // Rate, more apps, feedback and policy each start an intent whose data is that row's own
        // fixed Uri.
        assertEquals(Uri.parse("market://details?id=com.raldeza.booster.equalizer"), tap(settings, R.id.setting_rate).getData());
        assertEquals(Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"), tap(settings, R.id.setting_more).getData());
        assertEquals(Uri.parse("mailto:support@mail.example"), tap(settings, R.id.setting_feed).getData());
        assertEquals(Uri.parse("https://privacy-policy.example/policy/"), tap(settings, R.id.setting_policy).getData());
    }

    @Test
    public void rateFallsBackToTheWebWithoutAStoreApp() {
        SettingActivity settings = open();
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.raldeza.booster.equalizer"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(Phone.app.getPackageManager()).addResolveInfoForIntent(web, browser);
        // checkActivities(true) makes starting an intent fail when nothing resolves it. Only the
        // http store page resolves here, so the market link fails and rating opens the web page
        // instead.
        shadowOf(Phone.app).checkActivities(true);

        assertEquals(web.getData(), tap(settings, R.id.setting_rate).getData());
    }

    @Test
    public void backByIconOrKeyClosesAndStopsFollowingTheVolume() {
        ActivityController<SettingActivity> settings = opened();
        assertTrue(volumeReceiverRegistered());
        settings.get().imv_back.performClick();
        // Clicking the back icon finishes the screen.
        assertTrue(settings.get().isFinishing());
        // The system then destroys the finishing screen.
        settings.pause().stop().destroy();
        // The receiver is gone once the screen is destroyed.
        assertFalse(volumeReceiverRegistered());

        ActivityController<SettingActivity> byKey = opened();
        // Both DOWN and UP are sent because an activity acts on the back key when the key is
        // released.
        byKey.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        byKey.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(byKey.get().isFinishing());
        byKey.pause().stop().destroy();
        assertFalse(volumeReceiverRegistered());
    }
}
