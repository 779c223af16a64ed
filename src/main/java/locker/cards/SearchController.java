package locker.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taldario.battery.BatterySettings;
import com.taldario.locker.sdk.R;

import org.solrirel.searchlocker.utils.SearchLockerUtils;
import org.solrirel.searchlocker.widget.LockerSearchBar;
import org.solrirel.searchlocker.widget.LockerSearchLayout;
import org.solrirel.searchprotocol.lib.SearchProtocolInfo;
import org.solrirel.searchprotocol.lib.SearchProtocolManager;

/**
 * Host of the lock screen's search: the bar with the rotating hot word and, on a tap or a swipe
 * down, the search overlay. Both are shown only while the search box is switched on
 * (BatterySettings.isSearchEnabled).
 */
public final class SearchController implements LockerSearchLayout.OnSearchListener {

    private static final String FROM_PAGE = "ter_locker";

    public final Context context;
    public View searchBar;
    public LockerSearchBar hotWordView;
    public LockerSearchLayout searchLayout;

    public SearchController(Context context, ViewGroup contentLayout) {
        this.context = context;
        searchBar = contentLayout.findViewById(R.id.search_bar_container);
        hotWordView = (LockerSearchBar) contentLayout.findViewById(R.id.locker_search_bar);
        // the overlay is added here, over the content
        searchLayout = new LockerSearchLayout(context);
        searchLayout.setVisibility(View.GONE);
        contentLayout.addView(searchLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        searchLayout.setOnSearchListener(this);
        searchLayout.setOnBackKeyDownListener(new LockerSearchLayout.OnBackKeyDownListener() {
            @Override
            public void onBackKeyDown() {
                closeSearch();
            }
        });
        hotWordView.setOnSearchBarClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });
        hotWordView.setOnSearchButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearch(hotWordView.getText());
            }
        });
        if (BatterySettings.isSearchEnabled(context)) {
            loadHotWords();
            hotWordView.show();
        } else {
            searchBar.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the search protocol for the locker's hot words (it throttles the requests itself).
     */
    public void loadHotWords() {
        SearchProtocolInfo info = new SearchProtocolInfo.ProtocolInfoBuilder()
                .needHWData(true)
                .needSEData(true)
                .needTopSiteData(false)
                .needTopRankData(true)
                .build();
        info.pos = SearchLockerUtils.ENTRY_LOCKER;
        SearchProtocolManager.getInstance(context).startUpdateData(info);
    }

    public boolean isSearchOpen() {
        return searchLayout != null && searchLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isSearchVisible() {
        return isSearchOpen();
    }

    public void openSearch() {
        if (searchLayout != null && BatterySettings.isSearchEnabled(context)) {
            searchLayout.show(hotWordView == null ? null : hotWordView.getText());
        }
    }

    public void closeSearch() {
        if (isSearchOpen()) {
            searchLayout.hide();
        }
    }

    /**
     * Back to the plain lock screen while the screen is off: no overlay, no bar, no rotation.
     */
    public void resetToMain() {
        closeSearch();
        if (hotWordView != null) {
            hotWordView.stopRefreshHotWord();
        }
        if (searchBar != null) {
            searchBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCancel() {
        closeSearch();
    }

    /**
     * The overlay (or the bar's search button) starts the search for its word itself: the lock
     * screen only closes the overlay.
     */
    @Override
    public void onSearch(String keyword) {
        closeSearch();
    }

    @Override
    public void onStartWebView(String url) {
        SearchLockerUtils.openUrl(context, url, FROM_PAGE, FROM_PAGE);
        closeSearch();
    }
}
