package kr.ixrolor.sys;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Plays back a take that Main.RecordThread wrote: raw 16-bit mono samples, big-endian, no header.
 * Played at a higher rate than the 11025 Hz it was recorded at, the voice comes out higher.
 */
public class PlaySystem {

	String path;
	volatile boolean play = false;

	public PlaySystem(String path) {
		this.path = path;
	}

	/**
	 * Plays the take through on the calling thread, and returns once it has played out, stopPlay()
	 * was called or the thread was interrupted.
	 */
	public void startPlay(int frequency) {
		play = true;
		AudioTrack audioTrack = null;
		try {
			File file = new File(path);
			byte[] data = new byte[(int) file.length()];
			DataInputStream dis = new DataInputStream(new FileInputStream(file));
			try {
				dis.readFully(data);
			} finally {
				dis.close();
			}
			// AudioTrack takes 16-bit samples low byte first.
			for (int i = 0; i + 1 < data.length; i += 2) {
				byte high = data[i];
				data[i] = data[i + 1];
				data[i + 1] = high;
			}

			int bufferSize = AudioTrack.getMinBufferSize(frequency,
					AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
			audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, frequency,
					AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
					bufferSize, AudioTrack.MODE_STREAM);
			audioTrack.play();

			int written = 0;
			while (play && written < data.length && !Thread.currentThread().isInterrupted()) {
				int n = audioTrack.write(data, written, Math.min(bufferSize, data.length - written));
				if (n <= 0) {
					break;
				}
				written += n;
			}
			// Waits until what was written has been heard.
			while (play && audioTrack.getPlaybackHeadPosition() < written / 2) {
				Thread.sleep(10);
			}
		} catch (IOException e) {
			Log.i("BUGY", "Play Failed: " + e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			if (audioTrack != null) {
				audioTrack.stop();
				audioTrack.release();
			}
			play = false;
		}
	}

	public boolean getPlay() {
		return play;
	}

	public void stopPlay() {
		play = false;
	}
}
