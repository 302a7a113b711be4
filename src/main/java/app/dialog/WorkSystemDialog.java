/*
 * Lets the user choose one of three work schedules, each handled as a fixed string label. initView
 * binds the rows, wires the clicks and then highlights the row whose label matches the value
 * stored in KvStore. selectOption keeps exactly one row selected and, while a listener is set,
 * reports that row's label without closing the sheet. Because initView runs inside onCreate on the
 * first show, a listener set before that show already receives the stored label from the
 * preselection. dismiss clears the listener and the showing flag.
 */
package app.dialog;

import listener.WorkSystemListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.util.DebugLog;
import app.util.KvStore;

import layout.binding.ItemSelectorBinding;

public class WorkSystemDialog extends BaseBottomSheetDialog {

    public LinearLayout singleRestOption;
    public LinearLayout doubleRestOption;
    public LinearLayout bigSmallWeekOption;
    /**
     * Both close icons simply dismiss the sheet.
     */
    public ImageView closeTopView, closeBottomView;

    public WorkSystemListener listener;
    // 对话框的显示状态标记（避免重复弹出）
    public boolean isDialogShowing = false;

    public WorkSystemDialog(@NonNull Context context, int themeResId) {
        super(context,themeResId);
    }

    @Override
    public void initView() {
        super.initView();
        bindViews();
        bindClicks();

        // A null stored value, or any label other than the three below, leaves every row
        // unselected.
        String workSystem = KvStore.INSTANCE.getWorkSystem();
        if (workSystem != null) {
            switch (workSystem) {
                case "单休":
                    selectOption(singleRestOption);
                    break;
                case "双休":
                    selectOption(doubleRestOption);
                    break;
                case "大小周":
                    selectOption(bigSmallWeekOption);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public ItemSelectorBinding createBinding(LayoutInflater inflater) {
        // 返回对应的布局绑定类
        return ItemSelectorBinding.inflate(inflater);
    }
    private void bindViews() {
        closeTopView   =  ((ItemSelectorBinding) getBinding()).iconRight;
        closeBottomView   =  ((ItemSelectorBinding) getBinding()).iconLeft;
        // The rows map in reverse order: rowThree is the single-rest row, rowTwo the double-rest
        // row and rowOne the big-small-week row.
        singleRestOption  =  ((ItemSelectorBinding) getBinding()).rowThree;
        doubleRestOption  =  ((ItemSelectorBinding) getBinding()).rowTwo;
        bigSmallWeekOption  =  ((ItemSelectorBinding) getBinding()).rowOne;

    }
    private void bindClicks() {

        singleRestOption.setOnClickListener(this::onSingleRestClick);
        doubleRestOption.setOnClickListener(this::onDoubleRestClick);
        bigSmallWeekOption.setOnClickListener(this::onBigSmallWeekClick);
        closeTopView.setOnClickListener(this::onCloseTopClick);
        closeBottomView.setOnClickListener(this::onCloseBottomClick);
    }

    private void onSingleRestClick(View v) {
        selectOption(singleRestOption);
    }

    private void onDoubleRestClick(View v) {
        selectOption(doubleRestOption);
    }

    private void onBigSmallWeekClick(View v) {
        selectOption(bigSmallWeekOption);
    }

    private void onCloseTopClick(View v) {
        dismiss();
    }

    private void onCloseBottomClick(View v) {
        dismiss();
    }

    @Override
    public void onHidden (){
        super.onHidden ();
        DebugLog.info("---->  onBottomSheetHidden 底部对话框完全退出屏幕时调用此方法");
        if (listener != null) {
            listener.onWorkSystemDialogDismiss();
            dismiss();
        }
    }

    /**
     * All three rows are cleared before one is set, so exactly one row stays selected.
     */
    public final void selectOption(LinearLayout selected) {
        singleRestOption.setSelected(false);
        doubleRestOption.setSelected(false);
        bigSmallWeekOption.setSelected(false);
        selected.setSelected(true);

        if (listener != null) {
            // The labels match the ones in initView's switch, so a stored value leads back to the
            // same row. The empty string is kept only for a view that is none of the three rows.
            String workSystem = "";
            if (selected == singleRestOption) {
                workSystem = "单休";
            } else if (selected == doubleRestOption) {
                workSystem = "双休";
            } else if (selected == bigSmallWeekOption) {
                workSystem = "大小周";
            }
            // Every tap is reported, even a tap on the row that is already selected, and the sheet
            // stays open.
            listener.onWorkSystemSelected(workSystem);
        }
    }

    public void setListener(WorkSystemListener listener) {
        this.listener = listener;
    }
    @Override
    public void dismiss () {
        super.dismiss ();
        isDialogShowing = false;
        if (listener != null) {
            listener = null;
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if ( listener != null) {
            listener.onWorkSystemDialogDismiss();
            // dismiss clears the listener as well as closing the sheet.
            dismiss();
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
