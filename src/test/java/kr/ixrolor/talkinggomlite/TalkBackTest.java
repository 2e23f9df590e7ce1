/*
 * Tests Main's listen-and-replay path through Robolectric's audio shadows. hear feeds the recorder
 * a stream of samples, and an AudioTrack listener captures what is played, its rate and the
 * animation current at that time. The first test checks that a loud stretch is written to
 * Const.fileLocation big-endian and replayed unchanged, little-endian, at 18000 Hz. The second
 * makes the take unwritable and checks that a later Main still listens. The third checks that
 * without mounted storage no recorder source is asked for and dialog 2 explains why.
 */
package kr.ixrolor.talkinggomlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.IntSupplier;

import kr.ixrolor.jin.AniPlay;

@RunWith(RobolectricTestRunner.class)
public class TalkBackTest extends MainTestBase {

	/**
	 * Number of loud samples heard before the source falls quiet again.
	 */
	static final int LOUD = 3000;

	static short loudSample(int i) {
		// Gives values from 9000 to 10999, rising by one, so a dropped or reordered sample shows
		// in the byte comparison.
		return (short) (9000 + i % 2000);
	}

	/** The microphone hears the given samples. */
	static void hear(IntSupplier sample) {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			// A microphone gives 11025 samples a second: here 1102 each 100 ms.
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				// At most 1102 samples per 100 ms read keeps close to 11025 Hz; a smaller request
				// gets only size.
				int count = Math.min(size, 1102);
				for (int i = 0; i < count; i++) {
					data[offset + i] = (short) sample.getAsInt();
				}
				return count;
			}
		});
	}

	/** A loud stretch then quiet is heard (anim 1), and replayed at 18000 Hz during anim 2. */
	@Test
	public void takeIsPlayedBackHigher() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AtomicBoolean speak = new AtomicBoolean();
		AtomicInteger heard = new AtomicInteger();
		// Zeros until speak is set, then LOUD loud samples indexed by heard, then zeros again: the
		// quiet that follows speech.
		hear(() -> speak.get() && heard.get() < LOUD ? loudSample(heard.getAndIncrement()) : 0);
		ByteArrayOutputStream played = new ByteArrayOutputStream();
		AtomicInteger playedRate = new AtomicInteger();
		AtomicInteger animWhilePlaying = new AtomicInteger(-1);
		// Runs on each AudioTrack write: it appends the bytes and keeps the latest sample rate and
		// animation index.
		ShadowAudioTrack.addAudioDataListener((track, bytes, format) -> {
			played.write(bytes, 0, bytes.length);
			playedRate.set(format.getSampleRate());
			animWhilePlaying.set(AniPlay.getAniIdx());
		});

		Main main = startMain();
		// Speech begins only once Main permits recording, so no loud sample is used up before the
		// recorder listens.
		waitUntil(() -> Main.recordPermit, 3000);
		speak.set(true);
		waitUntil(() -> shadowOf(main.findViewById(R.id.aniview).getBackground()).getCreatedFromResId()
				== R.drawable.img_listen, 3000);

		// Done once PlaySystem has written bytes and its play flag has dropped, which startPlay
		// does in its finally block.
		waitUntil(() -> Main.ps != null && played.size() > 0 && !Main.ps.getPlay(), 10000);
		assertEquals(18000, playedRate.get());
		assertEquals(2, animWhilePlaying.get());

		File take = new File(Const.fileLocation);
		byte[] fileBytes = new byte[(int) take.length()];
		try (DataInputStream in = new DataInputStream(new FileInputStream(take))) {
			in.readFully(fileBytes);
		}
		byte[] out = played.toByteArray();
		assertEquals(fileBytes.length, out.length);
		// PlaySystem swaps each byte pair, so sample i read big-endian from the file must equal
		// sample i read little-endian from the track. The file must start with the loud samples,
		// in order, and hold 0 after them.
		for (int i = 0; i < out.length / 2; i++) {
			// The & 0xff stops the low byte from sign-extending over the high byte.
			short inFile = (short) ((fileBytes[2 * i] << 8) | (fileBytes[2 * i + 1] & 0xff));
			short onTrack = (short) ((out[2 * i + 1] << 8) | (out[2 * i] & 0xff));
			assertEquals(i < LOUD ? loudSample(i) : 0, inFile);
			assertEquals(inFile, onTrack);
		}
	}

	/** A take whose file cannot be written ends that record thread; the next Main still listens. */
	@Test
	public void failedTakeLeavesNextMainListening() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Loud only while recording is permitted, so the first Main enters listening.
		hear(() -> Main.recordPermit ? 9000 : 0);
		// A folder that cannot be deleted where the take goes makes opening the take fail.
		File take = new File(Const.fileLocation);
		File blocker = new File(take, "blocker");
		take.delete();
		assertTrue(take.mkdirs() && blocker.createNewFile());
		startMain();
		// Animation 1 is the listening animation, as in the first test.
		waitUntil(() -> AniPlay.getAniIdx() == 1, 3000);
		// Gives the record thread time to try opening the take before Main closes.
		Thread.sleep(200);
		leaveMain();
		// Removing the blocker lets the second Main write its take; the check makes sure the
		// cleanup worked.
		assertTrue(blocker.delete() && take.delete());

		startMain();
		// Reaching animation 1 again shows that listening restarts after the failed take.
		waitUntil(() -> AniPlay.getAniIdx() == 1, 3000);
	}

	/** Without mounted storage there is no record thread, and dialog 2 tells why; "확인" closes it. */
	@Test
	public void noStorageNoRecording() throws Exception {
		AtomicBoolean asked = new AtomicBoolean();
		// The provider only notes that a recorder asked for a source; storage is not mounted here,
		// so nothing should ask.
		ShadowAudioRecord.setSourceProvider(record -> {
			asked.set(true);
			return new ShadowAudioRecord.AudioRecordSource() {};
		});
		Main main = startMain();
		// A real wait, so that a record thread, if one had started, would have had time to ask.
		Thread.sleep(300);
		assertEquals(Integer.valueOf(2), shadowOf(main).getLastShownDialogId());
		assertFalse(asked.get());
		AlertDialog dialog = answerDialog("녹음하려면 SD 카드가 필요합니다.", DialogInterface.BUTTON_POSITIVE);
		// The dialog closes on "확인", yet Main keeps running.
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
	}
}
