package org.ralmeno.hotwordrank.holder;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Glide listener that only observes. Both callbacks return false, so Glide still does its default
 * error and result handling.
 */
public final class RankItemHolder$1
        implements RequestListener {
    final RankItemHolder holder;

    public RankItemHolder$1(RankItemHolder paramRankItemHolder) {
        holder = paramRankItemHolder;
    }

    @Override
    public final boolean onException(Exception paramException, Object paramObject, Target paramTarget, boolean paramBoolean) {
        return false;
    }

    @Override
    public final boolean onResourceReady(Object paramObject1, Object paramObject2, Target paramTarget, boolean paramBoolean1, boolean paramBoolean2) {
        return false;
    }
}
