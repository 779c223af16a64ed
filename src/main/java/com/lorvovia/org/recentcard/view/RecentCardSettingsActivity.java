/*
 * Settings screen with three switches for the call log, photo and clipboard recent cards. Each
 * switch starts from a boolean in a shared preferences file, and toggling a switch only updates a
 * pending copy of its value. onPause writes back each switch whose pending value differs from the
 * stored one. It then posts a BusEvent carrying an ItemState with index 1, 2 or 3; index 1 is the
 * one RecentCallLogView.onItemChanged acts on.
 */
package com.lorvovia.org.recentcard.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvovia.org.event.BusEvent;
import com.lorvovia.org.event.EventBusHolder;
import com.lorvovia.org.state.ItemState;
import com.lorvovia.org.tracking.SingletonHolder;
import com.lorvovia.org.view.BaseActivity;
import com.lorvovia.recentcard.R;
import com.wx.widget.ListItem;

import org.obvabex.common.share.CommonSharedPref;

@SuppressLint("LongLogTag") public class RecentCardSettingsActivity extends BaseActivity {

  private ListItem callLogItem,  photoItem, clipboardItem;

  private ImageView backButton;

  /**
   * Last loaded or saved values, which onPause compares against the pending flags.
   */
  private boolean callLogEnabled, photoEnabled, clipboardEnabled;
  boolean callLogPending, photoPending, clipboardPending;

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.recent_card_settings_activity);

    backButton = (ImageView) findViewById(R.id.card_manager_title_bar_back);
    TextView titleView = (TextView) findViewById(R.id.card_manager_title);
    titleView.setText(getString(R.string.smart_screen_recent_card_title));
    callLogItem = (ListItem) findViewById(R.id.recent_card_settings_call_log_list_item);
    photoItem = (ListItem) findViewById(R.id.recent_card_settings_photo_list_item);
    clipboardItem = (ListItem) findViewById(R.id.recent_card_settings_clipboard_list_item);

    callLogItem.enableSwitch();
    photoItem.enableSwitch();
    clipboardItem.enableSwitch();

    callLogItem.getTitle().setTextSize(14);
    photoItem.getTitle().setTextSize(14);
    clipboardItem.getTitle().setTextSize(14);

    // All three keys live in the same preferences file, with true as the default, so every card
    // starts enabled until a switch has been saved off.
    callLogEnabled =
        CommonSharedPref.getBoolean("smart_screen_shared_file_name", this, "recent_card_call_log_switch",
            true);
    photoEnabled =
        CommonSharedPref.getBoolean("smart_screen_shared_file_name", this, "recent_card_photo_switch",
            true);
    clipboardEnabled =
        CommonSharedPref.getBoolean("smart_screen_shared_file_name", this, "recent_card_clipboard_switch",
            true);

    callLogItem.setCheckedAnim(callLogEnabled);
    photoItem.setCheckedAnim(photoEnabled);
    clipboardItem.setCheckedAnim(clipboardEnabled);

    //switch changes are kept pending and saved in onPause()
    callLogPending = callLogEnabled;
    photoPending = photoEnabled;
    clipboardPending = clipboardEnabled;

    // Listeners are attached only after the initial states and pending copies are set, so the
    // startup setCheckedAnim calls cannot change the pending flags.
    callLogItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        callLogPending = isChecked;
      }
    });
    photoItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        photoPending = isChecked;
      }
    });
    clipboardItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        clipboardPending = isChecked;
      }
    });
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // Leaving through the back button still runs onPause, which is where pending changes are
        // saved.
        finish();
      }
    });
    finishHandler = tabs[0];
  }

  @Override
  protected void onPause() {
    super.onPause();

    // True only when a switch ends up different from the value last loaded or saved, so turning a
    // switch off and back on writes and posts nothing.
    if (callLogEnabled ^ callLogPending) {
      CommonSharedPref.setBoolean("smart_screen_shared_file_name", this, "recent_card_call_log_switch", callLogPending);
      // Recording the saved value makes later onPause calls compare against it. For example,
      // turning the switch off saves false and posts once; a second pause with it still off finds
      // false ^ false and does nothing.
      callLogEnabled = callLogPending;
      // Index 1 stands for the call log switch, 2 for photo and 3 for clipboard, and the payload
      // is the new state.
      EventBusHolder.getInstance().bus.post(new BusEvent(new ItemState(1, callLogPending)));
      SingletonHolder.getInstance();
    }
    if (photoEnabled ^ photoPending) {
      CommonSharedPref.setBoolean("smart_screen_shared_file_name", this, "recent_card_photo_switch", photoPending);
      photoEnabled = photoPending;
      EventBusHolder.getInstance().bus.post(new BusEvent(new ItemState(2, photoPending)));
      SingletonHolder.getInstance();
    }
    if (clipboardEnabled ^ clipboardPending) {
      CommonSharedPref.setBoolean("smart_screen_shared_file_name", this, "recent_card_clipboard_switch", clipboardPending);
      clipboardEnabled = clipboardPending;
      EventBusHolder.getInstance().bus.post(new BusEvent(new ItemState(3, clipboardPending)));
      SingletonHolder.getInstance();
    }
  }
}
