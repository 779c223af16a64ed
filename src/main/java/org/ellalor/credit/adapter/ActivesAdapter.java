/*
 * Shows activity entries as fixed-width cells, each about a third of the screen width. When
 * hasMore is set, a trailing "more" cell is added after the data. Clicking a data cell goes to a
 * CreditPageHost, which reads this adapter's context and logined fields. updateActives replaces
 * the list with CreditUtils.buildExtraActive's result and redraws everything.
 */
package org.ellalor.credit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

import java.util.List;

import org.ellalor.account.core.AccountSDK;
import org.ellalor.account.core.api.EllalorAccountManager;
import org.ellalor.account.core.utils.Utils;
import org.ellalor.credit.entity.CreditActive;
import org.ellalor.credit.utils.CreditUtils;

public class ActivesAdapter extends RecyclerView.Adapter {

    /**
     * 8dp converted to pixels for the current display.
     */
    int spacing;
    /**
     * Screen width minus two spacings, split in three. A 1080px screen at density 3 gives spacing
     * 24 and an item width of (1080 - 48) / 3 = 344.
     */
    int itemWidth;
    private boolean hasMore;
    List<CreditActive> actives;
    Context context;
    /**
     * Read once at construction and used by CreditPageHost for click logging; updateActives does
     * not refresh it.
     */
    boolean logined;

    public ActivesAdapter(Context context, List<CreditActive> types) {
        this(context, types, false);
    }

    public ActivesAdapter(Context context, List<CreditActive> types, boolean hasMore) {
        this.actives = types;
        this.context = context;
        this.hasMore = hasMore;
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        itemWidth = (context.getResources().getDisplayMetrics().widthPixels - spacing * 2) / 3;
        logined = EllalorAccountManager.isLogined(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root's XML layout params, so the null branch
        // below is the usual path and sets the width to itemWidth.
        View view = LayoutInflater.from(context).inflate(R.layout.cd_home_item_active_item, null);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = itemWidth;
        }
        view.setLayoutParams(params);
        return new ActiveViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ActiveViewHolder activeViewHolder = (ActiveViewHolder) holder;
        int type = getItemViewType(position);
        // Type 18 is the "more" cell, which has no entry in actives and gets no click listener
        // here.
        if (type == 18) {
            activeViewHolder.iconView.setImageResource(R.drawable.cd_ic_more);
            activeViewHolder.nameView.setText(R.string.to_be_continued);
        } else {
            // The "more" cell is always last, so a data position indexes actives directly.
            CreditActive active = actives.get(position);
            // A non-empty name string takes precedence over a string resource id.
            if (!TextUtils.isEmpty(active.name)) {
                activeViewHolder.nameView.setText(active.name);
            } else if (active.nameResId > 0) {
                activeViewHolder.nameView.setText(active.nameResId);
            }
            if (!TextUtils.isEmpty(active.icon)) {
                // A remote icon loads only when an image handler is installed, and loading errors
                // are swallowed; otherwise a non-zero drawable id is used.
                if (AccountSDK.getLoadImageHandler() != null) {
                    try {
                        AccountSDK.getLoadImageHandler().loadImage(context, activeViewHolder.iconView, active.icon);
                    } catch (Exception e) {
                    }
                }
            } else if (active.iconResId != 0) {
                activeViewHolder.iconView.setImageResource(active.iconResId);
            }

            activeViewHolder.itemView.setOnClickListener(new CreditPageHost(this, active));
        }
    }

    @Override
    public int getItemCount() {
        // With hasMore the count is one more than the list size, but a null list gives 0 in both
        // cases.
        int size = 0;
        if (hasMore) {
            if (actives != null) {
                size = actives.size() + 1;
            }
        } else {
            if (actives != null) {
                size = actives.size();
            }
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // Every data row is type 17; only the last row becomes 18, and only when hasMore is set.
        int type = 17;
        if (hasMore) {
            if (position == getItemCount() - 1) {
                type = 18;
            } else {
                type = 17;
            }
        }
        return type;
    }

    class ActiveViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView iconView;

        public ActiveViewHolder(View view) {
            super(view);
            nameView = (TextView) Utils.findView(view, R.id.item_name_tv);
            iconView = (ImageView) Utils.findView(view, R.id.item_img);
        }
    }

    public void updateActives(List<CreditActive> actives) {
        // The list is rebuilt with buildExtraActive rather than stored as given, then the whole
        // adapter is refreshed.
        this.actives = CreditUtils.buildExtraActive(context, actives);
        notifyDataSetChanged();
    }
}
