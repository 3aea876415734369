/*
 * A TextView that adds no behaviour of its own. Its (Context, AttributeSet) constructor is what
 * lets layouts inflate it from XML.
 */
package com.zentetec.clashofcash.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewCustom extends TextView {

    public TextViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
