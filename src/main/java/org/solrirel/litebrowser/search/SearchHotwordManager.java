/*
 * Picks one hot word at random from two lists: the manually configured list for the home-page
 * entry and the automatically supplied list. Null or empty source lists are skipped, and the
 * result is null when both yield nothing.
 */
package org.solrirel.litebrowser.search;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.solrirel.searchprotocol.lib.HWInfo;
import org.solrirel.searchprotocol.lib.SearchProtocolManager;

public class SearchHotwordManager {
	
	public static HWInfo getRandomHotWord(Context context){
		List<HWInfo> hwList = new ArrayList<HWInfo>();
		List<HWInfo> menualHWInfoList = SearchProtocolManager
				.getInstance(context).getMenualHWInfoList(SearchConstant.ENTRY_HOMEPAGE);
		List<HWInfo> autoHWInfoList = SearchProtocolManager.getInstance(context).getAutoHWInfoList();
		
		//合并两个list
		if(menualHWInfoList != null && menualHWInfoList.size() > 0){
			hwList.addAll(menualHWInfoList);
		}
		if(autoHWInfoList != null && autoHWInfoList.size() > 0){
			hwList.addAll(autoHWInfoList);
		}
		
		HWInfo result = null;
		int size = hwList.size();
		if(size != 0){
			// Uniform pick over the merged list: with 3 manual and 2 automatic words, the index
			// runs 0 to 4, so manual words get 3 of 5 chances.
			int index = new Random().nextInt(size);
			try {
				result = hwList.get(index);
			} catch (Exception e) {
				//nothing
			}
		}
		return result;
	}
}
