/*
 * Fragment holding an option menu with six entries: bookmarks, history, downloads, share, privacy
 * text and exit. Each entry is a TextView whose top icon is drawn with the same two colors. The
 * host activity must implement IOptionMenuCallback; it is told the menu is open on attach and when
 * shown, told it is closed when hidden, and receives share clicks. Every click, after its action,
 * hides the fragment with a transaction, which reports the close through onHiddenChanged.
 */
package org.solrirel.litebrowser.widgets;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.solrirel.R;
import org.solrirel.litebrowser.bookmark.BookMarkAndHistoryActivity;
import org.solrirel.litebrowser.download.DownloadListActivity;
import org.solrirel.litebrowser.drawable.EffectStateListDrawable;
import org.solrirel.litebrowser.main.PrivacyTextActivity;

public class OptionMenuFragment extends Fragment implements View.OnClickListener {

    public static final boolean DEBUG = false;
    public static final int OPTION_MENU_ANIMATOR_IN_DURATION = 195;

    public interface IOptionMenuCallback {
        void onOptionMenuOpened(boolean opened);

        void onMenuShareClick();
    }

    /**
     * hidden true is reported as opened false, and the other way round.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (callback != null) {
            callback.onOptionMenuOpened(!hidden);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false; the container only supplies layout parameters, and the fragment
        // manager adds the view.
        View root = inflater.inflate(R.layout.lite_option_menu, container, false);
        TextView bm = (TextView) root.findViewById(R.id.menu_bookmark);
        bm.setOnClickListener(this);

        TextView mShareView = (TextView) root.findViewById(R.id.menu_share);
        mShareView.setOnClickListener(this);

        TextView dl = (TextView) root.findViewById(R.id.menu_download);
        dl.setOnClickListener(this);
        TextView history = (TextView) root.findViewById(R.id.menu_history);
        history.setOnClickListener(this);
        TextView privacyPolicy = (TextView) root.findViewById(R.id.menu_privacy);
        privacyPolicy.setOnClickListener(this);
        TextView exit = (TextView) root.findViewById(R.id.menu_exit);
        exit.setOnClickListener(this);
        Resources res = getResources();
        // Each icon is wrapped in an EffectStateListDrawable with the lite_option_icon and
        // lite_blue colors.
        bm.setCompoundDrawablesWithIntrinsicBounds(null, new EffectStateListDrawable(
                res.getDrawable(R.drawable.lite_option_menu_bookmark),
                res.getColor(R.color.lite_option_icon), res.getColor(R.color.lite_blue)), null, null);
        mShareView.setCompoundDrawablesWithIntrinsicBounds(null, new EffectStateListDrawable(
                res.getDrawable(R.drawable.lite_option_menu_share),
                res.getColor(R.color.lite_option_icon), res.getColor(R.color.lite_blue)), null, null);
        dl.setCompoundDrawablesWithIntrinsicBounds(null, new EffectStateListDrawable(
                res.getDrawable(R.drawable.lite_option_menu_download),
                res.getColor(R.color.lite_option_icon), res.getColor(R.color.lite_blue)), null, null);
        history.setCompoundDrawablesWithIntrinsicBounds(null, new EffectStateListDrawable(
                res.getDrawable(R.drawable.lite_option_menu_history),
                res.getColor(R.color.lite_option_icon), res.getColor(R.color.lite_blue)), null, null);
        privacyPolicy.setCompoundDrawablesWithIntrinsicBounds(null, new EffectStateListDrawable(
                res.getDrawable(R.drawable.lite_option_privacy_policy),
                res.getColor(R.color.lite_option_icon), res.getColor(R.color.lite_blue)), null, null);
        exit.setCompoundDrawablesWithIntrinsicBounds(null, new EffectStateListDrawable(
                res.getDrawable(R.drawable.lite_option_menu_exit),
                res.getColor(R.color.lite_option_icon), res.getColor(R.color.lite_blue)), null, null);
        return root;
    }

    private IOptionMenuCallback callback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement the callback.
        callback = (IOptionMenuCallback) activity;
        if (callback != null) {
            callback.onOptionMenuOpened(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so no callbacks reach the activity after destruction.
        callback = null;
    }

    @Override
    public void onClick(View v) {
        Activity activity = getActivity();
        Context context = null;
        // The application context is used only to build the privacy intent.
        if (activity != null) context = activity.getApplicationContext();
        int id = v.getId();
        // Bookmarks and history open the same activity with pageIndex 0 or 1 and the same request
        // code, so the result goes to the host activity's onActivityResult.
        if (id == R.id.menu_bookmark) {
            if (activity != null) {
                Intent intent = new Intent(activity, BookMarkAndHistoryActivity.class);
                intent.putExtra("pageIndex", 0);
                activity.startActivityForResult(intent, 1048832);
            }
        } else if (id == R.id.menu_history) {
            if (activity != null) {
                Intent intent = new Intent(activity, BookMarkAndHistoryActivity.class);
                intent.putExtra("pageIndex", 1);
                activity.startActivityForResult(intent, 1048832);
            }
        } else if (id == R.id.menu_download) {
            if (activity != null) {
                Intent intent = new Intent(activity, DownloadListActivity.class);
                activity.startActivity(intent);
            }
        } else if (id == R.id.menu_share) {
            if (callback != null) {
                callback.onMenuShareClick();
            }
        } else if (id == R.id.menu_privacy) {
            if (activity != null) {
                Intent intent = new Intent(context, PrivacyTextActivity.class);
                // Started through the fragment's own startActivity, unlike the other entries,
                // which go through the activity.
                startActivity(intent);
            }

        } else if (id == R.id.menu_exit) {
            // The hide transaction below is still committed after finish.
            if (activity != null) activity.finish();
        }
        if (activity != null) {
            // Runs for every entry, including share; the commit is applied later on the main
            // thread, and onHiddenChanged then tells the callback the menu closed.
            activity.getFragmentManager().beginTransaction().hide(this).commit();
        }
    }
}
