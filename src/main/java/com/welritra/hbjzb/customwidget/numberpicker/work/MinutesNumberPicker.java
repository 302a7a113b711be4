/*
 * A NumberPicker that draws a drawable band under its numbers, spanning its width and centred on
 * the middle row. It uses the same resource as the hours picker. The drawable and padding load
 * once in the constructor, and each draw recomputes the band's bounds from the current size.
 */
package com.welritra.hbjzb.customwidget.numberpicker.work;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.NumberPicker;

import androidx.core.content.ContextCompat;

import com.welritra.hbjzb.R;

public class MinutesNumberPicker extends NumberPicker {

    /**
     * Stays null if the drawable lookup returns null, and the band is then skipped.
     */
    public Drawable indicatorDrawable;
    public int indicatorPadding; // 外边距

    /**
     * The only constructor takes an AttributeSet. loadResources is final, so it cannot be
     * overridden while construction runs.
     */
    public MinutesNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadResources(); // 调用加载资源方法
    }

    // 加载资源
    public final void loadResources() {
        // 使用ContextCompat.getDrawable加载Drawable资源
        indicatorDrawable = ContextCompat.getDrawable(getContext(), R.drawable.indicator_line_with_arrow_working_time);
        indicatorPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 绘制自定义的指示器，指示器线条的高度为20dp
        int lineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        // Example at density 3.0 and a height of 360px: lineHeight 60 and padding 45, so the band
        // covers 105 to 255.
        int centerY = getHeight() / 2;
        // 指示器以中线为中心，上下各加外边距
        int topY = centerY - lineHeight / 2 - indicatorPadding;
        // The band is always 50dp tall: 20dp of line plus 15dp padding on each side.
        int bottomY = centerY + lineHeight / 2 + indicatorPadding;

        if (indicatorDrawable != null) {
            indicatorDrawable.setBounds(0, topY, getWidth(), bottomY);
            indicatorDrawable.draw(canvas);
        }

        // Called after the band, so the numbers paint on top of it.
        super.onDraw(canvas);
    }
}
