/*
 * Holds the calendar's look as process-wide mutable values: because this is a Kotlin object, every
 * NCalendar and every page in the process reads the same fields, and a write made for one calendar
 * is seen by all. Until something sets them, numbers are 0, flags false, and drawables and strings
 * null. NCalendar reads calendarHeight, weekBarEnabled and weekBarHeight to size itself, and the
 * getNumber accessors give pages one text size, colour and alpha.
 */
package calendar

import android.graphics.drawable.Drawable

/** The NCalendar look, filled by CalendarStyleLoader from the nc_* attributes and read when the month pages draw. */
object CalendarStyle {
    @JvmField var selectedTextAppearance: Int = 0; fun setSelectedTextAppearance(v: Int) { selectedTextAppearance = v }
    @JvmField var todayTextAppearance: Int = 0; fun setTodayTextAppearance(v: Int) { todayTextAppearance = v }
    @JvmField var selectedAccentColor: Int = 0; fun setSelectedAccentColor(v: Int) { selectedAccentColor = v }
    @JvmField var currentMonthAccentColor: Int = 0; fun setCurrentMonthAccentColor(v: Int) { currentMonthAccentColor = v }
    @JvmField var todayAccentColor: Int = 0; fun setTodayAccentColor(v: Int) { todayAccentColor = v }
    @JvmField var otherMonthAccentColor: Int = 0; fun setOtherMonthAccentColor(v: Int) { otherMonthAccentColor = v }
    /**
     * textSize is also what getNumberTextSize() returns, so changing it resizes every number drawn
     * through that accessor.
     */
    @JvmField var textSize: Float = 0f; fun setTextSize(v: Float) { textSize = v }
    @JvmField var secondaryTextSize: Float = 0f; fun setSecondaryTextSize(v: Float) { secondaryTextSize = v }
    @JvmField var labelBold: Boolean = false; fun setLabelBold(v: Boolean) { labelBold = v }
    @JvmField var weekendHighlightEnabled: Boolean = false; fun setWeekendHighlightEnabled(v: Boolean) { weekendHighlightEnabled = v }
    @JvmField var selectedSecondaryTextColor: Int = 0; fun setSelectedSecondaryTextColor(v: Int) { selectedSecondaryTextColor = v }
    @JvmField var currentMonthSecondaryTextColor: Int = 0; fun setCurrentMonthSecondaryTextColor(v: Int) { currentMonthSecondaryTextColor = v }
    @JvmField var todaySecondaryTextColor: Int = 0; fun setTodaySecondaryTextColor(v: Int) { todaySecondaryTextColor = v }
    @JvmField var otherMonthSecondaryTextColor: Int = 0; fun setOtherMonthSecondaryTextColor(v: Int) { otherMonthSecondaryTextColor = v }
    @JvmField var markerOffset: Float = 0f; fun setMarkerOffset(v: Float) { markerOffset = v }
    @JvmField var markerEnabled: Boolean = false; fun setMarkerEnabled(v: Boolean) { markerEnabled = v }
    @JvmField var markerRadius: Float = 0f; fun setMarkerRadius(v: Float) { markerRadius = v }
    @JvmField var lineAnimationDuration: Int = 0; fun setLineAnimationDuration(v: Int) { lineAnimationDuration = v }
    @JvmField var linePadding: Float = 0f; fun setLinePadding(v: Float) { linePadding = v }
    @JvmField var selectedSecondaryTextAppearance: Int = 0; fun setSelectedSecondaryTextAppearance(v: Int) { selectedSecondaryTextAppearance = v }
    @JvmField var currentMonthSecondaryTextAppearance: Int = 0; fun setCurrentMonthSecondaryTextAppearance(v: Int) { currentMonthSecondaryTextAppearance = v }
    @JvmField var todaySecondaryTextAppearance: Int = 0; fun setTodaySecondaryTextAppearance(v: Int) { todaySecondaryTextAppearance = v }
    @JvmField var otherMonthSecondaryTextAppearance: Int = 0; fun setOtherMonthSecondaryTextAppearance(v: Int) { otherMonthSecondaryTextAppearance = v }
    @JvmField var holidayEnabled: Boolean = false; fun setHolidayEnabled(v: Boolean) { holidayEnabled = v }
    @JvmField var todayHighlightEnabled: Boolean = false; fun setTodayHighlightEnabled(v: Boolean) { todayHighlightEnabled = v }
    /**
     * Each Drawable field hands the same instance to every reader, so a change to its state, such
     * as bounds or alpha, shows wherever it is drawn.
     */
    @JvmField var selectedBackground: Drawable? = null; fun setSelectedBackground(v: Drawable?) { selectedBackground = v }
    @JvmField var currentMonthBackground: Drawable? = null; fun setCurrentMonthBackground(v: Drawable?) { currentMonthBackground = v }
    @JvmField var todayBackground: Drawable? = null; fun setTodayBackground(v: Drawable?) { todayBackground = v }
    @JvmField var otherMonthBackground: Drawable? = null; fun setOtherMonthBackground(v: Drawable?) { otherMonthBackground = v }
    @JvmField var selectedIndicator: Drawable? = null; fun setSelectedIndicator(v: Drawable?) { selectedIndicator = v }
    @JvmField var currentMonthIndicator: Drawable? = null; fun setCurrentMonthIndicator(v: Drawable?) { currentMonthIndicator = v }
    @JvmField var todayIndicator: Drawable? = null; fun setTodayIndicator(v: Drawable?) { todayIndicator = v }
    @JvmField var otherMonthIndicator: Drawable? = null; fun setOtherMonthIndicator(v: Drawable?) { otherMonthIndicator = v }
    @JvmField var labelPadding: Float = 0f; fun setLabelPadding(v: Float) { labelPadding = v }
    @JvmField var labelEnabled: Boolean = false; fun setLabelEnabled(v: Boolean) { labelEnabled = v }
    @JvmField var labelTextSize: Float = 0f; fun setLabelTextSize(v: Float) { labelTextSize = v }
    @JvmField var labelAnimationDuration: Int = 0; fun setLabelAnimationDuration(v: Int) { labelAnimationDuration = v }
    /**
     * Null until set; Kotlin readers must handle the null case, while Java readers see a plain
     * field with no null check.
     */
    @JvmField var labelText: String? = null; fun setLabelText(v: String?) { labelText = v }
    @JvmField var weekBarFormat: String? = null; fun setWeekBarFormat(v: String?) { weekBarFormat = v }
    /**
     * currentMonthTextColor doubles as getNumberTextColor(), so changing it changes the colour
     * every caller of that accessor gets, not only current-month days.
     */
    @JvmField var selectedTextColor: Int = 0; fun setSelectedTextColor(v: Int) { selectedTextColor = v }
    @JvmField var currentMonthTextColor: Int = 0; fun setCurrentMonthTextColor(v: Int) { currentMonthTextColor = v }
    @JvmField var todayTextColor: Int = 0; fun setTodayTextColor(v: Int) { todayTextColor = v }
    @JvmField var otherMonthTextColor: Int = 0; fun setOtherMonthTextColor(v: Int) { otherMonthTextColor = v }
    @JvmField var selectedIndicatorColor: Int = 0; fun setSelectedIndicatorColor(v: Int) { selectedIndicatorColor = v }
    @JvmField var currentMonthIndicatorColor: Int = 0; fun setCurrentMonthIndicatorColor(v: Int) { currentMonthIndicatorColor = v }
    @JvmField var todayIndicatorColor: Int = 0; fun setTodayIndicatorColor(v: Int) { todayIndicatorColor = v }
    @JvmField var otherMonthIndicatorColor: Int = 0; fun setOtherMonthIndicatorColor(v: Int) { otherMonthIndicatorColor = v }
    @JvmField var lineEnabled: Boolean = false; fun setLineEnabled(v: Boolean) { lineEnabled = v }
    @JvmField var lineWidth: Float = 0f; fun setLineWidth(v: Float) { lineWidth = v }
    @JvmField var lineColor: Int = 0; fun setLineColor(v: Int) { lineColor = v }
    @JvmField var weekBarTextColor: Int = 0; fun setWeekBarTextColor(v: Int) { weekBarTextColor = v }
    @JvmField var weekBarBackgroundColor: Int = 0; fun setWeekBarBackgroundColor(v: Int) { weekBarBackgroundColor = v }
    @JvmField var selectionMode: Int = 0; fun setSelectionMode(v: Int) { selectionMode = v }
    @JvmField var scrollDuration: Int = 0; fun setScrollDuration(v: Int) { scrollDuration = v }
    @JvmField var alwaysSixWeeks: Boolean = false; fun setAlwaysSixWeeks(v: Boolean) { alwaysSixWeeks = v }
    @JvmField var verticalScrollEnabled: Boolean = false; fun setVerticalScrollEnabled(v: Boolean) { verticalScrollEnabled = v }
    @JvmField var swipeEnabled: Boolean = false; fun setSwipeEnabled(v: Boolean) { swipeEnabled = v }
    @JvmField var calendarBackground: Drawable? = null; fun setCalendarBackground(v: Drawable?) { calendarBackground = v }
    @JvmField var weekBarMode: Int = 0; fun setWeekBarMode(v: Int) { weekBarMode = v }
    @JvmField var scrollMode: Int = 0; fun setScrollMode(v: Int) { scrollMode = v }
    @JvmField var emptyText: String? = null; fun setEmptyText(v: String?) { emptyText = v }
    @JvmField var calendarMode: Int = 0; fun setCalendarMode(v: Int) { calendarMode = v }
    /**
     * NCalendar measures to exactly calendarHeight, plus weekBarHeight when weekBarEnabled is
     * true: 300 and 40 with the bar on give 340 pixels, while the defaults give a pager 0 pixels
     * tall.
     */
    @JvmField var calendarHeight: Int = 0; fun setCalendarHeight(v: Int) { calendarHeight = v }
    @JvmField var expandedHeight: Int = 0; fun setExpandedHeight(v: Int) { expandedHeight = v }
    @JvmField var firstDayOfWeek: Int = 0; fun setFirstDayOfWeek(v: Int) { firstDayOfWeek = v }
    @JvmField var weekBarEnabled: Boolean = false; fun setWeekBarEnabled(v: Boolean) { weekBarEnabled = v }
    /**
     * weekBarHeight counts toward NCalendar's height only while weekBarEnabled is true; setting
     * the height alone adds nothing.
     */
    @JvmField var weekBarHeight: Int = 0; fun setWeekBarHeight(v: Int) { weekBarHeight = v }
    @JvmField var weekBarTextSize: Float = 0f; fun setWeekBarTextSize(v: Float) { weekBarTextSize = v }
    @JvmField var weekBarDividerEnabled: Boolean = false; fun setWeekBarDividerEnabled(v: Boolean) { weekBarDividerEnabled = v }
    @JvmField var weekBarDividerColor: Int = 0; fun setWeekBarDividerColor(v: Int) { weekBarDividerColor = v }
    @JvmField var weekBarDividerWidth: Float = 0f; fun setWeekBarDividerWidth(v: Float) { weekBarDividerWidth = v }

    /**
     * The getNumber accessors give one value for all days, taken from textSize and
     * currentMonthTextColor rather than from the per-state fields above.
     */
    fun getNumberTextSize() = textSize
    fun getNumberTextColor() = currentMonthTextColor
    /**
     * Fixed at 255, the top of the 0 to 255 alpha range, so no field or setter here can fade the
     * numbers.
     */
    fun getNumberAlpha() = 255
}
