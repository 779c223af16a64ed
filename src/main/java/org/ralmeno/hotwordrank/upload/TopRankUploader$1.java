package org.ralmeno.hotwordrank.upload;

import java.util.concurrent.Callable;

import org.solrirel.searchprotocol.lib.SearchProtocolManager;

/**
 * Uploads one clicked ranking id off the main thread. It returns null because the task carries no
 * result.
 */
public final class TopRankUploader$1
  implements Callable<Object>
{
  final TopRankUploader uploader;
  final int newsId;

  public TopRankUploader$1(TopRankUploader paramTopRankUploader, int paramInt)
  {
    uploader = paramTopRankUploader;
    newsId = paramInt;
  }
  
  @Override
  public final Object call()
  {
    SearchProtocolManager.getInstance(uploader.context).uploadTopRankNewsId(newsId);
    return null;
  }
}
