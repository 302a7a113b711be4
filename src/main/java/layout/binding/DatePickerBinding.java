/*
 * Gives typed access to a layout whose LinearLayout root holds a FrameLayout, three custom number
 * pickers (DayNumberPicker, MonthNumberPicker and YearNumberPicker) and a TextView. inflate
 * creates the tree from a layout resource and may attach it to a parent before passing the root to
 * bind. bind searches for each child by ID in field order. It returns a binding only when all five
 * are found, and otherwise throws naming the first missing ID.
 */
package layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welritra.hbjzb.customwidget.numberpicker.day.DayNumberPicker;
import com.welritra.hbjzb.customwidget.numberpicker.day.MonthNumberPicker;
import com.welritra.hbjzb.customwidget.numberpicker.day.YearNumberPicker;

public final class DatePickerBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final FrameLayout pickerContainer;

    @NonNull
    public final DayNumberPicker dayPicker;

    @NonNull
    public final MonthNumberPicker monthPicker;

    @NonNull
    public final YearNumberPicker yearPicker;

    @NonNull
    public final TextView titleText;

    public DatePickerBinding(@NonNull LinearLayout rootView,
            @NonNull FrameLayout pickerContainer, @NonNull DayNumberPicker dayPicker,
            @NonNull MonthNumberPicker monthPicker, @NonNull YearNumberPicker yearPicker,
            @NonNull TextView titleText) {
        this.rootView = rootView;
        this.pickerContainer = pickerContainer;
        this.dayPicker = dayPicker;
        this.monthPicker = monthPicker;
        this.yearPicker = yearPicker;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DatePickerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates against parent with attachToRoot false and attaches by hand if asked. A null parent
     * with attachToParent true makes parent.addView throw.
     */
    @NonNull
    public static DatePickerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(2131493215, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DatePickerBinding bind(@NonNull View rootView) {
        // A missing required view breaks out to the error below.
        int id;
        // id is reassigned before every lookup, so at the break it holds the ID whose search
        // returned null.
        missingId: {
            // The same ID value is looked up for listContainer in RecyclerListBinding. Each search
            // is limited to its own root, so the two layouts do not clash.
            id = 2131296597;
            FrameLayout pickerContainer = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (pickerContainer == null) {
                break missingId;
            }

            id = 2131296797;
            // The cast needs the view under this ID to be a DayNumberPicker or a subclass; a plain
            // NumberPicker of another type would throw ClassCastException.
            DayNumberPicker dayPicker = (DayNumberPicker) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (dayPicker == null) {
                break missingId;
            }

            id = 2131296802;
            MonthNumberPicker monthPicker = (MonthNumberPicker) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (monthPicker == null) {
                break missingId;
            }

            id = 2131296803;
            YearNumberPicker yearPicker = (YearNumberPicker) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (yearPicker == null) {
                break missingId;
            }

            // This ID also serves titleText in CalendarBinding and emptyText in
            // RecyclerListBinding. The match here is always within this root.
            id = 2131297046;
            TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // Reached only after all five lookups succeed. The root must be a LinearLayout for the
            // cast to pass.
            return new DatePickerBinding((LinearLayout) rootView, pickerContainer, dayPicker,
                    monthPicker, yearPicker, titleText);
        }
        // Example: if pickerContainer and dayPicker are found but monthPicker is not, the message
        // names monthPicker's resource and yearPicker and titleText are never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
