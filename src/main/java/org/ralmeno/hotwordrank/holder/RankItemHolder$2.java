package org.ralmeno.hotwordrank.holder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import bolts.Task;

import org.ralmeno.hotwordrank.callback.RankCallback;
import org.ralmeno.hotwordrank.config.RankConfig;
import org.ralmeno.hotwordrank.upload.TopRankUploader;
import org.ralmeno.hotwordrank.upload.TopRankUploader$1;
import org.solrirel.searchprotocol.lib.model.TopRankDetail;

/**
 * Click handler for one ranking row. It keeps the row's detail, category id and zero-based index
 * as they were when the listener was created.
 */
public final class RankItemHolder$2
        implements View.OnClickListener {
    final RankItemHolder holder;
    final RankCallback callback;
    final TopRankDetail detail;
    final String categoryId;
    final int index;

    public RankItemHolder$2(RankItemHolder paramRankItemHolder, RankCallback paramRankCallback, TopRankDetail paramTopRankDetail, String paramString, int paramInt) {
        holder = paramRankItemHolder;
        callback = paramRankCallback;
        detail = paramTopRankDetail;
        categoryId = paramString;
        index = paramInt;
    }

    @Override
    public final void onClick(View paramView) {
        if (callback != null) {
            callback.onDetailClicked(detail);
        }
        // detail is read unconditionally, so it must be non-null even when no callback is set.
        int id = detail.getId();
        TopRankUploader localTopRankUploader = TopRankUploader.getInstance(holder.context);
        // The id upload runs on a Bolts background executor, so the click handler does not block
        // on it.
        Task.call(new TopRankUploader$1(localTopRankUploader, id), Task.BACKGROUND_EXECUTOR);
        String flag = "default";
        // Case-sensitive substring checks where the first match wins: hot, then new, then
        // recommend. A tag containing both "new" and "hot" reports "hot".
        if (!TextUtils.isEmpty(detail.getTag())) {
            if (detail.getTag().contains("hot")) {
                flag = "hot";
            } else if (detail.getTag().contains("new")) {
                flag = "new";
            } else if (detail.getTag().contains("recommend")) {
                flag = "recommend";
            }
        }
        String category = "ter_" + categoryId;
        String str = detail.getImageUrl() != null ? "image" : "text";
        // Position is reported one-based: index 0 is sent as "1".
        int i = index + 1;
        String sourceFrom = RankConfig.fromSource;
        // Without a reporter the click is still forwarded and uploaded; only the stats event is
        // skipped.
        if (RankConfig.reporter != null) {
            Bundle localBundle = new Bundle();
            localBundle.putString("name_s", "ter_ranking_item");
            localBundle.putString("category_s", category);
            localBundle.putString("flag_s", flag);
            localBundle.putString("style_s", str);
            localBundle.putString("position_s", String.valueOf(i));
            localBundle.putString("from_source_s", sourceFrom);
            RankConfig.reporter.report(localBundle);
        }
    }
}
