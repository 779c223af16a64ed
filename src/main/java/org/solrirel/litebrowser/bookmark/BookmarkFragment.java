/*
 * Shows the bookmark list and routes row taps either to opening a bookmark or, in edit mode, to
 * toggling its checkbox. onCreateView requests a load from BrowserDataManager. The result comes
 * back through readListener and is posted to the handler as message 1. The handler stores the
 * list, pushes it into the adapter, and tells the host activity that the refresh finished. The
 * host activity acts as the callback and drives edit mode, select-all and delete, which the
 * fragment forwards to the adapter.
 */
package org.solrirel.litebrowser.bookmark;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.solrirel.R;
import org.solrirel.litebrowser.main.BrowserDataManager;

public class BookmarkFragment extends Fragment implements AdapterView.OnItemClickListener {
    private Context context;
    private ListView listView;
    private TextView emptyView;
    private BookmarkAdapter adapter;
    private IHistoryItemClickCallback callback;
    
    /**
     * Holds the last list delivered by a load. The adapter keeps its own list of the same item
     * objects, so isChecked changes made through the adapter's items also show up here.
     */
    private ArrayList<BookmarkItem> bookmarks;
    
    private boolean editMode = false;
    
    /**
     * Handler() binds to the Looper of the thread that creates the fragment, so list updates run
     * on that thread whatever thread reports the read.
     */
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(final Message message) {
            super.handleMessage(message);
            
            switch (message.what) {
                case 1:
                    // The cast is unchecked; message 1 is only sent by readListener with a
                    // bookmark list.
                    BookmarkFragment.this.bookmarks = (ArrayList<BookmarkItem>) message.obj;
                    
                    if (adapter != null) {   
                        adapter.setBookmarkList(bookmarks);
                    }
                    if (callback != null) {
                        callback.onListRefreshFinish();
                    }
                    break;
            }
        }
    };
    
    private ReadBookmarkListListener readListener = new ReadBookmarkListListener() {
        @Override
        public final void onReadFinish(ArrayList<BookmarkItem> list) {
            if (handler != null) {
                // The what value 1 matches the case handled in handleMessage and the one removed
                // in onDestroy.
                handler.sendMessage(handler.obtainMessage(1, list));
            }
        }
    };

    public BookmarkFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.lite_bookmark_list_view, container, false);
        // The application context, not the activity, is passed to the adapter and the data
        // manager.
        this.context = getActivity().getApplicationContext();
        listView = (ListView) rootView.findViewById(R.id.suggestion_listview);
        emptyView = (TextView) rootView.findViewById(R.id.empty_view);
        listView.setEmptyView(emptyView);
        adapter = new BookmarkAdapter(context);
        // The host activity must implement IHistoryItemClickCallback, or this cast throws
        // ClassCastException.
        callback = (IHistoryItemClickCallback) getActivity();
        adapter.setCallback(callback);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // A new load is requested every time the view is created.
        refreshBookmarkList();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Dropping any pending result keeps a late load from touching the adapter after the
            // fragment is destroyed.
            handler.removeMessages(1);
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, int position, long id) {
        if (adapter == null) {
            return;
        }
        BookmarkItem item = adapter.getItem(position);
        if(item == null) {
            return;
        }
        
        // In edit mode a tap toggles selection instead of opening the bookmark, using the same
        // reporting rules as the adapter's checkbox listener.
        if (editMode) {  
            item.isChecked = !item.isChecked;
            View selectImageView = view.findViewById(R.id.select);   
            if (selectImageView instanceof ImageView) {
                if (item.isChecked) {
                    ((ImageView) selectImageView).setImageResource(
                                R.drawable.lite_checkbox_on);
                } else {
                    ((ImageView) selectImageView).setImageResource(
                                R.drawable.lite_checkbox_uncheck_bg_dark);
                    ((ImageView) selectImageView).clearColorFilter();
                }
            }
            
            if (item.isChecked) {
                // With no loaded list, the tap reports that nothing is selected and nothing is
                // all-checked.
                if (bookmarks == null || bookmarks.isEmpty()) {
                    callback.onCheckedChanged(false);
                    callback.onBookmarkSelect(false);
                    return;
                }
                callback.onBookmarkSelect(true);
                
                // If any item is still unchecked, the "all checked" state is false. For example, 1
                // unchecked item out of 4 leads to onCheckedChanged(false).
                for (BookmarkItem k : bookmarks) {
                    if (!k.isChecked) {
                        callback.onCheckedChanged(false);
                        return;
                    }
                }
                callback.onCheckedChanged(true);
            } else {
                int count = 0;
                for (BookmarkItem k : bookmarks) {
                    if (!k.isChecked) {
                        ++count;
                    }
                }
                if (count == bookmarks.size()) {
                    callback.onBookmarkSelect(false);
                }
                callback.onCheckedChanged(false);
            }
            return;
        }
        
        String clickUri = null;
        
        // The url is preferred; the title is passed instead only when the url is null.
        if (item != null) {
            if (item.url != null) {
                clickUri = item.url;
            } else {
                clickUri = item.title;
            }
        }
        
        if (callback != null && clickUri != null) {
            callback.onItemClick(clickUri);
        }
    }
    
    public void refreshBookmarkList() {
        if (bookmarks != null) {
            // This clears only the fragment's list. The adapter keeps showing the old rows until
            // the new list arrives through the handler.
            bookmarks.clear();
        }
        BrowserDataManager.getInstance(context).refreshBookmarkList(readListener);
    }
    
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (adapter != null) {
            adapter.setEditMode(editMode);
        }
    }
    
    public void selectAllItem(boolean checked) {
        if (adapter != null) {
            adapter.selectAllItem(checked);
        }
    }
    
    public void deleteSelectedItem() {
        if (adapter != null) {
            adapter.deleteSelectedItem();
        }
    }
    
    /**
     * The count comes from the adapter's list, so it reflects deletions made through
     * deleteSelectedItem.
     */
    public int getBookmarkListCount() {
        if (adapter != null) {
            return adapter.getCount();
        }
        return 0;
    }
    
    public static interface ReadBookmarkListListener {
        public void onReadFinish(ArrayList<BookmarkItem> bookmarkList);
    }
}
