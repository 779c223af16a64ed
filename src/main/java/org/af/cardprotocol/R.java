package org.af.cardprotocol;

public final class R {
  public static final class attr {
    public static final int layoutManager = 2130772407;
    public static final int reverseLayout = 2130772409;
    public static final int spanCount = 2130772408;
    public static final int stackFromEnd = 2130772410;
  }
  public static final class dimen {
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131362095;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131362096;
    public static final int item_touch_helper_swipe_escape_velocity = 2131362097;
  }
  public static final class id {
    public static final int item_touch_helper_previous_elevation = 2131689494;
  }
  public static final class styleable {
    public static final int[] RecyclerView = {
      16842948, 16842993, 2130772407, 2130772408,
      2130772409, 2130772410
    };
    public static final int RecyclerView_android_descendantFocusability = 1;
    public static final int RecyclerView_android_orientation = 0;
    public static final int RecyclerView_layoutManager = 2;
    public static final int RecyclerView_reverseLayout = 4;
    public static final int RecyclerView_spanCount = 3;
    public static final int RecyclerView_stackFromEnd = 5;
  }
}
