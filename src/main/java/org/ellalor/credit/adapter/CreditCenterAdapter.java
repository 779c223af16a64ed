/*
 * Drives the credit center home list: a points header row, an optional task row, then optional
 * game-activity and goods sections, each hosting its own nested RecyclerView. getDataCount works
 * out which sections exist and records their row indexes in activePosition, goodsPosition and
 * taskPosition. getDataViewType maps a row back to a type (16 points, 17 task, 18 activities, 19
 * goods) using those indexes, so it depends on getDataCount having run for the current data, which
 * the base class's getItemCount does. setData trims the activity list before the base class stores
 * the model and refreshes the list, and setCredit and setTask then patch single rows.
 */
package org.ellalor.credit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

import java.util.List;

import org.ellalor.account.core.api.EllalorAccountManager;
import org.ellalor.account.core.utils.Utils;
import org.ellalor.credit.entity.CreditActive;
import org.ellalor.credit.entity.CreditCenterModel;
import org.ellalor.credit.entity.CreditTaskModel;
import org.ellalor.credit.utils.CreditSdkProp;
import org.ellalor.credit.utils.CreditUtils;

/**
 * Credit Center adapter
 */
public class CreditCenterAdapter extends LoadMoreAdapter<CreditCenterModel> {
    PopupWindow pointsPopup;
    int popupPadding;
    /**
     * Cleared by PopupDismissListener on every dismiss. While it is false, the next
     * showPointsPopup call only sets it back and returns, so a tap that closes the popup by
     * touching outside it is not also taken as a request to reopen it.
     */
    boolean popupArmed = true;
    /**
     * Row indexes of the activities, goods and task sections. getDataCount writes them and
     * getDataViewType reads them, and they keep their last values when a section is absent.
     */
    public int activePosition;
    public int goodsPosition;
    public int taskPosition;
    /**
     * Login state sampled in the constructor and again in each setData. It decides whether the
     * header shows the login button and where the popup's claims entry leads.
     */
    boolean logined2;
    boolean popupShowing;
    CreditSdkProp sdkProp;
    /**
     * Shared listeners are created once per adapter, whereas onBindDataViewHolder builds the
     * header, task and login listeners anew on each bind.
     */
    private View.OnClickListener gameCenterClick = new GameCenterClickListener(this);
    private View.OnClickListener storeClick = new StoreClickListener(this);

    private View.OnClickListener popupItemClick = new PopupItemClickListener(this);

    public CreditCenterAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView, false);
        logined2 = EllalorAccountManager.isLogined(context);
        popupPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, resources.getDisplayMetrics());
        sdkProp = CreditSdkProp.getInstance(context);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // The type comes from getDataViewType, so the holder cast in each case matches the holder
        // that onCreateDataViewHolder made for that type.
        switch (getDataViewType(position)) {
            case 16:
                final PointsViewHolder holder = ((PointsViewHolder) viewHolder);
                holder.pointsText.setText(String.valueOf(data.credit));
                // Logged-in users see only the balance. Others get a login button: with a positive
                // balance its text advertises it (credit 50 fills the earn-points string with 50),
                // and otherwise it shows a generic login prompt.
                if (logined2) {
                    holder.loginButton.setVisibility(View.GONE);
                } else {
                    holder.loginButton.setVisibility(View.VISIBLE);
                    if(data.credit > 0){
                        holder.loginButton.setText(resources.getString(R.string.credit_earn_points, data.credit));

                    } else {
                        holder.loginButton.setText(resources.getString(R.string.credit_login_get_credit));
                    }
                    holder.loginButton.setOnClickListener(new LoginClickListener(this));
                }

                holder.pointsMoreImg.setOnClickListener(new PointsPopupClickListener(this));
                break;

            case 17:
                TaskViewHolder taskViewHolder = (TaskViewHolder) viewHolder;
                taskViewHolder.taskName.setText(data.task.name);
                // Shows progress as completed over limit; completeNum 2 and limitNum 5 give "2/5".
                taskViewHolder.taskSummary.setText(String.valueOf(data.task.completeNum).concat("/").concat(String.valueOf(data.task.limitNum)));
                taskViewHolder.taskLayout.setOnClickListener(new TaskClickListener(this));

                // Only the task half of this row is filled in, and the activity views are dimmed
                // to 30% opacity.
                taskViewHolder.activityIcon.setAlpha(0.3f);
                taskViewHolder.activityName.setAlpha(0.3f);
                taskViewHolder.activitySummary.setAlpha(0.3f);
                break;

            case 18:
                SectionViewHolder gameViewHolder = (SectionViewHolder) viewHolder;
                gameViewHolder.icon.setImageResource(R.drawable.credit_ic_game);
                gameViewHolder.title.setText(R.string.cd_game_center);
                // A new nested adapter is made on every bind, so the section shows the current
                // data.creditActives, which setData has already cut to at most three entries.
                ActivesAdapter activesAdapter = new ActivesAdapter(context, data.creditActives);
                gameViewHolder.recyclerView.setAdapter(activesAdapter);
                gameViewHolder.titleLayout.setOnClickListener(gameCenterClick);
                break;

            case 19:
                SectionViewHolder storeViewHolder = (SectionViewHolder) viewHolder;
                storeViewHolder.icon.setImageResource(R.drawable.credit_ic_store);
                storeViewHolder.title.setText(R.string.cd_store);
                GoodsAdapter adapter = new GoodsAdapter(data.goodsModelList, context);
                storeViewHolder.recyclerView.setAdapter(adapter);
                storeViewHolder.titleLayout.setOnClickListener(storeClick);
                break;

        }
    }

    /**
     * Toggles the points menu under the anchor. It is built once on first use, dismissed if it is
     * showing, and otherwise shown at the left screen edge just below the anchor.
     */
    void showPointsPopup(View anchor) {

        if (!popupArmed) {
            popupArmed = true;
            return;
        }
        if (pointsPopup == null) {
            View view = inflater.inflate(R.layout.pop_home_points, null);
            pointsPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            pointsPopup.setOutsideTouchable(true);
            pointsPopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
            view.findViewById(R.id.my_claims_tv).setOnClickListener(popupItemClick);
            view.findViewById(R.id.points_detail_tv).setOnClickListener(popupItemClick);
            view.findViewById(R.id.instructions_tv).setOnClickListener(popupItemClick);

            pointsPopup.setOnDismissListener(new PopupDismissListener(this));
        }
        if (pointsPopup.isShowing()) {
            popupShowing = false;
            pointsPopup.dismiss();
        } else {
            popupShowing = true;
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            int x = 0;
            // Screen coordinates: an anchor at y 300 that is 48 px tall gives y 348, and the popup
            // is shown at 353.
            int y = location[1] + anchor.getHeight();

            pointsPopup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y + 5);

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup viewGroup, int viewType) {
        // Types match getDataViewType. Types 18 and 19 share one section layout and differ only in
        // the nested list's layout manager: a horizontal row of activities, or a two-column goods
        // grid. Any other type returns null.
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        switch (viewType) {
            case 16:
                view = inflater.inflate(R.layout.cd_item_new_points_header, null);
                viewHolder = new PointsViewHolder(view);
                break;
            case 17:
                view = inflater.inflate(R.layout.cd_item_new_points_task, null);
                viewHolder = new TaskViewHolder(view);
                break;
            case 18:

                view = inflater.inflate(R.layout.cd_home_item_list, null);
                // The nested list's layout params are replaced with LinearLayout ones that span
                // the full width and wrap the content height.
                viewHolder = new SectionViewHolder(view);
                ((SectionViewHolder) viewHolder).recyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                ((SectionViewHolder) viewHolder).recyclerView.setLayoutManager(layoutManager);
                break;
            case 19:

                view = inflater.inflate(R.layout.cd_home_item_list, null);
                viewHolder = new SectionViewHolder(view);
                ((SectionViewHolder) viewHolder).recyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                GridLayoutManager gridLayoutManager
                        = new GridLayoutManager(context, 2);
                ((SectionViewHolder) viewHolder).recyclerView.setLayoutManager(gridLayoutManager);
                break;
            default:
                break;
        }

        return viewHolder;

    }

    /**
     * Updates the balance in place and redraws row 0, the points header. The call is ignored until
     * setData has supplied a model.
     */
    public void setCredit(long credit) {
        if (data != null) {
            data.credit = credit;
            notifyItemChanged(0);
        }
    }

    /**
     * Replaces the task and redraws row 1, which holds the task whenever the model has one. A null
     * task is ignored, so this cannot remove the task row.
     */
    public void setTask(CreditTaskModel task) {
        if (task != null) {
            data.task = task;
            notifyItemChanged(1);
        }
    }

    @Override
    public int getDataCount() {
        // Counts rows in a fixed order (header, task, activities, goods), giving each present
        // section the next index. With a task, events enabled, three activities and some goods,
        // the rows are header 0, task 1, activities 2 and goods 3, for a count of 4. With no task
        // and no activities, goods land at 1 and the count is 2.
        int dataCount = 0;
        if (data == null) {
            dataCount = 0;
        } else if(data.task == null){
            dataCount++;

            // The activities section needs events enabled in the SDK properties and a non-empty
            // list. When events are disabled, setData has already set the list to null.
            if(sdkProp.isEventEnable() && data.creditActives != null && !data.creditActives.isEmpty()){
                activePosition = dataCount;
                dataCount++;
            }
            if(data.goodsModelList != null && !data.goodsModelList.isEmpty()){
                goodsPosition = dataCount;
                dataCount++;
            }
        } else {
            // The header takes row 0 and the task always takes row 1.
            taskPosition = 1;
            dataCount += 2;


            if(sdkProp.isEventEnable() && data.creditActives != null && !data.creditActives.isEmpty()){
                activePosition = dataCount;
                dataCount++;
            }
            if(data.goodsModelList != null && !data.goodsModelList.isEmpty()){
                goodsPosition = dataCount;
                dataCount++;
            }
        }
        return dataCount;
    }

    @Override
    public int getDataViewType(int position) {
        int viewType = 0;
        // highest row the sections checked so far can take
        int lastIndex = 1;
        // Row 0 is always the points header.
        if (position == 0) {
            return 16;
        }

        // With a task, row 1 is the task row. Without one, lastIndex drops to 0, so the section
        // bounds checked below start one row earlier.
        if (data.task != null && position >= taskPosition) {
            if (position <= 1) {
                return 17;
            }
        } else {
            lastIndex = 0;
        }


        // lastIndex is raised only when the conditions before it hold, because && stops early.
        // With a task, events on and goods: row 2 passes here (2 >= 2 and 2 <= 2). Row 3 fails the
        // bound, and the goods check then needs 3 >= goodsPosition 3 and 3 <= 2 + 1. With events
        // off, lastIndex is not raised and goods match row lastIndex + 1.
        if (sdkProp.isEventEnable() && data.creditActives != null && position >= activePosition &&
                position <= ++lastIndex && !data.creditActives.isEmpty()) {
            return 18;
        }

        if (data.goodsModelList != null && position >= (goodsPosition ) && position <= lastIndex + 1) {
            return 19;
        }

         // Rows outside every section fall back to the base class's type 0.
         viewType = super.getDataViewType(position);

        return viewType;
    }

    @Override
    public void setData(CreditCenterModel data) {
        // Refreshed here so the header's login button and the popup's claims entry follow any
        // login made since the adapter was built.
        logined2 = EllalorAccountManager.isLogined(context);
        //处理游戏推荐
        if(data != null){
            // With events enabled, CreditUtils.buildExtraActive rebuilds the activity list, which
            // is cut to its first three entries; subList returns a view backed by the built list.
            // With events disabled, the list is nulled, which removes the activities section from
            // getDataCount.
            if(sdkProp.isEventEnable()){
                int extraCount = 3;
                List<CreditActive> extraActives = CreditUtils.buildExtraActive(context, data.creditActives);
                if (extraActives.size() > extraCount) {
                    data.creditActives = extraActives.subList(0, extraCount);
                } else {
                    data.creditActives = extraActives;
                }
            } else {
                data.creditActives = null;
            }

        }
        // The base class refreshes logined, stores the model and calls notifyDataSetChanged. Its
        // footer logic is skipped because this adapter is built without a footer.
        super.setData(data);
    }

    /**
     * Holder for both section rows: an icon and a title in a tappable title bar above a nested
     * RecyclerView.
     */
    private class SectionViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView icon;
        RecyclerView recyclerView;
        View titleLayout;
        public SectionViewHolder(View view) {
            super(view);
            icon = (ImageView) Utils.findView(view, R.id.img);
            title = (TextView) Utils.findView(view, R.id.title_tv);
            titleLayout = Utils.findView(view, R.id.title_layout);
            recyclerView = (RecyclerView) Utils.findView(view, R.id.item_recyclerview);

        }
    }

    private class TaskViewHolder extends RecyclerView.ViewHolder {
        TextView activityName;
        TextView activitySummary;
        View activityLayout;

        TextView taskName;
        TextView taskSummary;
        View taskLayout;

        ImageView activityIcon;
        public TaskViewHolder(View view) {
            super(view);
            activityName = (TextView) Utils.findView(view, R.id.activity_name_tv);
            activitySummary = (TextView) Utils.findView(view, R.id.activity_sumary_tv);
            activityLayout = Utils.findView(view, R.id.activity_layout);


            taskName = (TextView) Utils.findView(view, R.id.task_name_tv);
            taskSummary = (TextView) Utils.findView(view, R.id.task_sumary_tv);
            activityIcon = (ImageView) Utils.findView(view, R.id.activity_icon);
            taskLayout = Utils.findView(view, R.id.task_layout);
        }
    }
    private class PointsViewHolder extends RecyclerView.ViewHolder {
        TextView pointsText;
        ImageView pointsMoreImg;
        TextView loginButton;
        public PointsViewHolder(View itemView) {
            super(itemView);
            pointsText = (TextView) Utils.findView(itemView, R.id.point_tv);
            pointsMoreImg = (ImageView) Utils.findView(itemView, R.id.points_more_img);
            loginButton = (TextView) Utils.findView(itemView, R.id.login_btn);

            // The header row is made focusable in touch mode and takes focus as soon as its holder
            // is created.
            itemView.setFocusableInTouchMode(true);
            itemView.requestFocus();
        }
    }
}
