/*
 * Lists the chart's time spans, each with a numeric value and a string resource for its spinner
 * label; a static map finds a period by its value.
 */
package com.brimenia.painometerv3.chart;

import com.brimenia.painometerv3.R;

import java.util.HashMap;
import java.util.Map;

public enum Period {

    /**
     * The value differs from the ordinal: FROM_BEGINNING has value 3 but ordinal 0.
     * ChartActivity's spinner maps by ordinal, while getPeriodByValue maps by value.
     */
    FROM_BEGINNING(3, R.string.from_beginning_period),
    LAST_WEEK(0, R.string.last_week_period),
    LAST_MONTH(1, R.string.last_month_period),
    LAST_YEAR(2, R.string.last_year_period);

    private final int value;
    private final int valueText;
    private static final Map<Integer, Period> lookup = new HashMap<>();

    Period(int value, int valueText) {
        this.value = value;
        this.valueText = valueText;

    }

    public int getValue() {
        return value;
    }

    public int getValueText() {
        return valueText;
    }

    static {
        // The map is filled in a static block because the enum constants are built before lookup
        // is assigned.
        for (Period o : Period.values())
            lookup.put(o.getValue(), o);
    }

    public static Period getPeriodByValue(int value) {
        // An unknown value returns null, and 0 gives LAST_WEEK.
        return lookup.get(value);
    }
}
