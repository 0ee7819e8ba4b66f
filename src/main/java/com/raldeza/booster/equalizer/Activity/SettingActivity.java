/*
 * Settings screen that keeps a seek bar and the music stream volume in step in both directions,
 * stores a notification on/off flag, and launches outside apps for feedback, store pages, sharing
 * and the policy page. onCreate finds the views, registers VolumeReceiver for volume-change
 * broadcasts and reads the saved flag to choose the icon. After that, the seek bar listener writes
 * the stream volume and the receiver writes the bar's progress. The other rows each start an
 * intent, and most of them catch the failure when no app can handle it.
 */
package com.raldeza.booster.equalizer.Activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.raldeza.booster.equalizer.R;
import com.raldeza.booster.equalizer.Utils.Constant;
import com.raldeza.booster.equalizer.Utils.SharedPreferencesManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class SettingActivity extends AppCompatActivity {
    ImageView imv_back;
    SeekBar sbMedia;
    RelativeLayout setting_noti;
    RelativeLayout setting_rate;
    RelativeLayout setting_policy;
    RelativeLayout setting_more;
    RelativeLayout setting_feed;
    RelativeLayout setting_share;
    ImageView notification_on_off;
    /**
     * In-memory copy of the saved notification flag, read once in onCreate and flipped by the
     * notification row; each flip is written back at once, so the field and the stored value stay
     * equal.
     */
    boolean notification;
    /**
     * Registered in onCreate and unregistered in onDestroy, so the register and unregister
     * calls must stay paired.
     */
    VolumeReceiver volumeReceiver = new VolumeReceiver();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        sbMedia = findViewById(R.id.sb_media);
        imv_back = findViewById(R.id.imv_back);
        notification_on_off = findViewById(R.id.notification_on_off);
        setting_noti = findViewById(R.id.setting_noti);
        setting_rate = findViewById(R.id.setting_rate);
        setting_policy = findViewById(R.id.setting_policy);
        setting_more = findViewById(R.id.setting_more);
        setting_feed = findViewById(R.id.setting_feed);
        setting_share = findViewById(R.id.setting_share);

        // Broadcasts registered without a handler arrive on the main thread after onCreate
        // returns, so sbMedia is already set up by the time onReceive reads it.
        registerReceiver(volumeReceiver, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));


        // The stored flag picks the on or off icon, so the row shows the saved state as soon as
        // the screen opens.
        notification = SharedPreferencesManager.getValueBoolean(this, Constant.notification);
        if (notification){
            notification_on_off.setImageResource(R.drawable.on);
        }else {
            notification_on_off.setImageResource(R.drawable.off);
        }

        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        int volume_level= audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The max is set before the progress because setProgress clamps to the current max; with a
        // stream max of 15 and a level of 7, the bar shows 7 of 15.
        sbMedia.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        sbMedia.setProgress(volume_level);
        // onProgressChanged runs both for user drags and for setProgress calls made by the
        // receiver (fromUser false); in both cases the bar's value is written to the music stream.
        sbMedia.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    // A flags value of 0 sets the level without showing the system volume panel;
                    // any exception is only logged, and the bar keeps its position.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,seekBar.getProgress(),0);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        setting_feed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A mailto view intent with a preset subject; if no app handles it, the
                    // ActivityNotFoundException is caught and nothing is shown.
                    Intent emailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:support@mail.example"));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
                    startActivity(emailIntent);
                } catch (ActivityNotFoundException e) {
                }
            }
        });
        setting_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // Opens the developer page as a view intent; if no activity can open it, the
                    // inner catch shows a toast.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (ActivityNotFoundException e) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                    } catch (Exception anfe) {
                        Toast.makeText(SettingActivity.this, "unable to find market app", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        setting_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Decodes the app drawable to attach an image to the share text.
                Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_music);
                // The file sits in the app-specific external "share" folder, and the parent folder
                // is created first so FileOutputStream can open the path.
                File file = new File(getExternalFilesDir("share").getAbsolutePath() + "/shareApp.png");
                if (!new File(file.getParent()).exists()) {
                    new File(file.getParent()).mkdirs();
                }
                // The PNG is written only when the file is missing, so later shares reuse the
                // image saved by the first one.
                if (!file.exists()) {
                    try {
                        OutputStream fOut = new FileOutputStream(file);
                        bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                        fOut.flush();
                        fOut.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The authority string must match a FileProvider declared with the package name
                // plus ".fileprovider", or getUriForFile throws IllegalArgumentException.
                Uri photoURI = FileProvider.getUriForFile(SettingActivity.this, getPackageName() + ".fileprovider", new File(file.getPath()));
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                // The read grant lets the chosen app open the content URI without storage
                // permission of its own.
                sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sharingIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Hey please check this awesome application \nhttps://play.google.com/store/apps/details?id=" + getPackageName());
                sharingIntent.setType("image/png");
                startActivity(Intent.createChooser(sharingIntent, "Share with"));            }
        });

        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        setting_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy-policy.example/policy/")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        setting_noti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the field, swaps the icon and saves the new value in one step, so each tap
                // toggles the stored flag exactly once.
                if (notification){
                    notification = false;
                    notification_on_off.setImageResource(R.drawable.off);
                }else {
                    notification = true;
                    notification_on_off.setImageResource(R.drawable.on);
                }
                SharedPreferencesManager.setValueBoolean(SettingActivity.this,Constant.notification,notification);

            }
        });
        setting_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // The market: scheme needs an installed store app; if none handles it, the
                    // app's web listing is tried next, and a toast is shown if that fails as well.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (ActivityNotFoundException e) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (Exception anfe) {
                        Toast.makeText(SettingActivity.this, "unable to find market app", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    /**
     * Unregistering here covers every way of leaving, back, the back icon or a recreation. A
     * failed unregister is logged, so the activity still finishes.
     */
    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(volumeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Inner class so it can reach sbMedia and getSystemService of the enclosing activity; it reads
     * the current music level instead of the broadcast extras, so a change on any stream sets the
     * bar to the music stream's level.
     */
    class VolumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A null action makes equals throw inside the try; that is only logged, and the
                // bar keeps its value.
                if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                    AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                    int volume_level = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    sbMedia.setProgress(volume_level);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
