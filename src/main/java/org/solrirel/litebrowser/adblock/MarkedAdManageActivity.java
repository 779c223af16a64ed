/*
 * Lists each host that has marked ad rules, with its rule count and block count, and lets the user
 * select hosts and delete them. onCreate wires up the views and submits a background read of all
 * marked_ad_info rows, sorted by host, through the content provider. The results come back to the
 * main thread as message 1, are appended to the list the adapter shows, and refreshViews then
 * switches between the empty view and the list. Row taps toggle isChecked and keep checkedCount in
 * step, which enables or dims the delete button; the back key clears a selection before leaving.
 */
package org.solrirel.litebrowser.adblock;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.obvabex.common.thread.ThreadPool;
import org.obvabex.common.utils.Libs;
import org.solrirel.R;
import org.solrirel.init.SafeBrowseModelConfig;
import org.solrirel.litebrowser.adblock.MarkedAdRuleListAdapter.MarkedAdRuleListItem;
import org.solrirel.litebrowser.sp.SharedPrefInstance;
import org.solrirel.litebrowser.utils.UIUtils;

/**
 * 标记广告管理Activity.
 *
 */
public class MarkedAdManageActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	public static final boolean DEBUG = false;
	
	private LinearLayout emptyLayout;
	private LinearLayout deleteLayout;
	private ListView listView;
	
	private ImageView backButton;
	
	private MarkedAdRuleListAdapter adapter;
	
	/**
	 * The same list object is handed to the adapter, so changing it here and then calling
	 * notifyDataSetChanged is what updates the screen.
	 */
	List<MarkedAdRuleListItem> ruleItems;
	
	/** 选中项数量（待删除数量）*/
	private int checkedCount;
	
	Context context;
	
	/** 生命周期回调 */
	private SafeBrowseModelConfig.ManageActivityLifeCycle lifeCycle = null;
	
	/**
	 * Created without a Looper on the thread that builds the activity, so handleMessage runs on
	 * the main thread and may touch views.
	 */
	Handler handler = new Handler() {
	    @Override
	    public final void handleMessage(Message msg) {
	        switch (msg.what) {
	            case 1:
	                if (msg.obj instanceof List) {
	                    ruleItems.addAll((List<MarkedAdRuleListItem>) msg.obj);
	                }
	                refreshViews();
	                break;
	        }
	    }
	};
	
	private void refreshViews() {
		
		if (ruleItems == null || ruleItems.size() == 0) {
			if (deleteLayout != null) {
				deleteLayout.setVisibility(View.GONE);
			}
			if (emptyLayout != null) {
				emptyLayout.setVisibility(View.VISIBLE);
			}
			listView.setVisibility(View.GONE);
		} else {
			if (listView != null) {
				listView.setVisibility(View.VISIBLE);
			}
			if (emptyLayout != null) {
				emptyLayout.setVisibility(View.GONE);
			}
			
			// The delete button is disabled after every refresh. This matches the selection,
			// because after a delete every remaining item is unchecked and checkedCount goes back
			// to 0.
			if (deleteLayout != null) {
				deleteLayout.setVisibility(View.VISIBLE);
				deleteLayout.setEnabled(false);
				deleteLayout.setAlpha(0.5f);
			}
		}
		
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marked_ad_manage);
        
        lifeCycle = SafeBrowseModelConfig.getSafeBrowseModelConfigInstance();
        if(lifeCycle != null) {
        	lifeCycle.registerOnline(MarkedAdManageActivity.class.getSimpleName(),MarkedAdManageActivity.class.hashCode());
        }
        
        context = this;
        listView = (ListView) findViewById(R.id.ll_marked_ad_list);
        listView.setOnItemClickListener(this);
        deleteLayout = (LinearLayout) findViewById(R.id.ll_marked_ad_delete);
        deleteLayout.setOnClickListener(this);
        
        backButton = (ImageView) findViewById(R.id.iv_adblock_marked_back);
        backButton.setOnClickListener(this);
        
        emptyLayout = (LinearLayout) findViewById(R.id.ll_no_content_view);
        
        // Rows are read on the thread pool into a separate list. Message 1 adds them to the list
        // the adapter shows, on the main thread.
        ruleItems = new ArrayList<MarkedAdRuleListAdapter.MarkedAdRuleListItem>();
        //query from database
		ThreadPool.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				Cursor cursor = null;
				final List<MarkedAdRuleListItem> loaded = new ArrayList<MarkedAdRuleListItem>();
				try {
					ContentResolver resolver = context.getContentResolver();
					cursor = MarkedAdRuleDbHelper.getAllRuleOrderByHost(resolver);
					if (cursor != null && cursor.getCount() > 0) {
						int page_url_host_index = cursor.getColumnIndex("page_url_host");
						int block_ad_count_index = cursor.getColumnIndex("block_ad_count");
						int rule_item_index = cursor.getColumnIndex("rule_item");
						while(cursor.moveToNext()) {
							final String hostStr = cursor.getString(page_url_host_index);
							final String mutexStr = cursor.getString(rule_item_index);
							int markedAdCount = 0;
							// markedAdCount is the number of '{' characters in rule_item. Since
							// addRule joins rules with commas, a stored {a},{b} counts as 2; a
							// null rule_item counts as 0.
							if(mutexStr != null) {
								char charAt = '\0';
								for(int i=0, length=mutexStr.length(); i<length; ++i) {
									charAt = mutexStr.charAt(i);
									if(charAt == '{') {
										++markedAdCount;
									}
								}
							}
							final int blockAdCount  = cursor.getInt(block_ad_count_index);
							MarkedAdRuleListItem item = new MarkedAdRuleListItem();
							item.init(hostStr, markedAdCount, blockAdCount, false);
                            loaded.add(item);
                            
                        }
                    }
                    // Sent even when there are no rows, so refreshViews shows the empty view; an
                    // exception skips the message, and refreshViews does not run.
                    if (handler != null) {
                        handler.obtainMessage(1, loaded).sendToTarget();
                    }
                } catch (Exception ignore) {

                } finally {
                    Libs.closeCursor(cursor);
                }
            }
        });
        
        // The load posts to the main thread, which is still busy in onCreate, so its message is
        // handled only after the adapter is attached here.
        adapter = new MarkedAdRuleListAdapter(this, ruleItems);
        listView.setAdapter(adapter);
        listView.setDivider(context.getResources().getDrawable(R.drawable.lite_listview_divider));
        listView.setDividerHeight(1);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != handler) {
            // Drops a pending load result so that handleMessage does not update the views of a
            // destroyed activity.
            handler.removeMessages(1);
        }
        
        lifeCycle = SafeBrowseModelConfig.getSafeBrowseModelConfigInstance();
        if (lifeCycle != null) {
			// Unregisters with the same name and class hash that onCreate passed to
			// registerOnline, plus the package name.
			lifeCycle.unregisterOnline(MarkedAdManageActivity.class.getSimpleName(), MarkedAdManageActivity.class.hashCode(),getPackageName());
		}
    }
    
    /**
     * 按下返回键后，如果有条目被选中，则退出选中模式.
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
    	
    	boolean consume = false;
    	switch (keyCode) {
    	case KeyEvent.KEYCODE_BACK:
    		// Back is consumed only while items are selected; otherwise, or if there is no
    		// adapter, super.onKeyDown handles it.
    		if (checkedCount > 0) {
    			if (ruleItems != null) {
    				for (MarkedAdRuleListItem item : ruleItems) {
    					item.isChecked = false;
    				}
    				if (adapter != null) {
    					adapter.notifyDataSetChanged();
    					checkedCount = 0;
						if (deleteLayout != null) {
							deleteLayout.setEnabled(false);
							deleteLayout.setAlpha(0.5F);
						}
						consume = true;
    				}
    			}
    		}
			break;
    	default:
    		break;
    	}
        return consume ? consume : super.onKeyDown(keyCode,event);
    }

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		
		int id = v.getId();
		if (id==R.id.iv_adblock_marked_back) {
			finish();
		} else if (id==R.id.ll_marked_ad_delete) {
			
			// Checked items are gathered first, because removing from ruleItems while a for-each
			// loop walks it would throw ConcurrentModificationException.
			List<MarkedAdRuleListItem> markeListItems = new ArrayList<MarkedAdRuleListItem>();
			for (MarkedAdRuleListItem item : ruleItems) {
				if (item.isChecked) {
					markeListItems.add(item);
				}
			}
			for (MarkedAdRuleListItem item : markeListItems) {
				// hostStr was read from page_url_host, so its hashCode equals the
				// page_url_host_hash that addRule stored for that host.
				DownloadDataManager.getInstance(context).removeMarkedAdRules(item.hostStr.hashCode());
				if (ruleItems != null) {
					// MarkedAdRuleListItem does not override equals, so this removes that exact
					// object.
					ruleItems.remove(item);
				}
			}
			markeListItems.clear();
			
			refreshViews();
			
			SharedPrefInstance.getInstance(context).getAdBlockCount();
			checkedCount = 0;
			UIUtils.showToast(context, context.getString(R.string.adblock_del_sucessfully), Toast.LENGTH_SHORT);
		
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		if (adapter != null) {
			MarkedAdRuleListItem item = adapter.getItem(position);
			if (item != null) {
				// The tapped row's icon is updated directly instead of redrawing the list;
				// checkedCount changes only when that ImageView is found.
				item.isChecked = !item.isChecked;
				View select = view.findViewById(R.id.select);
				if (select instanceof ImageView) {
					if (item.isChecked) {
						++checkedCount;
						((ImageView) select).setImageResource(R.drawable.data_clean_item_select);
					} else {
						--checkedCount;
						((ImageView) select).setImageResource(R.drawable.data_clean_item_unselect);
					}
				}
				
			}
			if (deleteLayout != null) {
				// For example, selecting two rows gives 2 and enables the button at full opacity;
				// unselecting both brings the count back to 0, and the button is disabled at half
				// opacity.
				if (checkedCount>0) {
					deleteLayout.setAlpha(1.0F);
					deleteLayout.setEnabled(true);
				} else {
					deleteLayout.setEnabled(false);
					deleteLayout.setAlpha(0.5F);
				}
			}
		}
	}
}
