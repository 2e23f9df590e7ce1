/*
 * Checks the button layer Main builds from Const's tables. On 480x800 it must match
 * BUTTON_INFO_480_800 exactly, and on 1080x1920 it must match the 800x1280 table with its margins
 * scaled. assertButtons compares each child, in order, with its table row: column 10 is the view
 * id and columns 0-3 are the left, top, right and bottom margins.
 */
package kr.ixrolor.talkinggomlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends MainTestBase {

	void assertButtons(Main main, int[][] info) {
		RelativeLayout buttons = main.findViewById(R.id.layout_button);
		// The count must equal the row count, so an extra or missing button fails before the row
		// checks.
		assertEquals(info.length, buttons.getChildCount());
		for (int i = 0; i < info.length; i++) {
			View button = buttons.getChildAt(i);
			RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) button.getLayoutParams();
			assertEquals(info[i][10], button.getId());
			// Comparing as strings puts all four margins in a failure message at once.
			assertEquals(Arrays.toString(Arrays.copyOf(info[i], 4)), Arrays.toString(new int[] {
					p.leftMargin, p.topMargin, p.rightMargin, p.bottomMargin }));
		}
	}

	/** The buttons of the 480x800 table, and the greeting playing on aniview. */
	@Test
	@Config(qualifiers = "w480dp-h800dp")
	public void mainBuildsButtonsAndGreets() throws Exception {
		Main main = startMain();
		assertButtons(main, Const.BUTTON_INFO_480_800);

		// Waits because the first greeting frame is set after setup returns.
		waitUntil(() -> main.findViewById(R.id.aniview).getBackground() != null, 2000);
		int shown = shadowOf(main.findViewById(R.id.aniview).getBackground()).getCreatedFromResId();
		assertTrue(Arrays.stream(Const.aniRes[0]).anyMatch(frame -> frame == shown));
	}

	/** On a screen larger than 800x1280 the 800x1280 margins are scaled to it, again for a second Main. */
	@Test
	@Config(qualifiers = "w1080dp-h1920dp")
	public void largeScreenScalesButtonMargins() {
		int[][] expected = new int[Const.BUTTON_INFO_800_1280.length][];
		for (int i = 0; i < expected.length; i++) {
			expected[i] = Const.BUTTON_INFO_800_1280[i].clone();
			for (int c = 0; c < 4; c++) {
				// Even columns (left, right) scale by 1080/800 and odd ones (top, bottom) by
				// 1920/1280, with integer division truncating. For example, a left margin of 100
				// becomes 135, and a top margin of 100 becomes 150.
				expected[i][c] = expected[i][c] * (c % 2 == 0 ? 1080 : 1920) / (c % 2 == 0 ? 800 : 1280);
			}
		}
		assertButtons(startMain(), expected);
		leaveMain();
		// The second Main must get the same margins, so the scaling must not depend on whether a
		// Main ran before.
		assertButtons(startMain(), expected);
	}
}
