/*
 * Keeps the search engines supplied by a subclass, picks the active one by the key saved through
 * SearchUtils, and derives that engine's channel list without its app and game channels. The
 * engine list is loaded lazily and kept once it is non-empty. Each load or engine check rebuilds
 * channelInfoList, which the channel getters index by position. showSearchEngine resolves the
 * saved key, gives the matching engine to the listener and to SearchUtils.refreshConfig, and falls
 * back to the first engine when the key is unset or unknown.
 */
package org.solrirel.litebrowser.search.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.solrirel.R;
import org.solrirel.litebrowser.search.SearchUtils;
import org.solrirel.searchprotocol.lib.SEChannelInfo;
import org.solrirel.searchprotocol.lib.SEInfo;

/**
 * 此类负责统一管理、通知各个部分的搜索引擎信息
 */
public abstract class AbsSearchEngManager {
    public static final boolean DEBUG = false;

	/**
	 * Set by the subclass before use; it is read for the saved key and for the web-search label
	 * string.
	 */
	protected Context mContext;
	private ISearchEngManager listener;
	/**
	 * Stays empty until getSEInfoList returns a non-empty list, and is never reloaded after that;
	 * channelInfoList is always derived from it.
	 */
	private List<SEInfo> seInfoList = new ArrayList<SEInfo>();
	private List<SEChannelInfo> channelInfoList = new ArrayList<SEChannelInfo>();

	public final void setSearchEngManager(ISearchEngManager listener) {
		this.listener = listener;
		// Rebuilt here too, so registering before any load simply yields an empty channel list.
		channelInfoList = buildChannelList(seInfoList);
	}

    /**
     * Takes the channels of the engine whose key equals the saved key, or of the first engine when
     * the key is unset or matches none, then copies them without any channel keyed "app" or
     * "game". Example: with engines A and B and saved key "B", the first pass takes A's channels,
     * the second matches B and stops, so B's channels are filtered. With key "X", A's channels
     * remain. Returns an empty list, never null, when nothing is loaded.
     */
    private List<SEChannelInfo> buildChannelList(List<SEInfo> list) {
        List<SEChannelInfo> tmpList = null;
        String key = SearchUtils.getSEKeyNew(mContext);
        if ("".equals(key)) {
            // get from default se,if key is not set
            if (list != null && list.size() != 0) {
                tmpList = list.get(0).channelInfoList;
            }
        } else {
            // get from saved key
            if (list != null && list.size() != 0) {
                for (SEInfo bi : list) {
                    if (bi.key.equals(key)) {
                        tmpList = bi.channelInfoList;
                        break;
                    }
                    // get default if saved key not found
                    SEInfo info = list.get(0);
                    if (info != null) {
                        tmpList = info.channelInfoList;
                    }
                }
            }
        }
        //过滤掉应用频道和游戏频道
        List<SEChannelInfo> newTmpList = new ArrayList<SEChannelInfo>();
        if (tmpList != null && tmpList.size() > 0) {
            for (int i = 0; i < tmpList.size(); i++) {
                if (TextUtils.equals(tmpList.get(i).channelKey, "app") || TextUtils.equals(tmpList.get(i).channelKey, "game")) {
                    continue;
                }
                newTmpList.add(tmpList.get(i));
            }
        }
        return newTmpList;
    }

	public final void showSearchEngine(Activity activity) {
		loadSEInfoList();
		// An empty engine list skips everything, so neither the listener nor the saved config is
		// touched.
		if (seInfoList != null && seInfoList.size() != 0) {
			if (!TextUtils.equals(SearchUtils.getSEKeyNew(activity), "")) {
                // get from saved key
                String key = SearchUtils.getSEKeyNew(activity);
                boolean found = false;
                for (SEInfo bi : seInfoList) {
                    if (SearchUtils.isKeyEquals(key, bi.key)) {
                        if (listener != null) {
                            listener.notifyRefreshSE(bi);
                        }
                        SearchUtils.refreshConfig(activity, bi);
                        found = true;
                        break;
                    }
                }
                // An unknown saved key is cleared before the first engine is announced.
                if (!found) {
                    // get default if saved key not found
                    SearchUtils.clearConfig(activity);
                    notifyDefaultSE();
                }
            } else {
                // get from default se,if key is not set
                notifyDefaultSE();
            }
            channelInfoList = buildChannelList(seInfoList);
        }
	}

	/*
	 * 如果key为"", 默认取第一个搜索引擎的key
	 */
	public final String getSEKey(Context context) {
		// Does not load engines, so before any load it returns "" when no key is saved.
		String key = SearchUtils.getSEKeyNew(context);
		if (TextUtils.equals(key, "")) {
			//默认取第一个搜索引擎的key
			if (seInfoList != null && seInfoList.size() > 0) {
				key = seInfoList.get(0).key;
			} else {
				key = "";
			}
		}
		return key;
	}

	/**
	 * @param context activity context
	 * @param index 频道id
	 * @return 返回当前频道的url, 频道不存在时返回null
	 */
	public final String getSearchEngine(Context context, int index) {
		if (seInfoList.size() == 0) {
			List<SEInfo> list = getSEInfoList();
			if (list != null && list.size() > 0) {
				seInfoList = list;
				channelInfoList = buildChannelList(seInfoList);
			}
		}
        getSEKey(context);
        // The index counts positions in the filtered list, so positions shift when app or game
        // channels are dropped; a negative or too-large index gives null.
        if (channelInfoList != null && index >= 0 && index < channelInfoList.size()) {
			return channelInfoList.get(index).channelUrl;
		}
		return null;
	}

	/**
	 * 取当前的频道key
	 * @param id 当前的频道ID
	 * @return 当前的频道key
	 */
	public String getChannelKey(int id) {
		String channelKey = mContext.getString(R.string.search_type_web_search);
		if (channelInfoList != null) {
			if (id >= 0 && id < channelInfoList.size()) {
				channelKey = channelInfoList.get(id).channelKey;
			}
		}
        return channelKey;
	}

	/**
	 * 取当前的频道名称
	 * @param id 当前的频道ID
	 * @return 当前的频道名称
	 */
	public String getChannelName(int id) {
    	String channelName = mContext.getString(R.string.search_type_web_search);
    	// Ids past the end fall back to the last channel's name, while negative ids or no channels
    	// give the web-search label; getChannelKey uses that label for any out-of-range id.
    	// Example: with 3 channels, id 5 gives channel 2's name.
    	if (channelInfoList != null && channelInfoList.size() > 0 && id >= 0) {
            if (id < channelInfoList.size()) {
                channelName = channelInfoList.get(id).channelName;
    		} else {
    			channelName = channelInfoList.get(channelInfoList.size() - 1).channelName;
    		}
    	}
        return channelName;
	}

	/**
	 * 取当前的频道数
	 * @return 当前的频道数
	 */
	public int getChannelCount() {
		return channelInfoList == null ? 0 : channelInfoList.size();
	}

	public abstract List<SEInfo> getSEInfoList();

	/**
	 * A null or empty result leaves the list empty, so the next call asks the subclass again.
	 */
	private void loadSEInfoList() {
		if (seInfoList.size() == 0) {
			List<SEInfo> list = getSEInfoList();
			if (list != null && list.size() > 0) {
				seInfoList = list;
				channelInfoList = buildChannelList(seInfoList);
			}
		}
	}

	public final String getSearchEngineName(Context context, int index) {
		loadSEInfoList();
        String name = "";
        // getSEKey already substitutes the first engine's key, so the empty branch is reached only
        // when nothing is loaded, and it then leaves the name empty.
        String key = getSEKey(context);
        if ("".equals(key)) {
            // get from default se,if key is not set
            if (seInfoList != null && seInfoList.size() != 0) {
                SEInfo info = seInfoList.get(0);
                name = info.name;
            }
        } else {
            // get from saved key
            if (seInfoList != null && seInfoList.size() != 0) {
                // Each non-matching pass sets the first engine's name, so a match returns at once
                // and an unknown key ends with the first engine's name.
                for (SEInfo bi : seInfoList) {
                    if (bi.key.equals(key)) {
                        return bi.name;
                    }

                    // get default if saved key not found
                    SEInfo info = seInfoList.get(0);
                    name = info.name;
                }
            }
        }
        return name;
	}

	/**
	 * Does nothing when no engine is loaded or no listener is registered.
	 */
	private final void notifyDefaultSE() {
        if (seInfoList != null && seInfoList.size() > 0) {
            SEInfo info = seInfoList.get(0);
            if (listener != null) {
                listener.notifyRefreshSE(info);
            }
        }
    }
}
