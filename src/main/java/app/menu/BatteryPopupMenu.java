package app.menu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taldario.locker.sdk.R;

import java.util.List;
import java.util.Locale;

import app.lock.LockerLauncher;

/**
 * The lock screen's menu: one row per entry of locker_menu.json, titled in the phone's
 * language (English otherwise); a row opens its target and leaves the locker.
 */
public class BatteryPopupMenu extends PopupWindow implements View.OnClickListener {

    private final Context context;
    public List<MenuItem> menuItems;

    public BatteryPopupMenu(Context context, List<MenuItem> items) {
        super(context);
        this.context = context;
        this.menuItems = items;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    @Override
    public void showAsDropDown(View anchor) {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundResource(R.color.locker_ui_guide_bg);
        if (menuItems != null) {
            String language = Locale.getDefault().getLanguage().toLowerCase(Locale.US);
            for (MenuItem item : menuItems) {
                String title = item.title.get(language);
                TextView row = new TextView(context);
                row.setText(TextUtils.isEmpty(title) ? item.title.get("en") : title);
                row.setTextColor(context.getResources().getColor(R.color.locker_ui_text));
                row.setPadding(32, 24, 32, 24);
                row.setTag(item);
                row.setOnClickListener(this);
                list.addView(row);
            }
        }
        setContentView(list);
        super.showAsDropDown(anchor);
    }

    @Override
    public void onClick(View v) {
        MenuItem item = (MenuItem) v.getTag();
        dismiss();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.actionUrl));
        LockerLauncher.startActivitySafely(context, intent);
    }
}
