// Stand-in for a phone's equalizer effect, used by every Robolectric run (robolectric.properties):
// Robolectric's ShadowEqualizer reports no presets and a [0, 0] level range, and fails to read a
// band level that was never set. This one serves a level range of -1500..1500 mB and five named
// presets; choosing a preset sets the five band levels to its own.
package com.raldeza.booster.equalizer.host;

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

@Implements(Equalizer.class)
public class PhoneEqualizer extends ShadowEqualizer {
    /**
     * This range is fixed for every run; on a phone, the level range comes from the device's
     * equalizer and varies.
     */
    public static final short MIN_LEVEL = -1500;
    public static final short MAX_LEVEL = 1500;
    public static final String[] PRESET_NAMES = {"Normal", "Classical", "Dance", "Flat", "Rock"};
    public static final short[][] PRESET_LEVELS = {
            {300, 0, 0, 0, 300},
            {500, 300, -200, 400, 400},
            {600, 0, 200, 400, 100},
            {0, 0, 0, 0, 0},
            {500, 300, -100, 300, 500}};

    // Parameter ids of android.media.audiofx.Equalizer.
    private static final int PARAM_LEVEL_RANGE = 1;
    private static final int PARAM_BAND_LEVEL = 2;
    private static final int PARAM_CURRENT_PRESET = 6;
    private static final int PARAM_GET_NUM_OF_PRESETS = 7;
    private static final int PARAM_GET_PRESET_NAME = 8;

    private static ByteBuffer buffer(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.nativeOrder());
    }

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        ByteBuffer key = parameter.duplicate().order(ByteOrder.nativeOrder());
        switch (key.getInt(0)) {
            case PARAM_LEVEL_RANGE:
                return Optional.of((ByteBuffer) buffer(4).putShort(MIN_LEVEL).putShort(MAX_LEVEL).flip());
            case PARAM_BAND_LEVEL:
                return Optional.of((ByteBuffer) buffer(2).putShort((short) 0).flip());
            case PARAM_GET_NUM_OF_PRESETS:
                return Optional.of((ByteBuffer) buffer(2).putShort((short) PRESET_NAMES.length).flip());
            case PARAM_GET_PRESET_NAME:
                return Optional.of(ByteBuffer.wrap(PRESET_NAMES[key.getInt(4)].getBytes(StandardCharsets.ISO_8859_1)));
            default:
                return super.getDefaultParameter(parameter);
        }
    }

    @Implementation
    @Override
    protected int native_setParameter(int psize, byte[] param, int vsize, byte[] value) {
        int status = super.native_setParameter(psize, param, vsize, value);
        // Choosing a preset here writes this class's fixed band levels through the parent shadow;
        // on a phone, the effect engine applies its own presets.
        if (buffer(4).put(param, 0, 4).getInt(0) == PARAM_CURRENT_PRESET) {
            short preset = buffer(2).put(value, 0, 2).getShort(0);
            for (int band = 0; band < PRESET_LEVELS[preset].length; band++) {
                byte[] bandKey = buffer(8).putInt(PARAM_BAND_LEVEL).putInt(band).array();
                byte[] level = buffer(2).putShort(PRESET_LEVELS[preset][band]).array();
                super.native_setParameter(bandKey.length, bandKey, level.length, level);
            }
        }
        return status;
    }
}
