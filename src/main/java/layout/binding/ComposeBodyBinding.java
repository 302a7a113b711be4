/*
 * Wraps a layout whose LinearLayout root holds one ComposeView, which bind finds by ID. The
 * ComposeView is exposed both as the bodyCompose field and through getCvDialogTwoComposeView.
 * inflate creates the views from a layout resource, optionally adds them to a parent, and
 * delegates to bind. bind throws a NullPointerException naming the ID when the ComposeView is
 * absent.
 */
package layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;

public final class ComposeBodyBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ComposeView bodyCompose;

    public ComposeBodyBinding(@NonNull LinearLayout rootView, @NonNull ComposeView bodyCompose) {
        this.rootView = rootView;
        this.bodyCompose = bodyCompose;
    }

    /**
     * Returns the same object as the bodyCompose field; it does no lookup of its own.
     */
    public ComposeView getCvDialogTwoComposeView() { return bodyCompose; }
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ComposeBodyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ComposeBodyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false even when a parent is given, and attaches on the next
        // line. That step requires a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(2131493210, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ComposeBodyBinding bind(@NonNull View rootView) {
        // A missing required view breaks out to the error below.
        int id;
        missingId: {
            id = 2131296529;
            ComposeView bodyCompose = (ComposeView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (bodyCompose == null) {
                break missingId;
            }

            // The root is cast to LinearLayout, so binding a tree with another root type throws
            // ClassCastException instead of the missing-view error.
            return new ComposeBodyBinding((LinearLayout) rootView, bodyCompose);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
