/*
 * Reads the server's UploadResponse, applies its upload settings to the global config options and
 * returns whether background upload is enabled. A non-zero error number, a config flag that is
 * missing or not 1, or a missing config table each make it return false before any setting is
 * changed.
 */
package app.upload;

import app.proto.UploadConfig;
import app.proto.UploadResponse;

import android.content.Context;
import android.util.Log;

import java.nio.ByteBuffer;

import org.zenlatec.analytics.ConfigOption;
import org.zenlatec.analytics.ConfigStore;
import org.galsatia.parser.FlatBufferParser;

public final class UploadConfigParser extends FlatBufferParser {
    private final UploadDataSource callback;

    public UploadConfigParser(Context context, UploadDataSource callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected final Object onParse(ByteBuffer buffer) {
        int offset;
        UploadResponse root = UploadResponse.getRootAsUploadResponse(buffer);

        // A zero offset is treated as an absent field, giving the default 0 or false; the same
        // pattern is used for every field below.
        offset = root.a(6);
        final int errno = offset != 0 ? root.b.getInt(offset + root.a) : 0;

        // Error 12 only adds a log warning; it still takes the non-zero branch below and returns
        // false.
        if (errno == 12) {
            Log.e("WARN!!!", "AppId Error, Please reconfirm");
        }

        if (errno != 0) {
            return false;
        }


        offset = root.a(10);
        // Only a byte exactly equal to 1 counts as true here, whereas the config booleans below
        // accept any non-zero byte.
        final boolean hasConfig = offset != 0 && root.b.get(offset + root.a) == 1;
        if (!hasConfig) {
            return false;
        }

        UploadConfig uploadConfig = new UploadConfig();
        offset = root.a(12);
        if ((offset != 0 ? root.a(uploadConfig, offset) : null) == null) {
            return false;
        }

        offset = uploadConfig.a(4);
        final boolean backgroundUpload = offset != 0 && uploadConfig.b.get(offset + uploadConfig.a) != 0;

        offset = uploadConfig.a(6);
        final int upperLimit = offset != 0 ? uploadConfig.b.getInt(offset + uploadConfig.a) : 0;

        offset = uploadConfig.a(8);
        final int advanceDayPercent = offset != 0 ? uploadConfig.b.getInt(offset + uploadConfig.a) : 0;

        offset = uploadConfig.a(10);
        final boolean recordInnerEvent = offset != 0 && uploadConfig.b.get(offset + uploadConfig.a) != 0;

        offset = uploadConfig.a(12);
        final boolean recordDeviceInfo = offset != 0 && uploadConfig.b.get(offset + uploadConfig.a) != 0;

        offset = uploadConfig.a(14);
        final boolean screenCount = offset != 0 && uploadConfig.b.get(offset + uploadConfig.a) != 0;


        // Absent limit or percent fields are written as 0, replacing whatever value was set
        // before.
        ConfigOption.MAX_EVENT_COUNT_FOR_UPLOAD.setInt(upperLimit);
        ConfigOption.APPROACH_NEXT_DAY_UPLOAD_STRATEGY_PERCENT.setInt(advanceDayPercent);
        ConfigStore.setBoolean(ConfigOption.ENABLE_UPLOAD_EXTENDED_BASIC_PARAMETERS, recordDeviceInfo);
        ConfigStore.setBoolean(ConfigOption.ENABLE_UPLOAD_INNER_EVENT, recordInnerEvent);
        ConfigStore.setBoolean(ConfigOption.ENABLE_SCREEN_ON_OR_OFF_COUNT_DOT, screenCount);

        return backgroundUpload;
    }
}
