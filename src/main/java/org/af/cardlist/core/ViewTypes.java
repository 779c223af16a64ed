package org.af.cardlist.core;

/**
 * The top two bits of a view type give the kind of view, the other bits the renderer index.
 * 00: normal item views.
 * 01: full-width views.
 * 10: header views.
 */
public final class ViewTypes {
  public static final int VIEW_TYPE_MASK = 0x3FFFFFFF;
  public static final int VIEW_TYPE_ITEM = 0x00000000;
  public static final int VIEW_TYPE_FULL_WIDTH = 0x40000000;
  public static final int VIEW_TYPE_HEADER = 0x80000000;

  /**
   * Make a type value encoding the kind of view and the renderer index into one integer number.
   *
   * @param type  value whose top two bits give the kind of view
   * @param index Renderer sequence index
   * @return View type
   */
  public static int makeViewType(int type, int index) {
    // Bits outside each mask are dropped, so an index above 0x3FFFFFFF loses its top bits; e.g.
    // makeViewType(VIEW_TYPE_HEADER, 5) gives 0x80000005.
    return (VIEW_TYPE_MASK & index) | (0xC0000000 & type);
  }
}
