/*
 * Draws a small filled triangle that points up, down, right or left. The constructor reads a fill
 * color and a direction from XML attributes. onMeasure stores the chosen size in the width and
 * height fields, and onDraw rebuilds the path from those fields on every draw, so a correct shape
 * depends on a measure pass having run first.
 */
package com.welritra.hbjzb.customwidget.popupwindow;

import res.TriangleStyleable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.welritra.hbjzb.R;

import util.DensityUtils;

public class TriangleView extends View {
    //上，下，右，左
    public int direction = 0;

    public Paint paint;
    public Path path;
    public int fillColor;

    public int width;
    public int height;

    public TriangleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TriangleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init must run first: it creates the paint that is colored below, and it resets direction
        // to 0, which then becomes the fallback when the attribute is absent.
        init();
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, TriangleStyleable.attrs, 0, 0);
        // Attribute slot 0 is the fill color, with gray2 as the default; slot 1 is the direction.
        fillColor = a.getColor(0, ContextCompat.getColor(getContext(), R.color.gray2));
        direction = a.getInt(1, direction);
        a.recycle();
        paint.setColor(fillColor);
    }

    public final void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        path = new Path();

        direction = 0;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.reset();
        // Each case puts the apex at the middle of one side. For example, case 0 at 10 by 6 px
        // gives the base (0,6) to (10,6) and the apex (5,0); integer division turns a width of 15
        // into an apex x of 7.
        switch (direction) {
            case 0:
                path.moveTo(0, height);
                path.lineTo(width, height);
                path.lineTo(width / 2, 0);
                break;
            case 1:
                path.moveTo(0, 0);
                path.lineTo(width / 2, height);
                path.lineTo(width, 0);
                break;
            case 2:
                path.moveTo(0, 0);
                path.lineTo(0, height);
                path.lineTo(width, height / 2);
                break;
            case 3:
                path.moveTo(0, height / 2);
                path.lineTo(width, height);
                path.lineTo(width, 0);
                break;
        }

        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Only an exact, non-zero size is kept. An AT_MOST spec such as wrap_content inside a 200
        // px parent falls back to 10 dp wide, and height falls back to 6 dp the same way, whatever
        // the direction.
        if (width == 0 || widthMode != MeasureSpec.EXACTLY) {
            width = DensityUtils.dpToPx(getContext(), 10.0F);
        }

        if (height == 0 || heightMode != MeasureSpec.EXACTLY) {
            height = DensityUtils.dpToPx(getContext(), 6.0F);
        }

        setMeasuredDimension(width, height);
    }
}
