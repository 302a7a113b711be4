package listener

import java.time.LocalDate

/** CalendarDialog reports the picked day. */
interface CalendarSelectListener {
    fun onCalendarSelected(date: LocalDate?)
}

/** MonthlySalaryDialog reports the entered amount, or that it was closed. */
interface CalendarDialogListener {
    fun onMonthlyBudgetResults(results: String?)
    fun onDialogDismiss()
}

/** An amount listener that also hears when the calendar dialog is closed or backed out of. */
interface BudgetDialogListener : CalendarDialogListener {
    fun onCalendarDialogDismiss()
    fun onCalendarDialogOnBackPressed()
}

/** TimePickerDialog reports the start and end of the working day. */
interface TimeSelectListener {
    fun onTimeSelectedWorkOn(hour: Int, minute: Int)
    fun onTimeSelectedWorkOff(hour: Int, minute: Int)
    fun onTimeDialogDismiss()
}

/** WorkSystemDialog reports the chosen work schedule. */
interface WorkSystemListener {
    fun onWorkSystemSelected(systemType: String)
    fun onWorkSystemDialogDismiss()
}

/** DatePickerDialog reports the picked day. */
interface DatePickerListener {
    fun onYearMonthDayPicked(year: Int, month: Int, day: Int)
}

/** YearMonthPickerDialog reports the picked month. */
interface YearMonthListener {
    fun onYearMonthSelected(year: Int, month: Int)
    fun onDialogDismiss()
}
