/*
 * Tests MonthGridAdapter over January 2024 with weeks starting on Sunday. The tests cover mapping
 * between positions and days, how padding, selected, today and invalid cells are drawn, telling
 * range starts from range ends, and how `updateSelectedStates` redraws the children of a laid-out
 * grid. One test fixes the clock through UtcDates, and `realTime` resets it after every test so a
 * fixed today cannot leak. The context is an AppCompat activity themed before setup, so cells
 * inflate with the app's material attributes.
 */
package com.google.android.material.datepicker

import android.view.View
import android.view.View.MeasureSpec
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.util.Pair
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class MonthGridAdapterTest {
    // January 2024 starts on a Monday: with weeks from Sunday, day 1 sits at position 1.
    private val month = Month.create(2024, Calendar.JANUARY)
    /**
     * The builder is kept unbuilt so a test can add a validator before calling `build()`; each
     * test gets a new instance of this class, so one test's additions do not carry into the next.
     */
    private val sundayFirst = CalendarConstraints.Builder().setFirstDayOfWeek(Calendar.SUNDAY)
    private val context = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java)
        .also { it.get().setTheme(com.lanvarex.clicklock.R.style.Theme_OneTouchLockGP) }.setup().get()

    @After
    fun realTime() {
        // Passing null restores the real clock after a test has fixed it.
        UtcDates.setTimeSource(null)
    }

    /**
     * Each cell is built with no recycled view and a fresh parent, so no state carries over from
     * an earlier cell.
     */
    private fun cell(adapter: MonthGridAdapter, position: Int) = adapter.getView(position, null, FrameLayout(context))

    @Test
    fun mapsDaysAndPositionsBothWays() {
        val adapter = MonthGridAdapter(month, SingleDateSelector(), sundayFirst.build(), null)
        // Day 1 sits at position 1, so day d maps to position d both ways; day 31 is the last
        // in-month position, at 31.
        assertEquals(1, adapter.firstPositionInMonth())
        assertEquals(10, adapter.dayToPosition(10))
        assertEquals(10, adapter.positionToDay(10))
        assertEquals(31, adapter.lastPositionInMonth())
        assertEquals(37, adapter.count)
        // Position 0 is leading padding and 32 is one past the last day, so both give no item.
        assertNull(adapter.getItem(0))
        assertNull(adapter.getItem(32))
        assertEquals(month.getDay(1), adapter.getItem(1))
        assertEquals(1L, adapter.getItemId(8))
        // With 7 columns, position 7 opens the second row and position 6 closes the first.
        assertTrue(adapter.isFirstInRow(7))
        assertTrue(adapter.isLastInRow(6))
        assertFalse(adapter.withinMonth(0))
        assertTrue(adapter.withinMonth(31))
    }

    @Test
    fun paddingCellsHideAndDaysShowTheirState() {
        // Fixing the clock at the 15th makes that day's cell the one marked as today.
        UtcDates.setTimeSource(TimeSource.fixed(month.getDay(15)))
        val selector = SingleDateSelector()
        selector.select(month.getDay(10))
        // The validator only accepts days from the 5th onward, which is why the 3rd is checked as
        // disabled below.
        val constraints = sundayFirst.setValidator(DateValidatorPointForward.from(month.getDay(5))).build()
        val adapter = MonthGridAdapter(month, selector, constraints, null)

        // Position 0 is padding before the 1st, so it must be hidden and disabled.
        val padding = cell(adapter, 0)
        assertEquals(View.GONE, padding.visibility)
        assertFalse(padding.isEnabled)

        val selected = cell(adapter, adapter.dayToPosition(10))
        assertEquals("10", selected.text.toString())
        assertTrue(selected.isSelected)
        // Only today's cell gets a content description beginning with "Today"; the 16th shows that
        // the neighbouring day does not.
        assertTrue(cell(adapter, adapter.dayToPosition(15)).contentDescription.startsWith("Today"))
        assertFalse(cell(adapter, adapter.dayToPosition(16)).contentDescription.startsWith("Today"))
        // The 3rd falls before the validator's start, so its cell is disabled and not selected.
        val invalid = cell(adapter, adapter.dayToPosition(3))
        assertFalse(invalid.isEnabled)
        assertFalse(invalid.isSelected)
    }

    @Test
    fun tellsRangeStartsFromEnds() {
        val selector = RangeDateSelector()
        selector.setSelection(Pair(month.getDay(5), month.getDay(9)))
        val adapter = MonthGridAdapter(month, selector, sundayFirst.build(), null)
        // Each end is checked both ways: the start day is not an end, and the end day is not a
        // start.
        assertTrue(adapter.isStartOfRange(month.getDay(5)))
        assertFalse(adapter.isStartOfRange(month.getDay(9)))
        assertTrue(adapter.isEndOfRange(month.getDay(9)))
        assertFalse(adapter.isEndOfRange(month.getDay(5)))
    }

    @Test
    fun refreshRedrawsTheDaysWhoseSelectionChanged() {
        val selector = SingleDateSelector()
        selector.select(month.getDay(5))
        val constraints = sundayFirst.build()
        // A real grid backed by MonthAdapter, with 7 columns, is measured and laid out at 700×2000
        // so its children exist. Because it is freshly laid out from the top, child index equals
        // adapter position.
        val grid = MaterialCalendarGridView(context)
        grid.adapter = MonthAdapter(month, selector, constraints, null)
        grid.numColumns = 7
        grid.measure(MeasureSpec.makeMeasureSpec(700, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY))
        grid.layout(0, 0, 700, 2000)
        // A separate MonthGridAdapter, built on the same selector and constraints, is the one that
        // updates the grid's children.
        val adapter = MonthGridAdapter(month, selector, constraints, null)
        // Its day styles come with the first cell it draws, as in a grid.
        cell(adapter, 0)
        val day = { d: Int -> grid.getChildAt(adapter.dayToPosition(d)) as TextView }
        adapter.updateSelectedStates(grid)
        assertTrue(day(5).isSelected)

        // A single-date selector drops the 5th when the 7th is picked, so the update must clear
        // the old cell as well as mark the new one.
        selector.select(month.getDay(7))
        adapter.updateSelectedStates(grid)
        assertFalse(day(5).isSelected)
        assertTrue(day(7).isSelected)
    }
}
