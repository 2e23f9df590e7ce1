/*
 * Checks the launch path from start to end. The package's launch intent must name Intro, and Intro
 * must put a RotateAnimation on its logo when it is created. After about 2.2 s of real time Intro
 * must start Main and finish. The intent it started then sets up Main, whose button layer must
 * hold 7 buttons. Storing that controller lets MainTestBase's @After close Main.
 */
package kr.ixrolor.talkinggomlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class IntroTest extends MainTestBase {

	/** The launcher's activity shows the turning logo, then opens Main after 2.2 s; Main comes up. */
	@Test
	public void launcherShowsLogoThenMain() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(Intro.class.getName(), launch.getComponent().getClassName());

		// Only create runs first, so the logo animation is checked before start and resume.
		ActivityController<Intro> introController = Robolectric.buildActivity(Intro.class, launch).create();
		Intro intro = introController.get();
		assertTrue(intro.findViewById(R.id.iv_logo).getAnimation() instanceof RotateAnimation);
		introController.start().resume();

		// 2600 ms leaves a 400 ms margin over the 2.2 s delay before the looper runs what came
		// due.
		Thread.sleep(2600);
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(intro).getNextStartedActivity();
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
		assertTrue(intro.isFinishing());

		// Building Main from the started intent, not a fresh one, tests what Intro actually
		// launched.
		controller = Robolectric.buildActivity(Main.class, next).setup();
		assertEquals(7, ((ViewGroup) controller.get().findViewById(R.id.layout_button)).getChildCount());
	}
}
