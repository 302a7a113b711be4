/*
 * Gives typed access to a layout whose LinearLayout root holds an ImageView, two
 * HoursNumberPickers, two MinutesNumberPickers and a TextView. inflate creates the tree from a
 * layout resource and, if asked, adds it to a parent before handing the root to bind. bind looks
 * up all six children by ID in field order. It builds the binding only when every one is found and
 * otherwise throws a NullPointerException naming the first missing resource.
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

import com.welritra.hbjzb.customwidget.numberpicker.work.HoursNumberPicker;
import com.welritra.hbjzb.customwidget.numberpicker.work.MinutesNumberPicker;

public final class TimePickerBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final HoursNumberPicker startHourPicker;

    @NonNull
    public final HoursNumberPicker endHourPicker;

    @NonNull
    public final MinutesNumberPicker startMinutePicker;

    @NonNull
    public final MinutesNumberPicker endMinutePicker;

    @NonNull
    public final TextView confirmText;

    /**
     * Takes the two hour pickers and the two minute pickers as separate arguments of the same
     * types. Swapping two arguments compiles without error, so the call in bind must keep start
     * before end.
     */
    public TimePickerBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconView,
            @NonNull HoursNumberPicker startHourPicker,
            @NonNull HoursNumberPicker endHourPicker,
            @NonNull MinutesNumberPicker startMinutePicker,
            @NonNull MinutesNumberPicker endMinutePicker, @NonNull TextView confirmText) {
        this.rootView = rootView;
        this.iconView = iconView;
        this.startHourPicker = startHourPicker;
        this.endHourPicker = endHourPicker;
        this.startMinutePicker = startMinutePicker;
        this.endMinutePicker = endMinutePicker;
        this.confirmText = confirmText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TimePickerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TimePickerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false and attaches below when attachToParent is true. That
        // path needs a non-null parent.
        View root = inflater.inflate(2131493214, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * id always holds the ID being searched, so after a failed search the exception below names
     * that view.
     */
    @NonNull
    public static TimePickerBinding bind(@NonNull View rootView) {
        // A missing required view breaks out to the error below.
        int id;
        missingId: {
            // This ID value also serves iconRight in ItemSelectorBinding and emptyIcon in
            // RecyclerListBinding. The search stays inside this root.
            id = 2131296669;
            ImageView iconView = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            // The start and end hour pickers share a type but have different IDs. Only the ID
            // decides which field each view lands in.
            id = 2131296798;
            HoursNumberPicker startHourPicker = (HoursNumberPicker) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (startHourPicker == null) {
                break missingId;
            }

            id = 2131296799;
            HoursNumberPicker endHourPicker = (HoursNumberPicker) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (endHourPicker == null) {
                break missingId;
            }

            // The minute pickers follow the same pattern: same type, distinct IDs, start searched
            // first.
            id = 2131296800;
            MinutesNumberPicker startMinutePicker = (MinutesNumberPicker) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (startMinutePicker == null) {
                break missingId;
            }

            id = 2131296801;
            MinutesNumberPicker endMinutePicker = (MinutesNumberPicker) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (endMinutePicker == null) {
                break missingId;
            }

            // The last lookup. Its TextView must exist for the binding to be built.
            id = 2131297074;
            TextView confirmText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (confirmText == null) {
                break missingId;
            }

            // Reached only when all six lookups succeed. The root must be a LinearLayout, or this
            // cast throws.
            return new TimePickerBinding((LinearLayout) rootView, iconView, startHourPicker,
                    endHourPicker, startMinutePicker, endMinutePicker, confirmText);
        }
        // Example: if iconView and both hour pickers are found but startMinutePicker is not, the
        // message names startMinutePicker's resource and the remaining two lookups never run.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
