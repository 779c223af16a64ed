package org.welmero.net;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.bridevo.sharedpref.SharedPref;
import org.welmero.bean.UpdateResult;
import org.welmero.extention.PlanetNeptune;
import org.welmero.stats.StatsLogger;
import org.welmero.stats.StatsParams;
import org.welmero.store.FileStore;
import org.welmero.store.PackageStore;
import org.welmero.store.UpdateManager;

import proto.sync.RemoteFileSync;
import proto.update.RemoteFile;
import proto.update.UpdateData;
import proto.update.UpdateResponse;

/**
 * On success this stores the token, interval and per-package details, applies updates and
 * removals, logs stats and syncs remote files. It returns null on any failed check.
 */
public final class UpdateResponseParser extends BaseResponseParser<UpdateResult>  {
    private String appId;
    private long startTime;

    public UpdateResponseParser(Context context, String thisAppId) {
        super(context);
        // Taken at construction, so costTime covers everything from then until parsing ends.
        this.startTime = System.currentTimeMillis();
        this.appId = thisAppId;
    }

    @Override
    protected final UpdateResult parse(ByteBuffer buffer) {
        final UpdateResponse body = UpdateResponse.getRootAsUpdateResponse(buffer);
        // Field 6 is the result code; when absent it reads as 0, which counts as success.
        final int resultOffset = body.__offset(6);
        final int opCode = resultOffset != 0 ? body.bb.getInt(resultOffset + body.bb_pos) : 0;

        // 0xc is the code logged as an app id error; it still takes the failure path below.
        if (opCode == 0xc) {
            Log.e("WARN!!!", "AppId Error, Please reconfirm");
        }

        if (opCode != 0) {
            final long costTime = System.currentTimeMillis() - startTime;
            // Failure stats carry zero counts and selfFound false.
            StatsLogger.log(67297653, StatsParams.updateResult(appId, opCode, costTime, 0, false, 0), true);
            return null;
        }

        final int actionOffset = body.__offset(10);
        final int actionId = actionOffset != 0 ? body.bb.get(actionOffset + body.bb_pos) : 0;
        // Only action 1 carries update data; any other action returns null without logging stats.
        if (actionId != 1) {
            return null;
        }

        final UpdateData data = new UpdateData();
        final int dataOffset = body.__offset(12);
        if (dataOffset == 0 || body.__union(data, dataOffset) == null) {
            return null;
        }

        final UpdateResult res = new UpdateResult(data);

        final Context context = getContext();

        // Sent back in the next PackageUpdateRequest.
        SharedPref.setString(context, "neptune", "up_token", res.token);

        // Written only when it differs from the stored value, which defaults to 3600.
        if (res.interval != SharedPref.getInt(context, "neptune", "up_intv", 3600)) {
            SharedPref.setInt(context, "neptune", "up_intv", res.interval);
        }

        final List<String> packages = new ArrayList<String>();

        // save to shared pref.
        for (UpdateResult.PackageItem info : res.packages) {
            final String key = PackageStore.getPrefName(info.packageName);

            packages.add(info.packageName);

            final String localSig = PackageStore.getLocalSignature(context, info.packageName);
            final String cloudSig = PackageStore.computeSignature(info);
            // A package's prefs are rewritten only when its signature changes. The pending update
            // is cancelled and the pref file cleared first, so no key from the old entry survives.
            // Unchanged entries keep their earlier "ts".
            if (!cloudSig.equals(localSig)) {
                UpdateManager.getInstance(context);
                UpdateManager.cancel(context, info.packageName);
                SharedPref.clear(context, key);
                final String prefName = PackageStore.getPrefName(info.packageName);
                final Bundle bundle = new Bundle();
                bundle.putString("pkg", info.packageName);
                bundle.putString("vn", info.versionName);
                bundle.putString("action", info.action);
                bundle.putString("button", info.button);
                bundle.putString("md5", info.md5);
                bundle.putString("url", info.url);
                bundle.putString("m", info.market);
                bundle.putString("img", info.image);
                bundle.putString("ntf", info.notification);
                bundle.putString("style", info.style);
                bundle.putString("text", info.text);
                bundle.putString("title", info.title);
                bundle.putString("nti", info.notificationTitle);
                bundle.putString("ntx", info.notificationText);
                bundle.putString("lbl", info.label);
                bundle.putString("icn", info.icon);
                bundle.putString("sig", PackageStore.computeSignature(info));
                bundle.putInt("vc", info.versionCode);
                bundle.putInt("size", info.size);
                bundle.putInt("flags", info.flags);
                bundle.putLong("ts", System.currentTimeMillis());
                SharedPref.syncBatchImportObject(context, prefName, bundle);
            }
        }

        final int processedCount = processPackages(context, res);

        final boolean selfFound = containsSelf(context, res);

        final int total = processRemovals(context, res);

        final long costTime = System.currentTimeMillis() - startTime;
        StatsLogger.log(67297653, StatsParams.updateResult(appId, opCode, costTime, processedCount, selfFound, total), true);

        // Reads the files vector at field 12 of UpdateData. Elements are 4-byte offsets, so
        // element i sits at vector start + i * 4.
        RemoteFileSync.sync(context, data, new RemoteFileSync.Accessor() {
            @Override
            public final int count(Object lib) {
                final UpdateData updateData = (UpdateData) lib;
                final int filesOffset = updateData.__offset(12);
                return filesOffset != 0 ? updateData.__vector_len(filesOffset) : 0;
            }

            @Override
            public final RemoteFile get(Object lib, int i) {
                final UpdateData updateData = (UpdateData) lib;
                final RemoteFile file = new RemoteFile();
                final int filesOffset = updateData.__offset(12);
                return filesOffset != 0
                        ? file.__assign(updateData.__indirect(updateData.__vector(filesOffset) + i * 4), updateData.bb)
                        : null;
            }
        });

        return res;
    }

    private static boolean containsSelf(Context context, UpdateResult res) {
        for (UpdateResult.PackageItem info : res.packages) {
            if (info.packageName.equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The count includes the host entry even though the host is only skipped. An empty package
     * list deletes the host's stored package.
     */
    private int processPackages(Context context, UpdateResult res) {
        int processedCount = 0;
        final UpdateManager manager = UpdateManager.getInstance(getContext());
        if (!res.packages.isEmpty()) {
            processedCount = res.packages.size();
            for (UpdateResult.PackageItem info : res.packages) {
                if (info.packageName.equals(context.getPackageName())) {
                    manager.skip(info.packageName, appId);
                    continue;
                }
                manager.setPackages(res.packages);
                manager.apply(res, appId);
            }
        } else {
            PackageStore.deletePackage(context, context.getPackageName());
            manager.skip(context.getPackageName(), appId);
        }
        return processedCount;
    }

    /**
     * Returns the removal count even when downloads are disabled. FileStore.clean runs whenever
     * the list is non-empty; the individual removals run only when downloads are enabled.
     */
    private static int processRemovals(Context context, UpdateResult res) {
        int total = 0;
        if (!res.removals.isEmpty()) {
            total = res.removals.size();
            FileStore.clean(context);
            final boolean enableDownload = PlanetNeptune.getInstance().config.enableDownload;
            if (enableDownload) {
                for (UpdateResult.RemovalItem deletion : res.removals) {

                    if (FileStore.isInternal(deletion)) {
                        FileStore.removeInternal(context, deletion);
                    } else {
                        FileStore.removeExternal(context, deletion);
                    }
                }
            }
        }
        return total;
    }
}
