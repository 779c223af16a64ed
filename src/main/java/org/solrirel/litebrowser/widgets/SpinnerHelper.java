/*
 * Shows strings from a resource array in a drop-down popup list that works as a spinner. The
 * constructor inflates the list, fills the inner adapter and builds a focusable wrap-content
 * popup; show updates which row is highlighted and drops the popup below an anchor. Item clicks go
 * straight to the caller's listener, and the popup stays open until the caller calls dismiss.
 */
package org.solrirel.litebrowser.widgets;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.solrirel.R;

public class SpinnerHelper
{
    private Context context;
    private PopupWindow popupWindow;
    private ListView listView;
    private SpinnerAdapter adapter;
    private View view;

    /**
     * selectedIndex marks the row highlighted at first; an index outside the array highlights no
     * row.
     */
    public SpinnerHelper(Context context, int arrayId, int selectedIndex, AdapterView.OnItemClickListener listener)
    {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.preference_spinner, null);
        listView = (ListView) view.findViewById(R.id.listview);
        adapter = new SpinnerAdapter(context, arrayId);
        adapter.selectedIndex = selectedIndex;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);

        // The final true makes the popup focusable, so it takes focus while open.
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    public void show(View anchorView, int selectedIndex)
    {
        adapter.selectedIndex = selectedIndex;
        // Rebinds the visible rows so their colours follow the new selection.
        adapter.notifyDataSetChanged();
        popupWindow.showAsDropDown(anchorView);
    }

    public void dismiss()
    {
        if (popupWindow != null)
        {
            popupWindow.dismiss();
        }
    }

    private final class SpinnerAdapter extends BaseAdapter
    {
        private List<CharSequence> items;
        private LayoutInflater inflater;
        int selectedIndex;

        public SpinnerAdapter(Context context, int arrayId)
        {
            CharSequence[] array = context.getResources().getTextArray(arrayId);
            items = Arrays.asList(array);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public final View getView(int position, final View convertView, ViewGroup parent)
        {
            View view;

            if (convertView == null)
            {
                // Recycled rows are reused when offered; the item layout's root must be a TextView
                // for the casts below.
                view = inflater.inflate(R.layout.preference_spinner_item, parent, false);
            }
            else
            {
                view = convertView;
            }

            // Items keep the array's order; the selected row is coloured blue and every other row
            // gets the black text colour.
            CharSequence item = items.get(position);
            ((TextView) view).setText(item);
            ((TextView) view).setTextColor(SpinnerHelper.this.context.getResources().getColor(position == selectedIndex ? R.color.blue : R.color.black_text));

            return view;
        }

        @Override
        public final int getCount()
        {
            return items.size();
        }

        @Override
        public final Object getItem(int position)
        {
            return items.get(position);
        }

        @Override
        public final long getItemId(int position)
        {
            // Positions double as ids, matching the fixed array order.
            return position;
        }
    }
}
