package dev.jaltezo.datetimewheelpicker.core.format;

/**
 * Controls which CJK suffix characters are displayed on date wheels.
 */
public enum CjkSuffixVisibility {
    /** Show all suffix characters (年/月/日). */
    ShowAll,
    /** Hide all suffix characters. */
    HideAll,
    /** Show only 年 (year suffix). */
    YearOnly,
    /** Show only 月/日 (month and day suffixes). */
    MonthDayOnly
}
