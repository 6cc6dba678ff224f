/*
 * A bottom-anchored dialog with five NumberPickers. The constructor parses the start and end
 * bounds, sets the year range from them and fixed ranges for the rest, and makes year or month
 * changes recompute the month's length. show places the wheels at a given time. OK builds a
 * Calendar from the wheels, clamps it to the bounds, formats it, passes it to the handler and
 * dismisses.
 */
package net.tordavan.app.fsl.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import net.tordavan.app.fsl.R;

/**
 * A "yyyy-MM-dd HH:mm" picker at the bottom of the screen. A picked time outside start..end is
 * moved to the nearest bound; the handler gets it as text.
 */
public class CustomDatePicker {
    /**
     * One format parses the bounds and the show text and also formats the result, so the handler
     * gets text in the same shape it was given.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private final Dialog dialog;
    private final ResultHandler handler;
    /**
     * Both bounds start as the construction time and keep that value if their text fails to parse.
     */
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private final NumberPicker year, month, day, hour, minute;

    public interface ResultHandler {
        void handle(String time);
    }

    public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.handler = resultHandler;
        try {
            start.setTime(format.parse(startDate));
            end.setTime(format.parse(endDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        dialog = new Dialog(context, R.style.confirm_dialog);
        dialog.setContentView(View.inflate(context, R.layout.dp_dialog_date_picker, null));
        Window window = dialog.getWindow();
        // Anchored to the bottom at full width, with its height set by the content.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // Only the years between the bounds can be chosen. Months, days and times are bounded by
        // clamping when OK is pressed.
        year = picker(R.id.picker_year, start.get(Calendar.YEAR), end.get(Calendar.YEAR));
        month = picker(R.id.picker_month, 1, 12);
        // Starts at 1 to 31 until updateDays narrows it to the current month.
        day = picker(R.id.picker_day, 1, 31);
        hour = picker(R.id.picker_hour, 0, 23);
        minute = picker(R.id.picker_minute, 0, 59);
        // Only year and month change how many days the month has, so the day wheel needs no
        // listener.
        NumberPicker.OnValueChangeListener days = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        year.setOnValueChangedListener(days);
        month.setOnValueChangedListener(days);

        dialog.findViewById(R.id.picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.picker_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar picked = Calendar.getInstance();
                // clear zeroes seconds and milliseconds, so comparisons with the bounds are exact
                // to the minute.
                picked.clear();
                // Calendar months are zero-based, hence the - 1.
                picked.set(year.getValue(), month.getValue() - 1, day.getValue(),
                        hour.getValue(), minute.getValue());
                if (picked.before(start)) {
                    // Takes the bound object itself; it is only formatted afterwards, so the bound
                    // is not changed.
                    picked = start;
                } else if (picked.after(end)) {
                    picked = end;
                }
                // Hours and minutes hidden by showSpecificTime still hold their values and are
                // included here.
                handler.handle(format.format(picked.getTime()));
                dialog.dismiss();
            }
        });
    }

    private NumberPicker picker(int id, int min, int max) {
        // The id must name a NumberPicker in dp_dialog_date_picker.
        NumberPicker picker = (NumberPicker) dialog.findViewById(id);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        return picker;
    }

    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, 1);
        // getActualMaximum gives 28 to 31, with month 2 of a leap year giving 29. Lowering the
        // maximum pulls a larger current day down, so day 31 becomes 30 when the month moves to 4.
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** Whether hours and minutes can be picked too. */
    public void showSpecificTime(boolean show) {
        // GONE removes the hour and minute wheels from the layout rather than leaving gaps.
        int visibility = show ? View.VISIBLE : View.GONE;
        hour.setVisibility(visibility);
        minute.setVisibility(visibility);
    }

    /** Whether the wheels wrap around. */
    public void setIsLoop(boolean loop) {
        year.setWrapSelectorWheel(loop);
        month.setWrapSelectorWheel(loop);
        day.setWrapSelectorWheel(loop);
        hour.setWrapSelectorWheel(loop);
        minute.setWrapSelectorWheel(loop);
    }

    /** Shows the picker at time ("yyyy-MM-dd HH:mm"). */
    public void show(String time) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(format.parse(time));
        } catch (ParseException e) {
            // Text that cannot be parsed falls back to a copy of start.
            c = (Calendar) start.clone();
        }
        year.setValue(c.get(Calendar.YEAR));
        month.setValue(c.get(Calendar.MONTH) + 1);
        // Must come after year and month and before day. Otherwise a maximum left from an earlier
        // month, such as 28, would clip a day of 31 being set.
        updateDays();
        day.setValue(c.get(Calendar.DAY_OF_MONTH));
        hour.setValue(c.get(Calendar.HOUR_OF_DAY));
        minute.setValue(c.get(Calendar.MINUTE));
        dialog.show();
    }
}
