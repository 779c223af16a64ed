/*
 * Two-column grid of up to eight distinct hot words with a refresh button. setHotWords merges the
 * auto and manual lists, shuffles them and passes them to HotWordAdapter; the refresh button
 * reshuffles the same list and picks new highlight positions. The adapter dedupes and caps the
 * words, styles up to three bound items at the two random highlightIndices with alternating icons
 * and colours, and logs each click with its position and flag. The animate field, shared with the
 * adapter, decides whether items play an appear animation when bound.
 */
package org.solrirel.searchlocker.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.solrirel.searchlocker.R;
import org.solrirel.searchlocker.prop.LockerSearchProp;
import org.solrirel.searchlocker.xal.LogEvent;
import org.solrirel.searchprotocol.lib.HWInfo;

@SuppressWarnings("WeakerAccess")
public class LockerSearchHotWordsView extends LinearLayout {
    Context context;
    private RecyclerView recyclerView;
    private ImageView refreshButton;
    private HotWordAdapter adapter;
    private int shownCount = 0;
    private List<HWInfo> hotWords = new ArrayList<>();
    private int[] textColors = new int[]{0xFF47B2FF, 0xFFFF8635};
    private int[] iconResources = new int[]{R.drawable.locker_icon_hot_word_heart, R.drawable.locker_icon_hot_word_hot};
    private int[] backgroundResources = new int[]{R.drawable.locker_selector_hotword_item_heart_bg, R.drawable.locker_selector_hotword_item_hot_bg};
    private long lastRefreshTime = 0L;
    private boolean animate = false;

    OnHotWordClickListener hotWordClickListener;
    /**
     * Two grid positions from 0 to 7, picked at random by resetHighlights. They may be equal, or
     * past the end when fewer than eight words are shown.
     */
    private int[] highlightIndices = new int[2];

    private RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

    public LockerSearchHotWordsView(Context context) {
        super(context);
        initView(context);
    }

    public LockerSearchHotWordsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LockerSearchHotWordsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void resetHighlights() {
        // Math.random() * 8 truncates to 0..7. shownCount restarts so the highlight budget in
        // onBindViewHolder is refilled.
        highlightIndices[0] = (int) (Math.random() * 8);
        highlightIndices[1] = (int) (Math.random() * 8);
        shownCount = 0;
    }

    private void initView(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
        View containerView = LayoutInflater.from(context).inflate(R.layout.locker_search_layout_hot_words, this);
        recyclerView = (RecyclerView) containerView.findViewById(R.id.locker_hot_word_recycler_view);
        refreshButton = (ImageView) containerView.findViewById(R.id.locker_hot_words_refresh);

        GridLayoutManager linearLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new HotWordAdapter();
        recyclerView.setAdapter(adapter);

        refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks less than 100 ms after the previous accepted one are ignored. An accepted
                // click also sets animate, which stays true for later binds.
                if(System.currentTimeMillis() - lastRefreshTime >= 100){
                    lastRefreshTime = System.currentTimeMillis();
                    animate = true;
                    refreshButton.startAnimation(rotateAnimation);
                    resetHighlights();
                    refreshHotWords();

                    Bundle bundle = new Bundle();
                    bundle.putString("name_s", "ter_popular_searches_refresh");
                    bundle.putString("from_source_s", "ter_locker");
                    LogEvent.logEvent(67262581, bundle);
                }
            }
        });
        rotateAnimation.setDuration(500);
    }


    public void refreshHotWords() {
        if (adapter != null) {
            if (hotWords != null) {
                // Shuffles the stored list in place, so a refresh shows a different order and
                // possibly a different first eight.
                Collections.shuffle(hotWords);
            }
            adapter.updateWords(hotWords);
        }
    }

    /**
     * Replaces the stored words with auto entries followed by manual ones, then shuffles them, so
     * the order given does not decide what is shown.
     */
    public void setHotWords(List<HWInfo> autoHWInfoList, List<HWInfo> menualHWInfoList,boolean animate) {
        this.animate = animate;
        if(this.hotWords != null){
            this.hotWords.clear();
        }

        if(autoHWInfoList != null){
            hotWords.addAll(autoHWInfoList);
        }
        if(menualHWInfoList != null){
            hotWords.addAll(menualHWInfoList);
        }
        resetHighlights();
        Collections.shuffle(hotWords);
        adapter.updateWords(hotWords);
    }

    public void setOnHotWordClickListener(OnHotWordClickListener hotWordClickListener) {
        this.hotWordClickListener = hotWordClickListener;
    }


    final class HotWordAdapter extends RecyclerView.Adapter {
        private List<HWInfo> words = new ArrayList<>(8);
        private int iconIndex = 0;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HotWordViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.locker_hot_word_item, parent, false));
        }

        public void updateWords(List<HWInfo> words) {
            this.words.clear();
            if (words != null) {
                for (int i = 0; i < words.size(); i++) {
                    // Keeps at most eight entries, skipping nulls and entries already present by
                    // equals. For example, [a, null, a, b] becomes [a, b].
                    if (this.words.size() < 8) {
                        if (words.get(i) != null && !this.words.contains(words.get(i))) {
                            this.words.add(words.get(i));
                        }
                    }
                    else{
                        break;
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return words != null ? words.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            HotWordViewHolder hotWordViewHolder = (HotWordViewHolder) holder;
            final HWInfo word = words.get(position);
            final String txt;
            if(word != null){
                txt = word.txt;
            } else {
                txt = null;
            }
            hotWordViewHolder.textView.setText(txt);

            // iconIndex cycles 0, 1, 0 across highlighted binds and is not reset by
            // resetHighlights, so each highlight alternates between the two icon, colour and
            // background slots.
            if (iconIndex >= iconResources.length) {
                iconIndex = 0;
            }

            // shownCount <= 2 allows up to three highlighted binds before the next reset, so a
            // position rebound after scrolling can be highlighted again.
            boolean highlighted = position == highlightIndices[0] || position == highlightIndices[1];

            if(shownCount <= 2 && highlighted) {
                if (iconIndex >= iconResources.length) {
                    iconIndex = 0;
                }
                hotWordViewHolder.iconView.setImageResource(iconResources[iconIndex]);

                hotWordViewHolder.textView.setTextColor(textColors[iconIndex]);
                // The tag records which style slot the item got, or -1 for a plain item. tagToFlag
                // later turns it into the logged flag.
                hotWordViewHolder.itemLayout.setTag(Integer.valueOf(iconIndex));
                ++iconIndex;
                ++shownCount;
                hotWordViewHolder.iconView.setVisibility(View.VISIBLE);
            } else {
                hotWordViewHolder.itemLayout.setTag(Integer.valueOf(-1));
                hotWordViewHolder.textView.setTextColor(getResources().getColor(android.R.color.white));
                hotWordViewHolder.iconView.setVisibility(GONE);
            }

            final RelativeLayout layout = hotWordViewHolder.itemLayout;
            hotWordViewHolder.itemLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hotWordClickListener != null) {
                        hotWordClickListener.onHotWordClick(txt);
                    }
                    // position, txt and layout are captured when the item is bound, so the click
                    // logs the values of that bind.
                    String flag = tagToFlag(layout);
                    Bundle bundle = new Bundle();
                    bundle.putString("name_s", "ter_popular_searches");
                    bundle.putString("position_s", String.valueOf(position));
                    // The word text itself is logged only when LockerSearchProp allows uploading
                    // text.
                    if(LockerSearchProp.getInstance(context).isUploadTextToXal()){
                        bundle.putString("text_s", txt);
                    }
                    bundle.putString("flag_s", flag);
                    bundle.putString("from_source_s", "ter_locker");
                    LogEvent.logEvent(67262581, bundle);
                }
            });

            if (animate) {
                Animation animation = AnimationUtils.loadAnimation(LockerSearchHotWordsView.this.getContext(), R.anim.locker_anim_hot_word_appear);
                // A random start offset of 0–99 ms staggers the 500 ms appear animations across
                // items.
                animation.setStartOffset(new Random().nextInt(100));
                hotWordViewHolder.itemLayout.setAnimation(animation);
                animation.setDuration(500);
                hotWordViewHolder.itemLayout.startAnimation(animation);
            }

        }

        public String tagToFlag(RelativeLayout layout) {
            // Slot 0 maps to "heart", slot 1 to "star", and -1 or any other value to "none".
            if(((Integer)layout.getTag()).intValue() == 0) {
                return "heart";
            } else if(((Integer)layout.getTag()).intValue() == 1) {
                return "star";
            }
            return "none";
        }
    }

    static final class HotWordViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView iconView;
        RelativeLayout itemLayout;

        public HotWordViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.locker_hot_word_tv);
            iconView = (ImageView) itemView.findViewById(R.id.locker_hot_word_icon);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.locker_hot_word_item);
        }
    }

    public interface OnHotWordClickListener {
        void onHotWordClick(String word);
    }
}
