/*
 * Shows downloads as two lists, in progress and finished, lets the user open finished files, and
 * offers an edit mode for checking items and deleting them. onCreate binds DownloadService and
 * calls load, which builds DownloadFileInfo records on a ThreadPool thread. On the first creation
 * in the process it reads the download folder; afterwards it reads the service's static
 * mDownloadingIdList. It sorts the records newest first and posts them to handler, which on the
 * main thread splits them by completion flag into downloadingList and downloadedList for the two
 * adapters. Once the service is bound, its progress callback updates the in-progress rows and
 * moves completed entries to the finished list. Edit mode is driven by editMode and the selectAll,
 * selectDownloading and selectDownloaded flags, which onDownloadSelect and updateSelectAllState
 * turn into the state of the delete and select-all controls.
 */
package org.solrirel.litebrowser.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.obvabex.common.thread.ThreadPool;
import org.solrirel.R;
import org.solrirel.init.SafeBrowseModelConfig;
import org.solrirel.litebrowser.dialog.CommonDialog1;
import org.solrirel.litebrowser.drawable.EffectStateListDrawable;
import org.solrirel.litebrowser.password.ui.activity.PatternActivity;
import org.solrirel.litebrowser.password.ui.activity.PrivacyBaseActivity;
import org.solrirel.litebrowser.sp.SharedPref;
import org.solrirel.litebrowser.sp.SharedPrefInstance;
import org.solrirel.litebrowser.utils.ConvertUtil;
import org.solrirel.litebrowser.utils.IOUtils;
import org.solrirel.litebrowser.utils.UIUtils;

/**
 * Handles its own button clicks and list row clicks. Inherits whatever the privacy base activity
 * does around showing its screens.
 */
public class DownloadListActivity extends PrivacyBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String TAG = "DownloadListActivity";

    /**
     * Application context, not the activity; used for resources, inflation, preferences and toasts
     * so that none of these hold the activity.
     */
    private Context context;
    private LayoutInflater layoutInflater;
    private LinearLayout titleBar;
    private FrameLayout backBtnLayout, passwordBtnLayout;
    private ImageView backBtn, passwordBtn;
    private FrameLayout editBtnLayout;
    private ImageView editBtn;
    private LinearLayout selectBtnLayout;
    private TextView selectText;
    private ImageView selectIcon;
    private TextView deleteBtnLayout;
    private ImageView cancelEditBtn;
    private ListView downloadingListView;
    private ListView downloadedListView;
    private DownloadingAdapter downloadingAdapter;
    private DownloadedAdapter downloadedAdapter;
    /**
     * Filled only by handler from a loadList result and edited by the progress callback, click
     * handlers and deleteCheckedItems; the adapters read it directly by position.
     */
    private ArrayList<DownloadFileInfo> downloadingList = new ArrayList<>();
    /**
     * Finished entries; handler puts a record here when its completion flag is set, and the
     * progress callback appends records as downloads complete.
     */
    private ArrayList<DownloadFileInfo> downloadedList = new ArrayList<>();
    private TextView downloadingInfoText, downloadedInfoText;
    /**
     * Static, so it survives across instances in the process; onProgress compares it with
     * downloadingList's size and reloads from the service when they differ.
     */
    private static int downloadingCount = 0;
    /**
     * Static and cleared after the first onCreate, so only the first instance in the process scans
     * the download folder; later instances rebuild from the service's in-memory list.
     */
    private static boolean firstLoad = true;

    //edit mode
    private boolean editMode;
    /**
     * Mirrors the select-all control: true shows the cancel text and checked icon, false shows the
     * select-all text and unchecked icon.
     */
    private boolean selectAll;
    /**
     * Scratch results of updateSelectAllState; an empty list counts as fully checked.
     */
    private boolean allDownloadingChecked;
    private boolean allDownloadedChecked;
    /**
     * Set when any item is checked through the in-progress list, or through any row click in
     * onItemClick. It is cleared only when every in-progress item is unchecked. Together with
     * selectDownloaded it decides whether delete is enabled.
     */
    private boolean selectDownloading;
    /**
     * Set when an item is checked through a finished row's own checkbox, and cleared when every
     * finished item is unchecked.
     */
    private boolean selectDownloaded;
    private TextView bookmarkDivider;
    private TextView titleView;

    /**
     * Formats each row's last-modified millisecond value as day/month/four-digit year in the
     * default locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Configuration object used to register this screen on create and unregister it on destroy; it
     * may be null, and both calls are skipped then.
     */
    private SafeBrowseModelConfig.ManageActivityLifeCycle lifeCycle2 = null;

    /**
     * BIND_AUTO_CREATE starts DownloadService if it is not running; the binder is delivered to
     * mConn, and onDestroy undoes the binding with unbindService.
     */
    public void bindService() {
        Intent intent = new Intent(this, DownloadService.class);
        bindService(intent, mConn, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lite_downloads_list_activity);

        lifeCycle2 = SafeBrowseModelConfig.getSafeBrowseModelConfigInstance();
        if (lifeCycle2 != null) {
            // The pair of simple class name and class hash code is the key; onDestroy passes the
            // same pair, plus the package name, to unregisterOnline.
            lifeCycle2.registerOnline(DownloadListActivity.class.getSimpleName(), DownloadListActivity.class.hashCode());
        }

        context = getApplicationContext();
        layoutInflater = LayoutInflater.from(context);

        // Binding this early is fine because onServiceConnected runs on the main thread and cannot
        // run until onCreate returns, after all the views below are assigned.
        bindService();

        titleBar = (LinearLayout) findViewById(R.id.title_bar);

        backBtnLayout = (FrameLayout) findViewById(R.id.back_btn_layout);
        backBtnLayout.setOnClickListener(this);
        backBtn = (ImageView) findViewById(R.id.back_btn);


        // The first-open flag alone decides whether the password button is visible; exitEditMode
        // reads it again, because edit mode always hides the button.
        boolean firstTime=SharedPrefInstance.getInstance(context).retrieveIsFirstOpenPrivacyBox();
        passwordBtnLayout = (FrameLayout) findViewById(R.id.password_btn_layout);
        passwordBtnLayout.setOnClickListener(this);
        passwordBtn = (ImageView) findViewById(R.id.password_btn);
        passwordBtn.setImageResource(R.drawable.password_lock_icon);
        if(firstTime){
            passwordBtnLayout.setVisibility(View.VISIBLE);
        }else {
            passwordBtnLayout.setVisibility(View.GONE);
        }

        // Drawable built from the back icon and two colours, white and black text; the same
        // construction is repeated for the edit icon below.
        EffectStateListDrawable esld = new EffectStateListDrawable(
                context.getResources().getDrawable(R.drawable.icon_back_white),
                context.getResources().getColor(R.color.lite_white),
                context.getResources().getColor(R.color.lite_black_text));
        backBtn.setImageDrawable(esld);

        editBtnLayout = (FrameLayout) findViewById(R.id.edit_btn_layout);
        editBtnLayout.setOnClickListener(this);
        editBtn = (ImageView) findViewById(R.id.edit);
        EffectStateListDrawable esld1 = new EffectStateListDrawable(
                context.getResources().getDrawable(R.drawable.lite_bookmark_edit_icon),
                context.getResources().getColor(R.color.lite_white),
                context.getResources().getColor(R.color.lite_black_text));
        editBtn.setImageDrawable(esld1);

        selectBtnLayout = (LinearLayout) findViewById(R.id.select_btn_layout);
        selectBtnLayout.setOnClickListener(this);
        selectText = (TextView) findViewById(R.id.select);

        deleteBtnLayout = (TextView) findViewById(R.id.delete_btn_layout);
        deleteBtnLayout.setOnClickListener(this);

        cancelEditBtn = (ImageView) findViewById(R.id.cancel_edit);
        cancelEditBtn.setOnClickListener(this);

        bookmarkDivider = (TextView) findViewById(R.id.bookmark_divider);

        selectIcon = (ImageView) findViewById(R.id.select_icon);

        // Item clicks on the in-progress list do nothing outside edit mode, because onItemClick
        // returns early for this list unless editMode is set.
        downloadingListView = (ListView) findViewById(R.id.downloading_list);
        downloadingListView.setOnItemClickListener(this);
        downloadingAdapter = new DownloadingAdapter();
        downloadingListView.setAdapter(downloadingAdapter);

        downloadedListView = (ListView) findViewById(R.id.download_list);
        downloadedListView.setOnItemClickListener(this);
        FrameLayout emptyView = (FrameLayout) findViewById(R.id.empty_view);
        titleView = (TextView) findViewById(R.id.title_view);
        // ListView shows emptyView whenever the finished adapter reports zero items; the
        // in-progress list has no empty view.
        downloadedListView.setEmptyView(emptyView);
        downloadedAdapter = new DownloadedAdapter();
        downloadedListView.setAdapter(downloadedAdapter);

        // Both lists are still empty here, so the counters show 0 and updateEditButton disables
        // editing until handler delivers the loaded records.
        updateInfoTexts();
        updateEditButton();

        // Scans storage only for the first instance in the process; the static flag is cleared
        // right after the background load is queued.
        load(firstLoad);
        firstLoad = false;

    }

    /**
     * Public field handed to bindService and unbindService; the same instance must be used for
     * both calls.
     */
    public ServiceConnection mConn = new ServiceConnection() {
        /** 获取Service对象 */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DownloadService.DownloadBinder db = (DownloadService.DownloadBinder) service;
            DownloadService ds = db.getService();
            // The listener is held statically by DownloadService, so each new instance replaces
            // the previous one. onDestroy sets it back to null so the service stops calling into a
            // finished activity.
            DownloadService.setOnProgressListener(new DownloadService.OnProgressListener() {
                @Override
                public void onProgress() {

                    // In edit mode every in-progress row hides its bar and percent text, and
                    // nothing else runs: no progress update, reload or completion move happens
                    // until edit mode ends. getHolder needs each position to have been bound once
                    // by getView.
                    if (editMode) {
                        for (int i = 0; i < downloadingList.size(); i++) {
                            downloadingAdapter.getHolder(i).progressBar.setVisibility(View.INVISIBLE);
                            downloadingAdapter.getHolder(i).progressPercent.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        for (int i = 0; i < downloadingList.size(); i++) {
                            downloadingAdapter.getHolder(i).progressBar.setVisibility(View.VISIBLE);
                            downloadingAdapter.getHolder(i).progressPercent.setVisibility(View.VISIBLE);
                        }

                        // With no rows and a remembered count of zero there is nothing to track,
                        // so the callback ends before touching the service list.
                        if (downloadingList.size() == 0 && downloadingCount == 0) {
                            return;
                        }
                        // A change in row count rebuilds from the service list. loadList(false)
                        // runs synchronously on the callback's thread and posts its result to
                        // handler. The count is saved right away from the current, not yet
                        // rebuilt, list.
                        if (downloadingCount != downloadingList.size()) {
                            loadList(false);
                            downloadingCount = downloadingList.size();
                        }

                        // Each service entry goes to the first row whose displayed name contains
                        // the entry's name, and the inner break stops at that row. For example,
                        // service entry "song.mp3" matches a row showing "song.mp3".
                        for (int i = 0; i < DownloadService.mDownloadingIdList.size(); i++) {
                            DownloadFileInfo df = DownloadService.mDownloadingIdList.get(i);
                            for (int d = 0; d < downloadingList.size(); d++) {
                                if (downloadingAdapter.getHolder(d).fileName.getText().toString().contains(df.getmName())) {
                                    // The progress fraction is scaled to a percentage and
                                    // truncated by the cast, e.g. 0.375 becomes 37. A result of 0
                                    // leaves the bar and text at their previous values.
                                    int progress = (int) (df.getmProgress() * 100);
                                    if (progress != 0) {
                                        downloadingAdapter.getHolder(d).progressBar.setProgress(progress);
                                        downloadingAdapter.getHolder(d).progressPercent.setText(progress + "%");
                                    }
                                    // On completion the in-progress record with the same download
                                    // id is flagged complete and moved to the finished list. The
                                    // loop leaves info null when no id matches, so the move is
                                    // skipped then.
                                    if (df.ismIsDownloadCompleted()) {
                                        DownloadFileInfo info = null;
                                        long id = df.getmDownloadID();
                                        for (int s = 0; s < downloadingList.size(); s++) {
                                            info = downloadingList.get(s);
                                            if (info.getmDownloadID() == id) {
                                                break;
                                            }
                                            info = null;
                                        }
                                        if (info != null) {
                                            info.setmIsDownloadCompleted(true);
                                            downloadingList.remove(info);
                                            downloadedList.add(info);
                                        }
                                        df.setmIsDownloadCompleted(true);

                                        // Keyed by file name; loadFiles and loadDownloadingItems
                                        // read this flag to put the file among the finished
                                        // downloads on later loads, and deleteCheckedItems removes
                                        // it.
                                        SharedPref.setBoolean(context, df.getmName(), true);
                                    }
                                    break;
                                }
                            }

                        }

                        // Rows are redrawn once after all service entries are processed, which
                        // picks up any moves between the two lists made above.
                        downloadingAdapter.notifyDataSetChanged();
                        downloadedAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        /** 失去Service对象 */
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };


    /**
     * Keeps file-system access and list building off the main thread; the result reaches the UI
     * only through handler's message 1.
     */
    private void load(final boolean fromStorage) {

        ThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                loadList(fromStorage);
            }
        });
    }

    /**
     * Builds the file list either from the download folder or from the service's list,
     * sorts it newest first and posts it to the handler.
     */
    private void loadList(boolean fromStorage) {
        // Stays null when the folder is missing, unreadable or empty; then nothing is posted and
        // the lists on screen keep their current contents.
        ArrayList<DownloadFileInfo> list = null;

        if (!fromStorage) {
            // From the service: each record is copied by loadDownloadingItems, so the copies'
            // checked flags start false and are independent of the service's objects.
            int listSize = DownloadService.mDownloadingIdList.size();
            list = new ArrayList<>(listSize);
            loadDownloadingItems(list);
        } else {
            // Relative folder under the external storage root; every file directly inside it is
            // one download.
            final String downloadDir = "/litebrowser/download";
            File dir = new File(Environment.getExternalStorageDirectory(), downloadDir);
            // listFiles returns null when the path is not a directory or cannot be read, which the
            // null checks below handle.
            File[] files = dir.exists() ? dir.listFiles() : null;
            int listSize = 0;
            if (files != null) {
                listSize = 0 + files.length;
            }
            if (listSize > 0) {
                list = new ArrayList<>(listSize);
                if (files != null) {
                    loadFiles(files, list);
                }
            }
        }
        if (list != null) {
            // Sorts by last-modified time, largest first, so the newest download comes first. For
            // example, records stamped 2000 and 1000 are ordered 2000, 1000; equal stamps keep
            // their order, since Collections.sort is stable.
            Collections.sort(list, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    DownloadFileInfo file1 = (DownloadFileInfo) o1;
                    DownloadFileInfo file2 = (DownloadFileInfo) o2;
                    if (file1.getmLastModified() == file2.getmLastModified()) {
                        return 0;
                    } else if (file1.getmLastModified() > file2.getmLastModified()) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
            });

            if (handler != null) {
                // Message code 1 is the only case handler acts on, and the sorted list travels as
                // msg.obj.
                Message message = handler.obtainMessage(1, list);
                handler.sendMessage(message);
            }

        }
    }

    /**
     * Rebuilds the service's shared list from the folder: it is cleared first and then gets the
     * same record object that goes into list. After the call it holds exactly one entry per
     * regular file found.
     */
    final void loadFiles(File[] files, ArrayList<DownloadFileInfo> list) {
        int lenghth = files.length;

        DownloadService.mDownloadingIdList.clear();

        for (int i = 0; i < lenghth; i++) {
            File f = files[i];
            // Null entries and subdirectories are skipped, so they appear in neither list.
            if (f == null || f.isDirectory()) {
                continue;
            }
            DownloadFileInfo fileInfo = new DownloadFileInfo();
            // Every ".midownload" occurrence is removed from name and path, e.g.
            // "clip.mp4.midownload" becomes "clip.mp4". The recorded path then names the file
            // without that suffix.
            String fileName = f.getName().replace(".midownload", "");
            String filePath = f.getPath().replace(".midownload", "");
            fileInfo.setmName(fileName);
            fileInfo.setmSavePath(filePath);
            // Size and timestamp come from the file on disk; for a partial file that is its
            // current length.
            fileInfo.setmTotalSize(f.length());
            fileInfo.setmLastModified(f.lastModified());
            fileInfo.setmIsChecked(false);
            // The first matching test wins, checked in the order APK, audio, image, video;
            // anything unmatched is OTHER and gets the generic icon.
            if (IOUtils.isApkFileType(fileName)) {
                fileInfo.setmFileType(DownloadFileInfo.DownloadFileType.APK);
            } else if (IOUtils.isAudioFileType(fileName)) {
                fileInfo.setmFileType(DownloadFileInfo.DownloadFileType.AUDIO);
            } else if (IOUtils.isImageFileType(fileName)) {
                fileInfo.setmFileType(DownloadFileInfo.DownloadFileType.IMAGE);
            } else if (IOUtils.isVideoFileType(fileName)) {
                fileInfo.setmFileType(DownloadFileInfo.DownloadFileType.VIDEO);
            } else {
                fileInfo.setmFileType(DownloadFileInfo.DownloadFileType.OTHER);
            }

            // Completion comes only from the name-keyed preference written by the progress
            // callback. Without it the file is listed as in progress, even if it is fully present
            // on disk.
            if (SharedPref.getBoolean(context,fileName,false)) {
                fileInfo.setmIsDownloadCompleted(true);
            }

            // get download id and security status from shared preferences
            long downloadId = SharedPref.getLong(context, filePath, -1);
            fileInfo.setmDownloadID(downloadId);
            int securityStatus = SharedPref.getInt(context, fileInfo.getmName() + "SecurityStatus", 0);
            fileInfo.setmSecurityStatus(securityStatus);

            //add to DownloadService downloading list
            list.add(fileInfo);
            DownloadService.mDownloadingIdList.add(fileInfo);
        }
    }

    /**
     * Copies each service entry into a fresh record, recomputing file type and completion flag.
     * Security status is not copied here; DownloadedAdapter.getFileInfo refreshes it by download
     * id each time a row is read.
     */
    final void loadDownloadingItems(ArrayList<DownloadFileInfo> list) {
        int length = DownloadService.mDownloadingIdList.size();
        for (int i = 0; i < length; i++) {
            DownloadFileInfo info = DownloadService.mDownloadingIdList.get(i);
            // Null slots in the service list are skipped rather than copied.
            if (info == null) {
                continue;
            }
            DownloadFileInfo fileInfo = new DownloadFileInfo();
            fileInfo.setmName(info.getmName());
            fileInfo.setmSavePath(info.getmSavePath());
            fileInfo.setmTotalSize(info.getmTotalSize());
            fileInfo.setmLastModified(info.getmLastModified());
            fileInfo.setmIsChecked(false);
            if (IOUtils.isApkFileType(fileInfo.getmName())) {
                fileInfo.setmFileType(DownloadFileInfo.DownloadFileType.APK);
            } else if (IOUtils.isAudioFileType(fileInfo.getmName())) {
                fileInfo.setmFileType(DownloadFileInfo.DownloadFileType.AUDIO);
            } else if (IOUtils.isImageFileType(fileInfo.getmName())) {
                fileInfo.setmFileType(DownloadFileInfo.DownloadFileType.IMAGE);
            } else if (IOUtils.isVideoFileType(fileInfo.getmName())) {
                fileInfo.setmFileType(DownloadFileInfo.DownloadFileType.VIDEO);
            } else {
                fileInfo.setmFileType(DownloadFileInfo.DownloadFileType.OTHER);
            }

            if (SharedPref.getBoolean(context,fileInfo.getmName(),false)) {
                fileInfo.setmIsDownloadCompleted(true);
            }

            // The copied id lets onProgress and DownloadedAdapter.getFileInfo find the matching
            // service entry later.
            fileInfo.setmDownloadID(info.getmDownloadID());

            list.add(fileInfo);
        }

    }

    /**
     * Looks the two text views up again on each call and writes the resource prefix, the count and
     * a closing parenthesis, e.g. the prefix followed by "3)" for three items.
     */
    private void updateInfoTexts() {
        downloadingInfoText = (TextView) findViewById(R.id.downloading_info);
        String downloadingInfo = getResources().getString(R.string.downloading_info_text) + downloadingList.size() + ")";
        downloadingInfoText.setText(downloadingInfo);

        downloadedInfoText = (TextView) findViewById(R.id.downloaded_info);
        String downloadedInfo = getResources().getString(R.string.downloaded_info_text) + downloadedList.size() + ")";
        downloadedInfoText.setText(downloadedInfo);
    }

    /**
     * Pending list messages are dropped, the screen is unregistered with the same key used in
     * onCreate, the static progress listener is cleared and the service binding is released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeMessages(1);
        }
        lifeCycle2 = SafeBrowseModelConfig.getSafeBrowseModelConfigInstance();
        if (lifeCycle2 != null) {
            lifeCycle2.unregisterOnline(DownloadListActivity.class.getSimpleName(),
                    DownloadListActivity.class.hashCode(), this.getPackageName());
        }
        DownloadService.setOnProgressListener(null);
        unbindService(mConn);
    }

    /**
     * Adapter for in-progress rows; besides the usual binding it records each position's
     * ViewHolder in itemHolders so onProgress can reach row views by index.
     */
    private final class DownloadingAdapter extends BaseAdapter {

        /**
         * Index equals list position; an entry is written each time getView binds that position,
         * so with recycled views several positions can share a holder.
         */
        ArrayList<ViewHolder> itemHolders = new ArrayList<>();

        @Override
        public Object getItem(int position) {
            return getFileInfo(position);
        }

        @Override
        public int getCount() {
            return downloadingList == null ? 0 : downloadingList.size();
        }

        public DownloadFileInfo getFileInfo(int position) {
            // Returns null for any position at or past the end instead of throwing.
            return downloadingList != null && downloadingList.size() > position ? downloadingList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Only positions already bound by getView are present in itemHolders.
         */
        public ViewHolder getHolder(int position) {
            return itemHolders.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            DownloadingClickListener clickListener = null;
            // A new row gets a holder and its own checkbox listener. The listener is stored under
            // the checkbox layout's id as tag key, because View.setTag with a key needs an id
            // resource. A recycled row gets both back from its tags.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.lite_download_file_item, parent, false);

                viewHolder = new ViewHolder();

                viewHolder.selectBtnLayout = (FrameLayout) convertView.findViewById(R.id.select_btn_layout);
                clickListener = new DownloadingClickListener();
                viewHolder.selectBtnLayout.setOnClickListener(clickListener);
                viewHolder.selectView = (ImageView) convertView.findViewById(R.id.select);
                viewHolder.fileIcon = (ImageView) convertView.findViewById(R.id.download_file_icon);
                viewHolder.fileName = (TextView) convertView.findViewById(R.id.file_name);
                viewHolder.downloadTime = (TextView) convertView.findViewById(R.id.download_time);


                viewHolder.fileSize = (TextView) convertView.findViewById(R.id.file_size);

                viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
                // Progress views start visible; onProgress hides or shows them according to edit
                // mode.
                viewHolder.progressBar.setVisibility(View.VISIBLE);

                viewHolder.progressPercent = (TextView) convertView.findViewById(R.id.progress_bar_percent);
                viewHolder.progressPercent.setVisibility(View.VISIBLE);

                //security status
                viewHolder.securityStatus = (ImageView) convertView.findViewById(R.id.second_row_secutity_status);
                // In-progress rows never show the security indicator.
                viewHolder.securityStatus.setVisibility(View.GONE);

                convertView.setTag(viewHolder);
                convertView.setTag(viewHolder.selectBtnLayout.getId(), clickListener);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                clickListener = (DownloadingClickListener) convertView.getTag(viewHolder.selectBtnLayout.getId());
            }

            if (clickListener != null) {
                // Rows are reused for other positions, so the listener's position is reset on
                // every bind to keep checkbox clicks pointing at the right record.
                clickListener.position = position;
            }

            DownloadFileInfo info = getFileInfo(position);

            if (info != null) {
                switch (info.getmFileType()) {
                    case APK:
                        viewHolder.fileIcon.setImageResource(R.drawable.lite_download_icon_app);
                        break;
                    case AUDIO:
                        viewHolder.fileIcon.setImageResource(R.drawable.lite_download_icon_audio);
                        break;
                    case IMAGE:
                        viewHolder.fileIcon.setImageResource(R.drawable.lite_download_icon_pic);
                        break;
                    case VIDEO:
                        viewHolder.fileIcon.setImageResource(R.drawable.lite_download_icon_video);
                        break;
                    default:
                        viewHolder.fileIcon.setImageResource(R.drawable.lite_download_icon_file);
                        break;
                }

                // Outside edit mode the checkbox area is gone; inside it the checked image is
                // tinted blue and the unchecked one has its tint cleared.
                if (editMode) {
                    viewHolder.selectBtnLayout.setVisibility(View.VISIBLE);
                    if (info.ismIsChecked()) {
                        viewHolder.selectView.setImageResource(R.drawable.lite_checkbox_on);
                        viewHolder.selectView.setColorFilter(context.getResources().getColor(R.color.lite_blue), PorterDuff.Mode.MULTIPLY);
                    } else {
                        viewHolder.selectView.setImageResource(R.drawable.lite_checkbox_uncheck_bg_dark);
                        viewHolder.selectView.clearColorFilter();
                    }
                } else {
                    viewHolder.selectBtnLayout.setVisibility(View.GONE);
                }

                viewHolder.fileName.setText(info.getmName());

                viewHolder.downloadTime.setText(dateFormat.format(new Date(info.getmLastModified())));

                // The readable size is shown only for completed records; others show the
                // download_unable_open string instead.
                if (info.ismIsDownloadCompleted()) {
                    String totalSize = ConvertUtil.getReadableMemorySize(info.getmTotalSize());
                    viewHolder.fileSize.setText(totalSize);
                } else {
                    viewHolder.fileSize.setText(getResources().getString(R.string.download_unable_open));
                }

            }
            // Replaces the holder recorded for this position, or appends it when the position
            // equals the current holder count.
            if (position < itemHolders.size()) {
                itemHolders.set(position, viewHolder);
            } else {
                itemHolders.add(position, viewHolder);
            }
            return convertView;
        }
    }

    /**
     * Adapter for finished rows; it keeps no holder list, and its getFileInfo also refreshes the
     * record's security status.
     */
    private final class DownloadedAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getFileInfo(position);
        }

        @Override
        public int getCount() {
            return downloadedList == null ? 0 : downloadedList.size();
        }

        /**
         * Besides the bounds check, each call scans the service list for the entry with this
         * record's download id and copies its security status. The first match wins, and without a
         * match the status stays as it was.
         */
        public DownloadFileInfo getFileInfo(int position) {
            if (downloadedList != null && downloadedList.size() > position) {
                DownloadFileInfo fileInfo = downloadedList.get(position);
                long mDownloadId = fileInfo.getmDownloadID();
                // copy the security status from the service's list
                for (int i = 0; i < DownloadService.mDownloadingIdList.size(); i++) {
                    DownloadFileInfo info = DownloadService.mDownloadingIdList.get(i);
                    if (info.getmDownloadID() == mDownloadId) {
                        fileInfo.setmSecurityStatus(info.getmSecurityStatus());
                        break;
                    }
                }
                return fileInfo;
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            DownloadedClickListener clickListener = null;
            // Fetched before view setup so the security status is refreshed even when the row is
            // recycled.
            DownloadFileInfo info = getFileInfo(position);
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.lite_download_file_item, parent, false);

                viewHolder = new ViewHolder();

                viewHolder.selectBtnLayout = (FrameLayout) convertView.findViewById(R.id.select_btn_layout);
                clickListener = new DownloadedClickListener();
                viewHolder.selectBtnLayout.setOnClickListener(clickListener);
                viewHolder.selectView = (ImageView) convertView.findViewById(R.id.select);
                viewHolder.fileIcon = (ImageView) convertView.findViewById(R.id.download_file_icon);
                viewHolder.fileName = (TextView) convertView.findViewById(R.id.file_name);
                viewHolder.downloadTime = (TextView) convertView.findViewById(R.id.download_time);
                viewHolder.fileSize = (TextView) convertView.findViewById(R.id.file_size);

                viewHolder.securityStatus = (ImageView) convertView.findViewById(R.id.second_row_secutity_status);

                convertView.setTag(viewHolder);
                convertView.setTag(viewHolder.selectBtnLayout.getId(), clickListener);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                clickListener = (DownloadedClickListener) convertView.getTag(viewHolder.selectBtnLayout.getId());
            }

            if (clickListener != null) {
                clickListener.position = position;
            }

            if (info != null) {
                // Any non-zero status tints the security icon with the pattern_wrong colour; zero
                // clears the tint, which matters for recycled rows.
                if (info.getmSecurityStatus() != 0) {
                    viewHolder.securityStatus.setColorFilter(context.getResources().getColor(R.color.pattern_wrong), PorterDuff.Mode.MULTIPLY);
                } else {
                    viewHolder.securityStatus.clearColorFilter();
                }

                switch (info.getmFileType()) {
                    case APK:
                        viewHolder.fileIcon.setImageResource(R.drawable.lite_download_icon_app);
                        break;
                    case AUDIO:
                        viewHolder.fileIcon.setImageResource(R.drawable.lite_download_icon_audio);
                        break;
                    case IMAGE:
                        viewHolder.fileIcon.setImageResource(R.drawable.lite_download_icon_pic);
                        break;
                    case VIDEO:
                        viewHolder.fileIcon.setImageResource(R.drawable.lite_download_icon_video);
                        break;
                    default:
                        viewHolder.fileIcon.setImageResource(R.drawable.lite_download_icon_file);
                        break;
                }

                if (editMode) {
                    viewHolder.selectBtnLayout.setVisibility(View.VISIBLE);
                    if (info.ismIsChecked()) {
                        viewHolder.selectView.setImageResource(R.drawable.lite_checkbox_on);
                        viewHolder.selectView.setColorFilter(context.getResources().getColor(R.color.lite_blue), PorterDuff.Mode.MULTIPLY);
                    } else {
                        viewHolder.selectView.setImageResource(R.drawable.lite_checkbox_uncheck_bg_dark);
                        viewHolder.selectView.clearColorFilter();
                    }
                } else {
                    viewHolder.selectBtnLayout.setVisibility(View.GONE);
                }

                viewHolder.fileName.setText(info.getmName());

                viewHolder.downloadTime.setText(dateFormat.format(new Date(info.getmLastModified())));

                if (info.ismIsDownloadCompleted()) {
                    String totalSize = ConvertUtil.getReadableMemorySize(info.getmTotalSize());
                    viewHolder.fileSize.setText(totalSize);
                } else {
                    viewHolder.fileSize.setText(getResources().getString(R.string.download_unable_open));
                }

            }


            return convertView;
        }
    }

    /**
     * Shared by both adapters; progressBar and progressPercent are assigned only by
     * DownloadingAdapter and stay null in finished rows.
     */
    private static final class ViewHolder {
        FrameLayout selectBtnLayout;
        ImageView selectView;
        ImageView fileIcon;
        TextView fileName;
        TextView fileSize;
        TextView downloadTime;

        //downloading progress bar
        ProgressBar progressBar;
        TextView progressPercent;

        //security status
        ImageView securityStatus;
    }

    /**
     * Built with the no-argument constructor during field initialisation, so it is bound to the
     * main looper. List replacement and adapter updates happen on the UI thread even when loadList
     * runs on a pool thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Both lists are cleared and refilled from the sorted result, keeping
                    // newest-first order inside each. Every record lands in exactly one list,
                    // according to its completion flag.
                    ArrayList<DownloadFileInfo> list = (ArrayList<DownloadFileInfo>) msg.obj;
                    downloadingList.clear();
                    downloadedList.clear();
                    for (int i = 0; i < list.size(); i++) {
                        DownloadFileInfo info = list.get(i);
                        if (info.ismIsDownloadCompleted()) {
                            downloadedList.add(info);
                        } else {
                            downloadingList.add(info);
                        }
                    }
                    updateInfoTexts();
                    if (downloadingAdapter != null) {
                        downloadingAdapter.notifyDataSetChanged();
                    }
                    if (downloadedAdapter != null) {
                        downloadedAdapter.notifyDataSetChanged();
                    }
                    // Editing is disabled when both new lists are empty.
                    updateEditButton();
                    break;
            }
        }
    };

    /**
     * Dispatches by view id for the title-bar controls: back, edit, select all, delete, cancel
     * edit and the password button.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            int id = v.getId();
            if (id == R.id.back_btn_layout) {
                finish();
            } else if (id == R.id.edit_btn_layout) {

                // Before the flag is set, the select-all text and icon and the delete button are
                // brought in line with items that may still be checked from an earlier edit
                // session.
                updateSelectAllState();
                onDownloadSelect();

                editMode = true;

                // Entering edit mode swaps the title bar over to select-all, delete and cancel,
                // and redraws both lists so the checkboxes appear.
                titleBar.setBackgroundColor(context.getResources().getColor(R.color.transparence));
                backBtnLayout.setVisibility(View.GONE);
                editBtnLayout.setVisibility(View.GONE);
                passwordBtnLayout.setVisibility(View.GONE);
                bookmarkDivider.setVisibility(View.VISIBLE);
                bookmarkDivider.setAlpha(0.2f);
                selectBtnLayout.setVisibility(View.VISIBLE);
                deleteBtnLayout.setVisibility(View.VISIBLE);
                cancelEditBtn.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.INVISIBLE);
                updateInfoTexts();
                if (downloadingAdapter != null) {
                    downloadingAdapter.notifyDataSetChanged();
                }
                if (downloadedAdapter != null) {
                    downloadedAdapter.notifyDataSetChanged();
                }
            } else if (id == R.id.select_btn_layout) {
                // The selection flags are set before onDownloadSelect in both branches, so delete
                // is enabled when selecting all and disabled when clearing. The early return below
                // skips marking items when both lists are empty.
                selectAll = !selectAll;
                if (selectAll) {
                    selectDownloading = true;
                    selectDownloaded = true;
                    onDownloadSelect();
                    selectText.setText(R.string.cancel);
                    selectIcon.setImageResource(R.drawable.lite_checkbox_on);
                } else {
                    selectDownloading = false;
                    selectDownloaded = false;
                    selectText.setText(R.string.select_all_text);
                    selectIcon.setImageResource(R.drawable.lite_checkbox_uncheck_bg_white);
                    onDownloadSelect();
                }
                if ((downloadingList == null || downloadingList.isEmpty()) && (downloadedList == null || downloadedList.isEmpty())) {
                    return;
                }
                // Every item in both lists gets the new select-all value, and both lists are
                // redrawn so the checkbox images follow.
                if (downloadingList != null && !downloadingList.isEmpty()) {
                    for (DownloadFileInfo df : downloadingList) {
                        df.setmIsChecked(selectAll);
                    }
                }
                if (downloadedList != null && !downloadedList.isEmpty()) {
                    for (DownloadFileInfo df : downloadedList) {
                        df.setmIsChecked(selectAll);
                    }
                }
                updateInfoTexts();
                if (downloadingAdapter != null) {
                    downloadingAdapter.notifyDataSetChanged();
                }
                if (downloadedAdapter != null) {
                    downloadedAdapter.notifyDataSetChanged();
                }
            } else if (id == R.id.delete_btn_layout) {

                // Deleting asks first: the left button only closes the dialog, and the right
                // button deletes the checked items, leaves edit mode and then closes it.
                final CommonDialog1 dialog = new CommonDialog1(this, R.layout.common_dialog_1);
                dialog.setMessage(context.getString(R.string.delete_dialog_message));
                dialog.setTitle(context.getString(R.string.dialog_title));
                dialog.setLeftButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setRightButton(R.string.common_yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteCheckedItems();
                        exitEditMode();
                        dialog.dismiss();
                    }
                });
                dialog.show();

            } else if (id == R.id.cancel_edit) {
                exitEditMode();
            }  else if (id == R.id.password_btn_layout) {
                // Opens the pattern lock screen; only reachable when the first-open flag makes the
                // button visible.
                Intent intent=new Intent(DownloadListActivity.this,PatternActivity.class);
                startActivity(intent);
            }

        }

    }

    /**
     * Removes checked records from both lists, the matching service entries and their completion
     * flags, then deletes their files on a pool thread. Returns at once when both lists are empty.
     */
    private void deleteCheckedItems() {
        if ((downloadingList == null || downloadingList.isEmpty()) && (downloadedList == null || downloadedList.isEmpty())) {
            return;
        }
        if (downloadingList != null && !downloadingList.isEmpty()) {
            int length = downloadingList.size();
            final ArrayList<String> list = new ArrayList<>(length);
            // Walking backwards means removing the current element never shifts an element not yet
            // visited. For example, with three items, indexes 2, 1 and 0 are read in that order.
            for (int i = length - 1; i >= 0; i--) {
                DownloadFileInfo df = downloadingList.get(i);
                if (df.ismIsChecked()) {
                    list.add(df.getmSavePath());
                    downloadingList.remove(df);
                    // remove from download service
                    for (int j = 0; j < DownloadService.mDownloadingIdList.size(); j++) {
                        if (df.getmName().contains(DownloadService.mDownloadingIdList.get(j).getmName())) {
                            DownloadService.mDownloadingIdList.remove(j);
                            j--;
                        }
                    }
                    // Only the name-keyed completion flag is removed; the path-keyed id and the
                    // security-status key are not touched here.
                    SharedPref.remove(context,df.getmName());
                }
            }
            if (!list.isEmpty()) {
                // The collected paths are deleted off the main thread; File.delete's result is not
                // checked, so a file that cannot be removed stays on disk while its row is already
                // gone.
                ThreadPool.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        if (list != null && !list.isEmpty()) {
                            for (String path : list) {
                                Log.d(TAG, "deleteFiles: path = " + path);
                                new File(path).delete();
                            }
                        }
                    }
                });
            }
        }
        if (downloadedList != null && !downloadedList.isEmpty()) {
            int length = downloadedList.size();
            final ArrayList<String> list = new ArrayList<>(length);
            // Same removal as for the in-progress list, applied to finished records and collecting
            // their paths into a separate batch.
            for (int i = length - 1; i >= 0; i--) {
                DownloadFileInfo df = downloadedList.get(i);
                if (df.ismIsChecked()) {
                    list.add(df.getmSavePath());
                    downloadedList.remove(df);
                    // remove from download service
                    for (int j = 0; j < DownloadService.mDownloadingIdList.size(); j++) {
                        if (df.getmName().contains(DownloadService.mDownloadingIdList.get(j).getmName())) {
                            DownloadService.mDownloadingIdList.remove(j);
                            j--;
                        }
                    }

                    SharedPref.remove(context,df.getmName());
                }
            }
            if (!list.isEmpty()) {
                ThreadPool.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        if (list != null && !list.isEmpty()) {
                            for (String path : list) {
                                Log.d(TAG, "deleteFiles: path = " + path);
                                new File(path).delete();
                            }
                        }
                    }
                });
            }
        }
        // Counters, rows and the edit button are refreshed and the completion toast is shown,
        // whether or not any item was checked.
        updateInfoTexts();
        if (downloadingAdapter != null) {
            downloadingAdapter.notifyDataSetChanged();
        }
        if (downloadedAdapter != null) {
            downloadedAdapter.notifyDataSetChanged();
        }
        updateEditButton();
        UIUtils.showToast(context, context.getString(R.string.download_file_delete_finish), Toast.LENGTH_SHORT);
    }

    /**
     * Listener for a finished row's own checkbox. Its position is set by DownloadedAdapter.getView
     * on every bind, and the click flips that record's checked flag.
     */
    private final class DownloadedClickListener implements View.OnClickListener {
        int position = 0;

        @Override
        public void onClick(View v) {
            if (downloadedAdapter != null) {

                if (v == null) {
                    return;
                }
                DownloadFileInfo info = null;
                info = downloadedAdapter.getFileInfo(position);

                if (info != null) {
                    // The checkbox image is switched in place, without waiting for the adapter to
                    // rebind the row.
                    info.setmIsChecked(!info.ismIsChecked());
                    View view = v.findViewById(R.id.select);
                    if (view instanceof ImageView) {
                        if (info.ismIsChecked()) {
                            ((ImageView) view).setImageResource(R.drawable.lite_checkbox_on);
                        } else {
                            ((ImageView) view).setImageResource(R.drawable.lite_checkbox_uncheck_bg_dark);
                            ((ImageView) view).clearColorFilter();
                        }
                    }

                    // A new check marks the finished side as selected, enables delete and lets
                    // updateSelectAllState switch the control to cancel when every item in both
                    // lists is checked.
                    if (info.ismIsChecked()) {
                        selectDownloaded = true;
                        onDownloadSelect();
                        updateSelectAllState();
                    } else {
                        // On uncheck each list's unchecked items are counted; a side's flag clears
                        // only when all of its items are unchecked. For example, with one of two
                        // finished items still checked the count is 1, not 2, so selectDownloaded
                        // stays set.
                        int i = 0;
                        for (DownloadFileInfo df : downloadedList) {
                            if (!df.ismIsChecked()) {
                                i++;
                            }
                        }
                        if (i == downloadedList.size()) {
                            //all not selected
                            selectDownloaded = false;
                        }

                        i = 0;
                        for (DownloadFileInfo df : downloadingList) {
                            if (!df.ismIsChecked()) {
                                i++;
                            }
                        }
                        if (i == downloadingList.size()) {
                            //all not selected
                            selectDownloading = false;
                        }

                        onDownloadSelect();
                        // Any uncheck means not everything is selected, so the select-all control
                        // goes back to its unchecked look and selectAll is lowered.
                        selectText.setText(R.string.select_all_text);
                        selectIcon.setImageResource(R.drawable.lite_checkbox_uncheck_bg_white);
                        selectAll = false;
                    }
                }
            }
        }
    }

    /**
     * Listener for an in-progress row's own checkbox; it mirrors DownloadedClickListener but sets
     * selectDownloading when an item becomes checked.
     */
    private final class DownloadingClickListener implements View.OnClickListener {
        int position = 0;

        @Override
        public void onClick(View v) {

            if (downloadingAdapter != null) {

                if (v == null) {
                    return;
                }
                DownloadFileInfo info = null;
                info = downloadingAdapter.getFileInfo(position);

                if (info != null) {
                    info.setmIsChecked(!info.ismIsChecked());
                    View view = v.findViewById(R.id.select);
                    if (view instanceof ImageView) {
                        if (info.ismIsChecked()) {
                            ((ImageView) view).setImageResource(R.drawable.lite_checkbox_on);
                        } else {
                            ((ImageView) view).setImageResource(R.drawable.lite_checkbox_uncheck_bg_dark);
                            ((ImageView) view).clearColorFilter();
                        }
                    }

                    if (info.ismIsChecked()) {
                        selectDownloading = true;
                        onDownloadSelect();
                        updateSelectAllState();
                    } else {
                        // Same count as in the finished listener: a side's flag clears only when
                        // none of its items remain checked, and then the select-all control
                        // resets.
                        int i = 0;
                        for (DownloadFileInfo df : downloadedList) {
                            if (!df.ismIsChecked()) {
                                i++;
                            }
                        }
                        if (i == downloadedList.size()) {
                            //all not selected
                            selectDownloaded = false;
                        }

                        i = 0;
                        for (DownloadFileInfo df : downloadingList) {
                            if (!df.ismIsChecked()) {
                                i++;
                            }
                        }
                        if (i == downloadingList.size()) {
                            //all not selected
                            selectDownloading = false;
                        }

                        onDownloadSelect();
                        selectText.setText(R.string.select_all_text);
                        selectIcon.setImageResource(R.drawable.lite_checkbox_uncheck_bg_white);
                        selectAll = false;
                    }
                }
            }
        }
    }

    /**
     * A row click on the in-progress list matters only in edit mode. On the finished list it
     * toggles the checkbox in edit mode and otherwise opens the file.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int pid = parent.getId();
        DownloadFileInfo info = null;
        if (downloadingListView.getId() == pid) {
            if (downloadingAdapter == null || !editMode) {
                return;
            }
            info = downloadingAdapter.getFileInfo(position);
        } else {
            if (downloadedAdapter == null) {
                return;
            }
            info = downloadedAdapter.getFileInfo(position);
        }

        if (info != null) {
            if (editMode) {
                // The record's checked flag flips and the row's checkbox image is updated in place
                // from the clicked row view.
                info.setmIsChecked(!info.ismIsChecked());
                View v = view.findViewById(R.id.select);
                if (v instanceof ImageView) {
                    if (info.ismIsChecked()) {
                        ((ImageView) v).setImageResource(R.drawable.lite_checkbox_on);
                    } else {
                        ((ImageView) v).setImageResource(R.drawable.lite_checkbox_uncheck_bg_dark);
                        ((ImageView) v).clearColorFilter();
                    }
                }
                if (info.ismIsChecked()) {
                    // Checking through a row click sets selectDownloading for either list;
                    // onDownloadSelect treats both flags alike, so the delete button is enabled
                    // either way.
                    selectDownloading = true;
                    onDownloadSelect();
                    updateSelectAllState();
                } else {
                    // On uncheck each list's flag clears only when all of its items are unchecked,
                    // and the select-all control returns to its unchecked look.
                    int i = 0;
                    for (DownloadFileInfo df : downloadingList) {
                        if (!df.ismIsChecked()) {
                            i++;
                        }
                    }
                    if (i == downloadingList.size()) {
                        //all not selected
                        selectDownloading = false;
                    }
                    i = 0;
                    for (DownloadFileInfo df : downloadedList) {
                        if (!df.ismIsChecked()) {
                            i++;
                        }
                    }
                    if (i == downloadedList.size()) {
                        //all not selected
                        selectDownloaded = false;
                    }

                    onDownloadSelect();
                    selectText.setText(R.string.select_all_text);
                    selectIcon.setImageResource(R.drawable.lite_checkbox_uncheck_bg_white);
                    selectAll = false;
                }
            } else {
                // Outside edit mode only finished rows get here. A background reload from the
                // service list is queued, and the tapped record is then opened if complete, or a
                // toast says it cannot be opened.
                ThreadPool.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        loadList(false);
                    }
                });

                if (info != null) {
                    if (!info.ismIsDownloadCompleted()) {
                        UIUtils.showToast(context, getResources().getString(R.string.download_unable_open), Toast.LENGTH_SHORT);
                    } else {
                        // The path is read from downloadedList at the clicked position, the same
                        // list the finished adapter indexes.
                        File f = new File(downloadedList.get(position).getmSavePath());
                        IOUtils.openFile(this, f);
                    }
                }


            }
        }
    }

    /**
     * Turns the two selection flags into the delete control's look. With neither set, delete is
     * disabled at 0.4 alpha and the divider shows at 0.2 alpha; with either set, the divider is
     * hidden and delete gets its background, full opacity and clicks.
     */
    public void onDownloadSelect() {
        // The early return happens only when both views are null, which is the case before
        // onCreate has found them.
        if (deleteBtnLayout == null && bookmarkDivider == null) {
            return;
        }
        if (!selectDownloaded && !selectDownloading) {
            bookmarkDivider.setVisibility(View.VISIBLE);
            deleteBtnLayout.setBackgroundResource(R.color.transparence);
            deleteBtnLayout.setEnabled(false);
            deleteBtnLayout.setAlpha(0.4f);
            bookmarkDivider.setAlpha(0.2f);
        } else {
            bookmarkDivider.setVisibility(View.GONE);

            deleteBtnLayout.setBackgroundResource(R.color.bookmark_delete_btn_bg);
            deleteBtnLayout.setEnabled(true);
            deleteBtnLayout.setAlpha(1);

        }
        return;
    }


    /**
     * Back leaves edit mode when it is active and otherwise closes the screen; both cases report
     * the key as handled. Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (editMode) {
                    exitEditMode();
                } else {
                    finish();
                }
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Restores the normal title bar. It resets selectAll but leaves each item's checked flag and
     * the two side flags as they are, so re-entering edit mode shows the earlier checks again.
     */
    private void exitEditMode() {
        editMode = false;

        titleBar.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        backBtnLayout.setVisibility(View.VISIBLE);
        editBtnLayout.setVisibility(View.VISIBLE);
        // The password button comes back only if the first-open flag is set, the same rule
        // onCreate applies.
        passwordBtnLayout.setVisibility(SharedPrefInstance.getInstance(context).retrieveIsFirstOpenPrivacyBox() ? View.VISIBLE : View.GONE);
        bookmarkDivider.setVisibility(View.GONE);
        selectBtnLayout.setVisibility(View.GONE);
        deleteBtnLayout.setVisibility(View.GONE);
        cancelEditBtn.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);

        selectAll = false;

        updateInfoTexts();
        if (downloadingAdapter != null) {
            downloadingAdapter.notifyDataSetChanged();
        }
        if (downloadedAdapter != null) {
            downloadedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The edit control is dimmed to 0.3 alpha and disabled when both lists are empty, and fully
     * shown and enabled otherwise.
     */
    private void updateEditButton() {
        if ((downloadingList == null || downloadingList.isEmpty()) && (downloadedList == null || downloadedList.isEmpty())) {
            editBtn.setAlpha(0.3f);
            editBtnLayout.setEnabled(false);
        } else {
            editBtn.setAlpha(1);
            editBtnLayout.setEnabled(true);
        }
    }

    /**
     * An empty list counts as fully checked, so in-progress empty and all finished items checked
     * switches the control to cancel. This method only raises selectAll; the unchecked branch
     * leaves it unchanged.
     */
    private void updateSelectAllState() {
        if ((downloadingList == null || downloadingList.isEmpty()) && (downloadedList == null || downloadedList.isEmpty())) {
            return;
        }
        allDownloadingChecked = true;
        if (downloadingList != null && !downloadingList.isEmpty()) {
            for (DownloadFileInfo df : downloadingList) {
                if (!df.ismIsChecked()) {
                    allDownloadingChecked = false;
                    break;
                }
            }
        }
        allDownloadedChecked = true;
        if (downloadedList != null && !downloadedList.isEmpty()) {
            for (DownloadFileInfo df : downloadedList) {
                if (!df.ismIsChecked()) {
                    allDownloadedChecked = false;
                    break;
                }
            }
        }

        if (allDownloadingChecked && allDownloadedChecked) {
            selectText.setText(R.string.cancel);
            selectIcon.setImageResource(R.drawable.lite_checkbox_on);
            selectAll = true;
        } else {
            selectText.setText(R.string.select_all_text);
            selectIcon.setImageResource(R.drawable.lite_checkbox_uncheck_bg_white);
        }
    }

}
