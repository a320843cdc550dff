/*
 * Animator listener with empty callbacks, so subclasses override only the events they need.
 */
package com.ww.util;

import com.nineoldandroids.animation.Animator;

/**
 * 空实现的动画监听，按需覆盖
 */
public class SimpleAnimaListener implements Animator.AnimatorListener {

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
