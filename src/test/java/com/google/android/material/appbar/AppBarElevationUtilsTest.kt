/*
 * Tests AppBarElevationUtils on a plain View. The default state list animator should map view
 * states to an elevation. An animator read from style attributes should replace the view's own
 * only when the style supplies one. The outline provider should follow the view bounds.
 * `elevationIn` applies a state set and jumps the animator to its end, so the elevation can be
 * read at once without running animations.
 */
package com.google.android.material.appbar

import android.view.View
import android.view.ViewOutlineProvider
import com.google.android.material.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppBarElevationUtilsTest {
    /**
     * The app theme is set before any view is built, so material attributes resolve when the
     * utilities read them.
     */
    private val context = RuntimeEnvironment.getApplication().also { it.setTheme(com.lanvarex.clicklock.R.style.Theme_OneTouchLockGP) }

    private fun elevationIn(view: View, vararg states: Int): Float {
        view.stateListAnimator.setState(states)
        // Without the jump, the animator would still be at its starting value and `elevation`
        // would not show the target for the new state.
        view.stateListAnimator.jumpToCurrentState()
        return view.elevation
    }

    @Test
    fun elevationIsZeroWhileLiftableAndNotLiftedOtherwiseTheGivenOneWhenEnabled() {
        val view = View(context)
        AppBarElevationUtils.setDefaultStateListAnimator(view, 8f)
        // Enabled, liftable and not lifted gives 0. Adding lifted gives 8. Enabled alone gives 8.
        // No states at all, which means disabled, gives 0.
        assertEquals(0f, elevationIn(view, android.R.attr.state_enabled, R.attr.state_liftable), 0f)
        assertEquals(8f, elevationIn(view, android.R.attr.state_enabled, R.attr.state_liftable, R.attr.state_lifted), 0f)
        assertEquals(8f, elevationIn(view, android.R.attr.state_enabled), 0f)
        assertEquals(0f, elevationIn(view), 0f)
    }

    @Test
    fun animatorComesFromTheStyleOrStaysAndTheOutlineFollowsTheBounds() {
        val view = View(context)
        AppBarElevationUtils.setDefaultStateListAnimator(view, 4f)
        val own = view.stateListAnimator
        // With no attribute set and style 0, the view keeps the very same animator instance.
        AppBarElevationUtils.setStateListAnimatorFromAttrs(view, null, 0, 0)
        assertSame(own, view.stateListAnimator)
        // A style that defines its own state list animator replaces the one set above with a new
        // instance.
        AppBarElevationUtils.setStateListAnimatorFromAttrs(view, null, 0, android.R.style.Widget_Material_Button)
        assertNotNull(view.stateListAnimator)
        assertNotSame(own, view.stateListAnimator)

        AppBarElevationUtils.setBoundsViewOutlineProvider(view)
        assertSame(ViewOutlineProvider.BOUNDS, view.outlineProvider)
    }
}
