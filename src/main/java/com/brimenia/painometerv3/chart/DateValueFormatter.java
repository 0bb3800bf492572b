/*
 * Formats an epoch-millisecond value as a day/month label, adding the two-digit year only for
 * dates in January.
 */
package com.brimenia.painometerv3.chart;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateValueFormatter
{
    public String getFormattedValue(float value)
    {
        Date date = new Date((long) value);

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        // Calendar.MONTH is zero-based, so 0 means January.
        String pattern = cal.get(Calendar.MONTH) == 0 ? "dd/MM/yy" : "dd/MM";

        return (new SimpleDateFormat(pattern, Locale.getDefault()).format(date));
    }
}
