/*
 * Gives typed access to a layout whose LinearLayout root contains one ComposeView, kept in the
 * composeView field. inflate turns a layout resource into views and optionally attaches the root
 * to a parent before calling bind. bind looks up the ComposeView by ID and casts the root to
 * LinearLayout. A missing view ends in a NullPointerException carrying the resource name.
 */
package layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;

public final class ComposeFrameBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ComposeView composeView;

    public ComposeFrameBinding(@NonNull LinearLayout rootView, @NonNull ComposeView composeView) {
        this.rootView = rootView;
        this.composeView = composeView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ComposeFrameBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ComposeFrameBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here; attaching happens on the next line. With
        // attachToParent true, parent must not be null.
        View root = inflater.inflate(2131493205, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ComposeFrameBinding bind(@NonNull View rootView) {
        // A missing required view breaks out to the error below.
        int id;
        // Only one lookup happens here, so any exception thrown below names this ComposeView's ID.
        missingId: {
            id = 2131296526;
            ComposeView composeView = (ComposeView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (composeView == null) {
                break missingId;
            }

            return new ComposeFrameBinding((LinearLayout) rootView, composeView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
