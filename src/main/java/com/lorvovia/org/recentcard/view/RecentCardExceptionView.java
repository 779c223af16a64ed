/*
 * Placeholder card body: a grid of three sample items (photo, clipboard, call log) above a
 * description text and a bottom button, whose text and visibility callers set. The sample items
 * are built once in the constructor.
 */
package com.lorvovia.org.recentcard.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvovia.org.common.DisplayUtil;
import com.lorvovia.org.recentcard.adapter.CardAdapter;
import com.lorvovia.org.recentcard.adapter.RecentCard;
import com.lorvovia.recentcard.R;

import java.util.ArrayList;
import java.util.List;

public class RecentCardExceptionView extends LinearLayout {

  private GridView gridView;
  private TextView descriptionView;
  private TextView firstStartButton;

  public RecentCardExceptionView(Context context) {
    this(context, null);
  }

  public RecentCardExceptionView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RecentCardExceptionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Inflates the layout into this LinearLayout itself, so the findViewById lookups below search
    // this view's own children.
    inflate(context, R.layout.recent_card_exception_view, this);

    gridView = (GridView) findViewById(R.id.recent_card_welcome_grid_view);
    descriptionView = (TextView) findViewById(R.id.recent_card_welcome_description);
    firstStartButton = (TextView) findViewById(R.id.recent_card_first_start_button);

    gridView.setColumnWidth(DisplayUtil.dpToPx(context, 70));
    // A transparent selector means tapping a sample item shows no highlight.
    gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

    List<RecentCard> list = new ArrayList<>();
    RecentCard item1 = new RecentCard();
    RecentCard item2 = new RecentCard();
    RecentCard item3 = new RecentCard();

    item2.thumbnail = ((BitmapDrawable) getResources().getDrawable(R.drawable.recent_card_photo_big_icon)).getBitmap();
    item2.title = getResources().getString(R.string.smart_screen_recent_card_first_start_picture);

    item3.thumbnail = ((BitmapDrawable) getResources().getDrawable(R.drawable.recent_card_clipboard_big_icon)).getBitmap();
    item3.title = getResources().getString(R.string.smart_screen_recent_card_first_start_clipboard);

    item1.thumbnail = ((BitmapDrawable) getResources().getDrawable(R.drawable.recent_card_call_log_big_icon)).getBitmap();
    item1.title = getResources().getString(R.string.smart_screen_recent_card_first_start_contact);

    // Added in photo, clipboard, call log order, so item1 (the call log item) ends up last in the
    // grid despite its name.
    list.add(item2);
    list.add(item3);
    list.add(item1);

    gridView.setAdapter(new CardAdapter(context, list, 3));
  }

  public void setDescriptionText(String descriptionText) {
    descriptionView.setText(descriptionText);
  }

  /**
   * Only switches between VISIBLE and GONE; a button that is INVISIBLE stays INVISIBLE whichever
   * value is passed.
   */
  public void setBottomButtonIsVisible(boolean isVisible) {
    if (isVisible) {
      if (firstStartButton.getVisibility() == View.GONE) {
        firstStartButton.setVisibility(View.VISIBLE);
      }
    } else {
      if (firstStartButton.getVisibility() == View.VISIBLE) {
        firstStartButton.setVisibility(View.GONE);
      }
    }
  }
}
