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
class Oooo0_2Test {
    // January 2024 starts on a Monday: with weeks from Sunday, day 1 sits at position 1.
    private val month = Month.create(2024, Calendar.JANUARY)
    private val sundayFirst = CalendarConstraints.Builder().setFirstDayOfWeek(Calendar.SUNDAY)
    private val context = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java)
        .also { it.get().setTheme(com.lanvarex.clicklock.R.style.Theme_OneTouchLockGP) }.setup().get()

    @After
    fun realTime() {
        UtcDates.setTimeSource(null)
    }

    private fun cell(adapter: Oooo0_2, position: Int) = adapter.getView(position, null, FrameLayout(context))

    @Test
    fun mapsDaysAndPositionsBothWays() {
        val adapter = Oooo0_2(month, SingleDateSelector(), sundayFirst.build(), null)
        assertEquals(1, adapter.OooO0O0())
        assertEquals(10, adapter.OooO00o(10))
        assertEquals(10, adapter.OooOOO(10))
        assertEquals(31, adapter.OooOOO0())
        assertEquals(37, adapter.count)
        assertNull(adapter.getItem(0))
        assertNull(adapter.getItem(32))
        assertEquals(month.getDay(1), adapter.getItem(1))
        assertEquals(1L, adapter.getItemId(8))
        assertTrue(adapter.OooO0oo(7))
        assertTrue(adapter.OooO(6))
        assertFalse(adapter.OooOOo(0))
        assertTrue(adapter.OooOOo(31))
    }

    @Test
    fun paddingCellsHideAndDaysShowTheirState() {
        UtcDates.setTimeSource(TimeSource.fixed(month.getDay(15)))
        val selector = SingleDateSelector()
        selector.select(month.getDay(10))
        val constraints = sundayFirst.setValidator(DateValidatorPointForward.from(month.getDay(5))).build()
        val adapter = Oooo0_2(month, selector, constraints, null)

        val padding = cell(adapter, 0)
        assertEquals(View.GONE, padding.visibility)
        assertFalse(padding.isEnabled)

        val selected = cell(adapter, adapter.OooO00o(10))
        assertEquals("10", selected.text.toString())
        assertTrue(selected.isSelected)
        assertTrue(cell(adapter, adapter.OooO00o(15)).contentDescription.startsWith("Today"))
        assertFalse(cell(adapter, adapter.OooO00o(16)).contentDescription.startsWith("Today"))
        val invalid = cell(adapter, adapter.OooO00o(3))
        assertFalse(invalid.isEnabled)
        assertFalse(invalid.isSelected)
    }

    @Test
    fun tellsRangeStartsFromEnds() {
        val selector = RangeDateSelector()
        selector.setSelection(Pair(month.getDay(5), month.getDay(9)))
        val adapter = Oooo0_2(month, selector, sundayFirst.build(), null)
        assertTrue(adapter.OooOO0O(month.getDay(5)))
        assertFalse(adapter.OooOO0O(month.getDay(9)))
        assertTrue(adapter.OooO0oO(month.getDay(9)))
        assertFalse(adapter.OooO0oO(month.getDay(5)))
    }

    @Test
    fun refreshRedrawsTheDaysWhoseSelectionChanged() {
        val selector = SingleDateSelector()
        selector.select(month.getDay(5))
        val constraints = sundayFirst.build()
        val grid = MaterialCalendarGridView(context)
        grid.adapter = MonthAdapter(month, selector, constraints, null)
        grid.numColumns = 7
        grid.measure(MeasureSpec.makeMeasureSpec(700, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY))
        grid.layout(0, 0, 700, 2000)
        val adapter = Oooo0_2(month, selector, constraints, null)
        // Its day styles come with the first cell it draws, as in a grid.
        cell(adapter, 0)
        val day = { d: Int -> grid.getChildAt(adapter.OooO00o(d)) as TextView }
        adapter.OooOOo0(grid)
        assertTrue(day(5).isSelected)

        selector.select(month.getDay(7))
        adapter.OooOOo0(grid)
        assertFalse(day(5).isSelected)
        assertTrue(day(7).isSelected)
    }
}
