/*
 * Reads the calendar's styled XML attributes once and passes each value to a setter on
 * CalendarStyle. For every attribute, a value set in the layout or theme is used; otherwise a
 * fallback applies. The fallback is a colour, dimension, boolean or integer resource, a fixed
 * IdRes style id, a CalendarMode value or a literal number. Drawables and strings have no fallback
 * and can pass null. The TypedArray opened by loadAttributes is recycled only after its last read.
 */
package calendar

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import calendar.CalendarMode
import app.calendar.BooleanRes
import app.calendar.ColorRes
import app.calendar.DimenRes
import app.calendar.IdRes
import app.calendar.IntegerRes
import app.calendar.StyleableRes

/**
 * Holds no fields of its own, so its only effect is what the CalendarStyle setters do with the
 * values handed to them.
 */
object CalendarStyleLoader {
    /**
     * attrs may be null; obtainStyledAttributes then resolves only from the context's theme, so
     * any attribute not set there falls back to its resource or literal default.
     */
    fun loadAttributes(context: Context, attrs: AttributeSet?) {
        // Each StyleableRes constant below is an index into this array for the
        // StyleableRes.calendar attribute set; the array stays open until recycle at the end of
        // this method.
        val typedArray = context.obtainStyledAttributes(attrs, StyleableRes.calendar)
        CalendarStyle.apply {
            // getResourceId returns the style resource id itself, not a resolved appearance; the
            // IdRes constant is used as-is when the attribute is absent.
            setSelectedTextAppearance(typedArray.getResourceId(StyleableRes.selectedTextAppearance, IdRes.selectedTextAppearance))
            setTodayTextAppearance(typedArray.getResourceId(StyleableRes.todayTextAppearance, IdRes.todayTextAppearance))
            // The ContextCompat.getColor fallback is evaluated before typedArray.getColor runs, so
            // the resource is resolved even when the layout sets the attribute; a set attribute
            // always wins.
            setSelectedAccentColor(
                typedArray.getColor(
                    StyleableRes.selectedAccentColor,
                    ContextCompat.getColor(context, ColorRes.selectedColor)
                )
            )
            setCurrentMonthAccentColor(
                typedArray.getColor(
                    StyleableRes.currentMonthAccentColor,
                    ContextCompat.getColor(context, ColorRes.accentColor)
                )
            )
            // Six colours fall back to ColorRes.selectedColor: selectedAccentColor,
            // todayAccentColor, selectedSecondaryTextColor, todaySecondaryTextColor,
            // selectedTextColor and selectedIndicatorColor. So with none of them set, today's
            // accent matches the selected accent.
            setTodayAccentColor(
                typedArray.getColor(
                    StyleableRes.todayAccentColor,
                    ContextCompat.getColor(context, ColorRes.selectedColor)
                )
            )
            setOtherMonthAccentColor(typedArray.getColor(StyleableRes.otherMonthAccentColor, ContextCompat.getColor(context, ColorRes.otherMonthAccentColor)))
            // getDimension returns pixels as a Float, already scaled from dp or sp by the display
            // metrics; for example, 14sp at a scale factor of 2 gives 28f.
            setTextSize(typedArray.getDimension(StyleableRes.textSize, context.resources.getDimension(DimenRes.textSize)))
            setSecondaryTextSize(
                typedArray.getDimension(
                    StyleableRes.secondaryTextSize,
                    context.resources.getDimension(DimenRes.secondaryTextSize)
                )
            )
            // BooleanRes.defaultEnabled is the shared fallback for labelBold, markerEnabled,
            // labelEnabled and weekBarDividerEnabled, so changing that one resource changes all
            // four defaults together.
            setLabelBold(
                typedArray.getBoolean(
                    StyleableRes.labelBold,
                    context.resources.getBoolean(BooleanRes.defaultEnabled)
                )
            )
            setWeekendHighlightEnabled(
                typedArray.getBoolean(
                    StyleableRes.weekendHighlightEnabled,
                    context.resources.getBoolean(BooleanRes.weekendHighlightEnabled)
                )
            )
            setSelectedSecondaryTextColor(
                typedArray.getColor(
                    StyleableRes.selectedSecondaryTextColor,
                    ContextCompat.getColor(context, ColorRes.selectedColor)
                )
            )
            setCurrentMonthSecondaryTextColor(
                typedArray.getColor(
                    StyleableRes.currentMonthSecondaryTextColor,
                    ContextCompat.getColor(context, ColorRes.currentMonthSecondaryTextColor)
                )
            )
            setTodaySecondaryTextColor(
                typedArray.getColor(
                    StyleableRes.todaySecondaryTextColor,
                    ContextCompat.getColor(context, ColorRes.selectedColor)
                )
            )
            setOtherMonthSecondaryTextColor(typedArray.getColor(StyleableRes.otherMonthSecondaryTextColor, ContextCompat.getColor(context, ColorRes.otherMonthSecondaryTextColor)))
            setMarkerOffset(
                typedArray.getDimension(
                    StyleableRes.markerOffset,
                    context.resources.getDimension(DimenRes.markerOffset)
                )
            )
            setMarkerEnabled(
                typedArray.getBoolean(
                    StyleableRes.markerEnabled,
                    context.resources.getBoolean(BooleanRes.defaultEnabled)
                )
            )
            setMarkerRadius(typedArray.getDimension(StyleableRes.markerRadius, context.resources.getDimension(DimenRes.markerRadius)))
            // The three duration defaults are literals in code, not resources: 200 here, 400 for
            // the label animation and 300 for scrolling.
            setLineAnimationDuration(typedArray.getInt(StyleableRes.lineAnimationDuration, 200))
            setLinePadding(typedArray.getDimension(StyleableRes.linePadding, context.resources.getDimension(DimenRes.linePadding)))
            setSelectedSecondaryTextAppearance(typedArray.getResourceId(StyleableRes.selectedSecondaryTextAppearance, IdRes.selectedSecondaryTextAppearance))
            setCurrentMonthSecondaryTextAppearance(typedArray.getResourceId(StyleableRes.currentMonthSecondaryTextAppearance, IdRes.currentMonthSecondaryTextAppearance))
            setTodaySecondaryTextAppearance(typedArray.getResourceId(StyleableRes.todaySecondaryTextAppearance, IdRes.todaySecondaryTextAppearance))
            setOtherMonthSecondaryTextAppearance(typedArray.getResourceId(StyleableRes.otherMonthSecondaryTextAppearance, IdRes.otherMonthSecondaryTextAppearance))
            setHolidayEnabled(
                typedArray.getBoolean(
                    StyleableRes.holidayEnabled,
                    context.resources.getBoolean(BooleanRes.holidayEnabled)
                )
            )
            setTodayHighlightEnabled(typedArray.getBoolean(StyleableRes.todayHighlightEnabled, context.resources.getBoolean(BooleanRes.todayHighlightEnabled)))
            // getDrawable returns null when the attribute is absent, so these eight setters and
            // setCalendarBackground can receive null; no resource fallback exists for drawables.
            setSelectedBackground(typedArray.getDrawable(StyleableRes.selectedBackground))
            setCurrentMonthBackground(typedArray.getDrawable(StyleableRes.currentMonthBackground))
            setTodayBackground(typedArray.getDrawable(StyleableRes.todayBackground))
            setOtherMonthBackground(typedArray.getDrawable(StyleableRes.otherMonthBackground))
            setSelectedIndicator(typedArray.getDrawable(StyleableRes.selectedIndicator))
            setCurrentMonthIndicator(typedArray.getDrawable(StyleableRes.currentMonthIndicator))
            setTodayIndicator(typedArray.getDrawable(StyleableRes.todayIndicator))
            setOtherMonthIndicator(typedArray.getDrawable(StyleableRes.otherMonthIndicator))
            setLabelPadding(
                typedArray.getDimension(
                    StyleableRes.labelPadding,
                    context.resources.getDimension(DimenRes.labelPadding)
                )
            )
            setLabelEnabled(typedArray.getBoolean(StyleableRes.labelEnabled, context.resources.getBoolean(BooleanRes.defaultEnabled)))
            setLabelTextSize(
                typedArray.getDimension(
                    StyleableRes.labelTextSize,
                    context.resources.getDimension(DimenRes.labelTextSize)
                )
            )
            setLabelAnimationDuration(typedArray.getInt(StyleableRes.labelAnimationDuration, 400))
            // getString returns null when unset, so labelText, weekBarFormat and emptyText can
            // each be null.
            setLabelText(typedArray.getString(StyleableRes.labelText))
            setWeekBarFormat(typedArray.getString(StyleableRes.weekBarFormat))
            setSelectedTextColor(typedArray.getColor(StyleableRes.selectedTextColor, ContextCompat.getColor(context, ColorRes.selectedColor)))
            // The current-month, today and other-month text colours all fall back to
            // ColorRes.textColor; only the selected text colour falls back to selectedColor.
            setCurrentMonthTextColor(typedArray.getColor(StyleableRes.currentMonthTextColor, ContextCompat.getColor(context, ColorRes.textColor)))
            setTodayTextColor(typedArray.getColor(StyleableRes.todayTextColor, ContextCompat.getColor(context, ColorRes.textColor)))
            setOtherMonthTextColor(typedArray.getColor(StyleableRes.otherMonthTextColor, ContextCompat.getColor(context, ColorRes.textColor)))
            setSelectedIndicatorColor(typedArray.getColor(StyleableRes.selectedIndicatorColor, ContextCompat.getColor(context, ColorRes.selectedColor)))
            // All three non-selected indicator colours fall back to ColorRes.indicatorColor.
            setCurrentMonthIndicatorColor(typedArray.getColor(StyleableRes.currentMonthIndicatorColor, ContextCompat.getColor(context, ColorRes.indicatorColor)))
            setTodayIndicatorColor(typedArray.getColor(StyleableRes.todayIndicatorColor, ContextCompat.getColor(context, ColorRes.indicatorColor)))
            setOtherMonthIndicatorColor(typedArray.getColor(StyleableRes.otherMonthIndicatorColor, ContextCompat.getColor(context, ColorRes.indicatorColor)))
            setLineEnabled(
                typedArray.getBoolean(
                    StyleableRes.lineEnabled,
                    context.resources.getBoolean(BooleanRes.lineEnabled)
                )
            )
            setLineWidth(typedArray.getDimension(StyleableRes.lineWidth, context.resources.getDimension(DimenRes.lineWidth)))
            setLineColor(typedArray.getColor(StyleableRes.lineColor, ContextCompat.getColor(context, ColorRes.accentColor)))
            setWeekBarTextColor(typedArray.getColor(StyleableRes.weekBarTextColor, ContextCompat.getColor(context, ColorRes.weekBarTextColor)))
            setWeekBarBackgroundColor(typedArray.getColor(StyleableRes.weekBarBackgroundColor, ContextCompat.getColor(context, ColorRes.weekBarBackgroundColor)))
            // getInt yields the raw integer declared for the attribute value, with no conversion
            // here; the fallback comes from an IntegerRes resource.
            setSelectionMode(typedArray.getInt(StyleableRes.selectionMode, context.resources.getInteger(IntegerRes.selectionMode)))
            setScrollDuration(typedArray.getInt(StyleableRes.scrollDuration, 300))
            setAlwaysSixWeeks(typedArray.getBoolean(StyleableRes.alwaysSixWeeks, context.resources.getBoolean(BooleanRes.alwaysSixWeeks)))
            setVerticalScrollEnabled(typedArray.getBoolean(StyleableRes.verticalScrollEnabled, context.resources.getBoolean(BooleanRes.verticalScrollEnabled)))
            setSwipeEnabled(typedArray.getBoolean(StyleableRes.swipeEnabled, context.resources.getBoolean(BooleanRes.swipeEnabled)))
            setCalendarBackground(typedArray.getDrawable(StyleableRes.calendarBackground))
            setWeekBarMode(typedArray.getInt(StyleableRes.weekBarMode, context.resources.getInteger(IntegerRes.weekBarMode)))
            setScrollMode(typedArray.getInt(StyleableRes.scrollMode, context.resources.getInteger(IntegerRes.scrollMode)))
            setEmptyText(typedArray.getString(StyleableRes.emptyText))
            // The calendar mode fallback comes from CalendarMode.MONTH.getValue(), not from a
            // resource.
            setCalendarMode(
                typedArray.getInt(
                    StyleableRes.calendarMode,
                    CalendarMode.MONTH.getValue()
                )
            )
            // toInt truncates toward zero, for example 300.9f becomes 300. Only the calendar,
            // expanded and week bar heights are passed as Int; other dimensions stay Float.
            setCalendarHeight(typedArray.getDimension(StyleableRes.calendarHeight, context.resources.getDimension(DimenRes.calendarHeight)).toInt())
            setExpandedHeight(
                typedArray.getDimension(
                    StyleableRes.expandedHeight,
                    context.resources.getDimension(DimenRes.expandedHeight)
                ).toInt()
            )
            // The integer is passed on unchanged; no mapping to a day of the week happens here.
            setFirstDayOfWeek(
                typedArray.getInt(
                    StyleableRes.firstDayOfWeek,
                    context.resources.getInteger(IntegerRes.firstDayOfWeek)
                )
            )
            setWeekBarEnabled(typedArray.getBoolean(StyleableRes.weekBarEnabled, context.resources.getBoolean(BooleanRes.weekBarEnabled)))
            setWeekBarHeight(
                typedArray.getDimension(
                    StyleableRes.weekBarHeight,
                    context.resources.getDimension(DimenRes.weekBarHeight)
                ).toInt()
            )
            setWeekBarTextSize(typedArray.getDimension(StyleableRes.weekBarTextSize, context.resources.getDimension(DimenRes.weekBarTextSize)))
            setWeekBarDividerEnabled(
                typedArray.getBoolean(
                    StyleableRes.weekBarDividerEnabled,
                    context.resources.getBoolean(BooleanRes.defaultEnabled)
                )
            )
            setWeekBarDividerColor(typedArray.getColor(StyleableRes.weekBarDividerColor, ContextCompat.getColor(context, ColorRes.weekBarDividerColor)))
            setWeekBarDividerWidth(typedArray.getDimension(StyleableRes.weekBarDividerWidth, context.resources.getDimension(DimenRes.weekBarDividerWidth)))
        }
        // Must come after the last read, because a recycled TypedArray may not be read again; any
        // new attribute lookup belongs above this line.
        typedArray.recycle()
    }
}
