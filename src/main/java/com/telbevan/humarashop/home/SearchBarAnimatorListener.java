/*
 * Animator listener that marks the activity's search bar as hiding while an animation runs. Start
 * sets isSearchBarHiding and clears isSearchBarShowing, and end, cancel or repeat clear
 * isSearchBarHiding on the activity held in the activity field.
 */
package com.telbevan.humarashop.home;

import android.animation.Animator;

class SearchBarAnimatorListener implements Animator.AnimatorListener {
    HumaraMainActivity activity;

    @Override
    public void onAnimationStart(Animator animation) {
        activity.isSearchBarHiding = true;
        activity.isSearchBarShowing = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.isSearchBarHiding = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        activity.isSearchBarHiding = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        activity.isSearchBarHiding = false;
    }
}
