package kr.ixrolor.talkinggomlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import kr.ixrolor.jin.AniPlay;
import kr.ixrolor.jin.RndIntLimit;

/** Taps, swipes, buttons and the idle nap on a 480x800 screen, run as a user does: touches and clicks on Main. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class MainJobsTest extends MainTestBase {

	static final float HEAD_X = 238, HEAD_Y = 350, BODY_Y = 540;
	// Calf and foot bands beside the head, clear of the play buttons.
	static final float CALF_X = 60, FOOT_X = 400, SIDE_Y = 300;

	/** Main with its greeting played out. */
	Main ready() throws InterruptedException {
		Main main = startMain();
		waitUntil(() -> !AniPlay.aniState(), 3000);
		return main;
	}

	/** Makes every random pick the first of its choices. */
	static void pickFirst() {
		Main.rndIntLimit = new RndIntLimit() {
			public int randInt(int start, int count) {
				return start;
			}
		};
	}

	static void send(Main main, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		main.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A finger that goes down at (x0, y0), moves to (x1, y1) unless it is the same place, and lifts. */
	static void touch(Main main, float x0, float y0, float x1, float y1) {
		send(main, MotionEvent.ACTION_DOWN, x0, y0);
		if (x0 != x1 || y0 != y1) {
			send(main, MotionEvent.ACTION_MOVE, x1, y1);
		}
		send(main, MotionEvent.ACTION_UP, x1, y1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void tap(Main main, float x, float y) {
		touch(main, x, y, x, y);
	}

	static void click(Main main, int id) {
		main.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for one of the animations to play, with a clip from its Const.aniResMp3 row. */
	static int plays(int... anims) throws InterruptedException {
		waitUntil(() -> AniPlay.aniState() && Arrays.stream(anims).anyMatch(a -> a == AniPlay.getAniIdx()), 2000);
		int anim = AniPlay.getAniIdx();
		if (anim <= 3) {
			return anim; // 1 to 3 play without sound
		}
		waitUntil(() -> Main.mp != null && Arrays.stream(Const.aniResMp3[anim], 0, 3)
				.anyMatch(clip -> clip == shadowOf(Main.mp).getSourceResId()), 2000);
		return anim;
	}

	/** Nothing new starts: the finished animation stays the current one. */
	static void playsNothing(int current) throws InterruptedException {
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(AniPlay.aniState());
		assertEquals(current, AniPlay.getAniIdx());
	}

	/** A tap on the head plays 10-12, on the body 4-6, elsewhere nothing. */
	@Test
	public void tapsOnHeadAndBody() throws Exception {
		Main main = ready();
		tap(main, 50, 100);
		playsNothing(0);
		tap(main, HEAD_X, HEAD_Y);
		plays(10, 11, 12);
		tap(main, HEAD_X, BODY_Y);
		plays(4, 5, 6);
	}

	/** A tap counts only while the finger stays strictly within 100 px; band edges are outside. */
	@Test
	public void tapWindowAndBandEdges() throws Exception {
		Main main = ready();
		touch(main, HEAD_X - 50, HEAD_Y, HEAD_X + 50, HEAD_Y);
		playsNothing(0);
		tap(main, HEAD_X, 479);
		tap(main, 127, HEAD_Y);
		tap(main, 350, BODY_Y);
		playsNothing(0);
		touch(main, HEAD_X - 49, HEAD_Y, HEAD_X + 49, HEAD_Y);
		plays(10, 11, 12);
	}

	/** Swipes over 100 px play 13 / 7-8 to the left and 14 / 8-9 to the right. */
	@Test
	public void swipesOnHeadAndBody() throws Exception {
		Main main = ready();
		touch(main, 150, BODY_Y, 300, BODY_Y);
		plays(8, 9);
		touch(main, 300, HEAD_Y, 150, HEAD_Y);
		plays(13);
		touch(main, 300, BODY_Y, 150, BODY_Y);
		plays(7, 8);
		touch(main, 150, HEAD_Y, 300, HEAD_Y);
		plays(14);
	}

	/**
	 * Play buttons 1-5. The button layer fades out for 15 and back in at its end, and
	 * touches are ignored meanwhile; after that, touchNone is lifted instead of waiting each end.
	 */
	@Test
	public void playButtons() throws Exception {
		Main main = ready();
		View buttons = main.findViewById(R.id.layout_button);
		click(main, Const.BUTTON_PLAY1);
		plays(15);
		assertEquals(View.GONE, buttons.getVisibility());
		tap(main, HEAD_X, HEAD_Y);
		click(main, Const.BUTTON_PLAY3);
		assertEquals(15, AniPlay.getAniIdx());
		waitUntil(() -> !AniPlay.aniState(), 12000);
		assertEquals(View.VISIBLE, buttons.getVisibility());

		int[] expected = { 16, 17, 18, 19, 16 };
		for (int anim : expected) {
			click(main, Const.BUTTON_PLAY2);
			plays(anim);
			Main.touchNoneSwitch(false);
		}
		pickFirst();
		click(main, Const.BUTTON_PLAY3);
		plays(20);
		Main.touchNoneSwitch(false);
		click(main, Const.BUTTON_PLAY5);
		plays(31);
		Main.touchNoneSwitch(false);
		click(main, Const.BUTTON_PLAY4);
		plays(22);
	}

	/**
	 * Once the friend (22) has come, clicks and swipes do nothing, the idle animation is 26,
	 * and during 26 a foot tap up to frame 17 plays 25.
	 */
	@Test
	public void friendGroup() throws Exception {
		Main main = ready();
		pickFirst();
		click(main, Const.BUTTON_PLAY4);
		plays(22);
		waitUntil(() -> !AniPlay.aniState(), 8000);
		click(main, Const.BUTTON_PLAY1);
		touch(main, 300, HEAD_Y, 150, HEAD_Y);
		playsNothing(22);

		waitUntil(() -> AniPlay.aniState() && AniPlay.getAniIdx() == 26, 4000);
		assertTrue(AniPlay.getFrameIdx() <= 17);
		tap(main, FOOT_X, SIDE_Y);
		plays(25);
	}

	/**
	 * During 26, started as the idle handler starts it, only calf and foot taps act: the calf from
	 * frame 17, the foot up to frame 17. After it, a head tap plays 29 or 30.
	 */
	@Test
	public void friendGameFrameWindows() throws Exception {
		Main main = ready();
		pickFirst();
		AniPlay.aniStart(main, main.findViewById(R.id.aniview), 26);
		tap(main, HEAD_X, HEAD_Y);
		tap(main, CALF_X, SIDE_Y);
		assertEquals(26, AniPlay.getAniIdx());
		waitUntil(() -> AniPlay.getFrameIdx() >= 18, 3000);
		tap(main, FOOT_X, SIDE_Y);
		assertEquals(26, AniPlay.getAniIdx());
		tap(main, CALF_X, SIDE_Y);
		plays(24);

		AniPlay.aniStart(main, main.findViewById(R.id.aniview), 26);
		waitUntil(() -> !AniPlay.aniState(), 4000);
		tap(main, HEAD_X, HEAD_Y);
		plays(29);
	}

	/** On 800x1280 the calf and foot bands lie beside the head and body, so a tap between them does nothing during 26. */
	@Test
	@Config(qualifiers = "w800dp-h1280dp")
	public void friendGameSideBandsOn800x1280() throws Exception {
		Main main = ready();
		AniPlay.aniStart(main, main.findViewById(R.id.aniview), 26);
		tap(main, 450, 600);
		assertEquals(26, AniPlay.getAniIdx());
		tap(main, 700, 600);
		plays(25);
	}

	/** 3 s after the last animation ends with no touch, the nap (3) plays. */
	@Test
	public void idleNap() throws Exception {
		ready();
		Thread.sleep(2000);
		playsNothing(0);
		plays(3);
	}

	/** Button 1 shows the info layer, and a click on it hides it. */
	@Test
	public void infoLayer() throws Exception {
		Main main = ready();
		View info = main.findViewById(R.id.info_layer);
		click(main, Const.BUTTON_INFO);
		assertEquals(View.VISIBLE, info.getVisibility());
		click(main, R.id.info_layer);
		assertEquals(View.GONE, info.getVisibility());
	}

	/** Button 0 shows the loading overlay until the more-apps answer hides it. */
	@Test
	public void collectionOverlay() throws Exception {
		Main main = ready();
		View loading = main.findViewById(R.id.loading_FL);
		main.findViewById(Const.BUTTON_COLLECTION).performClick();
		assertEquals(View.VISIBLE, loading.getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, loading.getVisibility());
	}

	/** On a screen larger than 800x1280 the bands scale like the buttons: x by width, y by height, for each Main. */
	@Test
	@Config(qualifiers = "w1080dp-h1920dp")
	public void largeScreenScalesBands() throws Exception {
		int[] head = Const.POS_800_1280[0];
		int left = head[0] * 1080 / 800, top = head[1] * 1920 / 1280;
		int right = head[2] * 1080 / 800, bottom = head[3] * 1920 / 1280;
		for (int visit = 1; visit <= 2; visit++) {
			leaveMain();
			Main main = ready();
			tap(main, right + 10, (top + bottom) / 2);
			tap(main, (left + right) / 2, top - 10);
			playsNothing(0);
			tap(main, (left + right) / 2, (top + bottom) / 2);
			plays(10, 11, 12);
		}
	}
}
