/*
 * Builds image buttons from rows of int settings into a RelativeLayout, wiring each button's
 * clicks to the given context. It then shows or hides that layout, either at once or with a 0.5 s
 * accelerating alpha fade.
 */
package kr.ixrolor.jin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ButtonControl {

	/**
	 * In each row, indexes 0 to 3 are the left, top, right and bottom margins in pixels and 4 is
	 * the image resource. 5 to 8 are flags, where 1 aligns to the parent's left, top, right or
	 * bottom edge, and 10 is the view id. Index 9 is not read, but rows need at least 11 entries.
	 * context must implement View.OnClickListener, or the cast throws ClassCastException.
	 */
	public static void make(Context context, RelativeLayout buttonLayout,
			int[][] buttonInfo) {
		for (int i = 0; i < buttonInfo.length; i++) {
			ImageView iv = new ImageView(context);
			iv.setId(buttonInfo[i][10]);
			iv.setImageResource(buttonInfo[i][4]);
			iv.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			iv.setOnClickListener((View.OnClickListener) context);

			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			param.setMargins(buttonInfo[i][0], buttonInfo[i][1],
					buttonInfo[i][2], buttonInfo[i][3]);
			// Any value other than 1 adds no rule; with no flags set, the button sits at the
			// layout's top-left, offset by its margins.
			if (buttonInfo[i][5] == 1) {
				param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			}
			if (buttonInfo[i][6] == 1) {
				param.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			}
			if (buttonInfo[i][7] == 1) {
				param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			}
			if (buttonInfo[i][8] == 1) {
				param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			}
			iv.setLayoutParams(param);
			buttonLayout.addView(iv);
		}
	}

	public static void btLayoutFadeOut(Context context, RelativeLayout rl) {
		// 0.5초간 투명 애니메이션 효과를 rl에 설정
		AnimationSet aniSet;
		aniSet = new AnimationSet(true);
		aniSet.setInterpolator(new AccelerateInterpolator());
		Animation animation;
		animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(500);
		aniSet.addAnimation(animation);
		rl.setAnimation(aniSet);
		rl.startAnimation(aniSet);
		// Visibility is set right after the animation starts, so the layout ends GONE and takes no
		// space in its parent.
		rl.setVisibility(View.GONE);
	}

	public static void btLayoutFadeIn(Context context, RelativeLayout rl) {
		// 0.5초간 불투명(나타남) 애니메이션 효과를 rl에 설정
		AnimationSet aniSet;
		aniSet = new AnimationSet(true);
		aniSet.setInterpolator(new AccelerateInterpolator());
		Animation animation;
		animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(500);
		aniSet.addAnimation(animation);
		rl.setAnimation(aniSet);
		rl.startAnimation(aniSet);
		rl.setVisibility(View.VISIBLE);
	}

	/**
	 * Hide and show switch at once with no animation; GONE also drops the layout from measuring,
	 * unlike INVISIBLE.
	 */
	public static void btLayoutHide(Context context, RelativeLayout rl) {
		rl.setVisibility(View.GONE);

	}

	public static void btLayoutShow(Context context, RelativeLayout rl) {
		rl.setVisibility(View.VISIBLE);
	}
}
