/*
 * Binds a layout with a LinearLayout root and a single ComposeView child, held as headerCompose.
 * inflate builds the tree from a layout resource and passes its root to bind. bind finds the
 * ComposeView by ID below that root and wraps both views in a new instance. It throws a
 * NullPointerException with the resource name if the view is missing.
 */
package layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;

public final class ComposeHeaderBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ComposeView headerCompose;

    public ComposeHeaderBinding(@NonNull LinearLayout rootView,
            @NonNull ComposeView headerCompose) {
        this.rootView = rootView;
        this.headerCompose = headerCompose;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ComposeHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent or attaching, so layout params from a container are not
        // applied to the root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ComposeHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is only a source of layout params here; adding the root to it is left to the
        // next step.
        View root = inflater.inflate(2131493209, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ComposeHeaderBinding bind(@NonNull View rootView) {
        // A missing required view breaks out to the error below.
        int id;
        missingId: {
            id = 2131296528;
            ComposeView headerCompose = (ComposeView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (headerCompose == null) {
                break missingId;
            }

            // Both casts must hold: the found view must be a ComposeView and the root a
            // LinearLayout, or ClassCastException is thrown.
            return new ComposeHeaderBinding((LinearLayout) rootView, headerCompose);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
