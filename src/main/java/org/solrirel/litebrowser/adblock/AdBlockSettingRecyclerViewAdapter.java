/*
 * Builds the ad-block settings list. Every bind reads the blocked count and the switch states from
 * SharedPrefInstance, so calling notifyDataSetChanged is how any change reaches the screen.
 * Toggling blocking in the switch row does four things: it writes the preference, tells AdBlock,
 * may start the host file download, and calls back through IAdblockSettingCallback so the owner
 * can rebind. clearAllData empties the list data, zeroes the stored count and arms a one-shot
 * flag. That flag makes the next header bind spin two rings and animate the counter, then show a
 * toast.
 */
package org.solrirel.litebrowser.adblock;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.solrirel.R;
import org.solrirel.litebrowser.sp.SharedPrefInstance;
import org.solrirel.litebrowser.utils.UIUtils;
import org.solrirel.widgets.NumberAnimTextView;
import org.solrirel.widgets.SwitchBar;

/**
 * Position 0 is the header, position 1 is the switch block, and positions 2 onward are list
 * entries. The animate flag is static, so every adapter instance shares it.
 */
public class AdBlockSettingRecyclerViewAdapter extends RecyclerView.Adapter {
    private IAdblockSettingCallback callback;
    /**
     * Set by clearAllData and reset by the first header bind after it, so the spin and count
     * animation plays once per clear.
     */
    private static boolean mNeedAnimate = false;
    /**
     * Held by reference from setListData, and clearAllData empties this same list object. Null and
     * empty both leave only the two fixed rows.
     */
    private List<WebsiteAdsInfo> mListData;
    private Context mContext;
    private LayoutInflater mInflater;

    public AdBlockSettingRecyclerViewAdapter(Context context, IAdblockSettingCallback callbackImpl) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        callback = callbackImpl;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Maps the three codes from getItemViewType to their layouts; any other code leaves holder
        // null.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
        case 1:
            final View headerView = mInflater.inflate(R.layout.adblock_setting_header, parent, false);
            holder = new AdBlockHeaderHolder(headerView, mContext);
            break;
        case 2:
            final View firstItemView = mInflater.inflate(R.layout.adblock_setting_center, parent, false);
            holder = new AdBlockCenterHolder(mContext, firstItemView);
            break;
        case 3:
            final View itemView = mInflater.inflate(R.layout.adblock_setting_item, parent, false);
            holder = new AdBlockItemHolder(itemView);
            break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AdBlockHeaderHolder) {
            final AdBlockHeaderHolder headerHolder = (AdBlockHeaderHolder)holder;
            // The header number comes from the stored count on every bind, not from the list data.
            final long countInDb = SharedPrefInstance.getInstance(mContext).getAdBlockCount();
            final String currentString = String.valueOf(countInDb);
            // Starts at 45sp and shrinks by 0.8 once for each i = 3, 6, 9 … below the digit count.
            // So 4 to 6 digits give 36sp, and 7 digits, such as 1234567 with i = 3 then 6, give
            // 28.8sp. The 12sp check runs before each step, so the size stops falling once it is
            // below 12; 19 digits give six steps, about 11.8sp.
            float textSize = 45;
            if (currentString.length() > 3) {
                final int totalLength = currentString.length();
                for (int i = 3; i < totalLength; i = i + 3) {
                    if (textSize < 12) {
                        break;
                    }
                    textSize = textSize * 0.8f;
                }
            }
            headerHolder.mCountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            headerHolder.mCountView.setDuration(1500);
            // Whatever the view shows now, from an earlier bind or the layout, is the starting
            // value of the animated count.
            final String oldString = headerHolder.mCountView.getText().toString();
            if (mNeedAnimate) {
                // add animation
                final ObjectAnimator objectAnimatorLeft = ObjectAnimator.ofFloat(
                        headerHolder.mCircleInView, "rotation", 0.f, -720.f);
                final ObjectAnimator objectAnimatorRight = ObjectAnimator.ofFloat(
                        headerHolder.mCircleOutView, "rotation", 0.f, 720.f);
                AnimatorSet animatorSet = new AnimatorSet();  //组合动画
                animatorSet.playTogether(objectAnimatorLeft, objectAnimatorRight);
                animatorSet.setDuration(1500);  //设置动画时间
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        UIUtils.showToast(mContext, mContext.getString(R.string.adblock_clear), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animatorSet.start(); //启动
                headerHolder.mCountView.setEnableAnim(true);
                headerHolder.mCountView.setNumberString(oldString, currentString);
                mNeedAnimate = false;
            } else {
                // Without a pending clear, the number is set with animation off, and only when the
                // text differs, so rebinds from notifyDataSetChanged leave an unchanged counter
                // alone.
                if (!oldString.equals(currentString)) {
                    headerHolder.mCountView.setEnableAnim(false);
                    headerHolder.mCountView.setNumberString("0", currentString);
                }
            }
            // The background follows the stored enable flag, which is why refreshTopBg has to
            // rebind the list after the switch changes.
            if (SharedPrefInstance.getInstance(mContext).isAdBlockEnable()) {
                headerHolder.itemView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ad_block_setting_bg));
            } else {
                headerHolder.itemView.setBackgroundResource(R.color.ad_block_setting_top_bg_close);
            }
        }
        if (holder instanceof AdBlockCenterHolder) {
            final AdBlockCenterHolder adBlockCenterHolder = (AdBlockCenterHolder)holder;
            // Switch states are re-read from preferences on each bind, so they survive view
            // recycling and rebinds.
            adBlockCenterHolder.mBlockSwitch.setChecked(SharedPrefInstance.getInstance(mContext).isAdBlockEnable());
            adBlockCenterHolder.mPromptSwitch.setChecked(SharedPrefInstance.getInstance(mContext).isAdBlockToast());
            // The title above the entries is hidden when there are none.
            if (mListData == null || mListData.size() == 0) {
                adBlockCenterHolder.mTitle.setVisibility(View.GONE);
            } else {
                adBlockCenterHolder.mTitle.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public int getItemViewType(final int position) {
        // Position 0 gives code 1, position 1 gives code 2, and every later position gives code 3.
        // This matches getItemCount's two fixed rows plus one row per entry.
        int type = ItemType.TYPE.NORMAL_ITEM;
        if (position == 0) {
            type = ItemType.TYPE.HEADER_ITEM;
        } else if (position == 1) {
            type = ItemType.TYPE.FIRST_LIST_ITEM;
        }

        return type;
    }

    @Override
    public int getItemCount() {
        // Two fixed rows plus one per entry: a list of 5 gives 7, and null gives 2.
        return mListData != null ? mListData.size() + 2 : 2;

    }

    public void setListData(final List<WebsiteAdsInfo> listData) {
        // Keeps the caller's list object itself, not a copy, then rebinds everything.
        mListData = listData;
        notifyDataSetChanged();
    }

    /**
     * Clears the list in place, so the list passed to setListData is emptied too. It then zeroes
     * the stored count the header reads and arms the one-shot animation before rebinding.
     */
    public void clearAllData() {
        if (mListData != null) {
            mListData.clear();
        }
        SharedPrefInstance.getInstance(mContext).setAdBlockCount(mContext, 0L);
        mNeedAnimate = true;
        notifyDataSetChanged();
    }

    /// 广告拦截开关以及已经阻止广告标题
    final class AdBlockCenterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Context mContext;
        FrameLayout mBlockLayout;
        FrameLayout mBlockPromptLayout;
        FrameLayout mMarkLayout;
        SwitchBar mBlockSwitch;
        SwitchBar mPromptSwitch;
        TextView mTitle;


        public AdBlockCenterHolder(Context context, final View itemView) {
            super(itemView);
            mContext = context;
            mBlockLayout = (FrameLayout)itemView.findViewById(R.id.fl_ad_block_setting_block);
            mBlockPromptLayout = (FrameLayout)itemView.findViewById(R.id.fl_ad_block_setting_block_prompt);
            mMarkLayout = (FrameLayout)itemView.findViewById(R.id.fl_ad_block_setting_mark);
            mTitle = (TextView)itemView.findViewById(R.id.list_title);
            mBlockSwitch = (SwitchBar)itemView.findViewById(R.id.switch_ad_block_setting_block);
            mPromptSwitch = (SwitchBar)itemView.findViewById(R.id.switch_ad_block_setting_prompt);
            mBlockLayout.setOnClickListener(this);
            mBlockPromptLayout.setOnClickListener(this);
            mMarkLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(final View view) {
            int id = view.getId();
            boolean isOn;
            if (id == R.id.fl_ad_block_setting_block || id == R.id.switch_ad_block_setting_block) {
                AdBlock adBlock = AdBlock.getInstance(mContext);
                // Read before toggling, so isOn is the old state and !isOn is the new one written
                // to the preference, AdBlock and the callback.
                isOn = mBlockSwitch.isChecked();
                mBlockSwitch.setChecked(!isOn);
                SharedPrefInstance.getInstance(mContext).setIsAdBlockEnable(!isOn);
                // AdBlock is told to refresh only after the new preference is written.
                adBlock.updateAdBlockEnable();
                // Turning on fetches the host file only if it is not yet downloaded. Turning off
                // also forces the prompt switch and its preference off.
                if (!isOn) {
                    AdBlockHostFileManager adBlockHostFileManager = AdBlockHostFileManager.getInstance(mContext);
                    if (!adBlockHostFileManager.isCloudFileDownloaded()) {
                        adBlockHostFileManager.downloadHostFile();
                    }
                } else {
                    mPromptSwitch.setChecked(false);
                    if (SharedPrefInstance.getInstance(mContext).isAdBlockToast()) {
                        SharedPrefInstance.getInstance(mContext).setIsAdBlockToast(false);
                    }
                }
                // The activity's refreshTopBg updates its static flag and rebinds the list, which
                // recolours the header.
                callback.refreshTopBg(!isOn);
            } else if (id == R.id.fl_ad_block_setting_block_prompt || id == R.id.switch_ad_block_setting_prompt) {
                isOn = mPromptSwitch.isChecked();
                // The prompt switch toggles only while blocking is on; otherwise the click does
                // nothing.
                if (mBlockSwitch.isChecked()) {
                    mPromptSwitch.setChecked(!isOn);
                    SharedPrefInstance.getInstance(mContext).setIsAdBlockToast(!isOn);
                }
            } else if (id == R.id.fl_ad_block_setting_mark) {
                mContext.startActivity(new Intent(mContext, MarkedAdManageActivity.class));
            }
        }
    }

    /// 广告拦截集合
    static final class AdBlockItemHolder extends RecyclerView.ViewHolder {
        TextView mUrlName;
        TextView mCount;
        View mDivider;

        public AdBlockItemHolder(final View itemView) {
            super(itemView);
            mUrlName = (TextView)itemView.findViewById(R.id.url_name);
            mCount = (TextView)itemView.findViewById(R.id.count);
            mDivider = itemView.findViewById(R.id.item_divider);
        }
    }

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    static final class ItemType {
        static final class TYPE {
            static final int NORMAL_ITEM = 3;

            static final int HEADER_ITEM = 1;

            static final int FIRST_LIST_ITEM = 2;
        }
    }

    /// 广告拦截的头部
    static final class AdBlockHeaderHolder extends RecyclerView.ViewHolder {
        Context mContext;
        ImageView mCircleInView;
        ImageView mCircleOutView;
        NumberAnimTextView mCountView;

        public AdBlockHeaderHolder(final View itemView, Context context) {
            super(itemView);
            mContext = context;
            mCountView = (NumberAnimTextView)itemView.findViewById(R.id.block_count);
            mCircleInView = (ImageView)itemView.findViewById(R.id.iv_adblock_setting_header_circle_in);
            mCircleOutView = (ImageView)itemView.findViewById(R.id.iv_adblock_setting_header_circle_out);
        }

    }
}
