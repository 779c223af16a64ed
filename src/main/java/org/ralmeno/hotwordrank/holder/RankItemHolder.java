package org.ralmeno.hotwordrank.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.ralmeno.hotwordrank.R;

/**
 * Views of one ranking row plus style values read when the row is bound. The fields are public and
 * mutable.
 */
public final class RankItemHolder extends RecyclerView.ViewHolder {
  private ImageView ordinalImage;
  public ImageView imageView;
  public TextView ordinalText;
  public TextView titleText;
  public Drawable rankBackground;
  public Context context;
  /**
   * The default divider and text colors match the defaults in
   * SearchHotWordRankView.setCustomStyle.
   */
  public int dividerColor = 436207615;
  public ImageView symbolView;
  public View divider;
  public final Drawable circleDrawable1;
  public final Drawable circleDrawable2;
  public final Drawable circleDrawable3;
  public int rankTextColor = -1;

  public RankItemHolder(View paramView) {
    super(paramView);
    this.ordinalText = ((TextView) paramView.findViewById(R.id.ordinal_view));
    this.ordinalImage = ((ImageView) paramView.findViewById(R.id.ordinal_image));
    this.imageView = ((ImageView) paramView.findViewById(R.id.image_view));
    this.titleText = ((TextView) paramView.findViewById(R.id.title_view));
    this.symbolView = ((ImageView) paramView.findViewById(R.id.symbol_view));
    this.divider = paramView.findViewById(R.id.rank_divider);
    this.context = paramView.getContext();
    // The three circle drawables are resolved once per holder from the item view's context, not on
    // every bind.
    this.circleDrawable1 = context.getResources().getDrawable(R.drawable.shape_search_hot_board_circle_1);
    this.circleDrawable2 = context.getResources().getDrawable(R.drawable.shape_search_hot_board_circle_2);
    this.circleDrawable3 = context.getResources().getDrawable(R.drawable.shape_search_hot_board_circle_3);
  }
}
