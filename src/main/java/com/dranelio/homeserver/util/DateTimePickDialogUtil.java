/*
 * Parses the starting text into a Calendar, seeds a date picker and a 24-hour time picker from it,
 * and stacks them in a scrolling dialog. The confirm button formats the picked values back with
 * the same pattern. Each call to dateTimePickDialog builds and shows a new dialog.
 */
package com.dranelio.homeserver.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A dialog with a date picker above a time picker. The chosen date-time is written as
 * "yyyy-MM-dd HH:mm" into the given TextView on confirm; cancel leaves the TextView unchanged.
 */
public class DateTimePickDialogUtil {

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private Activity mActivity;
    private String mInitDateTime;

    /**
     * initDateTime is the starting value in "yyyy-MM-dd HH:mm"; null or unreadable text starts
     * from now.
     */
    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        mActivity = activity;
        mInitDateTime = initDateTime;
    }

    public void dateTimePickDialog(final TextView inputTV) {
        // Locale.CHINA fixes the digits and field handling, so that parsing and formatting agree
        // whatever the device locale is. The one format instance is used for both.
        final SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        // When initDateTime is null or fails to parse, the Calendar keeps the current time.
        if (mInitDateTime != null) {
            try {
                calendar.setTime(format.parse(mInitDateTime));
            } catch (ParseException e) {
                // keep now
            }
        }

        final DatePicker datePicker = new DatePicker(mActivity);
        // Calendar.MONTH and DatePicker both count months from 0, so the value passes through
        // unchanged.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);
        final TimePicker timePicker = new TimePicker(mActivity);
        timePicker.setIs24HourView(true);
        // HOUR_OF_DAY runs from 0 to 23, which matches the 24-hour view set just above.
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

        LinearLayout content = new LinearLayout(mActivity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(datePicker);
        content.addView(timePicker);
        // Both pickers together may be taller than the screen.
        ScrollView scrollView = new ScrollView(mActivity);
        scrollView.addView(content);

        new AlertDialog.Builder(mActivity)
                .setTitle("选择时间")
                .setView(scrollView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Every field shown is overwritten below, with seconds set to 0; the
                        // milliseconds left from now are dropped by the minute-level pattern.
                        Calendar picked = Calendar.getInstance();
                        picked.set(datePicker.getYear(), datePicker.getMonth(),
                                datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
                                timePicker.getCurrentMinute(), 0);
                        // Hour 9 and minute 5, for example, are written as 09:05 after the date
                        // part.
                        inputTV.setText(format.format(picked.getTime()));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
