/*
 * An AppCompatEditText subclass that only forwards the three standard view constructors, so it can
 * be created from code or inflated from XML with or without a default style.
 */
package com.dranorex.im.component.face.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 支持表情输入的输入框
 */
public class ZanyEditText extends AppCompatEditText {

    public ZanyEditText(Context context) {
        super(context);
    }

    public ZanyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZanyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
