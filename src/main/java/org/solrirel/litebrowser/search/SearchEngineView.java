package org.solrirel.litebrowser.search;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * The coloured background of a search engine's icon: one colour normally, another when pressed.
 */
public class SearchEngineView extends View {

    public SearchEngineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(int normalColor, int pressedColor) {
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        bg.addState(new int[]{}, new ColorDrawable(normalColor));
        setBackground(bg);
    }
}
