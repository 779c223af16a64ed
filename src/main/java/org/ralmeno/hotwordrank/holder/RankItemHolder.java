/*
 * Holds the views of one ranking row and the listeners attached to them. The constructor looks up
 * the row's text, image, symbol and divider views and loads three circle drawables once for each
 * holder. ItemClickListener captures a row's detail, category id and zero-based index when it is
 * created. On a click it notifies the optional RankCallback and queues the detail's id for upload
 * on a background thread through TopRankUploader. It then builds a statistics Bundle and hands it
 * to the static reporter in RankConfig.
 */
package org.ralmeno.hotwordrank.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bolts.Task;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import org.ralmeno.hotwordrank.R;
import org.ralmeno.hotwordrank.callback.RankCallback;
import org.ralmeno.hotwordrank.config.RankConfig;
import org.ralmeno.hotwordrank.upload.TopRankUploader;
import org.solrirel.searchprotocol.lib.model.TopRankDetail;

public final class RankItemHolder extends RecyclerView.ViewHolder {
  private ImageView ordinalImage;
  public ImageView imageView;
  public TextView ordinalText;
  public TextView titleText;
  public Drawable rankBackground;
  public Context context;
  public int dividerColor = 436207615;
  public ImageView symbolView;
  public View divider;
  public final Drawable circleDrawable1;
  public final Drawable circleDrawable2;
  public final Drawable circleDrawable3;
  public int rankTextColor = -1;

  public RankItemHolder(View view) {
    super(view);
    this.ordinalText = ((TextView) view.findViewById(R.id.ordinal_view));
    this.ordinalImage = ((ImageView) view.findViewById(R.id.ordinal_image));
    this.imageView = ((ImageView) view.findViewById(R.id.image_view));
    this.titleText = ((TextView) view.findViewById(R.id.title_view));
    this.symbolView = ((ImageView) view.findViewById(R.id.symbol_view));
    this.divider = view.findViewById(R.id.rank_divider);
    this.context = view.getContext();
    this.circleDrawable1 = context.getResources().getDrawable(R.drawable.shape_search_hot_board_circle_1);
    this.circleDrawable2 = context.getResources().getDrawable(R.drawable.shape_search_hot_board_circle_2);
    this.circleDrawable3 = context.getResources().getDrawable(R.drawable.shape_search_hot_board_circle_3);
  }

  /**
   * Glide listener that takes no action of its own: both methods return false, so Glide goes on to
   * apply the loaded image or its error handling to the target as usual.
   */
  public static final class ImageLoadListener
      implements RequestListener {
    final RankItemHolder holder;

    public ImageLoadListener(RankItemHolder holder) {
      this.holder = holder;
    }

    @Override
    public final boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
      return false;
    }

    @Override
    public final boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
      return false;
    }
  }

  /**
   * Bound to a single row, so detail, categoryId and index reflect the data present when the
   * listener was built, not any later rebinding.
   */
  public static final class ItemClickListener
      implements View.OnClickListener {
    final RankItemHolder holder;
    final RankCallback callback;
    final TopRankDetail detail;
    final String categoryId;
    final int index;

    public ItemClickListener(RankItemHolder holder, RankCallback callback, TopRankDetail detail, String categoryId, int index) {
      this.holder = holder;
      this.callback = callback;
      this.detail = detail;
      this.categoryId = categoryId;
      this.index = index;
    }

    @Override
    public final void onClick(View view) {
      // The callback is optional, but the upload and the statistics event below still happen when
      // it is null.
      if (callback != null) {
        callback.onDetailClicked(detail);
      }
      int id = detail.getId();
      // The uploader singleton keeps whichever context first created it. Task.call runs the upload
      // on the Bolts background executor, so the click handler returns at once, and the task's
      // result is never read.
      TopRankUploader uploader = TopRankUploader.getInstance(holder.context);
      Task.call(new TopRankUploader.UploadNewsIdTask(uploader, id), Task.BACKGROUND_EXECUTOR);
      // Substrings are tested in the order hot, new, recommend, and the first match wins. A tag of
      // "new,hot" gives "hot". A null, empty or unmatched tag stays "default".
      String flag = "default";
      if (!TextUtils.isEmpty(detail.getTag())) {
        if (detail.getTag().contains("hot")) {
          flag = "hot";
        } else if (detail.getTag().contains("new")) {
          flag = "new";
        } else if (detail.getTag().contains("recommend")) {
          flag = "recommend";
        }
      }
      // The category id gets a prefix: id "3" becomes "ter_3".
      String category = "ter_" + categoryId;
      // The row counts as "image" whenever the URL is non-null, even if it is an empty string.
      String style = detail.getImageUrl() != null ? "image" : "text";
      // Reported positions are one-based, so the first row (index 0) is sent as "1".
      int position = index + 1;
      String sourceFrom = RankConfig.fromSource;
      // When no reporter is configured, no Bundle is built and the click produces no event.
      if (RankConfig.reporter != null) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "ter_ranking_item");
        bundle.putString("category_s", category);
        bundle.putString("flag_s", flag);
        bundle.putString("style_s", style);
        bundle.putString("position_s", String.valueOf(position));
        bundle.putString("from_source_s", sourceFrom);
        RankConfig.reporter.report(bundle);
      }
    }
  }
}
