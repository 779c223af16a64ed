/*
 * Plain mutable holder of settings handed to an AnimationEffect; the burst effect, for example,
 * reads its icons from properties and a trail position from extras. The items list, extras and
 * properties start out empty.
 */
package com.taldario.loadingpage.battery;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AnimationConfig {
    public int priority;
    public Drawable icon;
    public int index;
    public long delay = 0;
    @NonNull
    public final List<TimelineCards> items = new ArrayList<>(24);
    @NonNull
    public Bundle extras = new Bundle();
    public Map<String, Object> properties = new HashMap<>();

    public int repeatMode = 1;
    public ValueHolder<Integer> counter = new ValueHolder<>(0);
    public long startTime;
}
