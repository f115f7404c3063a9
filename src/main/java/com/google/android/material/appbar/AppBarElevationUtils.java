/*
 * Gives app bar views their elevation behaviour. The animator is either a built-in state list
 * animator that animates elevation by lift state, or one loaded from the view's own XML style. A
 * bounds-based outline lets the shadow follow the view's rectangle.
 */
package com.google.android.material.appbar;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.R;
import com.google.android.material.internal.ThemeEnforcement;

class AppBarElevationUtils {

  // Attributes read from the view's style: only its state list animator
  private static final int[] STATE_LIST_ANIM_ATTRS = new int[] {android.R.attr.stateListAnimator};

  // Elevation is 0 while liftable but not lifted, the given value while enabled, else 0
  static void setDefaultStateListAnimator(View view, float elevation) {
    // The animated transitions share this duration from resources; the catch-all state uses 0
    // instead.
    int duration = view.getResources().getInteger(R.integer.app_bar_elevation_anim_duration);
    StateListAnimator stateListAnimator = new StateListAnimator();

    // A StateListAnimator uses the first state set that matches. This liftable-but-unlifted entry
    // must come before the plain enabled one, which would otherwise match first and keep the
    // elevation raised.
    stateListAnimator.addState(
        new int[] {android.R.attr.state_enabled, R.attr.state_liftable, -R.attr.state_lifted},
        ObjectAnimator.ofFloat(view, "elevation", 0f).setDuration(duration));

    stateListAnimator.addState(
        new int[] {android.R.attr.state_enabled},
        ObjectAnimator.ofFloat(view, "elevation", elevation).setDuration(duration));

    // An empty set matches any state, so a disabled view drops to 0 at once with no animation.
    stateListAnimator.addState(
        new int[0], ObjectAnimator.ofFloat(view, "elevation", 0f).setDuration(0));

    view.setStateListAnimator(stateListAnimator);
  }

  // Applies the state list animator set in the view's attributes, if any
  static void setStateListAnimatorFromAttrs(
      View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    Context context = view.getContext();
    TypedArray attributes =
        ThemeEnforcement.obtainStyledAttributes(
            context, attrs, STATE_LIST_ANIM_ATTRS, defStyleAttr, defStyleRes);
    try {
      // Index 0 is the only attribute requested; when the style sets none, the view's current
      // animator is left alone.
      if (attributes.hasValue(0)) {
        view.setStateListAnimator(
            AnimatorInflater.loadStateListAnimator(context, attributes.getResourceId(0, 0)));
      }
    } finally {
      // Recycled in finally so the array is released even if loading the animator throws.
      attributes.recycle();
    }
  }

  static void setBoundsViewOutlineProvider(View view) {
    view.setOutlineProvider(ViewOutlineProvider.BOUNDS);
  }
}
