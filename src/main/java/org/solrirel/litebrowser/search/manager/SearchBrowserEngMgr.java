/*
 * Process-wide engine manager whose engines come from SearchProtocolManager's "homepage" list;
 * with no protocol manager it returns null, which the base class treats as nothing loaded.
 */
package org.solrirel.litebrowser.search.manager;

import android.content.Context;

import java.util.List;

import org.solrirel.searchprotocol.lib.SEInfo;
import org.solrirel.searchprotocol.lib.SearchProtocolManager;

public class SearchBrowserEngMgr extends AbsSearchEngManager {
    public static final boolean DEBUG = false;

    private static final String TAG = SearchBrowserEngMgr.class.getSimpleName();

    private static SearchBrowserEngMgr instance;

	private SearchProtocolManager protocolManager;

	@Override
	public List<SEInfo> getSEInfoList() {
		return protocolManager != null ? protocolManager.getSEInfoList("homepage") : null;
	}

	/**
	 * Only the first caller's context is used, through its application context; later arguments
	 * are ignored.
	 */
	public static synchronized SearchBrowserEngMgr getInstance(Context mContext) {
		if (instance == null) {
			instance = new SearchBrowserEngMgr(mContext);
		}
		return instance;
	}

	private SearchBrowserEngMgr(Context mContext) {
		this.mContext = mContext.getApplicationContext();
		protocolManager = SearchProtocolManager.getInstance(this.mContext);
	}
}
