package com.dratevan.evlarix;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;

import com.GalveMex.Constants;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pridevan.audio.common.AudioJniHandler;
import com.pridevan.audio.common.MyVolley;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Channel detector: listens to the microphone on a worker thread, sends the features of each
 * chunk of sound to the audio recognition server and broadcasts its answer as "my_action".
 * It follows the flags MainActivity keeps in the preferences "PREFERENCE": no listening while
 * ISPAUSED, and it ends once HASDETECTED or ISDESTROYED.
 */
public class SabService extends Service {

	public static final String ACTION_RESPONSE = "my_action";
	private static final int SAMPLE_RATE = 8000;
	/** Two seconds of sound make one chunk. */
	private static final int CHUNK_SAMPLES = SAMPLE_RATE * 2;
	private static final long PAUSE_MILLIS = 500;

	private volatile boolean running;
	private Thread worker;
	/** One recognition request is in flight at a time. */
	private final Semaphore answered = new Semaphore(1);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Repeated start commands reuse the running worker; only the first one starts it.
		if (worker == null) {
			running = true;
			worker = new Thread(new Runnable() {
				@Override
				public void run() {
					listen();
				}
			}, "SabService");
			worker.start();
		}
		// Not sticky: if the process is killed, the system does not start the service again on its
		// own.
		return START_NOT_STICKY;
	}

	private void listen() {
		SharedPreferences flags = getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
		// The buffer holds at least one whole chunk: 16000 samples of 16-bit PCM is 32000 bytes,
		// more if the device's minimum is larger.
		int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), CHUNK_SAMPLES * 2);
		AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		short[] chunk = new short[CHUNK_SAMPLES];
		try {
			recorder.startRecording();
			// The flags are read again every round, so MainActivity's changes take effect at the
			// next chunk.
			while (running && !flags.getBoolean("HASDETECTED", false)
					&& !flags.getBoolean("ISDESTROYED", false)) {
				if (flags.getBoolean("ISPAUSED", false)) {
					Thread.sleep(PAUSE_MILLIS);
					continue;
				}
				// Waits at most half a second for the previous answer, then goes back to the flags
				// instead of blocking.
				if (!answered.tryAcquire(PAUSE_MILLIS, TimeUnit.MILLISECONDS))
					continue;
				int read = 0;
				// Reads until the chunk is full; a zero or negative count from the recorder stops
				// the read.
				while (running && read < chunk.length) {
					int n = recorder.read(chunk, read, chunk.length - read);
					if (n <= 0)
						break;
					read += n;
				}
				// A short chunk is dropped and its permit handed back, since no request goes out
				// for it.
				if (read < chunk.length) {
					answered.release();
					Thread.sleep(PAUSE_MILLIS);
					continue;
				}
				// The permit taken above is released by recognise: on the answer, on the error, or
				// when the body cannot be built.
				recognise(AudioJniHandler.ExtractAudioFeatures(chunk));
			}
		} catch (InterruptedException e) {
			Log.d("SabService", "interrupted");
		} finally {
			// Runs on every way out of the loop, interrupted or not, so the microphone is always
			// freed.
			recorder.stop();
			recorder.release();
		}
		// A false running means onDestroy is already under way; otherwise the loop ended on a flag
		// and the service stops itself.
		if (running) {
			stopSelf();
		}
	}

	/**
	 * Posts the features of one chunk and broadcasts the server's answer, unless the service
	 * has been stopped meanwhile.
	 */
	private void recognise(byte[] features) {
		JSONObject body = new JSONObject();
		try {
			body.put("features", Base64.encodeToString(features, Base64.NO_WRAP));
		} catch (JSONException e) {
			answered.release();
			return;
		}
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
				Constants.AUDIO_RECOGNITION_URL, body, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// Released before the running check, so the permit comes back even when
						// the answer is dropped.
						answered.release();
						if (!running)
							return;
						Intent intent = new Intent(ACTION_RESPONSE);
						intent.putExtra("response", response.toString());
						sendBroadcast(intent);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d("SabService", "Error::" + error);
						answered.release();
					}
				});
		MyVolley.getRequestQueue().add(request);
	}

	@Override
	public void onDestroy() {
		running = false;
		if (worker != null) {
			// The interrupt wakes the worker from sleep or tryAcquire, so it leaves the loop
			// without waiting out the pause.
			worker.interrupt();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
