/*
 * Adapts a list of top-site records to tiles in an AdapterView. setData copies the records into
 * the adapter's own list. getView inflates a tile or reuses one, fills its title and loads its
 * image with Glide. onItemClick turns the tapped record into a target string and sends it to the
 * controller injected by setController; when no controller is set, the click is only logged.
 * mesureScreen caches the larger screen dimension once.
 */
package org.solrirel.litebrowser.homepage;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.solrirel.R;
import org.solrirel.litebrowser.homepage.loader.HomeRecordInfo;
import org.solrirel.litebrowser.main.IUiController;
import org.solrirel.litebrowser.utils.UrlUtils;
import org.solrirel.litebrowser.xal.AlexStatisticLogger;
import org.solrirel.widgets.RoundImageView;

public class HomeAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, IHomeAdapter {
    public static final boolean DEBUG = false;

    private List<HomeRecordInfo> records;
    private Context context;
    private IUiController controller;

    /**
     * Larger of screen width and height in pixels; stays 0 until mesureScreen runs.
     */
    private int screenMaxSize = 0;
    /**
     * Stored by setData; starts at -1.
     */
    private int selectedPosition = -1;

    public HomeAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * Replaces the shown records with a copy of data, and null data leaves an empty list. The
     * caller must call notifyDataSetChanged, since nothing here does.
     */
    public void setData(List<HomeRecordInfo> data, boolean isTopSiteData, int selectedPosition) {

        // Clearing first means null data empties the old list instead of leaving it shown.
        // Non-null data gets a fresh copy, so later edits to the caller's list do not show here.
        if (records != null) {
            records.clear();
        }
        this.selectedPosition = selectedPosition;
        if (data == null) {
            if (records == null) {
                records = new ArrayList<HomeRecordInfo>();
            }
        } else {
            records = new ArrayList<HomeRecordInfo>(data);
        }
    }

    @Override
    public final void setController(IUiController controller) {
        this.controller = controller;
    }

    @Override
    public int getCount() {
        return records != null ? records.size() : 0;
    }

    @Override
    public HomeRecordInfo getItem(int position) {
        // A position at or past the end returns null instead of throwing, and getView then leaves
        // the tile unfilled.
        return records != null && position < records.size() ? records.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopSiteViewHolder topSiteViewHolder;
        // The holder lives in the view's tag, so a recycled tile skips the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lite_home_top_site_item, parent, false);
            topSiteViewHolder = new TopSiteViewHolder();
            topSiteViewHolder.title = (TextView) convertView.findViewById(R.id.title);
            topSiteViewHolder.rootView = convertView.findViewById(R.id.root_view);
            topSiteViewHolder.remoteImageView = (RoundImageView) convertView.findViewById(R.id.remote_imageview);
            convertView.setTag(topSiteViewHolder);
        } else {
            topSiteViewHolder = (TopSiteViewHolder) convertView.getTag();
        }
        HomeRecordInfo homeRecordInfo = getItem(position);
        if (homeRecordInfo != null) {
            // The label comes from word first, then title, then the domain that UrlUtils extracts
            // from url.
            if (!TextUtils.isEmpty(homeRecordInfo.word)) {
                topSiteViewHolder.title.setText(homeRecordInfo.word);
            } else {
                String title = TextUtils.isEmpty(homeRecordInfo.title) ?
                        UrlUtils.getDomainName(homeRecordInfo.url)
                        : homeRecordInfo.title;
                topSiteViewHolder.title.setText(title);
            }
            // The image is decoded as a bitmap, center-cropped and shown without a fade. Glide
            // ties the request to the target view, so a reused tile drops its earlier image
            // request.
            Glide.with(context).load(Uri.parse(homeRecordInfo.imgUrl)).asBitmap()
                    .centerCrop()
                    .dontAnimate()
                    .into(topSiteViewHolder.remoteImageView);
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only views that carry a tile holder respond to clicks.
        TopSiteViewHolder topSiteViewHolder = (TopSiteViewHolder) view.getTag();
        if (topSiteViewHolder != null) {
            // The click target uses a different order than the label: url, then title, then word.
            // For example, an empty url with title "News" sends "News" to goToWebSite.
            HomeRecordInfo homeRecordInfo = records.get(position);
            String url = homeRecordInfo.url;
            if (TextUtils.isEmpty(url)) {
                url = homeRecordInfo.title;
                if (TextUtils.isEmpty(url)) {
                    url = homeRecordInfo.word;
                }
            }
            if (controller != null) {
                controller.goToWebSite(url);
            }
            // The logged position is 1-based, so the first tile logs "1".
            AlexStatisticLogger.statisticClickEvent(String.valueOf(position + 1), "ter_topsite");
        }
    }


    private static final class TopSiteViewHolder {
        TextView title;
        View rootView;
        RoundImageView remoteImageView;
    }

    public void mesureScreen() {
        // Computed once. Because the larger side is taken, the cached value does not depend on
        // orientation and stays valid after rotation.
        if (screenMaxSize <= 0) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            screenMaxSize = Math.max(outMetrics.widthPixels, outMetrics.heightPixels);
        }
    }

}
