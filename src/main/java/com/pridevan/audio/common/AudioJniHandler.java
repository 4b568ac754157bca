package com.pridevan.audio.common;

/**
 *
 *         This class defines the functions exposed to Java from native side. Each function defined here has a
 *         corresponding native function in the native audio library.
 */

public class AudioJniHandler {
    /**
     * This native method returns features from the PCM buffer.
     * @param buff - audio chunk
     * @return byte array representing the features extracted
     */
    public static native byte[] ExtractAudioFeatures(short[] buff);
}
