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
class MonthGridAdapter extends BaseAdapter {

  // Most week rows a month can span
  static final int MAXIMUM_WEEKS = UtcDates.getUtcCalendar().getMaximum(Calendar.WEEK_OF_MONTH);

  // Cells for the longest month plus a leading partial week
  private static final int MAXIMUM_GRID_CELLS =
      UtcDates.getUtcCalendar().getMaximum(Calendar.DAY_OF_MONTH)
          + UtcDates.getUtcCalendar().getMaximum(Calendar.DAY_OF_WEEK)
          - 1;

  // Displayed month
  final Month month;
  final DateSelector<?> dateSelector;
  final CalendarConstraints calendarConstraints;
  final DayViewDecorator dayViewDecorator;
  // Day styles, created on first use
  CalendarStyle calendarStyle;
  // Days that were selected at the last refresh
  private Collection<Long> previouslySelectedDates;

  /**
   * Spoken label for a day, noting whether it is today and whether it starts or ends a selected
   * range.
   */
  private String getDayContentDescription(
      Context context, long timeInMillis) {
    return DateStrings.getDayContentDescription(
        context,
        timeInMillis,
        isToday(timeInMillis),
        isStartOfRange(timeInMillis),
        isEndOfRange(timeInMillis));
  }

  private void initializeStyles(Context context) {
    if (calendarStyle == null) {
      calendarStyle = new CalendarStyle(context);
    }
  }

  MonthGridAdapter(
      Month month,
      DateSelector<?> selector,
      CalendarConstraints calendarConstraints,
      DayViewDecorator dayViewDecorator) {
    this.month = month;
    this.dateSelector = selector;
    this.calendarConstraints = calendarConstraints;
    this.dayViewDecorator = dayViewDecorator;
    // Snapshot of the selection, so a later refresh can also redraw days that have since been
    // deselected.
    previouslySelectedDates = selector.getSelectedDays();
  }

  // Whether the given day is one of the selected days
  private boolean isSelected(long day) {
    for (Long selectedDay : dateSelector.getSelectedDays()) {
      // Compares by canonical year, month and day, so the time of day in either value is ignored.
      if (UtcDates.canonicalYearMonthDay(day) == UtcDates.canonicalYearMonthDay(selectedDay)) {
        return true;
      }
    }
    return false;
  }

  // Whether the given time is today
  private boolean isToday(long timeInMillis) {
    // Exact millisecond equality, unlike the selection check, which compares only year, month and
    // day.
    return UtcDates.getTodayCalendar().getTimeInMillis() == timeInMillis;
  }

  // Whether the position is in the first column of the grid
  boolean isFirstInRow(int position) {
    return position % month.daysInWeek == 0;
  }

  // Whether the position is in the last column of the grid
  boolean isLastInRow(int position) {
    return (position + 1) % month.daysInWeek == 0;
  }

  // Whether the time starts a selected range
  boolean isStartOfRange(long timeInMillis) {
    for (Pair<Long, Long> range : dateSelector.getSelectedRanges()) {
      // Ranges with an open start are skipped; the Long is unboxed for the comparison.
      if (range.first != null && range.first == timeInMillis) {
        return true;
      }
    }
    return false;
  }

  // Whether the time ends a selected range
  boolean isEndOfRange(long timeInMillis) {
    for (Pair<Long, Long> range : dateSelector.getSelectedRanges()) {
      if (range.second != null && range.second == timeInMillis) {
        return true;
      }
    }
    return false;
  }

  // Grid position of a day of the month
  int dayToPosition(int day) {
    // With the first of the month at position 3, day 10 sits at 3 + 9 = 12.
    return firstPositionInMonth() + (day - 1);
  }

  // Grid position of the first day of the month
  int firstPositionInMonth() {
    return month.daysFromStartOfWeekToFirstOfMonth(calendarConstraints.getFirstDayOfWeek());
  }

  // Day of the month at a grid position
  int positionToDay(int position) {
    // Inverse of the day-to-position mapping: with the month starting at position 3, position 12
    // gives day 10.
    return position - firstPositionInMonth() + 1;
  }

  // Grid position of the last day of the month
  int lastPositionInMonth() {
    // With the month starting at position 3 and 31 days, the last day is at position 33.
    return firstPositionInMonth() + month.daysInMonth - 1;
  }

  @Override
  public Long getItem(int position) {
    boolean validPosition =
        position >= firstPositionInMonth() && position <= lastPositionInMonth();
    // Leading and trailing padding cells have no item and return null.
    return validPosition ? month.getDay(positionToDay(position)) : null;
  }

  @Override
  public int getCount() {
    // The count is the same for every month, so each month's grid has the same number of cells.
    return MAXIMUM_GRID_CELLS;
  }

  @Override
  public long getItemId(int position) {
    // The id is the row index, so every cell in one week row shares an id.
    return position / month.daysInWeek;
  }

  @Override
  public boolean hasStableIds() {
    return true;
  }

  // Whether the grid position holds a day of the month
  boolean withinMonth(int position) {
    return position >= firstPositionInMonth() && position <= lastPositionInMonth();
  }

  @Override
  public TextView getView(int position, View convertView, ViewGroup parent) {
    // The styles need a context, so they are created on the first view request.
    initializeStyles(parent.getContext());
    TextView dayTextView = (TextView) convertView;
    if (convertView == null) {
      LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
      dayTextView = (TextView) layoutInflater.inflate(R.layout.mtrl_calendar_day, parent, false);
    }

    int offsetPosition = position - firstPositionInMonth();
    // -1 marks a padding cell, which the day decorator never sees.
    int day = -1;
    if (offsetPosition < 0 || offsetPosition >= month.daysInMonth) {
      dayTextView.setVisibility(View.GONE);
      dayTextView.setEnabled(false);
    } else {
      day = offsetPosition + 1;
      // Tagged with the month so the view can be traced back to its month.
      dayTextView.setTag(month);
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

    updateSelectedState(dayTextView, item, day);
    return dayTextView;
  }

  // Applies enabled, selected and decorated state to a day view
  private void updateSelectedState(TextView dayView, long timeInMillis, int day) {
    // The refresh path passes getChildAt's result, which is null when the day's row is off screen.
    if (dayView == null){
      return;
    }
    Context context = dayView.getContext();
    String currentDay = getDayContentDescription(context, timeInMillis);
    dayView.setContentDescription(currentDay);
    // Days rejected by the validator are disabled and get the invalid style, whatever the
    // selection.
    boolean valid = calendarConstraints.getDateValidator().isValid(timeInMillis);

    // Set selected state and grab the corresponding style
    CalendarItemStyle style;
    boolean selected = false;
    if (valid) {
      dayView.setEnabled(true);
      selected = isSelected(timeInMillis);
      dayView.setSelected(selected);
      if (selected) {
        style = calendarStyle.selectedDay;
      } else if (isToday(timeInMillis)) {
        style = calendarStyle.todayDay;
      } else {
        style = calendarStyle.day;
      }
    } else {
      dayView.setEnabled(false);
      style = calendarStyle.invalidDay;
    }
    // The decorator applies only to real days of the month; without one, the plain style is used.
    if (dayViewDecorator != null && day != -1) {
      int year = month.year;
      int monthOfYear = month.month;
      style.styleItem(
          dayView,
          dayViewDecorator.getBackgroundColor(
              context,
              year,
              monthOfYear,
              day,
              valid,
              selected));
      dayView.setCompoundDrawables(
                dayViewDecorator.getCompoundDrawableLeft(
                        context,
                        year,
                        monthOfYear,
                        day,
                        valid,
                        selected),
                dayViewDecorator.getCompoundDrawableTop(
                        context,
                        year,
                        monthOfYear,
                        day,
                        valid,
                        selected),
                dayViewDecorator.getCompoundDrawableRight(
                        context,
                        year,
                        monthOfYear,
                        day,
                        valid,
                        selected),
                dayViewDecorator.getCompoundDrawableBottom(
                        context,
                        year,
                        monthOfYear,
                        day,
                        valid,
                        selected));
      // The decorator gets the default description and may replace it.
      dayView.setContentDescription(
              dayViewDecorator.getContentDescription(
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
  public void updateSelectedStates(MaterialCalendarGridView materialCalendarGridView) {
    // Previously selected days are redrawn first so deselected ones lose their selected look; then
    // the current ones are drawn.
    for (Long day : previouslySelectedDates) {
      updateSelectedStateForDate(materialCalendarGridView, day);
    }
    if (dateSelector != null) {
      for (Long selectedDay : dateSelector.getSelectedDays()) {
        updateSelectedStateForDate(materialCalendarGridView, selectedDay);
      }
      previouslySelectedDates = dateSelector.getSelectedDays();
    }
  }

  // Refreshes the view of a day if it belongs to this month
  private void updateSelectedStateForDate(
      MaterialCalendarGridView materialCalendarGridView, long day) {
    // Days outside the displayed month have no cell in this grid.
    if (!Month.create(day).equals(month)) {
      return;
    }

    int dayOfMonth = month.getDayOfMonth(day);
    int offsetDay = materialCalendarGridView.getAdapter().dayToPosition(dayOfMonth);
    // Child indices count from the first visible cell, not from the start of the adapter.
    int gridViewPosition = offsetDay - materialCalendarGridView.getFirstVisiblePosition();
    View child = materialCalendarGridView.getChildAt(gridViewPosition);
    updateSelectedState((TextView) child, day, dayOfMonth);
  }
}
