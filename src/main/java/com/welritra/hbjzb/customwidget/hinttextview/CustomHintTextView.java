/*
 * Shrinks the text to 12sp while the hint is showing, so an empty field draws its hint smaller
 * than typed text. Typed text keeps its normal size.
 */
package com.welritra.hbjzb.customwidget.hinttextview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomHintTextView extends AppCompatTextView {
    public CustomHintTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 检查文本长度是否为0以及Hint是否已设置
        if (getText().length() == 0 && getHint() != null) {
            float originalSize = getTextSize(); // 保存原始字号
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12); // 临时设置字号为12sp
            super.onDraw(canvas); // 调用父类的onDraw方法进行实际绘制
            // getTextSize returned pixels, which is why the restore uses COMPLEX_UNIT_PX and not
            // sp.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, originalSize); // 恢复原始字号
        } else {
            super.onDraw(canvas); // 常规绘制
        }
    }
}
