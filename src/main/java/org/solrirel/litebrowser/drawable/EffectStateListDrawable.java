/*
 * Tints one drawable according to view state. The same drawable object is registered for the
 * selected, pressed and default states, and onStateChange picks one of three stored colors as a
 * MULTIPLY color filter, with pressed taking precedence over selected. The colors come either from
 * explicit ints or from a ColorStateList read by updateColorStateList. createFromDrawable uses
 * that method to retint an existing instance instead of wrapping it a second time.
 */
package org.solrirel.litebrowser.drawable;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class EffectStateListDrawable extends StateListDrawable {

    /**
     * The three MULTIPLY tints; in the three-argument constructor selected reuses the pressed
     * color.
     */
    private int normalColor, pressedColor, selectedColor;

    public EffectStateListDrawable(Drawable original, int normalColor, int pressedColor) {
        this(original, normalColor, pressedColor, pressedColor);
    }

    public EffectStateListDrawable(Drawable original, int normalColor, int pressedColor, int selectedColor) {
        super();
        this.normalColor = normalColor;
        this.pressedColor = pressedColor;
        this.selectedColor = selectedColor;
        // StateListDrawable picks the first state set that matches, so the empty set must be added
        // last; added earlier, it would match every state and hide the other two.
        addState(new int[]{android.R.attr.state_selected}, original);
        addState(new int[]{android.R.attr.state_pressed}, original);
        addState(new int[0], original);
    }

    public EffectStateListDrawable(Drawable original, ColorStateList colorStateList) {
        super();
        int[] stateSelected = new int[]{android.R.attr.state_selected};
        int[] statePressed = new int[]{android.R.attr.state_pressed};
        int[] stateNone = new int[0];
        // This only fills the three color fields; no filter is applied until the first state
        // change.
        updateColorStateList(colorStateList);
        addState(stateSelected, original);
        addState(statePressed, original);
        addState(stateNone, original);
    }


    @Override
    protected boolean onStateChange(int[] states) {
        boolean pressed = false, selected = false;
        for (int state : states) {
            if (state == android.R.attr.state_pressed) {
                pressed = true;
            } else if (state == android.R.attr.state_selected) {
                selected = true;
            }
        }
        // Pressed wins over selected, so a state array holding both gets pressedColor.
        if (pressed) {
            // MULTIPLY scales each channel of the image by the tint, so white leaves it unchanged
            // and darker colors dim it.
            super.setColorFilter(pressedColor, PorterDuff.Mode.MULTIPLY); // mask color
        } else if (selected) {
            super.setColorFilter(selectedColor, PorterDuff.Mode.MULTIPLY);
        } else { // default
            super.setColorFilter(normalColor, PorterDuff.Mode.MULTIPLY);
        }
        // The superclass still chooses the child for these states and reports whether anything
        // changed.
        return super.onStateChange(states);
    }


    @Override
    public boolean isStateful() {
        return true;
    }

    public static EffectStateListDrawable createFromDrawable(Drawable bmp, ColorStateList colorStateList) {
        EffectStateListDrawable result;
        // An existing instance is retinted in place and returned as is, so repeated calls never
        // nest wrappers.
        if (bmp instanceof EffectStateListDrawable) {
            result = (EffectStateListDrawable) bmp;
            result.updateColorStateList(colorStateList);
        } else {
            result = new EffectStateListDrawable(bmp, colorStateList);
        }
        return result;

    }

    public void updateColorStateList(ColorStateList colorStateList) {
        int[] stateSelected = new int[]{android.R.attr.state_selected};
        int[] statePressed = new int[]{android.R.attr.state_pressed};
        // Each state is looked up on its own, with white as the fallback. A list holding only a
        // pressed entry gives that color for pressed and white, meaning no visible tint, for
        // selected and default. New colors take effect at the next onStateChange, because this
        // method does not reapply the filter.
        int stateNone = colorStateList.getColorForState(new int[0], Color.WHITE);
        normalColor = stateNone;
        pressedColor = colorStateList.getColorForState(statePressed, Color.WHITE);
        selectedColor = colorStateList.getColorForState(stateSelected, Color.WHITE);
    }

}
