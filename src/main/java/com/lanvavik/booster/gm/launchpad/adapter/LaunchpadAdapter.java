/*
 * Binds a list of LaunchItem to views inflated from one layout id and applies type-specific icons
 * and edit-mode visuals. The list is held by reference, so onItemMoved and onItemRemoved (driven
 * by ItemTouchCallback) change the caller's list in place before notifying the RecyclerView.
 * onCreateViewHolder stores the parent's Context before it builds a holder. The ItemViewHolder
 * constructor and onBindViewHolder read that Context, so holders must be created through this
 * adapter. A delete tap passes the item's id to DeleteListener.
 */
package com.lanvavik.booster.gm.launchpad.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonlib.image.AdLoader;
import com.android.commonlib.loader.processor.DefaultImageProcessor;
import com.android.commonlib.loader.processor.ImageProcessor;
import com.lanvavik.booster.gm.R;
import com.lanvavik.booster.gm.launchpad.model.LaunchItem;
import com.lanvavik.booster.gm.launchpad.glidemodel.AppIconModel;
import com.lanvavik.booster.gm.launchpad.glidemodel.AppInstallUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.Collections;
import java.util.List;

/**
 * 列表的数据适配器
 */

public final class LaunchpadAdapter extends RecyclerView.Adapter
    implements ItemTouchCallback.ItemEventListener {
    /**
     * Null until the first onCreateViewHolder call; after that it is the parent's Context and is
     * used for sizing, colours and Glide.
     */
    private Context context;
    private int layoutId;
    public DeleteListener deleteListener;
    private List<LaunchItem> items;

    private AdLoader imageLoader;
    private ImageProcessor imageProcessor;

    /**
     * The list is not copied, so later changes by the caller or by this adapter are shared.
     */
    public LaunchpadAdapter(int layoutId, List<LaunchItem> data) {
        this.items = data;
        this.layoutId = layoutId;
    }

    @Override
    public int getItemViewType(int position) {
        // A position past the end, or a null list, gives type 0; e.g. with 3 items, position 5
        // returns 0.
        return items != null && items.size() > position ? items.get(position).type : 0;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Must be set before the holder is built, because the ItemViewHolder constructor reads
        // context to get the screen width.
        context = parent.getContext();
        imageLoader = AdLoader.getInstance(context);
        imageProcessor = new DefaultImageProcessor();
        // viewType is not used: every type is inflated from the same layoutId.
        View root = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // A holder stored as the root's tag is reused; otherwise a new one is made.
        ItemViewHolder holder = (ItemViewHolder) root.getTag();
        if (holder == null) {
            holder = new ItemViewHolder(root);
        }
        return holder;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder vh = (ItemViewHolder) holder;

        // A position past the end returns early and leaves the holder showing whatever it showed
        // before.
        if (position >= items.size()) {
            return;
        }


        final LaunchItem item = items.get(position);

        if (item == null) {
            return;
        }

        vh.bindDragState(item);

        vh.item = item;

        if (vh.iconView != null) {
            // 类型 0 为快捷方式
            if (item.type == 0) {
                // For type 0, iconUrl is used as a package name. A non-empty name loads through
                // Glide with AppIconModel, caching on disk and showing the placeholder meanwhile;
                // a null or empty name uses iconRes.
                String packageName = item.iconUrl;
                if (!"".equals(packageName) && packageName != null) {
                    // If this check fails, nothing is set and a recycled holder keeps its previous
                    // icon.
                    if (AppInstallUtils.isInstalled(context)) {
                        Glide.with(context)
                            .from(AppIconModel.class)
                            .load(new AppIconModel(packageName))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.ic_default_logo)
                            .into(vh.iconView);
                    }
                } else {
                    vh.iconView.setImageResource(item.iconRes);
                }
            }

            // 类型 2 为添加按钮
            if (item.type == 2) {
                vh.iconView.setImageResource(R.drawable.ic_add_games);
            }
        }

        vh.item = item;
        vh.titleView.setText(item.title);
        // The tag holds the item's id, not its adapter position, so onDeleteClick receives the id.
        int mPosition = item.id;
        vh.deleteButton.setTag(mPosition);
        vh.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, or if the tag is not an Integer, the tap does nothing.
                if (deleteListener != null && v.getTag() instanceof Integer) {
                    int pos = (int) v.getTag();
                    deleteListener.onDeleteClick(pos);
                }
                //触发删除
            }
        });

    }


    @Override
    public int getItemCount() {
        // Unlike getItemViewType, this needs items to be non-null.
        return items.size();
    }


    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // Any move to or from the last index is ignored, so the last item stays fixed.
        if (fromPosition == items.size() - 1 || toPosition == items.size() - 1) return;
        // Adjacent swaps act like a remove plus insert; e.g. [A,B,C,D,E] moving 1 to 3 gives
        // [A,C,B,D,E] then [A,C,D,B,E].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }

        notifyItemMoved(fromPosition, toPosition);
    }


    @Override
    public void onItemRemoved(int position) {
        // Removes by adapter position without the last-index guard used in onItemMoved.
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * An inner class, because it reads the adapter's context field, which must already be set.
     */
    public final class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView iconView;
        public View deleteButton;
        public View coverView;
        public LaunchItem item;
        private FrameLayout itemLayout;

        /**
         * @param itemView the root layout of item
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            int mScreenWidth = ((WindowManager) context.getSystemService(Context
                .WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            ViewGroup.LayoutParams pr = itemView.getLayoutParams();
            // The row height is a quarter of the screen width, e.g. 1080 px wide gives 270 px.
            // Layout params exist because the view was inflated against the parent.
            pr.height = mScreenWidth / 4;

            itemView.setLayoutParams(pr);

            titleView = (TextView) itemView.findViewById(R.id.item_text);
            // Only iconView is checked for null before binding; the title, delete button and item
            // layout are used without a check.
            iconView = (ImageView) itemView.findViewById(R.id.item_img);
            deleteButton = itemView.findViewById(R.id.item_delete);
            coverView = itemView.findViewById(R.id.cover_view);
            itemLayout = (FrameLayout) itemView.findViewById(R.id.fl_recycler_item);
        }

        /**
         * The wobble of an item that enters edit mode.
         */
        public void startEditAnimation(View view) {
            if (view == null) {
                return;
            }
            // Rotates the view 0, -6, 6, then 0 degrees over 300 ms; a null view is ignored.
            android.animation.ObjectAnimator wobble = android.animation.ObjectAnimator.ofFloat(
                    view, "rotation", 0f, -6f, 6f, 0f);
            wobble.setDuration(300L);
            wobble.start();
        }

        /**
         * While dragging, type 0 shows the delete button and the dragging text colour, and type 2
         * hides its item layout. When not dragging, the item layout is shown and type 0 is reset.
         */
        @SuppressLint("WrongConstant")
        public void bindDragState(LaunchItem item) {
            this.item = item;
            // Holders are recycled, so the non-editing branch has to undo what the editing branch
            // set. Types other than 0 and 2 only get itemLayout made visible.
            if (item.editing) {
                if (item.type == 0) {
                    // Inside this branch editing is true, so the delete button is shown and the
                    // dragging colour is used.
                    deleteButton.setVisibility(item.editing ? View.VISIBLE : View.GONE);
                    titleView.setTextColor(context.getResources().getColor(item.editing ? R.color
                        .color_text_dragging : R.color.color_grid_text_normal));


                } else if (item.type == 2) {
                    itemLayout.setVisibility(View.GONE);
                }
            } else {
                itemLayout.setVisibility(View.VISIBLE);
                if (item.type == 0) {
                    deleteButton.setVisibility(View.GONE);
                    // Here editing is false, so the normal grid text colour is always chosen.
                    titleView.setTextColor(context.getResources().getColor(item.editing ? R.color
                        .color_text_dragging : R.color.color_grid_text_normal));

                }
            }

        }
    }

    /**
     * The int passed is the LaunchItem id taken from the delete button's tag.
     */
    public interface DeleteListener {
        void onDeleteClick(int position);
    }
}
