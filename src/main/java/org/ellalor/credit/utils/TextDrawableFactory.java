/*
 * Process-wide cache mapping a text key to a Drawable, reached through getInstance. The nested
 * holder class creates the single instance the first time getInstance is called.
 */
package org.ellalor.credit.utils;

import android.graphics.drawable.Drawable;

import java.util.HashMap;

public class TextDrawableFactory {
    HashMap<String, Drawable> drawableHashMap = new HashMap<>();

    private TextDrawableFactory(){
    }

    static class Instance {
        static TextDrawableFactory factory = new TextDrawableFactory();
    }

    public static TextDrawableFactory getInstance(){
        return Instance.factory;
    }

    public void put(String text, Drawable drawable){
        drawableHashMap.put(text, drawable);
    }

    public Drawable get(String text){
        return drawableHashMap.get(text);
    }

    /**
     * Separates a key stored with a null drawable from a missing key, which get alone cannot do
     * because it returns null for both.
     */
    public boolean hasKey(String text){
        return drawableHashMap.containsKey(text);
    }
}
