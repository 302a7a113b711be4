/*
 * Keeps direct references to nine views of one layout on top of the data-binding base class: three
 * FrameLayouts, a ComposeView, four ImageViews and a ViewPager2. A subclass finds the views and
 * passes them to the constructor. The constructor forwards the binding component, root view and
 * observable-field count to ViewDataBinding, then stores each view in a final field.
 */
package layout.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewpager2.widget.ViewPager2;

public abstract class BindingBase extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final FrameLayout headerContainer;

    @NonNull
    public final ComposeView composeHost;

    @NonNull
    public final FrameLayout footerContainer;

    @NonNull
    public final FrameLayout contentContainer;

    @NonNull
    public final ImageView iconStart;

    @NonNull
    public final ImageView iconEnd;

    @NonNull
    public final ImageView iconTop;

    @NonNull
    public final ImageView iconBottom;

    @NonNull
    public final ViewPager2 viewPager;

    public BindingBase(Object _bindingComponent, View _root, int _localFieldCount,
            FrameLayout headerContainer, ComposeView composeHost, FrameLayout footerContainer,
            FrameLayout contentContainer, ImageView iconStart, ImageView iconEnd,
            ImageView iconTop, ImageView iconBottom, ViewPager2 viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerContainer = headerContainer;
        this.composeHost = composeHost;
        this.footerContainer = footerContainer;
        this.contentContainer = contentContainer;
        this.iconStart = iconStart;
        this.iconEnd = iconEnd;
        this.iconTop = iconTop;
        this.iconBottom = iconBottom;
        this.viewPager = viewPager;
    }
}
