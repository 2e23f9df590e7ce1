/*
 * Plays one numbered frame animation at a time on a shared ImageView, optionally with a randomly
 * picked sound, and switches state in Main around it. aniStart(Context, ImageView, int) chooses
 * the animation and its side effects. The no-arg aniStart then runs the thread body on a fresh
 * worker that sleeps 90 ms per frame and posts each frame's resource id to handler. handler draws
 * the frame and, after the last one, calls afterFunc, which restores Main's state for that
 * animation. All state is static, so one animation and one sound timer exist at a time.
 */
package kr.ixrolor.jin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

import kr.ixrolor.talkinggomlite.Const;
import kr.ixrolor.talkinggomlite.Main;

public class AniPlay {

	/**
	 * Read only while TYPE_1_STATE is true; 22 and 24 select the follow-up animations 23 and 25.
	 */
	static int TYPE_1_IDX;
	/**
	 * Index of the current animation, a row of Const.aniRes; the worker reads it on each frame and
	 * afterFunc branches on it.
	 */
	static int aniIdx;
	/**
	 * Frame count of that row; the worker stops and the handler calls afterFunc when frameIdx
	 * reaches it.
	 */
	static int aniLength;
	static Context aniContext;
	static ImageView aniImageView;
	public static Context mContext;
	static int randomInt;
	/**
	 * These copies of the rndSound arguments are kept in fields because the TimerTask reads them
	 * when it runs on the Timer thread.
	 */
	static int soundArrIdx;
	static int soundMin;
	static int soundMax;
	static int soundDelay;
	static boolean soundLooping;
	static Context soundContext;
	static Thread aniThread;
	static Timer timer;
	static TimerTask timerTask;
	/**
	 * True from the end of aniStart(Context, ImageView, int) until afterFunc runs; aniStop leaves
	 * it unchanged.
	 */
	static boolean playState = false;
	/**
	 * Frames already posted in the current pass, shared by the worker and the handler; it ranges
	 * from 0 to aniLength.
	 */
	static int frameIdx = 0;
	static boolean TYPE_1_STATE = false;
	static RndIntLimit rndIntLimit = new RndIntLimit();

	/**
	 * Chooses the animation and its side effects, then starts it. Const.aniRes must have a row for
	 * the resulting index, or the length lookup below throws ArrayIndexOutOfBoundsException.
	 */
	public static void aniStart(Context context, ImageView aniview, int aniIdx) {
		mContext = context;
		aniImageView = aniview;
		frameIdx = 0;
		// While TYPE_1_STATE is set, the argument is ignored. TYPE_1_IDX 22 chains to 23 and 24
		// chains to 25, each with a sound drawn from bounds 0 and 1. Any other value leaves the
		// stored aniIdx as is, so the previous animation replays. Both fields are then cleared, so
		// the chain applies to one call only.
		if (TYPE_1_STATE == true) {
			if (TYPE_1_IDX == 22) {
				AniPlay.aniIdx = 23;
				rndSound(context, AniPlay.aniIdx, 0, 1, 0, false);
				Main.touchNoneSwitch(true);
			} else if (TYPE_1_IDX == 24) {
				AniPlay.aniIdx = 25;
				rndSound(context, AniPlay.aniIdx, 0, 1, 0, false);
				Main.touchNoneSwitch(true);
			}
			TYPE_1_STATE = false;
			TYPE_1_IDX = 0;
		} else {
			// Indexes 0 and 4 to 14 block recording and play a sound, and 1 to 3 only store the
			// index. 15 to 23, 27, 28, 31 and 32 also call touchNoneSwitch(true) and fade the
			// button layer out. 24, 25, 29 and 30 do the same without the fade, and 26 calls
			// touchNoneSwitch(false). Each sound draws from row aniIdx of Const.aniResMp3 with
			// bounds 0 and 3, no delay and no looping.
			if (aniIdx == 0) {
				Main.recordPermit = false;
				rndSound(context, aniIdx, 0, 3, 0, false);
			} else if (aniIdx == 1 || aniIdx == 2 || aniIdx == 3) {
				// these animations play without sound
			} else if (aniIdx == 4) {
				Main.recordPermit = false;
				rndSound(context, aniIdx, 0, 3, 0, false);
			} else if (aniIdx == 5) {
				Main.recordPermit = false;
				rndSound(context, aniIdx, 0, 3, 0, false);
			} else if (aniIdx == 6) {
				Main.recordPermit = false;
				rndSound(context, aniIdx, 0, 3, 0, false);
			} else if (aniIdx == 7) {
				Main.recordPermit = false;
				rndSound(context, aniIdx, 0, 3, 0, false);
			} else if (aniIdx == 8) {
				Main.recordPermit = false;
				rndSound(context, aniIdx, 0, 3, 0, false);
			} else if (aniIdx == 9) {
				Main.recordPermit = false;
				rndSound(context, aniIdx, 0, 3, 0, false);
			} else if (aniIdx == 10) {
				Main.recordPermit = false;
				rndSound(context, aniIdx, 0, 3, 0, false);
			} else if (aniIdx == 11) {
				Main.recordPermit = false;
				rndSound(context, aniIdx, 0, 3, 0, false);
			} else if (aniIdx == 12) {
				Main.recordPermit = false;
				rndSound(context, aniIdx, 0, 3, 0, false);
			} else if (aniIdx == 13) {
				Main.recordPermit = false;
				rndSound(context, aniIdx, 0, 3, 0, false);
			} else if (aniIdx == 14) {
				Main.recordPermit = false;
				rndSound(context, aniIdx, 0, 3, 0, false);
			} else if (aniIdx == 15) {
				Main.touchNoneSwitch(true);
				Main.recordPermit = false;
				Main.buttonLayerFadeOut();
				rndSound(context, aniIdx, 0, 3, 0, false);
			} else if (aniIdx == 16) {
				Main.touchNoneSwitch(true);
				Main.recordPermit = false;
				Main.buttonLayerFadeOut();
				rndSound(context, aniIdx, 0, 3, 0, false);
			} else if (aniIdx == 17) {
				Main.touchNoneSwitch(true);
				Main.recordPermit = false;
				Main.buttonLayerFadeOut();
				rndSound(context, aniIdx, 0, 3, 0, false);
			} else if (aniIdx == 18) {
				Main.touchNoneSwitch(true);
				Main.recordPermit = false;
				Main.buttonLayerFadeOut();
				rndSound(context, aniIdx, 0, 3, 0, false);
			} else if (aniIdx == 19) {
				Main.touchNoneSwitch(true);
				Main.recordPermit = false;
				Main.buttonLayerFadeOut();
				rndSound(context, aniIdx, 0, 3, 0, false);
			} else if (aniIdx == 20) {
				Main.touchNoneSwitch(true);
				Main.recordPermit = false;
				Main.buttonLayerFadeOut();
				rndSound(context, aniIdx, 0, 3, 0, false);
			} else if (aniIdx == 21) {
				Main.touchNoneSwitch(true);
				Main.recordPermit = false;
				Main.buttonLayerFadeOut();
				rndSound(context, aniIdx, 0, 3, 0, false);
			} else if (aniIdx == 22) {
				Main.touchNoneSwitch(true);
				Main.recordPermit = false;
				Main.buttonLayerFadeOut();
				rndSound(context, aniIdx, 0, 3, 0, false);
			} else if (aniIdx == 23) {
				Main.touchNoneSwitch(true);
				Main.recordPermit = false;
				Main.buttonLayerFadeOut();
				rndSound(context, aniIdx, 0, 3, 0, false);
			} else if (aniIdx == 24) {
				Main.touchNoneSwitch(true);
				Main.recordPermit = false;
				rndSound(context, aniIdx, 0, 3, 0, false);
			} else if (aniIdx == 25) {
				Main.touchNoneSwitch(true);
				Main.recordPermit = false;
				rndSound(context, aniIdx, 0, 3, 0, false);
			} else if (aniIdx == 26) {
				Main.touchNoneSwitch(false);
				Main.recordPermit = false;
				rndSound(context, aniIdx, 0, 3, 0, false);
			} else if (aniIdx == 27) {
				Main.touchNoneSwitch(true);
				Main.recordPermit = false;
				Main.buttonLayerFadeOut();
				rndSound(context, aniIdx, 0, 3, 0, false);
			} else if (aniIdx == 28) {
				Main.touchNoneSwitch(true);
				Main.recordPermit = false;
				Main.buttonLayerFadeOut();
				rndSound(context, aniIdx, 0, 3, 0, false);
			} else if (aniIdx == 29) {
				Main.touchNoneSwitch(true);
				Main.recordPermit = false;
				rndSound(context, aniIdx, 0, 3, 0, false);
			} else if (aniIdx == 30) {
				Main.touchNoneSwitch(true);
				Main.recordPermit = false;
				rndSound(context, aniIdx, 0, 3, 0, false);
			} else if (aniIdx == 31) {
				Main.touchNoneSwitch(true);
				Main.recordPermit = false;
				Main.buttonLayerFadeOut();
				rndSound(context, aniIdx, 0, 3, 0, false);
			} else if (aniIdx == 32) {
				Main.touchNoneSwitch(true);
				Main.recordPermit = false;
				Main.buttonLayerFadeOut();
				rndSound(context, aniIdx, 0, 3, 0, false);
			}
			// An index with no branch, such as 33, is still stored; afterFunc then takes its final
			// else and calls buttonLayerShow.
			AniPlay.aniIdx = aniIdx;
		}
		// Example: a row of 12 ids runs 12 frames, about 12 × 90 ms = 1.08 s, before afterFunc.
		aniLength = Const.aniRes[AniPlay.aniIdx].length;
		playState = true;
		// Every branch of afterFunc calls noneTouchThreadStart, so this stop lasts until the
		// animation finishes.
		Main.noneTouchThreadStop();
		aniStart();
	}

	/**
	 * Created without an explicit Looper, so it binds to the Looper of the thread that initializes
	 * the class. msg.what carries a drawable resource id, not a message code.
	 */
	@SuppressLint("HandlerLeak")
	public static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			aniImageView.setBackgroundResource(msg.what);
			// Example: with aniLength 3, the third message sees frameIdx 3 and ends the pass. An
			// interrupted pass stops short of aniLength, so afterFunc is skipped.
			if (frameIdx >= aniLength) {
				afterFunc();
			}
		}
	};

	/**
	 * Restores Main's state for the animation that just finished, keyed on the static aniIdx.
	 */
	public static void afterFunc() {
		playState = false;
		// Most indexes set recordPermit back to true, but 22, 23, 26, 29 and 30 leave it false. 15
		// to 21, 24, 25, 27, 28, 31 and 32 also fade the button layer back in.
		if (aniIdx == 0) {
			Main.recordPermit = true;
			Main.noneTouchThreadStart();
		} else if (aniIdx == 1) {
			Main.recordPermit = true;
			Main.noneTouchThreadStart();
		} else if (aniIdx == 2) {
			Main.recordPermit = true;
			Main.noneTouchThreadStart();
			// Index 2 loops while Main.ps.getPlay() is true, restarting with no sound as at its
			// first start; playState becomes true again before this method returns.
			if (Main.ps.getPlay()) {
				aniStart(mContext, aniImageView, aniIdx);
			}
		} else if (aniIdx == 3) {
			Main.recordPermit = true;
			Main.noneTouchThreadStart();
		} else if (aniIdx == 4) {
			Main.recordPermit = true;
			Main.noneTouchThreadStart();
		} else if (aniIdx == 5) {
			Main.recordPermit = true;
			Main.noneTouchThreadStart();
		} else if (aniIdx == 6) {
			Main.recordPermit = true;
			Main.noneTouchThreadStart();
		} else if (aniIdx == 7) {
			Main.recordPermit = true;
			Main.noneTouchThreadStart();
		} else if (aniIdx == 8) {
			Main.recordPermit = true;
			Main.noneTouchThreadStart();
		} else if (aniIdx == 9) {
			Main.recordPermit = true;
			Main.noneTouchThreadStart();
		} else if (aniIdx == 10) {
			Main.recordPermit = true;
			Main.noneTouchThreadStart();
		} else if (aniIdx == 11) {
			Main.recordPermit = true;
			Main.noneTouchThreadStart();
		} else if (aniIdx == 12) {
			Main.recordPermit = true;
			Main.noneTouchThreadStart();
		} else if (aniIdx == 13) {
			Main.recordPermit = true;
			Main.noneTouchThreadStart();
		} else if (aniIdx == 14) {
			Main.recordPermit = true;
			Main.noneTouchThreadStart();
		} else if (aniIdx == 15) {
			Main.recordPermit = true;
			Main.buttonLayerFadeIn();
			Main.noneTouchThreadStart();
		} else if (aniIdx == 16) {
			Main.recordPermit = true;
			Main.buttonLayerFadeIn();
			Main.noneTouchThreadStart();
		} else if (aniIdx == 17) {
			Main.recordPermit = true;
			Main.buttonLayerFadeIn();
			Main.noneTouchThreadStart();
		} else if (aniIdx == 18) {
			Main.recordPermit = true;
			Main.buttonLayerFadeIn();
			Main.noneTouchThreadStart();
		} else if (aniIdx == 19) {
			Main.recordPermit = true;
			Main.buttonLayerFadeIn();
			Main.noneTouchThreadStart();
		} else if (aniIdx == 20) {
			Main.recordPermit = true;
			Main.buttonLayerFadeIn();
			Main.noneTouchThreadStart();
		} else if (aniIdx == 21) {
			Main.recordPermit = true;
			Main.buttonLayerFadeIn();
			Main.noneTouchThreadStart();
		} else if (aniIdx == 22) {
			Main.noneTouchThreadStart();
		} else if (aniIdx == 23) {
			Main.noneTouchThreadStart();
		} else if (aniIdx == 24) {
			Main.recordPermit = true;
			Main.buttonLayerFadeIn();
			Main.noneTouchThreadStart();
		} else if (aniIdx == 25) {
			Main.recordPermit = true;
			Main.buttonLayerFadeIn();
			Main.noneTouchThreadStart();
		} else if (aniIdx == 26) {
			Main.noneTouchThreadStart();
		} else if (aniIdx == 27) {
			Main.recordPermit = true;
			Main.buttonLayerFadeIn();
			Main.noneTouchThreadStart();
		} else if (aniIdx == 28) {
			Main.recordPermit = true;
			Main.buttonLayerFadeIn();
			Main.noneTouchThreadStart();
		} else if (aniIdx == 29) {
			Main.noneTouchThreadStart();
		} else if (aniIdx == 30) {
			Main.noneTouchThreadStart();
		} else if (aniIdx == 31) {
			Main.recordPermit = true;
			Main.buttonLayerFadeIn();
			Main.noneTouchThreadStart();
		} else if (aniIdx == 32) {
			Main.recordPermit = true;
			Main.buttonLayerFadeIn();
			Main.noneTouchThreadStart();
		} else {
			// Reached for indexes without a start branch; it shows the layer at once, with no
			// fade.
			Main.buttonLayerShow();
			Main.noneTouchThreadStart();
		}
		// This runs last for every index, so a touchNoneSwitch(true) made at the start is undone,
		// and 26, which started with false, gets false again.
		Main.touchNoneSwitch(false);
	}

	/**
	 * Used only as a Runnable: aniStart wraps it in a new Thread each time, so this object is
	 * never started itself, and its loop works on the shared static fields.
	 */
	public static Thread thread = new Thread() {
		public void run() {
			try {
				while (frameIdx < aniLength) {
					// This catches an interrupt set between sleeps. One that arrives during sleep
					// throws instead and ends the loop through the empty catch.
					if (Thread.currentThread().isInterrupted()) {
						break;
					}
					// The sleep comes before the post, so the first frame appears 90 ms after the
					// start.
					sleep(90);
					// Reads the static aniIdx on every frame, so it follows whatever aniStart last
					// stored. frameIdx is counted before the frame is posted, so the handler sees the
					// last frame reach aniLength.
					handler.sendEmptyMessage(Const.aniRes[aniIdx][frameIdx++]);
				}
			} catch (Exception e) {
			}
		}
	};

	public static boolean aniState() {
		return playState;
	}

	/**
	 * Schedules one sound on a new Timer after delay ms. The clip is chosen when the task runs,
	 * from row arrIdx of Const.aniResMp3 at the index returned by rndIntLimit.randInt(min, max).
	 */
	private static void rndSound(Context context, int arrIdx, int min, int max,
			int delay, boolean looping) {
		soundContext = context;
		soundArrIdx = arrIdx;
		soundMin = min;
		soundMax = max;
		soundDelay = delay;
		soundLooping = looping;
		// The previous clip's Timer is ended, so only one Timer thread is kept.
		if (timer != null) {
			// Timer.cancel also drops a task that has not yet run, so a sound from an earlier call
			// that has not started is skipped.
			timer.cancel();
		}
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				randomInt = rndIntLimit.randInt(soundMin, soundMax);
				Main.mpPlayer(soundContext, Const.aniResMp3[soundArrIdx][randomInt], soundLooping);
			}
		};
		timer.schedule(timerTask, soundDelay);
	}

	/**
	 * Interrupts the previous worker and waits for it to end before replacing it, then counts
	 * frames from 0 again, so no frame of the old worker is counted. On the first call aniThread
	 * is null, and the exception is swallowed. A caller interrupted while waiting keeps its
	 * interrupt.
	 */
	public static void aniStart() {
		try{
			aniThread.interrupt();
			aniThread.join();
		}catch(InterruptedException e){
			Thread.currentThread().interrupt();
		}catch(Exception e){}
		frameIdx = 0;
		aniThread = new Thread(thread);
		aniThread.start();
	}

	public static int getAniIdx() {
		return aniIdx;
	}

	/**
	 * Frames posted in the current pass: 0 right after a start and aniLength once it finishes.
	 */
	public static int getFrameIdx() {
		return frameIdx;
	}

	/**
	 * Stops the worker without waiting. The pass ends short, so afterFunc does not run and Main's
	 * state set at start stays until a later animation finishes. Before the first start aniThread
	 * is null and the exception is swallowed.
	 */
	public static void aniStop() {
		try{
			aniThread.interrupt();
		}catch(Exception e){}
	}
	
}
