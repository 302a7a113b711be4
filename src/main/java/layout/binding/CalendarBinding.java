/*
 * Gives typed access to the views of one layout whose root is a LinearLayout: two FrameLayout
 * panels, two ImageViews, an NCalendar and two TextViews. inflate builds the view tree from a
 * layout resource and hands its root to bind. bind looks up each child by ID in field order. It
 * either wraps them all in a new instance or throws, naming the first ID it could not find.
 * Because the fields are final, a binding stays tied to the views it was built from.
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

import com.welritra.calendar.NCalendar;

public final class CalendarBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final FrameLayout leftPanel;

    @NonNull
    public final FrameLayout rightPanel;

    @NonNull
    public final ImageView prevButton;

    @NonNull
    public final ImageView nextButton;

    @NonNull
    public final NCalendar calendar;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    public CalendarBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout leftPanel,
            @NonNull FrameLayout rightPanel, @NonNull ImageView prevButton,
            @NonNull ImageView nextButton, @NonNull NCalendar calendar,
            @NonNull TextView titleText, @NonNull TextView subtitleText) {
        this.rootView = rootView;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.prevButton = prevButton;
        this.nextButton = nextButton;
        this.calendar = calendar;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and leaves the root detached, so the caller must add getRoot() to a
     * container itself.
     */
    @NonNull
    public static CalendarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A given parent goes to the inflater with attachToRoot false, so its layout params shape the
     * root while attaching is done by hand below. This means attachToParent true needs a non-null
     * parent, or parent.addView throws.
     */
    @NonNull
    public static CalendarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(2131493207, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Before each lookup, id is set to the ID being searched, so when a search returns null the
     * break leaves id pointing at that view. Lookups run in field order, and only the first
     * missing view is reported.
     */
    @NonNull
    public static CalendarBinding bind(@NonNull View rootView) {
        // A missing required view breaks out to the error below.
        int id;
        missingId: {
            id = 2131296599;
            // findChildViewById searches the children of rootView, not rootView itself. The cast
            // throws ClassCastException if a view with this ID exists but has another type.
            FrameLayout leftPanel = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (leftPanel == null) {
                break missingId;
            }

            id = 2131296600;
            FrameLayout rightPanel = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (rightPanel == null) {
                break missingId;
            }

            id = 2131296668;
            ImageView prevButton = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (prevButton == null) {
                break missingId;
            }

            id = 2131296671;
            ImageView nextButton = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (nextButton == null) {
                break missingId;
            }

            id = 2131296777;
            // NCalendar is a custom view type, so the layout must declare exactly that class (or a
            // subclass) under this ID for the cast to pass.
            NCalendar calendar = (NCalendar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (calendar == null) {
                break missingId;
            }

            id = 2131297046;
            TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = 2131297051;
            TextView subtitleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            // Reached only when all seven lookups succeed. rootView must be a LinearLayout, or
            // this cast throws.
            return new CalendarBinding((LinearLayout) rootView, leftPanel, rightPanel, prevButton,
                    nextButton, calendar, titleText, subtitleText);
        }
        // Example: if leftPanel and rightPanel are found but prevButton is not, id still holds the
        // value set for prevButton. getResourceName turns that value into its full resource name
        // for the message, and the lookups after it never run.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
