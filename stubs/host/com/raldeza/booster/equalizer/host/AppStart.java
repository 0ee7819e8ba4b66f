// The start: runs the app in Robolectric the way a phone does. The WAV files of the folder named by
// -Dsongs go into the media library, the launcher activity opens, the permission request is answered
// as a user tapping Allow, play is tapped and the visualizer gets a capture of the playing song, and
// a screenshot of the main screen is written to -Dscreenshot.
package com.raldeza.booster.equalizer.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.audiofx.Visualizer;
import android.os.Looper;
import android.view.View;

import com.raldeza.booster.equalizer.Activity.MainActivity;
import com.raldeza.booster.equalizer.R;
import com.raldeza.booster.equalizer.Utils.Constant;
import com.raldeza.booster.equalizer.Utils.SharedPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaScanner.scan(app, new File(System.getProperty("songs")));
        // The app's own AsyncTask runs at once, so its result is on the main looper when it is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        shadowOf(Looper.getMainLooper()).idle();

        // The user taps play; a second later the visualizer captures what the player plays.
        activity.findViewById(R.id.playIcon).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        if (MainActivity.mediaPlayer.isPlaying()) {
            File song = new File(SharedPreferencesManager.getValueStr(activity, Constant.playSongPath));
            int position = MainActivity.mediaPlayer.getCurrentPosition();
            Visualizer visualizer = ReflectionHelpers.getField(activity.findViewById(R.id.visualizer), "visualizer");
            // A real Visualizer captures the audio being played. This capture is decoded from the
            // song file at the player's position, as 8-bit unsigned mono, the same form as a real
            // waveform capture.
            shadowOf(visualizer).setSource(new ShadowVisualizer.VisualizerSource() {
                @Override
                public int getWaveForm(byte[] waveform) {
                    try (AudioInputStream pcm = AudioSystem.getAudioInputStream(song)) {
                        float rate = pcm.getFormat().getSampleRate();
                        AudioFormat unsigned8 = new AudioFormat(AudioFormat.Encoding.PCM_UNSIGNED, rate, 8, 1, 1, rate, false);
                        AudioInputStream samples = AudioSystem.getAudioInputStream(unsigned8, pcm);
                        samples.skip((long) (rate * position / 1000));
                        samples.read(waveform);
                        return Visualizer.SUCCESS;
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
            shadowOf(visualizer).triggerDataCapture();
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("screenshot", "target/main-screen.png")).getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen: " + file);
    }
}
