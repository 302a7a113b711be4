/*
 * Edits a work start time and a work end time on four hour and minute wheels in a bottom sheet.
 * The constructor reads the stored start and end strings from KvStore and splits each into hour
 * and minute before any view exists. setupPickers then puts those values on wheels that show
 * two-digit labels and wrap around. The wheel listeners keep the four int fields current, and
 * confirm sends start and then end through TimeSelectListener. Back press and a full hide also
 * call onTimeDialogDismiss while a listener is set, and dismiss clears the listener and the
 * showing flag.
 */
package app.dialog;

import listener.TimeSelectListener;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.DebugLog;
import app.util.KvStore;
import app.util.TimeUtils;

import com.welritra.hbjzb.customwidget.numberpicker.work.HoursNumberPicker;
import com.welritra.hbjzb.customwidget.numberpicker.work.MinutesNumberPicker;

import layout.binding.TimePickerBinding;

/**
* 时间选择界面
*/

public class TimePickerDialog extends BaseBottomSheetDialog {

    public HoursNumberPicker startHoursPicker;
    public MinutesNumberPicker startMinutesPicker;
    public HoursNumberPicker endHoursPicker;
    public MinutesNumberPicker endMinutesPicker;
    public TextView confirmView;
    public ImageView closeView;
    /**
     * Filled from storage in the constructor and updated only by the wheel listeners.
     */
    public int startHour, startMinute, endHour, endMinute;
    public TimeSelectListener listener;

    // 对话框的显示状态标记（避免重复弹出）
    public boolean isDialogShowing = false;

    public TimePickerDialog(@NonNull Context context, int themeResId) {
        super(context,themeResId);
        // splitTime is called once per field; index 0 is taken as the hour and index 1 as the
        // minute, so each stored string must split into at least two numbers.
        startHour = TimeUtils.splitTime(KvStore.INSTANCE.getWorkStartTime()).get(0);
        startMinute = TimeUtils.splitTime(KvStore.INSTANCE.getWorkStartTime()).get(1);
        endHour = TimeUtils.splitTime(KvStore.INSTANCE.getWorkEndTime()).get(0);
        endMinute =TimeUtils.splitTime(KvStore.INSTANCE.getWorkEndTime()).get(1);
    }

    @Override
    public void initView() {
        super.initView();
        bindViews();
        setupPickers();
        setupListeners();
    }

    @Override
    public TimePickerBinding createBinding(LayoutInflater inflater) {
        // 返回对应的布局绑定类
        return TimePickerBinding.inflate(inflater);
    }

    // 生成两位数字的显示文本
    public final String[] generateTwoDigitHours(int minValue, int maxValue) {
        // count is max - min + 1: 0..23 gives 24 labels and 0..59 gives 60. Each label goes to
        // index i - minValue, so i=5 lands at index 5 as "05". Minute wheels use it too.
        int count = maxValue - minValue + 1;
        String[] values = new String[count];
        for (int i = minValue; i <= maxValue; i++) {
            // 关键：用 "%02d" 格式化，不足2位补0
            values[i - minValue] = String.format("%02d", i);
        }
        return values;
    }

    public final void setupPickers() {
        // 设置小时选择器范围 开始小时
         startHoursPicker.setMinValue(0);
         startHoursPicker.setMaxValue(23);
         // The range is set before the labels, and the array has exactly one label for each value
         // from 0 to 23.
         startHoursPicker.setDisplayedValues(generateTwoDigitHours(0, 23));
         // setValue comes after the range, so a stored hour between 0 and 23 is shown as is.
         startHoursPicker.setValue(startHour);

        // 设置分钟选择器范围 开始分钟
         startMinutesPicker.setMinValue(0);
         startMinutesPicker.setMaxValue(59);
         startMinutesPicker.setDisplayedValues(generateTwoDigitHours(0, 59));
         startMinutesPicker.setValue(startMinute);

        // 设置小时选择器范围 结束小时
         endHoursPicker.setMinValue(0);
         endHoursPicker.setMaxValue(23);
         endHoursPicker.setDisplayedValues(generateTwoDigitHours(0, 23));
         endHoursPicker.setValue(endHour);

        // 设置分钟选择器范围 结束分钟
         endMinutesPicker.setMinValue(0);
         endMinutesPicker.setMaxValue(59);
         endMinutesPicker.setDisplayedValues(generateTwoDigitHours(0, 59));
         endMinutesPicker.setValue(endMinute);


        // 设置滚轮循环
        setWrapSelector(true);
    }
    private void setupListeners() {
        startHoursPicker.setOnValueChangedListener(this::onStartHourChanged);
        startMinutesPicker.setOnValueChangedListener(this::onStartMinuteChanged);
        endHoursPicker.setOnValueChangedListener(this::onEndHourChanged);
        endMinutesPicker.setOnValueChangedListener(this::onEndMinuteChanged);
        confirmView.setOnClickListener(this::onConfirmClick);
        closeView.setOnClickListener(this::onCloseClick);
    }
    private void bindViews() {
        startHoursPicker = ((TimePickerBinding) getBinding()).startHourPicker;
        startMinutesPicker   = ((TimePickerBinding) getBinding()).startMinutePicker;
        endHoursPicker   = ((TimePickerBinding) getBinding()).endHourPicker;
        endMinutesPicker   = ((TimePickerBinding) getBinding()).endMinutePicker;

        // Confirm is the binding's confirmText, and close is its iconView.
        confirmView = ((TimePickerBinding) getBinding()).confirmText;
        closeView = ((TimePickerBinding) getBinding()).iconView;

        // NumberPicker's setTextColor and setTextSize exist only from API level 29, so older
        // devices keep the default look.
        if (Build.VERSION.SDK_INT >= 29) {
            startHoursPicker.setTextColor(Color.BLACK);
            // 33 sp is turned into pixels: a scaledDensity of 3.0 gives 99 px.
            startHoursPicker.setTextSize(spToPx(33, getContext()));

            startMinutesPicker.setTextColor(Color.BLACK);
            startMinutesPicker.setTextSize(spToPx(33, getContext()));

            endHoursPicker.setTextColor(Color.BLACK);
            endHoursPicker.setTextSize(spToPx(33, getContext()));

            endMinutesPicker.setTextColor(Color.BLACK);
            endMinutesPicker.setTextSize(spToPx(33, getContext()));
        }
    }
    public final void onStartHourChanged(android.widget.NumberPicker picker, int oldVal, int newVal) {
            startHour = newVal;
    }
    public final void onStartMinuteChanged(android.widget.NumberPicker picker, int oldVal, int newVal) {
            startMinute = newVal;
    }
    public final void onEndHourChanged(android.widget.NumberPicker picker, int oldVal, int newVal) {
            endHour = newVal;
    }
    public final void onEndMinuteChanged(android.widget.NumberPicker picker, int oldVal, int newVal) {
            endMinute = newVal;
    }

    private void onConfirmClick(View v) {
        if (listener != null) {
            // Only the start time is logged, padded as hh:mm, for example "08:05".
            DebugLog.error("打印时间= " + String.format("%02d:%02d", startHour, startMinute));
            // Start is always sent before end, and nothing here checks that end comes after start.
            listener.onTimeSelectedWorkOn(startHour,startMinute);
            listener.onTimeSelectedWorkOff(endHour,endMinute);
            dismiss();
        }
    }

    private void onCloseClick(View v) {
        dismiss();
    }
    @Override
    public void onHidden (){
        // The base hook is empty; after this returns, the base callback dismisses the sheet.
        super.onHidden ();
        DebugLog.info("---->  onBottomSheetHidden 底部对话框完全退出屏幕时调用此方法");
        if (listener != null) {
            listener.onTimeDialogDismiss();
            dismiss();
        }
    }
    // 设置时间选择监听器
    public void setTimeListener(TimeSelectListener listener) {
        this.listener = listener;
    }
    // 设置滚轮是否循环選擇
    public final void setWrapSelector(boolean wrapSelector) {
        startHoursPicker.setWrapSelectorWheel(wrapSelector);
        startMinutesPicker.setWrapSelectorWheel(wrapSelector);
        endHoursPicker.setWrapSelectorWheel(wrapSelector);
        endMinutesPicker.setWrapSelectorWheel(wrapSelector);
    }
    // Context 是使用 SP 时必须的
    public float spToPx (float sp, Context context) {
        // scaledDensity already includes the user's font-scale setting, so the text grows with
        // system font size.
        return sp * context.getResources ().getDisplayMetrics ().scaledDensity;
    }
    @Override
    public void onBackPressed() {
        // The listener is notified and the sheet dismissed before the default back handling runs.
        if ( listener != null) {
            listener.onTimeDialogDismiss();
            dismiss();
        }
        super.onBackPressed();
    }
    @Override
    public void dismiss () {
        super.dismiss ();
        isDialogShowing = false;
        // Clearing the listener makes later confirm, hide and back paths skip their listener calls
        // until setTimeListener is called again.
        if (listener != null) {
            listener = null;
        }
    }
    @Override
    public void show() {
        if (!isDialogShowing) {
            isDialogShowing = true;
            super.show();
        } else {
            DebugLog.debug("对话框已显示，忽略多次点击");
        }
    }
}
