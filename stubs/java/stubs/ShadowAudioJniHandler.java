/*
 * Stand-in for the audio vendor's native library behind AudioJniHandler.ExtractAudioFeatures
 * (a .so that cannot be had here): a Robolectric shadow, registered in robolectric.properties,
 * that computes the features from the PCM it is given. Each block of BLOCK samples gives one
 * byte, the block's mean level, so equal sound gives equal features.
 */
package stubs;

import com.pridevan.audio.common.AudioJniHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AudioJniHandler.class)
public class ShadowAudioJniHandler {

	public static final int BLOCK = 160;

	@Implementation
	public static byte[] ExtractAudioFeatures(short[] buff) {
		byte[] features = new byte[buff.length / BLOCK];
		for (int i = 0; i < features.length; i++) {
			long sum = 0;
			for (int j = i * BLOCK; j < (i + 1) * BLOCK; j++) {
				sum += Math.abs(buff[j]);
			}
			features[i] = (byte) Math.min(255, sum / BLOCK / 128);
		}
		return features;
	}
}
