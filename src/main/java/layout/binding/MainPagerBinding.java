/*
 * Connects one data-bound layout to BindingBase's nine view fields. sViewIdMap tells mapBindings
 * which array slot each view ID goes to. The constructor then picks views out of that array by
 * slot. mDirtyFlags, guarded by synchronized blocks, tracks whether a rebind is pending: markDirty
 * sets it and requests a rebind, executeBindings clears it, and hasPendingBindings reports it.
 */
package layout.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;

public class MainPagerBinding extends BindingBase {

    /**
     * Maps eight view IDs to slots 1 to 8. Example: the ID with value 2131296525 maps to 2, and
     * slot 2 becomes composeHost. Slot 0 has no entry here.
     */
    public static final SparseIntArray sViewIdMap;

    static {
        sViewIdMap = new SparseIntArray();
        sViewIdMap.put(2131297108, 1);
        sViewIdMap.put(2131296525, 2);
        sViewIdMap.put(2131296598, 3);
        sViewIdMap.put(2131296681, 4);
        sViewIdMap.put(2131296682, 5);
        sViewIdMap.put(2131296601, 6);
        sViewIdMap.put(2131296673, 7);
        sViewIdMap.put(2131296683, 8);
    }

    /**
     * Starts with every bit set (-1L); the constructor's markDirty replaces it with 0x2L before
     * any rebind runs.
     */
    public long mDirtyFlags = -1L;

    public MainPagerBinding(@NonNull final androidx.databinding.DataBindingComponent bindings, @NonNull final View root) {
        // Sizes the array at 9 so it covers slots 0 to 8, and passes no includes (null) alongside
        // sViewIdMap.
        this(bindings, root, mapBindings(bindings, root, 9, null, sViewIdMap));
    }
    public MainPagerBinding(androidx.databinding.DataBindingComponent bindings, View root, Object[] bindingObjects) {
        // Slots are not in field order: 0 becomes headerContainer, 1 viewPager, 2 composeHost, 3
        // footerContainer, 6 contentContainer, 7 iconStart, 4 iconEnd, 5 iconTop and 8 iconBottom.
        // The 0 passed as the field count means no observable fields are tracked.
        super(bindings, root, 0
            , (android.widget.FrameLayout) bindingObjects[0]
            , (androidx.compose.ui.platform.ComposeView) bindingObjects[2]
            , (android.widget.FrameLayout) bindingObjects[3]
            , (android.widget.FrameLayout) bindingObjects[6]
            , (android.widget.ImageView) bindingObjects[7]
            , (android.widget.ImageView) bindingObjects[4]
            , (android.widget.ImageView) bindingObjects[5]
            , (android.widget.ImageView) bindingObjects[8]
            , (androidx.viewpager2.widget.ViewPager2) bindingObjects[1]
            );
        // Clears headerContainer's tag after mapping, then records this binding on the root with
        // setRootTag.
        this.headerContainer.setTag(null);
        setRootTag(root);
        markDirty();
    }

    /**
     * Overwrites the flags with 0x2L rather than adding bits, then asks the base class to schedule
     * executeBindings.
     */
    public void markDirty() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Sets no view values; it only clears the flags so hasPendingBindings turns false.
     */
    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * Reads the flags under the same lock used by the writers, and reports true while any bit is
     * set.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
}
