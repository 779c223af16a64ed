/*
 * Sends the id of a clicked ranking item to SearchProtocolManager. A lazily created singleton
 * holds a Context, and UploadNewsIdTask wraps one upload as a Callable so that callers can run it
 * on an executor.
 */
package org.ralmeno.hotwordrank.upload;

import android.content.Context;

import java.util.concurrent.Callable;

import org.solrirel.searchprotocol.lib.SearchProtocolManager;

public final class TopRankUploader {
  private static TopRankUploader instance;
  public Context context;

  private TopRankUploader(Context context) {
    this.context = context;
  }

  /**
   * The first call's context is stored and kept. Later calls return the same instance and ignore
   * the context they pass in.
   */
  public static TopRankUploader getInstance(Context context) {
    if (instance == null) {
      instance = new TopRankUploader(context);
    }
    return instance;
  }

  public static final class UploadNewsIdTask
    implements Callable<Object>
  {
    final TopRankUploader uploader;
    final int newsId;

    public UploadNewsIdTask(TopRankUploader uploader, int newsId)
    {
      this.uploader = uploader;
      this.newsId = newsId;
    }
    
    @Override
    public final Object call()
    {
      // Runs on whatever thread executes the task, which is the background executor when it is
      // started from a row click. It always returns null.
      SearchProtocolManager.getInstance(uploader.context).uploadTopRankNewsId(newsId);
      return null;
    }
  }
}
