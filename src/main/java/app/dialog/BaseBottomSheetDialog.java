/*
 * Hosts a view-binding layout in a bottom sheet and forwards the sheet's movements to hooks that
 * subclasses can override. onCreate asks the subclass for its binding through createBinding, sets
 * that binding's root as the content view, clears the background of the root's parent, and then
 * calls initView. initView blocks cancel-on-outside-touch and runs setupBottomSheet, which
 * attaches a BottomSheetBehavior callback that turns slide offsets and state changes into hook
 * calls. Subclasses override initView and call super first, so the behavior is in place before
 * they bind their own views.
 */
package app.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.DebugLog;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.welritra.hbjzb.R;

public abstract class BaseBottomSheetDialog extends BottomSheetDialog {
    /**
     * Assigned in onCreate and set back to null in dismiss, so getBinding returns null after
     * dismissal. Subclasses cast it to their own binding class.
     */
    public ViewBinding binding;
    /**
     * Stays null until setupBottomSheet finds the sheet container, and stays null for good if that
     * lookup fails.
     */
    public com.google.android.material.bottomsheet.BottomSheetBehavior behavior;
    public BaseBottomSheetDialog(Context context, int theme) {
        super(context, theme);
    }

    // 抽象方法：子类必须实现，返回对应的ViewBinding
    public abstract ViewBinding createBinding(LayoutInflater inflater);

    // 通知子类状态改变回调
    public void onExpanded() {}   // 展开
    public void onCollapsed() {}  // 回靠（折叠-最小状态）
    public void onDragging() {}   // 拖拽
    public void onSettling() {}   // 滑动适应
    public void onHidden() {}     // 隐藏——全部滑出
    /**
     * The hooks above and onSlide are empty defaults, so a subclass overrides only the ones it
     * needs.
     */
    public void onSlide(float slideOffset) {}
    // 初始化 BottomSheet: 配置行为，隐藏状态监听
    public final void setupBottomSheet() {
        // If the content has no view with this id, the whole behavior setup is skipped and no hook
        // ever fires.
        View contentView = findViewById(R.id.c_design_bottom_sheet);
        if (contentView != null) {
            behavior = com.google.android.material.bottomsheet.BottomSheetBehavior.from(contentView);
            behavior.setHideable(false);
            // The peek height is the full height of the system display, so the collapsed state
            // already shows the sheet at full height. On a display 2400 px tall, the peek is 2400
            // px.
            behavior.setPeekHeight(Resources.getSystem().getDisplayMetrics().heightPixels);
            behavior.addBottomSheetCallback(new com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                    // The call is qualified because an unqualified onSlide inside the anonymous
                    // callback would resolve to the callback's own method and call itself.
                    BaseBottomSheetDialog.this.onSlide(slideOffset);
                }
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    // States that are not listed here, such as half-expanded, reach no hook.
                    switch (newState) {
                        case com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED:
                            onCollapsed();
                            break;
                        case com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED:
                            onExpanded();
                            break;
                        case com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_DRAGGING:
                            onDragging();
                            break;
                        case com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN:
                            onHidden();
                            // The hook runs before dismiss, so a subclass's onHidden still sees a
                            // non-null binding.
                            dismiss();
                            break;
                        case com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_SETTLING:
                            onSettling();
                            break;
                    }
                }
            });
        }
    }
    public void initView() {
        setCanceledOnTouchOutside(false);
        setupBottomSheet();
    }
    // 对话框层面的资源清理
    @Override
    public void dismiss() {
        super.dismiss();
        // This runs after super.dismiss, so a subclass's dismiss override that runs after calling
        // super already sees a null binding.
        binding = null; // 通用资源
    }

    @Override
    public void onBackPressed() {
        DebugLog.info("----> 点击了返回按钮");
        // 1. 关闭当前 Dialog（所有基类都需要的逻辑）
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 2. 调用抽象方法，由子类提供具体的 ViewBinding
        binding = createBinding(LayoutInflater.from(getContext()));
        // createBinding must return a non-null binding, otherwise getRoot throws here.
        setContentView(binding.getRoot());

        // 3. 父容器背景透明
        ((View) binding.getRoot().getParent()).setBackgroundColor(android.graphics.Color.TRANSPARENT);

        // This runs last so that the content and the c_design_bottom_sheet container already exist
        // when setupBottomSheet looks them up.
        initView();

    }

    public ViewBinding getBinding() {
        return binding;
    }
}
