/*
 * Picks a year and a month on two wheels in a bottom sheet, never later than the current month.
 * setupDefaults sets the years to 1901 through the current year and preselects the current year
 * and month. updateMonthRange caps the month wheel at the current month when the current year is
 * shown, and at 12 otherwise. onYearChanged re-applies that cap and pulls the month field down so
 * that it matches. Confirm sends the year and the 1-based month through YearMonthListener and
 * dismisses.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.DebugLog;

import com.welritra.hbjzb.customwidget.numberpicker.MonthNumberPicker;
import com.welritra.hbjzb.customwidget.numberpicker.YearNumberPicker;

import java.util.Calendar;

import layout.binding.YearMonthPickerBinding;
import listener.YearMonthListener;

public class YearMonthPickerDialog extends BaseBottomSheetDialog {
    public YearNumberPicker yearPicker;
    public MonthNumberPicker monthPicker;
    public TextView confirmView;
    public FrameLayout closeView;
    public YearMonthListener listener;
    /**
     * These two fields mirror the wheels; selectedMonth runs from 1 to 12.
     */
    public int selectedYear;
    public int selectedMonth;
    // 对话框的显示状态标记（避免重复弹出）
    public boolean isDialogShowing = false;

    public YearMonthPickerDialog (@NonNull Context context,int themeResId) {
        super (context,themeResId);
    }


    @Override
    public void initView() {
        super.initView();
        bindViews();
        setupDefaults();
        setupListeners();
    }

    @Override
    public YearMonthPickerBinding createBinding(LayoutInflater inflater) {
        // 返回年月选择器对应的布局绑定类
        return YearMonthPickerBinding.inflate(inflater);
    }

    private void bindViews() {
        yearPicker = ((YearMonthPickerBinding) getBinding()).yearPicker;
        monthPicker = ((YearMonthPickerBinding) getBinding()).monthPicker;
        confirmView = ((YearMonthPickerBinding) getBinding()).confirmView;
        closeView = ((YearMonthPickerBinding) getBinding()).closeView;
    }

    private void setupDefaults() {
        Calendar cal = Calendar.getInstance();
        selectedYear = cal.get(Calendar.YEAR);
        selectedMonth = cal.get(Calendar.MONTH) + 1; // 月份从1-12

        // 设置年份范围：1901 到当前年份
        setYearRange(1901, selectedYear );
        // The range is set first, so the current year is a valid value here.
        yearPicker.setValue(selectedYear);
        // 设置月份范围：1-12（若年份为当前年，最大到当前月）
        monthPicker.setMinValue(1);
        // Since the starting year is the current one, the month wheel ends at the current month.
        updateMonthRange(selectedYear);
        // 关闭滚轮循环，并默认选中当前月
        setWrapSelector(false);
        // The value is set after the range, so the current month always fits inside it.
        monthPicker.setValue(selectedMonth);
    }

    private void setupListeners() {
        // 年月滚轮选择监听
        yearPicker.setOnValueChangedListener(this::onYearChanged);
        monthPicker.setOnValueChangedListener(this::onMonthChanged);

        // 确认按钮点击
        confirmView.setOnClickListener(this::onConfirmClick);

        // 关闭按钮点击
        closeView.setOnClickListener(this::onCloseClick);
    }

    // 滚轮变化处理
    private void onYearChanged(NumberPicker picker, int oldVal, int newVal) {
        selectedYear = newVal;
        // If the current month is 3, choosing the current year caps the wheel at 3, and any other
        // year shows all 12 months.
        updateMonthRange(selectedYear); // 年份变化后更新月份范围
        // 若当前选中年份为此年，确保月份不超过当前月
        Calendar today = Calendar.getInstance();
        if (selectedYear == today.get(Calendar.YEAR)) {
            // A value set in code does not fire onMonthChanged, so the field is clamped here by
            // hand to stay in step with the shorter wheel: a stored month of 9 becomes 3 in the
            // example above.
            if (selectedMonth > today.get(Calendar.MONTH) + 1) {
                selectedMonth = today.get(Calendar.MONTH) + 1;
            }
            // Only in the current year are the wheel and the field written back; for other years
            // the field keeps its value.
            monthPicker.setValue(selectedMonth);
        }
    }

    private void onMonthChanged(NumberPicker picker, int oldVal, int newVal) {
        selectedMonth = newVal;
    }

    private void onConfirmClick(View v) {
        if (listener != null) {
            DebugLog.error("打印日期= " + selectedYear + "年" + selectedMonth + "月");
            // The month is sent 1-based, exactly as shown on the wheel.
            listener.onYearMonthSelected(selectedYear, selectedMonth);
            dismiss();
        }
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    @Override
    public void onHidden (){
        super.onHidden ();
        DebugLog.info("---->  onBottomSheetHidden 底部对话框完全退出屏幕时调用此方法");
        if (listener != null) {
           listener.onDialogDismiss();
            dismiss();
        }
    }

    // 设置年月选择器监听器
    public void setListener(YearMonthListener listener) {
        this.listener = listener;
    }

    // 设置滚轮是否循環選擇
    private void setWrapSelector(boolean wrapSelector) {
        yearPicker.setWrapSelectorWheel(wrapSelector);
        monthPicker.setWrapSelectorWheel(wrapSelector);
    }

    // 设置年份范围
    public final void setYearRange(int minYear, int maxYear) {
        // The minimum is set before the maximum.
        yearPicker.setMinValue(minYear);
        yearPicker.setMaxValue(maxYear);
    }

    // 根据所选年份更新月份 滚轮范围（若年份为当前年，最大到当前月）
    public final void updateMonthRange(int year) {
        Calendar cal = Calendar.getInstance();
        int currentYear = cal.get(Calendar.YEAR);
        int currentMonth = cal.get(Calendar.MONTH) + 1;

        // The current year and month are read again on every call, so the cap follows the device
        // clock at the moment of the call.
        if (year == currentYear) {
            // 当前年：月份 max 为当前月
            monthPicker.setMaxValue(currentMonth);
        } else {
            // 非当前年：月份 max 为 12
            monthPicker.setMaxValue(12);
        }
    }

    @Override
    public void dismiss () {
        super.dismiss ();
        isDialogShowing = false;
        // With the listener cleared, a later confirm is ignored until setListener is called again.
        if (listener != null) {
           listener = null;
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if ( listener != null) {
            listener.onDialogDismiss();
            dismiss();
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
