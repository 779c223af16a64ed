/*
 * Loads a process-wide table that maps a version string to a search engine key. The table is read
 * once, from s_e_k.dat, when the first getInstance call builds the singleton. Each well-formed
 * line becomes a map entry and is also appended to an ordered key list. Lookups afterwards only
 * read that table, so later changes to the file are not seen.
 */
package org.solrirel.litebrowser.search;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.obvabex.common.utils.FileUtil;
import org.solrirel.litebrowser.utils.IOUtils;

public class SearchEngineKeyConfig {
	private Context context;
	private HashMap<String, String> keyMap = new HashMap<String, String>();
	/**
	 * Set once under the class lock; volatile so a thread that skips the lock still sees a fully
	 * built object.
	 */
	private static volatile SearchEngineKeyConfig instance;
	private List<String> keyList = new ArrayList<String>();
	
	private SearchEngineKeyConfig(Context context){
		this.context = context;
		
		// Any failure opening or parsing the file is swallowed, leaving both tables empty so every
		// lookup returns null.
		try {
			List<String> keys = IOUtils.parseInputStreamLine(FileUtil.openLatestFile(
					context, "s_e_k.dat"));
			loadKeys(keys);
		} catch (Exception e) {
			//nothing
		}
	}
	
	/**
	 * Double-checked locking: only the first caller's context is kept and used for the file read;
	 * contexts passed later are ignored.
	 */
	public static SearchEngineKeyConfig getInstance(Context context){
		if(instance == null){
			synchronized (SearchEngineKeyConfig.class) {
				if(instance == null){
					instance = new SearchEngineKeyConfig(context);
				}
			}
		}
		return instance;
	}
	
	/**
	 * Accepts only lines that split into exactly two parts on '|'. For example, "v1|abc" maps v1
	 * to abc, while "v1", "v1|" and "a|b|c" are skipped. A repeated first part overwrites the map
	 * value but is added to the list again.
	 */
	private void loadKeys(List<String> keys){
		if(keys != null){
			for(String line : keys){
				if(!TextUtils.isEmpty(line)){
					String[] split = line.split("\\|");
					if(split.length == 2){
						keyMap.put(split[0], split[1]);
						keyList.add(split[0]);
					}
				}
			}
		}
	}
	
	/**
	 * Returns null for a version absent from the file.
	 */
	public String getSearchEngineKey(String version){
		if(keyMap != null){
			return keyMap.get(version);
		}
		return null;
	}
	
	public void staticsSearchCount(String nowKey){
		if(keyList != null){
			for(int i = 0, size = keyList.size(); i < size; i++){
				if(TextUtils.equals(keyList.get(i), nowKey)){
					break;
				}
			}
		}
	}

}
