/*
 * Drives Main's two ways out: Back answered on the exit dialog, and leaving the activity through
 * MainTestBase's lifecycle calls. answerBack presses Back and answers the dialog, which must ask
 * the exit question. assertAnimationStopped records AniPlay's animation and frame indexes and
 * aniview's background. It then lets real time pass, runs the main looper and demands that all
 * three are unchanged. The "no" case instead waits for the greeting to play through.
 */
package kr.ixrolor.talkinggomlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.ixrolor.jin.AniPlay;

@RunWith(RobolectricTestRunner.class)
public class ExitTest extends MainTestBase {

	void answerBack(Main main, int button) {
		main.onBackPressed();
		answerDialog("종료 하시겠습니까?", button);
	}

	/** No frame is posted, and no idle animation starts, for the given time. */
	void assertAnimationStopped(Main main, long millis) throws InterruptedException {
		int anim = AniPlay.getAniIdx();
		int frame = AniPlay.getFrameIdx();
		Object background = main.findViewById(R.id.aniview).getBackground();
		// The sleep is real because the app's threads are real; idle then runs anything they
		// posted, so a stray frame would show before the asserts.
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(anim, AniPlay.getAniIdx());
		assertEquals(frame, AniPlay.getFrameIdx());
		// Compares by identity, so any newly set frame drawable fails, even one made from the same
		// resource.
		assertTrue(background == main.findViewById(R.id.aniview).getBackground());
	}

	/** Back, then "예" during the greeting closes Main and stops everything. */
	@Test
	public void backYesClosesAndStops() throws Exception {
		Main main = startMain();
		answerBack(main, DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
		// 4500 ms is long enough for the idle nap, which starts 3 s after an animation ends, to
		// have begun if anything were still running.
		assertAnimationStopped(main, 4500);
	}

	@Test
	public void backNoKeepsMainRunning() throws Exception {
		Main main = startMain();
		answerBack(main, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
		// A frame index equal to the greeting's frame count means every frame of Const.aniRes[0]
		// was shown; the dialog did not cut it short.
		waitUntil(() -> AniPlay.getFrameIdx() == Const.aniRes[0].length && !AniPlay.aniState(), 3000);
	}

	@Test
	public void leavingMainStopsTheAnimation() throws Exception {
		Main main = startMain();
		leaveMain();
		assertTrue(main.isFinishing());
		assertAnimationStopped(main, 1500);
	}
}
