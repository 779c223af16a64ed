package org.welmero.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import com.google.flatbuffers.FlatBufferBuilder;

import org.bridevo.asset.P2Reader;
import org.bridevo.sharedpref.SharedPref;
import org.obvabex.common.utils.FileUtil;
import org.obvabex.common.utils.HashUtil;
import org.obvabex.common.utils.Hex;
import org.galsatia.device.DeviceInfoHelper;
import org.welmero.bean.NeptuneBean;
import org.welmero.extention.PlanetNeptune;
import org.welmero.store.FileStore;
import org.welmero.store.PackageStore;
import org.welmero.util.BackupServerUtil;
import org.welmero.util.ServerUtil;

import proto.config.ServerConfig;
import proto.update.FileVersion;
import proto.update.PackageVersion;
import proto.update.UpdateRequest;

/**
 * Request to the "core" update endpoint. It lists the host package, the other recorded packages
 * and, when downloads are enabled, local data files with their versions.
 */
public final class PackageUpdateRequest extends BaseRequest {

    /**
     * Names of bundled assets that are newer than their copies on disk. addAssetFiles fills this
     * so addExternalFiles can skip the same name in internal storage. Entries are only ever added,
     * so a reused instance keeps names from earlier builds.
     */
    final HashSet<String> addedFiles = new HashSet<>();
    public PackageUpdateRequest(Context context) {
        super(context, "core");
    }

    /**
     * Only files with these three suffixes are reported; anything else in a store directory is
     * ignored.
     */
    private final FilenameFilter fileFilter = new FilenameFilter() {
        @Override
        public final boolean accept(File dir, String filename) {
            return filename.endsWith(".ts") || filename.endsWith(".p2") || filename.endsWith(".sig");
        }
    };

    @Override
    public final String getServerUrl() {
        // The server table from neptune_plus.p2 takes precedence. The NeptuneBean values are used
        // only when that asset can't be loaded.
        String server = null;
        ServerConfig servers = buildCompressedBody();
        if (servers != null) {
            final int serverOffset = servers.__offset(10);
            server = serverOffset != 0 ? servers.__string(serverOffset + servers.bb_pos) : null;
            final int countOffset = servers.__offset(12);
            final int count = countOffset != 0 ? servers.bb.getInt(countOffset + servers.bb_pos) : 0;
            // When field 12 is above 1, ServerUtil.selectServer picks the host from the field 10
            // string; otherwise the string is used as is.
            if (count > 1) {
                server = ServerUtil.selectServer(server, count) + servers.updatePath();
            } else {
                server = server + servers.updatePath();
            }
        } else {
            final NeptuneBean bean = PlanetNeptune.getInstance().config.getNeptuneBean();
            server = ServerUtil.selectServer(bean.updateServer, 1) + bean.updatePath;
        }
        return server;
    }

    @Override
    public final byte getXORKey() {
        return 0x5b;
    }

    @Override
    public final boolean buildRequest(FlatBufferBuilder builder) {

        // Token stored by UpdateResponseParser from the previous response; null until one has been
        // received.
        final String token = SharedPref.getString(getContext(), "neptune", "up_token", null);

        // FlatBuffers does not allow nested object construction, so every child offset must exist
        // before createUpdateRequest starts the root table.
        final int baseInfo = createBaseInfo(builder, getKeyInfo());
        final int deviceInfo = createDeviceInfo(builder);
        final int[] systemInfoList = encodeSystemInfo(builder);

        // An offset of 0 leaves the files field absent.
        int fileList = 0;
        final boolean enableDownload = PlanetNeptune.getInstance().config.enableDownload;
        if (enableDownload) {

            final ArrayList<Integer> files = new ArrayList<Integer>();

            // Assets must be handled first: addAssetFiles fills addedFiles, which addFiles reads
            // to avoid reporting a name twice.
            addAssetFiles(builder, files);
            addExternalFiles(builder, files);

            final int count = files.size();
            int[] list = null;

            // With no files, no vector is written, so the field is absent rather than an empty
            // vector.
            if (count > 0) {
                list = new int[count];
                for (int i = 0; i < count; i++) {
                    final int localFile = files.get(i);
                    list[i] = localFile;
                }
            }

            if (list != null) {
                fileList = UpdateRequest.createFilesVector(builder, list);
            }
        }

        builder.finish(UpdateRequest.createUpdateRequest(builder,
                DeviceInfoHelper.encodeString(builder, token),
                baseInfo,
                deviceInfo,
                UpdateRequest.createPackagesVector(builder, systemInfoList),
                fileList,
                BackupServerUtil.get(getContext())));

        // Records the build time in seconds.
        buildRequestBytes();

        return true;
    }

    /**
     * Returns package offsets for every name in the "bv"/"a_a" list except the host, with the host
     * always appended last. Other packages send their stored "md5", or "" when none is stored. The
     * host sends the MD5 of its own APK.
     */
    private int[] encodeSystemInfo(FlatBufferBuilder builder) {

        final PackageManager pm = getContext().getPackageManager();
        final String packageName = getContext().getPackageName();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(packageName, 0);
        } catch (Exception e) {
        }
        // Hashing the installed APK lets the host entry report the exact build on the device.
        File hostFile = new File(info.applicationInfo.publicSourceDir);
        final String hostHash = Hex.encodeHexString(HashUtil.getFileHash("MD5", hostFile));

        final List<String> local = SharedPref.getStringList(getContext(), "bv", "a_a");

        final List<Integer> packages = new ArrayList<Integer>();
        if (local != null && !local.isEmpty()) {
            for (final String pn : local) {
                if (!pn.equals(packageName)) {
                    final int versionCode = PackageStore.getVersionCode(getContext(), pn);
                    final String signature = SharedPref.getString(getContext(), PackageStore.getPrefName(pn), "md5", "");
                    final int systemInfo = PackageVersion.createPackageVersion(builder,
                            builder.createString(pn),
                            versionCode,
                            builder.createString(signature),
                            !pn.equals(packageName));
                    packages.add(systemInfo);
                }
            }
        }

        int systemInfo = PackageVersion.createPackageVersion(builder,
                builder.createString(packageName),
                info.versionCode,
                builder.createString(hostHash),
                false);
        packages.add(systemInfo);

        final int count = packages.size();
        final int[] res = new int[count];
        for (int i = 0; i < res.length; i++) {
            res[i] = packages.get(i);
        }
        return res;
    }

    /**
     * Reports a bundled asset only when its version is higher than the copy in the internal files
     * directory; equal or older versions are skipped.
     */
    private void addAssetFiles(FlatBufferBuilder builder, ArrayList<Integer> list) {
        final Context context = getContext();
        String[] assets = null;
        try {
            // Lists only the asset root. On IOException no asset is reported.
            assets = context.getAssets().list("");
        } catch (IOException e) {
        }
        if (assets != null) {
            for (String asset : assets) {
                int assetVersion;

                if (asset.endsWith(".ts") || asset.endsWith(".sig")) {
                    final boolean isMetaFile = asset.endsWith(".ts");
                    final String extension = isMetaFile ? ".ts" : ".sig";
                    // For example, "rules.ts" becomes "rules". The version is compared against the
                    // data file of that name, not the companion. A .p2 asset keeps its suffix.
                    asset = asset.substring(0, asset.length() - extension.length());

                    final File fileStreamPath = context.getFileStreamPath(asset);

                    assetVersion = FileUtil.getAssetVersionCode(context, asset);
                    int fileVersion = FileUtil.getFileVersionCode(fileStreamPath.getAbsolutePath(), false);
                    if (assetVersion <= fileVersion) {
                        continue;
                    }
                } else if (asset.endsWith(".p2")) {
                    assetVersion = P2Reader.getAssetVersion(context, asset);
                    int fileVersion = P2Reader.getFileVersion(context, asset);
                    if (assetVersion <= fileVersion) {
                        continue;
                    }
                } else {
                    continue;
                }

                // Lets the internal-storage pass skip this name.
                addedFiles.add(asset);

                list.add(FileVersion.createFileVersion(builder,
                        builder.createString(asset),
                        assetVersion,
                        builder.createString("file")));
            }
        }
    }

    private void addExternalFiles(FlatBufferBuilder builder, ArrayList<Integer> list) {
        // "file" is internal storage and the only store checked against addedFiles.
        String[] stores = new String[]{"file", "external:neptunePlus"};
        final List<String> storeList = new ArrayList<String>(Arrays.asList(stores));
        for (String store : storeList) {
            File file = FileStore.getDirectory(getContext(), store);
            if (file != null) {
                addFiles(builder, list, file.listFiles(fileFilter), store);
            }
        }
    }

    /**
     * Reports each matching file whose version is above 0. For .ts/.sig the version and the
     * reported name come from the data file beside the companion; a .p2 is reported under its own
     * name.
     */
    private void addFiles(FlatBufferBuilder builder, ArrayList<Integer> list, File[] files, String storage) {
        if (files != null) {
            final boolean isInternalStorage = "file".equals(storage);
            for (File file : files) {
                String filename = file.getName();

                int localFileVersion;

                if (filename.endsWith(".ts") || filename.endsWith(".sig")) {
                    final boolean isMetaFile = filename.endsWith(".ts");
                    final String extension = isMetaFile ? ".ts" : ".sig";
                    filename = filename.substring(0, filename.length() - extension.length());

                    // the version is read from the data file next to its .ts/.sig companion
                    file = new File(file.getParentFile(), filename);
                    localFileVersion = FileUtil.getFileVersionCode(file.getAbsolutePath(), true);
                } else if (filename.endsWith(".p2")) {
                    localFileVersion = P2Reader.getVersion(file);
                } else {
                    continue;
                }

                // The asset pass already reported a newer bundled version of this name.
                if (isInternalStorage && addedFiles.contains(filename)) {
                    continue;
                }
                if (localFileVersion > 0) {
                    list.add(FileVersion.createFileVersion(builder,
                            builder.createString(file.getName()),
                            localFileVersion,
                            builder.createString(storage)));
                }
            }
        }
    }
}
