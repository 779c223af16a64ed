package org.pelrivel;

public final class R {
  public static final class string {
    public static final int neptune_empty = 2131232258;
  }
}
