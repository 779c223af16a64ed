/*
 * Lock-screen search bar that inflates its own layout and rotates hot words in a TextSwitcher.
 * While shown, hotWordRefresher runs on a main-looper Handler every 3 seconds, merging the auto
 * and "locker" manual hot-word lists from SearchProtocolManager. Tapping the search button starts
 * a search for the word currently displayed and logs it; tapping the text area logs and delegates
 * to an external listener. show and startRefreshHotWord start the rotation, hide and
 * stopRefreshHotWord cancel it, and onDestory also unregisters the press-state listener.
 */
package org.solrirel.searchlocker.widget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.solrirel.searchlocker.R;
import org.solrirel.searchlocker.utils.LockerSearchManager;
import org.solrirel.searchlocker.xal.LogEvent;
import org.solrirel.searchprotocol.lib.HWInfo;
import org.solrirel.searchprotocol.lib.SearchProtocolManager;

@SuppressWarnings("unused")
public class LockerSearchBar extends RelativeLayout {
    private Context context;
    private ImageView searchButton;
    private TextSwitcher hotWordSwitcher;
    private LockerSearchTextView searchTextView;
    private Handler handler;
    private LockerSearchTextView.IStateChangedListener stateListener;
    private TextView currentTextView;
    /**
     * -1 means no word has been shown yet; the next refresh then starts at a random position
     * instead of the first word.
     */
    private int hotWordIndex = -1;

    private View.OnClickListener searchBarClickListener;
    private View.OnClickListener searchButtonClickListener;

    /**
     * Each run advances one word. With 5 words the index goes from -1 to 0, is replaced by a
     * random start such as 3, then becomes 4, then 5, which wraps to 0. It re-posts itself only
     * when there are at least two words to rotate.
     */
    Runnable hotWordRefresher = new Runnable() {
        @Override
        public void run() {
            try {
                List<HWInfo> autoHWInfoList = SearchProtocolManager.getInstance(context).getAutoHWInfoList();
                List<HWInfo> menualHWInfoList = SearchProtocolManager.getInstance(context).getMenualHWInfoList("locker");

                List<HWInfo> hotWords = new ArrayList<>();
                if(autoHWInfoList != null) {
                    hotWords.addAll(autoHWInfoList);
                }
                if (menualHWInfoList != null) {
                    hotWords.addAll(menualHWInfoList);
                }
                if (hotWords.size() > 0) {
                    hotWordIndex++;
                    // Only the step from -1 lands on 0 here, because a wrap-around sets 0 after
                    // this check; so the random start applies only to the first run after a reset.
                    if (hotWordIndex == 0) {
                        Random random = new Random();
                        hotWordIndex = random.nextInt(hotWords.size());
                    }

                    if(hotWordIndex >= hotWords.size()) {
                        hotWordIndex = 0;
                    }

                    hotWordSwitcher.setText(hotWords.get(hotWordIndex).txt);

                    // With a single word, the text is set once and no further refresh is
                    // scheduled.
                    if(hotWords.size() > 1) {
                        handler.postDelayed(hotWordRefresher, 3000);
                    }
                }
            } catch (Exception e) {
                // Any failure resets the index, so the next start picks a new random starting
                // word.
                hotWordIndex = -1;
            }
        }
    };


    public LockerSearchBar(Context context) {
        this(context, null);
    }

    public LockerSearchBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockerSearchBar(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        final LayoutInflater inflater = LayoutInflater.from(this.context);
        View searchBoxLayout = inflater.inflate(R.layout.locker_search_bar_layout, this, true);

        searchButton = (ImageView) searchBoxLayout.findViewById(R.id.locker_search_imv);
        hotWordSwitcher = (TextSwitcher) searchBoxLayout.findViewById(R.id.locker_search_ts);
        searchTextView = (LockerSearchTextView) searchBoxLayout.findViewById(R.id.locker_search_status_tv);
        hotWordSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                View viewLayout = inflater.inflate(R.layout.locker_title_text_view, null);
                TextView view = (TextView) viewLayout.findViewById(R.id.locker_title_search_tv);
                return view;
            }
        });
        // A Handler on the main looper makes hotWordRefresher update the switcher on the UI
        // thread.
        handler = new Handler(getContext().getMainLooper());

        stateListener = new LockerSearchTextView.IStateChangedListener() {
            @Override
            public void onPressedStateChanged(boolean pressed) {
                if (pressed) {
                    searchTextView.setBackgroundResource(R.drawable.locker_search_title_bg_shape_pressed);
                } else {
                    searchTextView.setBackgroundResource(R.drawable.locker_search_edit_title_edit_bg_shape);
                }
            }
        };

        searchTextView.registerStateChangedListener(stateListener);

        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(searchButtonClickListener != null) {
                    searchButtonClickListener.onClick(v);
                }

                // The external listener runs first. A search starts only if some text is shown and
                // it differs from the system "search_go" string.
                String ewt = getText();
                String searchWord = getResources().getString(android.R.string.search_go) ;
                if (!TextUtils.isEmpty(ewt) && !searchWord.equals(ewt)) {
                    LockerSearchManager.startToSearch(context, "", getText(), "ter_locker_search_button", "ter_locker", "ter_locker_ui");

                    Bundle bundle = new Bundle();
                    bundle.putString("name_s", "ter_locker_search_button");
                    LogEvent.logEvent(67262581, bundle);
                }
            }
        });

        searchTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("name_s", "ter_locker_search_bar");
                LogEvent.logEvent(67262581, bundle);
                if(searchBarClickListener != null) {
                    searchBarClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Stops the hot-word rotation so no callback stays queued on the handler, then detaches the
     * press-state listener from the text view.
     */
    public void onDestory() {
        stopRefreshHotWord();
        if(searchTextView != null) {
            searchTextView.unregisterStateChangedListener();
        }
    }

    public void setOnSearchBarClickListener(OnClickListener searchBarClickListener) {
        this.searchBarClickListener = searchBarClickListener;
    }

    public void setOnSearchButtonClickListener(OnClickListener searchButtonClickListener) {
        this.searchButtonClickListener = searchButtonClickListener;
    }

    public void show() {
        startRefreshHotWord();
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        stopRefreshHotWord();
        setVisibility(View.GONE);
    }

    /**
     * Logs a display event on every call. Removing pending callbacks before posting ensures only
     * one refresh chain runs, even if show is called repeatedly.
     */
    public void startRefreshHotWord() {

        Bundle params = new Bundle();
        params.putString("name_s", "ter_locker_search_bar");
        LogEvent.logEvent(67240565, params);

        if(handler != null && hotWordRefresher != null) {
            handler.removeCallbacks(hotWordRefresher);
            handler.post(hotWordRefresher);
        }
    }

    public void stopRefreshHotWord() {
        if(handler != null) {
            handler.removeCallbacks(hotWordRefresher);
        }
    }

    public String getText(){
        if(hotWordSwitcher != null){
            // The factory always creates TextViews, so the cast holds. Empty text returns null
            // rather than "".
            currentTextView = (TextView)hotWordSwitcher.getCurrentView();
            CharSequence temp = currentTextView.getText();
            if(!TextUtils.isEmpty(temp)){
                return temp.toString();
            }
        }
        return null;
    }

    public void setText(CharSequence text){
        if(hotWordSwitcher != null) {
            hotWordSwitcher.setText(text);
        }
    }

    /**
     * Reports whether any installed activity can handle a free-form speech-recognition intent; a
     * null or empty query result, or any exception, yields false.
     */
    public final boolean isVoiceSearchSupport(Context context) {
        boolean voiceSearchSupport = false;
        try {
            Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
            intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
            intent.putExtra("android.speech.extra.MAX_RESULTS", 1);
            List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(intent, 0);
            if (resolveInfo == null || resolveInfo.isEmpty()) {
                voiceSearchSupport = false;
            } else {
                voiceSearchSupport = true;
            }
        } catch (Exception e) {
            voiceSearchSupport = false;
        }

        return voiceSearchSupport;
    }
}
