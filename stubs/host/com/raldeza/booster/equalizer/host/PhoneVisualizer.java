// Stand-in for what a phone's Visualizer reports of itself, used by every Robolectric run
// (robolectric.properties): Robolectric's ShadowVisualizer gives a null capture size range and a
// maximum capture rate of 0.
package com.raldeza.booster.equalizer.host;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

@Implements(Visualizer.class)
public class PhoneVisualizer extends ShadowVisualizer {
    @Implementation
    protected static int[] getCaptureSizeRange() {
        // Fixed in this stub; the real Visualizer asks the device's audio framework.
        return new int[] {128, 1024};
    }

    @Implementation
    protected static int getMaxCaptureRate() {
        return 20000;
    }
}
