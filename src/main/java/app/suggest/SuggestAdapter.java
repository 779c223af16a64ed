/*
 * Shows a list of app package names as rows of icon plus label and launches the app that is
 * tapped. setPackages replaces the list and triggers a full rebind. onCreateViewHolder inflates a
 * row whose views AppViewHolder caches, and onBindViewHolder fills them from the package manager
 * and Glide and attaches the click handler. The constructor's context is shared by label lookup,
 * icon loading, launching and tracking.
 */
package app.suggest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldario.throne.tracker.UsageTracker;
import com.taldario.throne.card.usage.R;
import com.taldario.throne.card.usage.glidemodule.PackageIconModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import app.usage.AppLabels;

public final class SuggestAdapter extends RecyclerView.Adapter {

    /**
     * Context given at construction, used instead of the row view's context for Glide, package
     * queries and startActivity, so its kind decides whether a launch needs a new task.
     */
    Context context;
    private List<String> packageNames = new ArrayList<>();

    public SuggestAdapter(Context context) {
        this.context = context;
    }


    /**
     * A null list is ignored and the current rows stay. Otherwise the entries are copied into the
     * adapter's own list, so later changes to the caller's list do not show until the next call.
     */
    public final void setPackages(List<String> packages) {
        if (packages != null) {
            packageNames.clear();
            packageNames.addAll(packages);
            notifyDataSetChanged();
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        return new AppViewHolder(inflater.inflate(R.layout.layout_app_suggest_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AppViewHolder viewHolder = (AppViewHolder) holder;
        // position comes from RecyclerView and stays below getItemCount, which is the size of
        // packageNames.
        final String packageName = packageNames.get(position);
        // Null when the package can't be looked up, in which case the row gets no name.
        String label = getAppLabel(packageName);
        viewHolder.name.setText(label);

        try {

            // Glide loads the icon asynchronously through the PackageIconModel loader and caches
            // both source and result on disk. A failure while building the request is only logged,
            // and the row gets no new icon.
            PackageIconModel model = new PackageIconModel(packageName);
            Glide.with(context).from(
                    PackageIconModel.class)
                    .load(model)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(viewHolder.icon);
        } catch (Exception e) {
            e.printStackTrace();
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(packageName)) {
                    PackageManager packageManager = context.getPackageManager();
                    Intent i = packageManager.getLaunchIntentForPackage(packageName);
                    if (i != null) {
                        // Starting an activity from a context that is not an Activity requires
                        // FLAG_ACTIVITY_NEW_TASK, for example when the adapter was built with an
                        // application context.
                        if (!(context instanceof Activity)) {
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(i);
                        // Tracking runs only after a launch intent was found and started; tapping
                        // a package without one does nothing.
                        UsageTracker.getInstance().track(context);
                    }
                }
            }
        });
    }

    /**
     * Returns the label from AppLabels, which falls back to the package name itself. Returns null
     * for a null name or when getApplicationInfo throws, such as for an uninstalled package.
     */
    private String getAppLabel(String packageName) {
        String label = null;
        if (packageName != null) {
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
                label = AppLabels.resolveLabel(packageName, info, packageManager);
            } catch (Exception ex) {
            }
        }
        return label;
    }

    @Override
    public final int getItemCount() {
        return packageNames == null ? 0 : packageNames.size();
    }


    /**
     * Holds the icon and name views found once per inflated row, so binding does not search the
     * layout again.
     */
    final class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;


        public AppViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.img_app_icon);
            name = (TextView) itemView.findViewById(R.id.tv_app_name);
        }
    }


}
