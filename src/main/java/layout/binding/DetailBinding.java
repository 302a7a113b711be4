/*
 * Gives typed access to a layout with a LinearLayout root and nineteen children: two ImageViews,
 * three LinearLayout rows, a CustomHintTextView and thirteen TextViews. inflate builds the tree
 * from a layout resource and passes its root to bind. bind looks up each child by ID in field
 * order, stopping at the first miss. The first miss is reported as a NullPointerException with
 * that ID's resource name. When all nineteen are found, the constructor stores them in final
 * fields, so the binding keeps those view instances for its whole life.
 */
package layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welritra.hbjzb.customwidget.hinttextview.CustomHintTextView;

public final class DetailBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView avatar;

    @NonNull
    public final ImageView badge;

    @NonNull
    public final LinearLayout rowOne;

    @NonNull
    public final LinearLayout rowTwo;

    @NonNull
    public final LinearLayout rowThree;

    @NonNull
    public final CustomHintTextView hintText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView amountText;

    @NonNull
    public final TextView dateText;

    @NonNull
    public final TextView noteText;

    @NonNull
    public final TextView categoryText;

    @NonNull
    public final TextView accountText;

    @NonNull
    public final TextView balanceText;

    @NonNull
    public final TextView tagText;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final TextView typeText;

    @NonNull
    public final TextView totalText;

    @NonNull
    public final TextView feeText;

    /**
     * Takes the root plus nineteen views, in the same order bind finds them. Adding a field means
     * changing this signature, the lookup sequence in bind and the call that builds the instance.
     */
    public DetailBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatar,
            @NonNull ImageView badge, @NonNull LinearLayout rowOne, @NonNull LinearLayout rowTwo,
            @NonNull LinearLayout rowThree, @NonNull CustomHintTextView hintText,
            @NonNull TextView titleText, @NonNull TextView subtitleText,
            @NonNull TextView amountText, @NonNull TextView dateText, @NonNull TextView noteText,
            @NonNull TextView categoryText, @NonNull TextView accountText,
            @NonNull TextView balanceText, @NonNull TextView tagText, @NonNull TextView statusText,
            @NonNull TextView typeText, @NonNull TextView totalText, @NonNull TextView feeText) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.badge = badge;
        this.rowOne = rowOne;
        this.rowTwo = rowTwo;
        this.rowThree = rowThree;
        this.hintText = hintText;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.amountText = amountText;
        this.dateText = dateText;
        this.noteText = noteText;
        this.categoryText = categoryText;
        this.accountText = accountText;
        this.balanceText = balanceText;
        this.tagText = tagText;
        this.statusText = statusText;
        this.typeText = typeText;
        this.totalText = totalText;
        this.feeText = feeText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root is returned detached and the caller adds getRoot() to a
     * container.
     */
    @NonNull
    public static DetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing parent lets the inflater apply its layout params, while attachToRoot false defers
     * attaching to the check below. That check needs a non-null parent when attachToParent is
     * true.
     */
    @NonNull
    public static DetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(2131493213, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * id holds the ID of the current lookup. Each failed search breaks out with id still set, so
     * the message names exactly the view that was missing.
     */
    @NonNull
    public static DetailBinding bind(@NonNull View rootView) {
        // A missing required view breaks out to the error below.
        int id;
        missingId: {
            id = 2131296666;
            // findChildViewById looks below rootView, not at rootView itself.
            ImageView avatar = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (avatar == null) {
                break missingId;
            }

            id = 2131296667;
            ImageView badge = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (badge == null) {
                break missingId;
            }

            // The three row lookups expect LinearLayouts. A row declared with another ViewGroup
            // type makes the cast throw ClassCastException rather than reach the missing-view
            // message.
            id = 2131296701;
            LinearLayout rowOne = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (rowOne == null) {
                break missingId;
            }

            id = 2131296702;
            LinearLayout rowTwo = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (rowTwo == null) {
                break missingId;
            }

            id = 2131296706;
            LinearLayout rowThree = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (rowThree == null) {
                break missingId;
            }

            // hintText must be a CustomHintTextView, a custom TextView type. The cast fails if the
            // layout declares a plain TextView under this ID.
            id = 2131297054;
            CustomHintTextView hintText = (CustomHintTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }

            // From here the thirteen TextView lookups run in ascending ID order, one per field.
            // Each adds another chance to stop early.
            id = 2131297061;
            TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = 2131297062;
            TextView subtitleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = 2131297063;
            TextView amountText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (amountText == null) {
                break missingId;
            }

            id = 2131297064;
            TextView dateText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (dateText == null) {
                break missingId;
            }

            id = 2131297065;
            TextView noteText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (noteText == null) {
                break missingId;
            }

            id = 2131297066;
            TextView categoryText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (categoryText == null) {
                break missingId;
            }

            id = 2131297067;
            TextView accountText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (accountText == null) {
                break missingId;
            }

            id = 2131297068;
            TextView balanceText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (balanceText == null) {
                break missingId;
            }

            id = 2131297069;
            TextView tagText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (tagText == null) {
                break missingId;
            }

            id = 2131297070;
            TextView statusText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            id = 2131297071;
            TextView typeText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (typeText == null) {
                break missingId;
            }

            id = 2131297072;
            TextView totalText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (totalText == null) {
                break missingId;
            }

            id = 2131297076;
            TextView feeText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (feeText == null) {
                break missingId;
            }

            // Reached only when all nineteen lookups return non-null. The root must be a
            // LinearLayout, or this cast throws.
            return new DetailBinding((LinearLayout) rootView, avatar, badge, rowOne, rowTwo,
                    rowThree, hintText, titleText, subtitleText, amountText, dateText, noteText,
                    categoryText, accountText, balanceText, tagText, statusText, typeText, totalText,
                    feeText);
        }
        // Example: if avatar through noteText are found but categoryText is not, id still holds
        // categoryText's value. The message names that resource, and accountText through feeText
        // are never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
