/*
 * Stand-in for the TimelyView library (not served): a view that shows the short time it is given,
 * such as 03:25, as plain text without the library's digit animation.
 */
package com.mbh.timelyview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TimelyShortTimeView extends TextView {
    private int timeFormat = 2;

    public TimelyShortTimeView(Context context) {
        super(context);
    }

    public TimelyShortTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** How many fields the time shows: 2 for mm:ss, 3 for hh:mm:ss. */
    public void setTimeFormat(int timeFormat) {
        this.timeFormat = timeFormat;
    }

    /** This stand-in draws the separators with the digits, at the text size. */
    public void setSeperatorsTextSize(int size) {
    }

    public void setStrokeWidth(float width) {
        getPaint().setStrokeWidth(width);
        invalidate();
    }

    /** Shows the time, keeping only its last timeFormat fields. */
    public void setTime(String time) {
        String[] fields = time.split(":");
        StringBuilder shown = new StringBuilder();
        for (int i = Math.max(0, fields.length - timeFormat); i < fields.length; i++)
            shown.append(shown.length() > 0 ? ":" : "").append(fields[i]);
        setText(shown);
    }

    /** Shows a time given in ms. */
    public void setTime(long millis) {
        long seconds = Math.max(0, millis / 1000);
        setTime(String.format(java.util.Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }
}
