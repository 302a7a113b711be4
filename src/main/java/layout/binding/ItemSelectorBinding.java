/*
 * Gives typed access to a layout whose LinearLayout root contains two ImageViews and three
 * LinearLayout rows. inflate creates the tree from a layout resource, attaches it to a parent if
 * asked, and passes the root to bind. bind finds the five children by ID in field order. It
 * returns a new binding when all exist and otherwise throws a NullPointerException naming the
 * first ID that was not found.
 */
package layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ItemSelectorBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView iconLeft;

    @NonNull
    public final ImageView iconRight;

    @NonNull
    public final LinearLayout rowOne;

    @NonNull
    public final LinearLayout rowTwo;

    @NonNull
    public final LinearLayout rowThree;

    /**
     * Stores the root and the five children in the order bind finds them; no view is checked again
     * here.
     */
    public ItemSelectorBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconLeft,
            @NonNull ImageView iconRight, @NonNull LinearLayout rowOne,
            @NonNull LinearLayout rowTwo, @NonNull LinearLayout rowThree) {
        this.rootView = rootView;
        this.iconLeft = iconLeft;
        this.iconRight = iconRight;
        this.rowOne = rowOne;
        this.rowTwo = rowTwo;
        this.rowThree = rowThree;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSelectorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false and, if attachToParent is true, adds the root itself. That
     * path needs a non-null parent.
     */
    @NonNull
    public static ItemSelectorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(2131493206, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * id is set before each search and left unchanged by a failed one, so the error after the
     * block names the missing view.
     */
    @NonNull
    public static ItemSelectorBinding bind(@NonNull View rootView) {
        // A missing required view breaks out to the error below.
        int id;
        missingId: {
            id = 2131296660;
            ImageView iconLeft = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (iconLeft == null) {
                break missingId;
            }

            // The same ID value is used for emptyIcon in RecyclerListBinding and iconView in
            // TimePickerBinding. Each search stays inside its own root, so the reuse does not
            // cross layouts.
            id = 2131296669;
            ImageView iconRight = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (iconRight == null) {
                break missingId;
            }

            // The three row IDs are searched in turn, each expecting a LinearLayout; a row of
            // another type throws ClassCastException at the cast.
            id = 2131296699;
            LinearLayout rowOne = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (rowOne == null) {
                break missingId;
            }

            id = 2131296703;
            LinearLayout rowTwo = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (rowTwo == null) {
                break missingId;
            }

            id = 2131296707;
            LinearLayout rowThree = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (rowThree == null) {
                break missingId;
            }

            // Reached only when all five lookups succeed. The root must be a LinearLayout for this
            // cast.
            return new ItemSelectorBinding((LinearLayout) rootView, iconLeft, iconRight, rowOne,
                    rowTwo, rowThree);
        }
        // Example: if both icons and rowOne are found but rowTwo is not, the message names
        // rowTwo's resource and rowThree is never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
