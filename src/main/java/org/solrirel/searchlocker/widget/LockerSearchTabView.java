/*
 * A horizontal tab strip whose constructor loads the default channel list into a
 * LockerSearchTabAdapter. It hides itself when that list is null or empty, and it forwards
 * item-click listeners to the adapter, which is created in the constructor.
 */
package org.solrirel.searchlocker.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.List;

import org.solrirel.searchlocker.utils.SearchLockerUtils;
import org.solrirel.searchprotocol.lib.SEChannelInfo;

public class LockerSearchTabView extends RecyclerView {

    private Context context = null;
    private LockerSearchTabAdapter adapter;

    public LockerSearchTabView(Context context) {
        this(context, null);
    }

    public LockerSearchTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new LockerSearchTabAdapter(getContext());
        List<SEChannelInfo> list = SearchLockerUtils.getDefaultChannelList(getContext());
        adapter.initData(list);
        setAdapter(adapter);

        // The check uses the source list, so the strip stays hidden only when no channels were
        // returned at all.
        if (list == null || list.size() <= 0) {
            setVisibility(GONE);
        }
    }

    public void setOnItemClickListener(LockerSearchTabAdapter.OnItemClickListener listener) {
        if (null != adapter) {
            adapter.setOnItemClickListener(listener);
        }
    }
}
