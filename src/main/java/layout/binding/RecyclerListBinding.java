/*
 * Gives typed access to a layout whose LinearLayout root holds a FrameLayout, an ImageView, a
 * RecyclerView and a TextView. inflate builds the tree from a layout resource and optionally
 * attaches it to a parent before calling bind. bind finds the four children by ID in field order.
 * It builds the binding only if all are present and otherwise throws naming the first missing ID.
 */
package layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerListBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final FrameLayout listContainer;

    @NonNull
    public final ImageView emptyIcon;

    @NonNull
    public final RecyclerView recyclerList;

    @NonNull
    public final TextView emptyText;

    public RecyclerListBinding(@NonNull LinearLayout rootView,
            @NonNull FrameLayout listContainer, @NonNull ImageView emptyIcon,
            @NonNull RecyclerView recyclerList, @NonNull TextView emptyText) {
        this.rootView = rootView;
        this.listContainer = listContainer;
        this.emptyIcon = emptyIcon;
        this.recyclerList = recyclerList;
        this.emptyText = emptyText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecyclerListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecyclerListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes parent only for layout params; attaching happens next, and a null parent with
        // attachToParent true makes addView throw.
        View root = inflater.inflate(2131493212, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecyclerListBinding bind(@NonNull View rootView) {
        // A missing required view breaks out to the error below.
        int id;
        // id is reassigned before every search, so a break leaves it on the ID that returned null.
        missingId: {
            // This ID value is also pickerContainer's in DatePickerBinding. The search covers only
            // this root's children, so there is no clash.
            id = 2131296597;
            FrameLayout listContainer = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (listContainer == null) {
                break missingId;
            }

            // This ID value is shared with iconRight in ItemSelectorBinding and iconView in
            // TimePickerBinding; here it must resolve to an ImageView.
            id = 2131296669;
            ImageView emptyIcon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (emptyIcon == null) {
                break missingId;
            }

            // The view under this ID must be a RecyclerView or a subclass, or the cast throws
            // ClassCastException.
            id = 2131296888;
            RecyclerView recyclerList = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (recyclerList == null) {
                break missingId;
            }

            id = 2131297046;
            TextView emptyText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (emptyText == null) {
                break missingId;
            }

            // Reached only after all four lookups succeed. The root must be a LinearLayout for
            // this cast.
            return new RecyclerListBinding((LinearLayout) rootView, listContainer, emptyIcon,
                    recyclerList, emptyText);
        }
        // Example: if listContainer and emptyIcon are found but the RecyclerView is not, the
        // message names the RecyclerView's resource and emptyText is never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
