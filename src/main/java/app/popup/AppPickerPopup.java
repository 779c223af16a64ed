package app.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.taldario.locker.sdk.R;

import java.util.List;

import app.applist.AppListHelper;
import app.bean.LockerAppItem;

/**
 * Lets the user pick the app the lock screen's camera button opens (a long press on it).
 */
public class AppPickerPopup extends PopupWindow implements View.OnClickListener {

    public AppPickerPopup(Context context, List<LockerAppItem> items) {
        super(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundResource(R.color.locker_ui_guide_bg);
        for (LockerAppItem item : items) {
            CheckedTextView row = (CheckedTextView) View.inflate(context, android.R.layout.simple_list_item_single_choice, null);
            row.setText(item.label);
            row.setChecked(item.selected);
            row.setTag(item.packageName);
            row.setOnClickListener(this);
            list.addView(row);
        }
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    @Override
    public void onClick(View v) {
        AppListHelper.setDefaultPackage(v.getContext(), (String) v.getTag());
        dismiss();
    }
}
