package org.ralmeno.hotwordrank.upload;

import android.content.Context;

public final class TopRankUploader {
  private static TopRankUploader instance;
  public Context context;

  private TopRankUploader(Context paramContext) {
    context = paramContext;
  }

  /**
   * Lazily created. The first caller's context is kept, and contexts passed on later calls are
   * ignored.
   */
  public static TopRankUploader getInstance(Context paramContext) {
    if (instance == null) {
      instance = new TopRankUploader(paramContext);
    }
    return instance;
  }
}
