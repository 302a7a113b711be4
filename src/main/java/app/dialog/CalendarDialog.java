/*
 * Shows a paged month calendar in a bottom sheet and hands one chosen date to a
 * CalendarSelectListener. Page buttons, a today button and a nested DatePickerDialog move the
 * calendar. The calendar's change callback rewrites the title and keeps the last non-null date it
 * reports in selectedDate, which confirm then checks and delivers. The class implements
 * DatePickerListener so that the nested picker's result jumps the calendar to that date. dismiss
 * clears both the listener and isDialogShowing, so setListener must be called again each time the
 * instance is shown anew.
 */
package app.dialog;

import calendar.CalendarDay;
import calendar.CheckMode;

import layout.binding.CalendarBinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.DebugLog;

import com.welritra.calendar.NCalendar;
import com.welritra.hbjzb.R;

import java.time.LocalDate;

import listener.CalendarSelectListener;
import listener.DatePickerListener;

import callback.OnCalendarChangedListener;

public class CalendarDialog extends BaseBottomSheetDialog implements DatePickerListener {

    public TextView titleView;
    public ImageView closeIcon, nextPageIcon;
    public FrameLayout prevPageArea;
    public FrameLayout resetArea;
    public NCalendar calendarView;
    public TextView confirmView;
    public CalendarSelectListener listener;
    /**
     * Stays null until the calendar reports a date. A later change that reports no date does not
     * reset it, so paging keeps the earlier pick.
     */
    public LocalDate selectedDate;
    public DatePickerDialog yearMonthDialog;
    // 日期对话框的显示状态标记（避免重复弹出）
    public boolean isDialogShowing = false;
    public CalendarDialog(@NonNull Context context, int themeResId) {
        super(context,themeResId);
    }

    @Override
    public void initView() {
        super.initView();
        bindViews();
        setupCalendar();
        setupListeners();
    }

    @Override
    public CalendarBinding createBinding(LayoutInflater inflater) {
        // 返回日期选择器对应的布局绑定类
        return CalendarBinding.inflate(inflater);
    }
    private void bindViews() {
        // Field names differ from the binding names: the close icon is prevButton, the
        // previous-page area is leftPanel, the today area is rightPanel, and confirm is titleText.
        // This only works after onCreate has assigned the binding.
        titleView   = ((CalendarBinding) getBinding()).subtitleText;
        closeIcon = ((CalendarBinding) getBinding()).prevButton;
        nextPageIcon = ((CalendarBinding) getBinding()).nextButton;
        prevPageArea = ((CalendarBinding) getBinding()).leftPanel;
        resetArea = ((CalendarBinding) getBinding()).rightPanel;
        calendarView = ((CalendarBinding) getBinding()).calendar;
        confirmView = ((CalendarBinding) getBinding()).titleText;
    }

    public final void setupCalendar() {
        // Single selection with no day checked at first, so selectedDate stays null until the user
        // taps a day.
        calendarView.setCheckMode(CheckMode.SINGLE_DEFAULT_UNCHECKED);
    }

    private void setupListeners() {

        closeIcon.setOnClickListener(this::onCloseClick);
        nextPageIcon.setOnClickListener(this::onNextPageClick);
        prevPageArea.setOnClickListener(this::onPrevPageClick);
        resetArea.setOnClickListener(this::onResetClick);
        calendarView.setOnCalendarChangedListener(new OnCalendarChangedListener() {
            @Override
            public void onCalendarChanged(int y, int m, @Nullable LocalDate localDate, @Nullable CalendarDay calendarDay) {
                DebugLog.info("日历选择:" + y + "年" + m + "月" + "   当前页面选中日期 " + localDate + "   ====> "+ calendarDay);
                // The month is zero-padded: y=2024, m=3 gives "2024年03月".
                titleView.setText(String.format("%d年%02d月", y,m));
                if(localDate!=null){
                    selectedDate=localDate;
                }
            }


        });
        titleView.setOnClickListener(this::showYearMonthPicker);
        confirmView.setOnClickListener(this::onConfirmClick);
    }

    public final void onCloseClick(View v) {
        dismiss();
    }

    public final void onNextPageClick(View v) {
        calendarView.toNextPage();
    }

    public final void onPrevPageClick(View v) {
        calendarView.toLastPage();
    }

    public final void onResetClick(View v) {
        calendarView.toToday();
    }

    public final void showYearMonthPicker(View v) {
        DebugLog.info("选择年月 ");
        // 创建日期选择器对话框
        yearMonthDialog = new DatePickerDialog(getContext(),R.style.MyDialog);
        yearMonthDialog.setListener(this);
        // 显示对话框
        yearMonthDialog.show();
    }

    public final void onConfirmClick(View v) {

        // The checks run in order: with no date, a toast is shown; with no listener, nothing
        // happens and the sheet stays open; with a date after today, a toast is shown; otherwise
        // the date is delivered and the sheet closes.
        if (selectedDate == null) {
            Toast.makeText(getContext(), "未选择日期", Toast.LENGTH_SHORT).show();
        } else if (listener != null) {
            // isAfter is strict, so today's own date passes the check, and only dates after the
            // device's current date are rejected.
            if (selectedDate.isAfter(LocalDate.now())) {
                Toast.makeText(getContext(), "修改的日期不能超过今天的日期哦", Toast.LENGTH_SHORT).show();
            } else {
                listener.onCalendarSelected(selectedDate);
                dismiss();
            }
        }
    }

    public void setListener(CalendarSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onYearMonthDayPicked(int year, int month, int day) {
        // The month is 1-based, as DatePickerDialog sends it.
        calendarView.jumpToDate(year, month, day);
    }
    @Override
    public void dismiss () {
        super.dismiss ();
        isDialogShowing = false;
        DebugLog.info("消失");

        if (listener != null) {
            // After dismiss, a confirm does nothing until setListener is called again.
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
