/*
 * Collects the generated resource identifiers NCalendar needs into six objects: the styleable
 * array with its attribute indexes, and the default colour, dimension, boolean, integer and style
 * resources. Every entry is a @JvmField val, so Java and Kotlin code read it as a plain static
 * field of the object with no getter. The styleable indexes only make sense against a TypedArray
 * obtained with the same calendar array. The ids in the other objects must be looked up through
 * Resources or applied as a style to give real values. Many names repeat across objects, such as
 * textSize in both StyleableRes and DimenRes, so an attribute and the default of the same name sit
 * side by side.
 */
package app.calendar

import com.welritra.hbjzb.R

/** The NCalendar styleable and its attribute indexes (R.styleable.NCalendar_nc_*), read by CalendarStyleLoader. */
object StyleableRes {
    /**
     * Pass this array to obtainStyledAttributes; the TypedArray it returns holds one slot per
     * entry, in this array's order.
     */
    @JvmField val calendar: IntArray = R.styleable.NCalendar
    /**
     * Each value from here on is a position in the calendar array, not a resource id. It is valid
     * only as an index into a TypedArray built from that array, and used with another array it
     * reads an unrelated slot; the order written here does not change these values, which come
     * from R.
     */
    @JvmField val alwaysSixWeeks = R.styleable.NCalendar_nc_alwaysSixWeeks
    @JvmField val calendarBackground = R.styleable.NCalendar_nc_calendarBackground
    /**
     * A size attribute read with getDimension or getDimensionPixelSize comes back already scaled
     * to pixels, so a DimenRes default used as its fallback has to be resolved to pixels the same
     * way first.
     */
    @JvmField val calendarHeight = R.styleable.NCalendar_nc_calendarHeight
    @JvmField val calendarMode = R.styleable.NCalendar_nc_calendarMode
    /**
     * A colour attribute read with TypedArray.getColor(index, fallback) needs a resolved colour
     * value as the fallback, not one of the ColorRes ids, which would be drawn as if it were a
     * colour.
     */
    @JvmField val currentMonthAccentColor = R.styleable.NCalendar_nc_currentMonthAccentColor
    @JvmField val currentMonthBackground = R.styleable.NCalendar_nc_currentMonthBackground
    @JvmField val currentMonthIndicator = R.styleable.NCalendar_nc_currentMonthIndicator
    @JvmField val currentMonthIndicatorColor = R.styleable.NCalendar_nc_currentMonthIndicatorColor
    /**
     * A TextAppearance attribute holds a style reference; getResourceId returns that style's id,
     * or the fallback when unset, and an IdRes entry has the matching type for that fallback.
     */
    @JvmField val currentMonthSecondaryTextAppearance = R.styleable.NCalendar_nc_currentMonthSecondaryTextAppearance
    @JvmField val currentMonthSecondaryTextColor = R.styleable.NCalendar_nc_currentMonthSecondaryTextColor
    @JvmField val currentMonthTextColor = R.styleable.NCalendar_nc_currentMonthTextColor
    /**
     * A text attribute read with TypedArray.getString gives null when it is not set, so callers
     * need their own fallback text.
     */
    @JvmField val emptyText = R.styleable.NCalendar_nc_emptyText
    @JvmField val expandedHeight = R.styleable.NCalendar_nc_expandedHeight
    @JvmField val firstDayOfWeek = R.styleable.NCalendar_nc_firstDayOfWeek
    /**
     * A switch read with TypedArray.getBoolean returns its second argument when neither the XML
     * tag, its style nor the theme sets the attribute.
     */
    @JvmField val holidayEnabled = R.styleable.NCalendar_nc_holidayEnabled
    @JvmField val labelAnimationDuration = R.styleable.NCalendar_nc_labelAnimationDuration
    @JvmField val labelBold = R.styleable.NCalendar_nc_labelBold
    @JvmField val labelEnabled = R.styleable.NCalendar_nc_labelEnabled
    @JvmField val labelPadding = R.styleable.NCalendar_nc_labelPadding
    @JvmField val labelText = R.styleable.NCalendar_nc_labelText
    @JvmField val labelTextSize = R.styleable.NCalendar_nc_labelTextSize
    @JvmField val lineAnimationDuration = R.styleable.NCalendar_nc_lineAnimationDuration
    @JvmField val lineColor = R.styleable.NCalendar_nc_lineColor
    @JvmField val lineEnabled = R.styleable.NCalendar_nc_lineEnabled
    @JvmField val linePadding = R.styleable.NCalendar_nc_linePadding
    @JvmField val lineWidth = R.styleable.NCalendar_nc_lineWidth
    @JvmField val markerEnabled = R.styleable.NCalendar_nc_markerEnabled
    @JvmField val markerOffset = R.styleable.NCalendar_nc_markerOffset
    @JvmField val markerRadius = R.styleable.NCalendar_nc_markerRadius
    @JvmField val otherMonthAccentColor = R.styleable.NCalendar_nc_otherMonthAccentColor
    @JvmField val otherMonthBackground = R.styleable.NCalendar_nc_otherMonthBackground
    @JvmField val otherMonthIndicator = R.styleable.NCalendar_nc_otherMonthIndicator
    @JvmField val otherMonthIndicatorColor = R.styleable.NCalendar_nc_otherMonthIndicatorColor
    @JvmField val otherMonthSecondaryTextAppearance = R.styleable.NCalendar_nc_otherMonthSecondaryTextAppearance
    @JvmField val otherMonthSecondaryTextColor = R.styleable.NCalendar_nc_otherMonthSecondaryTextColor
    @JvmField val otherMonthTextColor = R.styleable.NCalendar_nc_otherMonthTextColor
    @JvmField val scrollDuration = R.styleable.NCalendar_nc_scrollDuration
    @JvmField val scrollMode = R.styleable.NCalendar_nc_scrollMode
    @JvmField val secondaryTextSize = R.styleable.NCalendar_nc_secondaryTextSize
    @JvmField val selectedAccentColor = R.styleable.NCalendar_nc_selectedAccentColor
    @JvmField val selectedBackground = R.styleable.NCalendar_nc_selectedBackground
    @JvmField val selectedIndicator = R.styleable.NCalendar_nc_selectedIndicator
    @JvmField val selectedIndicatorColor = R.styleable.NCalendar_nc_selectedIndicatorColor
    @JvmField val selectedSecondaryTextAppearance = R.styleable.NCalendar_nc_selectedSecondaryTextAppearance
    @JvmField val selectedSecondaryTextColor = R.styleable.NCalendar_nc_selectedSecondaryTextColor
    @JvmField val selectedTextAppearance = R.styleable.NCalendar_nc_selectedTextAppearance
    @JvmField val selectedTextColor = R.styleable.NCalendar_nc_selectedTextColor
    @JvmField val selectionMode = R.styleable.NCalendar_nc_selectionMode
    @JvmField val swipeEnabled = R.styleable.NCalendar_nc_swipeEnabled
    @JvmField val textSize = R.styleable.NCalendar_nc_textSize
    @JvmField val todayAccentColor = R.styleable.NCalendar_nc_todayAccentColor
    @JvmField val todayBackground = R.styleable.NCalendar_nc_todayBackground
    @JvmField val todayHighlightEnabled = R.styleable.NCalendar_nc_todayHighlightEnabled
    @JvmField val todayIndicator = R.styleable.NCalendar_nc_todayIndicator
    @JvmField val todayIndicatorColor = R.styleable.NCalendar_nc_todayIndicatorColor
    @JvmField val todaySecondaryTextAppearance = R.styleable.NCalendar_nc_todaySecondaryTextAppearance
    @JvmField val todaySecondaryTextColor = R.styleable.NCalendar_nc_todaySecondaryTextColor
    @JvmField val todayTextAppearance = R.styleable.NCalendar_nc_todayTextAppearance
    @JvmField val todayTextColor = R.styleable.NCalendar_nc_todayTextColor
    @JvmField val verticalScrollEnabled = R.styleable.NCalendar_nc_verticalScrollEnabled
    @JvmField val weekBarBackgroundColor = R.styleable.NCalendar_nc_weekBarBackgroundColor
    @JvmField val weekBarDividerColor = R.styleable.NCalendar_nc_weekBarDividerColor
    @JvmField val weekBarDividerEnabled = R.styleable.NCalendar_nc_weekBarDividerEnabled
    @JvmField val weekBarDividerWidth = R.styleable.NCalendar_nc_weekBarDividerWidth
    @JvmField val weekBarEnabled = R.styleable.NCalendar_nc_weekBarEnabled
    @JvmField val weekBarFormat = R.styleable.NCalendar_nc_weekBarFormat
    @JvmField val weekBarHeight = R.styleable.NCalendar_nc_weekBarHeight
    @JvmField val weekBarMode = R.styleable.NCalendar_nc_weekBarMode
    @JvmField val weekBarTextColor = R.styleable.NCalendar_nc_weekBarTextColor
    @JvmField val weekBarTextSize = R.styleable.NCalendar_nc_weekBarTextSize
    @JvmField val weekendHighlightEnabled = R.styleable.NCalendar_nc_weekendHighlightEnabled
}

/** Default colours of NCalendar (res nc_*). */
object ColorRes {
    /**
     * These are R.color resource ids; a colour value comes only from resolving one through
     * Resources, and the id number itself is not a colour.
     */
    @JvmField val accentColor = R.color.nc_accentColor
    @JvmField val currentMonthSecondaryTextColor = R.color.nc_currentMonthSecondaryTextColor
    @JvmField val indicatorColor = R.color.nc_indicatorColor
    @JvmField val otherMonthAccentColor = R.color.nc_otherMonthAccentColor
    @JvmField val otherMonthSecondaryTextColor = R.color.nc_otherMonthSecondaryTextColor
    @JvmField val selectedColor = R.color.nc_selectedColor
    @JvmField val textColor = R.color.nc_textColor
    @JvmField val weekBarBackgroundColor = R.color.nc_weekBarBackgroundColor
    @JvmField val weekBarDividerColor = R.color.nc_weekBarDividerColor
    @JvmField val weekBarTextColor = R.color.nc_weekBarTextColor
}

/** Default sizes of NCalendar (res nc_*). */
object DimenRes {
    /**
     * R.dimen ids; getDimensionPixelSize or getDimension turns one into pixels for the current
     * display density, so the same resource yields different pixel counts on different screens.
     */
    @JvmField val calendarHeight = R.dimen.nc_calendarHeight
    @JvmField val expandedHeight = R.dimen.nc_expandedHeight
    @JvmField val labelPadding = R.dimen.nc_labelPadding
    @JvmField val labelTextSize = R.dimen.nc_labelTextSize
    @JvmField val linePadding = R.dimen.nc_linePadding
    @JvmField val lineWidth = R.dimen.nc_lineWidth
    @JvmField val markerOffset = R.dimen.nc_markerOffset
    @JvmField val markerRadius = R.dimen.nc_markerRadius
    @JvmField val secondaryTextSize = R.dimen.nc_secondaryTextSize
    @JvmField val textSize = R.dimen.nc_textSize
    @JvmField val weekBarDividerWidth = R.dimen.nc_weekBarDividerWidth
    @JvmField val weekBarHeight = R.dimen.nc_weekBarHeight
    @JvmField val weekBarTextSize = R.dimen.nc_weekBarTextSize
}

/** Default switches of NCalendar (res nc_*). */
object BooleanRes {
    /**
     * R.bool ids; Resources.getBoolean gives the stored switch, which can then serve as the
     * fallback for the matching TypedArray.getBoolean call.
     */
    @JvmField val alwaysSixWeeks = R.bool.nc_alwaysSixWeeks
    @JvmField val defaultEnabled = R.bool.nc_defaultEnabled
    @JvmField val holidayEnabled = R.bool.nc_holidayEnabled
    @JvmField val lineEnabled = R.bool.nc_lineEnabled
    @JvmField val swipeEnabled = R.bool.nc_swipeEnabled
    @JvmField val todayHighlightEnabled = R.bool.nc_todayHighlightEnabled
    @JvmField val verticalScrollEnabled = R.bool.nc_verticalScrollEnabled
    @JvmField val weekBarEnabled = R.bool.nc_weekBarEnabled
    @JvmField val weekendHighlightEnabled = R.bool.nc_weekendHighlightEnabled
}

/** Default modes of NCalendar (res nc_*). */
object IntegerRes {
    /**
     * R.integer ids; Resources.getInteger gives the stored int.
     */
    @JvmField val firstDayOfWeek = R.integer.nc_firstDayOfWeek
    @JvmField val scrollMode = R.integer.nc_scrollMode
    @JvmField val selectionMode = R.integer.nc_selectionMode
    @JvmField val weekBarMode = R.integer.nc_weekBarMode
}

/** Default TextAppearance styles of NCalendar (res nc_*). */
object IdRes {
    /**
     * These are R.style ids, each a TextAppearance style to apply to text; they are not view ids.
     */
    @JvmField val currentMonthSecondaryTextAppearance = R.style.NCalendar_CurrentMonthSecondaryTextAppearance
    @JvmField val otherMonthSecondaryTextAppearance = R.style.NCalendar_OtherMonthSecondaryTextAppearance
    @JvmField val selectedSecondaryTextAppearance = R.style.NCalendar_SelectedSecondaryTextAppearance
    @JvmField val selectedTextAppearance = R.style.NCalendar_SelectedTextAppearance
    @JvmField val todaySecondaryTextAppearance = R.style.NCalendar_TodaySecondaryTextAppearance
    @JvmField val todayTextAppearance = R.style.NCalendar_TodayTextAppearance
}
