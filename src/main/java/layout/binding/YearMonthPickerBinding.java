/*
 * Holds the views of the year-month picker layout, each looked up once by id when the binding is
 * built from an inflated root. inflate is the only way to build one. getRoot returns the layout's
 * root, and the two pickers, the confirm text and the close frame are reached through the fields.
 */
package layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welritra.hbjzb.R;
import com.welritra.hbjzb.customwidget.numberpicker.MonthNumberPicker;
import com.welritra.hbjzb.customwidget.numberpicker.YearNumberPicker;

/** View binding of dialog_year_month_picker (YearMonthPickerDialog). */
public final class YearMonthPickerBinding implements androidx.viewbinding.ViewBinding {
    @NonNull public final LinearLayout rootView;
    @NonNull public final YearNumberPicker yearPicker;
    @NonNull public final MonthNumberPicker monthPicker;
    @NonNull public final TextView confirmView;
    @NonNull public final FrameLayout closeView;

    private YearMonthPickerBinding(View root) {
        // The layout's root must be a LinearLayout; any other root type throws ClassCastException
        // here.
        rootView = (LinearLayout) root;
        yearPicker = root.findViewById(R.id.np_year_month_year);
        monthPicker = root.findViewById(R.id.np_year_month_month);
        confirmView = root.findViewById(R.id.tv_year_month_confirm);
        closeView = root.findViewById(R.id.fl_year_month_close);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static YearMonthPickerBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent and attachToRoot false, so the root comes back detached and its
        // layout_ attributes only take effect once it is added to a parent.
        return new YearMonthPickerBinding(inflater.inflate(R.layout.dialog_year_month_picker, null, false));
    }
}
