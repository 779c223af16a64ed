/*
 * Shows the home page search box, fills it with a random hot word and an optional tag badge, and
 * turns clicks into browser actions. The owner wires it up after construction: setController
 * supplies the target for focus and navigation, setVoiceSupport attaches the icon listeners, and
 * the callback constructor supplies the home view to move. A click on the bar, or on the search
 * icon when the box holds no real query, moves the home view and then focuses the address bar
 * after a short delay. A search icon click with a query opens it directly, and the voice icon
 * starts voice search.
 */
package org.solrirel.widgets;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.Random;

import org.solrirel.R;
import org.solrirel.litebrowser.app.SuperBrowserConfig;
import org.solrirel.litebrowser.drawable.EffectStateListDrawable;
import org.solrirel.litebrowser.homepage.IHomeViewCallback;
import org.solrirel.litebrowser.main.IUiController;
import org.solrirel.litebrowser.search.SearchHotwordManager;
import org.solrirel.litebrowser.search.SearchUtils;
import org.solrirel.litebrowser.xal.AlexStatisticLogger;
import org.solrirel.searchprotocol.lib.HWInfo;

public class HomeSearchBar extends LinearLayout implements View.OnClickListener {
    public static final int FUNC_SAFE_BROWSER_INNER_CLICK_START = 10622;
    /**
     * Delay in milliseconds between moving the home view and asking for address bar focus.
     */
    private static final int CLICK_DISMISS_DELTA = 200;
    public LinearLayout mSearchBar;
    public TextView mSearchEditText;
    public ImageView mVoiceIcon;
    public ImageView mSearchIcon;
    private Context context;
    private IUiController uiController;
    private IHomeViewCallback homeViewCallback;
    private boolean voiceSupported;
    private ImageView hotWordTagIcon;
    /**
     * Eight local badges. One is picked at random when a hot word's comment is "hot" and it has no
     * image URL.
     */
    private int[] hotWordIcons = {
            R.drawable.tersearch_notify_hot_word_crown,
            R.drawable.tersearch_notify_hot_word_fire,
            R.drawable.tersearch_notify_hot_word_flower,
            R.drawable.tersearch_notify_hot_word_gift,
            R.drawable.tersearch_notify_hot_word_leaf,
            R.drawable.tersearch_notify_hot_word_star,
            R.drawable.tersearch_notify_hot_word_hot,
            R.drawable.tersearch_notify_hot_word_new,
    };

    /**
     * homeViewCallback stays null here, so clicks skip the home view translation.
     */
    public HomeSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public HomeSearchBar(Context context, IHomeViewCallback callback) {
        super(context);
        initViews(context);
        homeViewCallback = callback;
    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.lite_home_search_bar, this);
        // Sized to the full width and to its content height inside a FrameLayout parent.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        mSearchBar = (LinearLayout) findViewById(R.id.home_page_bar);
        // Only the bar gets a listener here. The icons get theirs from setVoiceSupport, so icon
        // taps never reach onClick before that call.
        mSearchBar.setOnClickListener(this);
        mSearchEditText = (TextView) findViewById(R.id.search_edittext);
        mSearchIcon = (ImageView) findViewById(R.id.search_icon);
        mVoiceIcon = (ImageView) findViewById(R.id.voice_icon);
        hotWordTagIcon = (ImageView) findViewById(R.id.home_search_image);
        EffectStateListDrawable voiceDrawable = new EffectStateListDrawable(this.context.getResources().getDrawable(R.drawable.lite_search_voice), this.context.getResources().getColor(R.color.ad_block_text_black), this.context.getResources().getColor(R.color.lite_black_text_half));
        mVoiceIcon.setImageDrawable(voiceDrawable);
        setHotWord();
    }

    public void setVoiceSupport(boolean isSupport) {
        voiceSupported = isSupport;
        // The search icon is shown and listened to either way; only the voice icon depends on
        // support.
        if (voiceSupported) {
            mVoiceIcon.setVisibility(View.VISIBLE);
            mSearchIcon.setVisibility(View.VISIBLE);
            mVoiceIcon.setOnClickListener(HomeSearchBar.this);
            mSearchIcon.setOnClickListener(HomeSearchBar.this);
        } else {
            mVoiceIcon.setVisibility(View.GONE);
            mSearchIcon.setVisibility(View.VISIBLE);
            mSearchIcon.setOnClickListener(HomeSearchBar.this);
        }
    }

    public void setController(IUiController ui) {
        uiController = ui;
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            final String searchText;
            int id = v.getId();
            if (id == R.id.home_page_bar) {
                // The text is read and captured at click time, so later changes do not affect what
                // the delayed task sends.
                searchText = mSearchEditText.getText().toString();
                if (homeViewCallback != null) homeViewCallback.translationHomeView(true);
                mSearchBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (uiController != null) {
                            // The hint string counts as no query: if the box shows only the hint,
                            // the address bar gets focus with empty text instead of the hint.
                            if (TextUtils.isEmpty(searchText) || TextUtils.equals(searchText, context.getResources().getString(R.string.addressbar_hint))) {
                                uiController.requestAddrBarFocus("");

                            } else {
                                uiController.requestAddrBarFocus(searchText);
                            }

                        }
                    }
                }, CLICK_DISMISS_DELTA);
                AlexStatisticLogger.statisticClickEvent("ter_search_box", "ter_home_page");
            }else if (id == R.id.search_icon) {
                searchText = mSearchEditText.getText().toString();
                // Uses the same empty-or-hint test as the bar. For example, a box showing a hot
                // word takes the else branch and loads that word at once, with no home view move
                // and no delay.
                if (TextUtils.isEmpty(searchText) || TextUtils.equals(searchText, context.getResources().getString(R.string.addressbar_hint))) {
                    if (homeViewCallback != null) homeViewCallback.translationHomeView(true);
                    mSearchBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (uiController != null) {
                                uiController.requestAddrBarFocus("");
                            }
                        }
                    }, CLICK_DISMISS_DELTA);
                    AlexStatisticLogger.statisticClickEvent("ter_search_box", "ter_home_page");
                } else {
                    if (uiController != null) {
                        uiController.goToWebSite(searchText);
                    }
                    AlexStatisticLogger.statisticSearchEvent(searchText, "ter_search_bar", "ter_home_page");
                }
            } else if (id == R.id.voice_icon) {
                // The cast throws ClassCastException if the view was built with a Context that is
                // not an Activity, such as an application context.
                SearchUtils.startVoiceSearchForResult((Activity) context, 1048833);
                SuperBrowserConfig.VOICE_TYPE = 1044736;
            }
        }
    }

    public void setHotWord() {
        // A null result leaves the text and the badge as they were.
        final HWInfo hwInfo = SearchHotwordManager.getRandomHotWord(context);
        if (hwInfo != null) {
            String txt = hwInfo.txt;
            if (!TextUtils.isEmpty(txt)) {
                mSearchEditText.setText(txt);
            }
            String tagImgUrl = hwInfo.tagImgUrl;
            String comment = hwInfo.comment;
            // An image URL takes precedence over the comment. The badge is made visible before
            // loading, and any exception from Glide is swallowed, so the badge can stay visible
            // with its previous image.
            if (!TextUtils.isEmpty(tagImgUrl)) {
                hotWordTagIcon.setVisibility(VISIBLE);
                try {
                    if (context != null) {
                        Glide.with(context).load(Uri.parse(tagImgUrl)).into(hotWordTagIcon);
                    }
                } catch (Exception e) {
                }
            } else if (!TextUtils.isEmpty(comment) && comment.toLowerCase().equals("hot")) {
                Random random = new Random();
                // nextInt returns 0 to 7 for the eight icons, so the index always fits.
                int index = random.nextInt(hotWordIcons.length);
                hotWordTagIcon.setImageResource(hotWordIcons[index]);
                hotWordTagIcon.setVisibility(VISIBLE);
            } else {
                hotWordTagIcon.setVisibility(GONE);
            }

        }
    }
}
