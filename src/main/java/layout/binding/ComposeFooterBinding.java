/*
 * Binds a layout made of a LinearLayout root and a single ComposeView, stored as footerCompose and
 * also returned by getCvDialogOneComposeView. Both inflate overloads end in bind. bind finds the
 * ComposeView under the root by ID and builds the binding. If no such view exists, it throws a
 * NullPointerException that names the resource.
 */
package layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;

public final class ComposeFooterBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ComposeView footerCompose;

    public ComposeFooterBinding(@NonNull LinearLayout rootView,
            @NonNull ComposeView footerCompose) {
        this.rootView = rootView;
        this.footerCompose = footerCompose;
    }

    /**
     * Alias for footerCompose; both give the same ComposeView.
     */
    public ComposeView getCvDialogOneComposeView() { return footerCompose; }
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ComposeFooterBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater has no container to take layout params from. The returned
        // root is detached until the caller adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ComposeFooterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(2131493208, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ComposeFooterBinding bind(@NonNull View rootView) {
        // A missing required view breaks out to the error below.
        int id;
        missingId: {
            id = 2131296527;
            // Only children of rootView are searched. A root that is itself the ComposeView would
            // not match, and would lead to the exception below.
            ComposeView footerCompose = (ComposeView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (footerCompose == null) {
                break missingId;
            }

            return new ComposeFooterBinding((LinearLayout) rootView, footerCompose);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
