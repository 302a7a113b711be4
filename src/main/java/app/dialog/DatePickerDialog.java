/*
 * Lets the user pick a year, month and day on three wheels in a bottom sheet and returns the
 * choice through DatePickerListener. setupPickers seeds the wheels with today's date. Each change
 * of year or month calls updateDayRange, which resets the day wheel to the length of that month
 * and pulls selectedDay down when it no longer fits. The shared calendar field is created in
 * setupPickers and reused by updateDayRange, so that order is required. Confirm sends year,
 * 1-based month and day, then dismisses.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.DebugLog;

import com.welritra.hbjzb.customwidget.numberpicker.day.DayNumberPicker;
import com.welritra.hbjzb.customwidget.numberpicker.day.MonthNumberPicker;
import com.welritra.hbjzb.customwidget.numberpicker.day.YearNumberPicker;

import java.util.Calendar;

import layout.binding.DatePickerBinding;
import listener.DatePickerListener;

public class DatePickerDialog extends BaseBottomSheetDialog{

    public YearNumberPicker yearPicker;
    public MonthNumberPicker monthPicker;
    public DayNumberPicker dayPicker;
    public FrameLayout closeView;
    public TextView confirmView;
    public DatePickerListener listener; // 确认选择的回调
    /**
     * These three fields mirror the wheels; selectedMonth runs from 1 to 12, not from 0.
     */
    public int selectedYear;
    public int selectedMonth;
    public int selectedDay;
    /**
     * Created once in setupPickers and then changed by every updateDayRange call.
     */
    public Calendar calendar;
    // 日期对话框的显示状态标记（避免重复弹出）
    public boolean isDialogShowing = false;

    public DatePickerDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

    }

    @Override
    public void initView() {
        super.initView();
        bindViews();
        setupPickers();
        setupListeners();
    }

    @Override
    public DatePickerBinding createBinding(android.view.LayoutInflater inflater) {
        // 返回日期选择器对应的布局绑定类
        return DatePickerBinding.inflate(inflater);
    }

    private void bindViews() {
        yearPicker   = ((DatePickerBinding) getBinding()).yearPicker;
        monthPicker   = ((DatePickerBinding) getBinding()).monthPicker;
        dayPicker   = ((DatePickerBinding) getBinding()).dayPicker;
        // The close target is the binding's pickerContainer, and confirm is its titleText.
        closeView = ((DatePickerBinding) getBinding()).pickerContainer;
        confirmView = ((DatePickerBinding) getBinding()).titleText;
    }

    private void setupPickers() {
        calendar = Calendar.getInstance();
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH) + 1; // Calendar.MONTH从0开始
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

        // 设置年份选择器（1901-2099，默认当前年）
        yearPicker.setMinValue(1901);
        yearPicker.setMaxValue(2099);
        yearPicker.setValue(selectedYear);
        // Wrap is off, so scrolling stops at 1901 and 2099 instead of jumping from one end to the
        // other.
        yearPicker.setWrapSelectorWheel(false);

        // 设置月份选择器（1-12，默认当前月）
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setValue(selectedMonth);
        monthPicker.setWrapSelectorWheel(false);

        // 初始化日期选择器（根据当前年月设置天数范围）
        updateDayRange(selectedYear, selectedMonth);
    }

    private void setupListeners() {
        closeView.setOnClickListener(this::onCloseClick);
        yearPicker.setOnValueChangedListener(this::onYearChanged);
        monthPicker.setOnValueChangedListener(this::onMonthChanged);
        dayPicker.setOnValueChangedListener(this::onDayChanged);
        confirmView.setOnClickListener(this::onConfirmClick);
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    private void onYearChanged(NumberPicker picker, int oldVal, int newVal) {
        selectedYear = newVal;
        // Changing the year matters only for February: 2024 gives 29 days and 2023 gives 28.
        updateDayRange(selectedYear, selectedMonth); // 年份变化后更新天数范围（闰年处理）
    }

    private void onMonthChanged(NumberPicker picker, int oldVal, int newVal) {
        selectedMonth = newVal;
        updateDayRange(selectedYear, selectedMonth); // 月份变化后更新天数范围
    }

    private void onDayChanged(NumberPicker picker, int oldVal, int newVal) {
        selectedDay = newVal;
    }

    private void onConfirmClick(View v) {
        // With no listener, confirm does nothing and the sheet stays open.
        if (listener != null) {
            listener.onYearMonthDayPicked(selectedYear, selectedMonth, selectedDay);
            dismiss();
        }
    }

    public void setListener(DatePickerListener listener) {
        this.listener = listener;
    }

    /**
     * 根据选中的年月更新天数范围（处理2月闰年/平年、30/31天月份）
     */
    public final void updateDayRange( int year,int m) {
        // 设置日期为1号，获取该月天数
        calendar.set(year, m-1, 1);
        // The incoming month is 1-based, so it is turned into Calendar's 0-based month. The day is
        // set to 1 so that every month is valid, and getActualMaximum returns 28 to 31: year 2024,
        // m=2 gives 29.
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        // 设置天数选择器范围
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(maxDay);

        // 若当前选中的日期超出范围（如3月31日→2月平年改为28日），自动调整
        if (selectedDay > maxDay) {
            // Clamping is one-way: going from 31 to April gives 30, and moving back to a 31-day
            // month leaves the day at 30.
            selectedDay = maxDay;
        }
        // The value is set after the new maximum, so it always lies inside the current range.
        dayPicker.setValue(selectedDay);
        dayPicker.setWrapSelectorWheel(false);
    }
    @Override
    public void dismiss () {
        super.dismiss ();
        isDialogShowing = false;
        DebugLog.info("消失");

        if (listener != null) {
            // With the listener cleared, a later confirm is ignored until setListener is called
            // again.
            listener = null;
        }
    }
    @Override
    public void show() {
        if (!isDialogShowing) {
            // The flag is raised before super.show, so a second call during the first is ignored.
            isDialogShowing = true;
            super.show();
        } else {
            DebugLog.debug("对话框已显示，忽略多次点击");
        }
    }

}
