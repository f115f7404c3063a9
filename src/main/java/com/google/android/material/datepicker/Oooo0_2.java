package com.google.android.material.datepicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.google.android.material.R;

import java.util.Calendar;
import java.util.Collection;

// Grid adapter for the days of one month
class Oooo0_2 extends BaseAdapter {

  // Most week rows a month can span
  static final int OooOOo = UtcDates.getUtcCalendar().getMaximum(Calendar.WEEK_OF_MONTH);

  // Cells for the longest month plus a leading partial week
  private static final int OooOOoo =
      UtcDates.getUtcCalendar().getMaximum(Calendar.DAY_OF_MONTH)
          + UtcDates.getUtcCalendar().getMaximum(Calendar.DAY_OF_WEEK)
          - 1;

  // Displayed month
  final Month OooOO0o;
  final DateSelector<?> OooOOO0;
  final CalendarConstraints OooOOOo;
  final DayViewDecorator OooOOo0;
  // Day styles, created on first use
  CalendarStyle OooOOOO;
  // Days that were selected at the last refresh
  private Collection<Long> OooOOO;

  /**
   * Spoken label for a day, noting whether it is today and whether it starts or ends a selected
   * range.
   */
  private String OooO0OO(
      Context context, long timeInMillis) {
    return DateStrings.getDayContentDescription(
        context,
        timeInMillis,
        OooOO0o(timeInMillis),
        OooOO0O(timeInMillis),
        OooO0oO(timeInMillis));
  }

  private void OooO0o(Context context) {
    if (OooOOOO == null) {
      OooOOOO = new CalendarStyle(context);
    }
  }

  Oooo0_2(
      Month month,
      DateSelector<?> selector,
      CalendarConstraints calendarConstraints,
      DayViewDecorator dayViewDecorator) {
    this.OooOO0o = month;
    this.OooOOO0 = selector;
    this.OooOOOo = calendarConstraints;
    this.OooOOo0 = dayViewDecorator;
    // Snapshot of the selection, so a later refresh can also redraw days that have since been
    // deselected.
    OooOOO = selector.getSelectedDays();
  }

  // Whether the given day is one of the selected days
  private boolean OooOO0(long day) {
    for (Long selectedDay : OooOOO0.getSelectedDays()) {
      long selectedDayValue = (long) selectedDay;
      // Compares by canonical year, month and day, so the time of day in either value is ignored.
      if (UtcDates.canonicalYearMonthDay(day) == UtcDates.canonicalYearMonthDay(selectedDayValue)) {
        return true;
      }
    }
    return false;
  }

  // Whether the given time is today
  private boolean OooOO0o(long timeInMillis) {
    // Exact millisecond equality, unlike the selection check, which compares only year, month and
    // day.
    return UtcDates.getTodayCalendar().getTimeInMillis() == timeInMillis;
  }

  // Whether the position is in the first column of the grid
  boolean OooO0oo(int position) {
    return position % OooOO0o.daysInWeek == 0;
  }

  // Whether the position is in the last column of the grid
  boolean OooO(int position) {
    return (position + 1) % OooOO0o.daysInWeek == 0;
  }

  // Whether the time starts a selected range
  boolean OooOO0O(long timeInMillis) {
    for (Pair<Long, Long> range : OooOOO0.getSelectedRanges()) {
      // Ranges with an open start are skipped; the Long is unboxed for the comparison.
      if (range.first != null && range.first == timeInMillis) {
        return true;
      }
    }
    return false;
  }

  // Whether the time ends a selected range
  boolean OooO0oO(long timeInMillis) {
    for (Pair<Long, Long> range : OooOOO0.getSelectedRanges()) {
      if (range.second != null && range.second == timeInMillis) {
        return true;
      }
    }
    return false;
  }

  // Grid position of a day of the month
  int OooO00o(int day) {
    // With the first of the month at position 3, day 10 sits at 3 + 9 = 12.
    return OooO0O0() + (day - 1);
  }

  // Grid position of the first day of the month
  int OooO0O0() {
    return OooOO0o.daysFromStartOfWeekToFirstOfMonth(OooOOOo.getFirstDayOfWeek());
  }

  // Day of the month at a grid position
  int OooOOO(int position) {
    // Inverse of the day-to-position mapping: with the month starting at position 3, position 12
    // gives day 10.
    return position - OooO0O0() + 1;
  }

  // Grid position of the last day of the month
  int OooOOO0() {
    // With the month starting at position 3 and 31 days, the last day is at position 33.
    return OooO0O0() + OooOO0o.daysInMonth - 1;
  }

  @Override
  public Long getItem(int position) {
    boolean validPosition =
        position >= OooO0O0() && position <= OooOOO0();
    // Leading and trailing padding cells have no item and return null.
    return validPosition ? OooOO0o.getDay(OooOOO(position)) : null;
  }

  @Override
  public int getCount() {
    // The count is the same for every month, so each month's grid has the same number of cells.
    return OooOOoo;
  }

  @Override
  public long getItemId(int position) {
    // The id is the row index, so every cell in one week row shares an id.
    return position / OooOO0o.daysInWeek;
  }

  @Override
  public boolean hasStableIds() {
    return true;
  }

  // Whether the grid position holds a day of the month
  boolean OooOOo(int position) {
    return position >= OooO0O0() && position <= OooOOO0();
  }

  @Override
  public TextView getView(int position, View convertView, ViewGroup parent) {
    // The styles need a context, so they are created on the first view request.
    OooO0o(parent.getContext());
    TextView dayTextView = (TextView) convertView;
    if (convertView == null) {
      LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
      dayTextView = (TextView) layoutInflater.inflate(R.layout.mtrl_calendar_day, parent, false);
    }

    int offsetPosition = position - OooO0O0();
    // -1 marks a padding cell, which the day decorator never sees.
    int day = -1;
    if (offsetPosition < 0 || offsetPosition >= OooOO0o.daysInMonth) {
      dayTextView.setVisibility(View.GONE);
      dayTextView.setEnabled(false);
    } else {
      day = offsetPosition + 1;
      // Tagged with the month so the view can be traced back to its month.
      dayTextView.setTag(OooOO0o);
      String dayString = String.format(
              dayTextView.getResources().getConfiguration().locale,
              "%d",
              day);
      dayTextView.setText(dayString);
      dayTextView.setVisibility(View.VISIBLE);
      dayTextView.setEnabled(true);
    }

    // Padding cells stop here: they stay hidden and get no day styling.
    Long item = getItem(position);
    if (item == null) {
      return dayTextView;
    }

    long dayTimeInMillis = (long) item;
    OooOOOO(dayTextView, dayTimeInMillis, day);
    return dayTextView;
  }

  // Applies enabled, selected and decorated state to a day view
  private void OooOOOO(TextView dayView, long timeInMillis, int day) {
    // The refresh path passes getChildAt's result, which is null when the day's row is off screen.
    if (dayView == null){
      return;
    }
    Context context = dayView.getContext();
    String currentDay = OooO0OO(context, timeInMillis);
    dayView.setContentDescription(currentDay);
    // Days rejected by the validator are disabled and get the invalid style, whatever the
    // selection.
    boolean valid = OooOOOo.getDateValidator().isValid(timeInMillis);

    // Set selected state and grab the corresponding style
    CalendarItemStyle style;
    boolean selected = false;
    if (valid) {
      dayView.setEnabled(true);
      selected = OooOO0(timeInMillis);
      dayView.setSelected(selected);
      if (selected) {
        style = OooOOOO.selectedDay;
      } else if (OooOO0o(timeInMillis)) {
        style = OooOOOO.todayDay;
      } else {
        style = OooOOOO.day;
      }
    } else {
      dayView.setEnabled(false);
      style = OooOOOO.invalidDay;
    }
    // The decorator applies only to real days of the month; without one, the plain style is used.
    if (OooOOo0 != null && day != -1) {
      int year = OooOO0o.year;
      int monthOfYear = OooOO0o.month;
      style.styleItem(
          dayView,
          OooOOo0.getBackgroundColor(
              context,
              year,
              monthOfYear,
              day,
              valid,
              selected));
      dayView.setCompoundDrawables(
                OooOOo0.getCompoundDrawableLeft(
                        context,
                        year,
                        monthOfYear,
                        day,
                        valid,
                        selected),
                OooOOo0.getCompoundDrawableTop(
                        context,
                        year,
                        monthOfYear,
                        day,
                        valid,
                        selected),
                OooOOo0.getCompoundDrawableRight(
                        context,
                        year,
                        monthOfYear,
                        day,
                        valid,
                        selected),
                OooOOo0.getCompoundDrawableBottom(
                        context,
                        year,
                        monthOfYear,
                        day,
                        valid,
                        selected));
      // The decorator gets the default description and may replace it.
      dayView.setContentDescription(
              OooOOo0.getContentDescription(
                      context,
                      year,
                      monthOfYear,
                      day,
                      valid,
                      selected,
                      currentDay
                      ));
    } else {
      style.styleItem(dayView);
    }
  }

  // Refreshes the views of previously and currently selected days
  public void OooOOo0(MaterialCalendarGridView materialCalendarGridView) {
    // Previously selected days are redrawn first so deselected ones lose their selected look; then
    // the current ones are drawn.
    for (Long day : OooOOO) {
      OooOOOo(materialCalendarGridView, day);
    }
    if (OooOOO0 != null) {
      for (Long selectedDay : OooOOO0.getSelectedDays()) {
        OooOOOo(materialCalendarGridView, selectedDay);
      }
      OooOOO = OooOOO0.getSelectedDays();
    }
  }

  // Refreshes the view of a day if it belongs to this month
  private void OooOOOo(
      MaterialCalendarGridView materialCalendarGridView, long day) {
    // Days outside the displayed month have no cell in this grid.
    if (!Month.create(day).equals(OooOO0o)) {
      return;
    }

    int dayOfMonth = OooOO0o.getDayOfMonth(day);
    int offsetDay = materialCalendarGridView.getAdapter().dayToPosition(dayOfMonth);
    // Child indices count from the first visible cell, not from the start of the adapter.
    int gridViewPosition = offsetDay - materialCalendarGridView.getFirstVisiblePosition();
    View child = materialCalendarGridView.getChildAt(gridViewPosition);
    OooOOOO((TextView) child, day, dayOfMonth);
  }
}
