/*
 * Contract for packing files before a NetFileManager transfer and unpacking a downloaded file,
 * with operatorType naming the handler's kind of file operation.
 */
package org.ellalor.account.net;

import android.content.Context;

import okhttp3.Response;

import java.io.File;
import java.io.IOException;

public interface INetFileZipHandler {
    /**
     * 压缩文件
     * @return 压缩后的文件
     */
    File zip(Context context, NetFileManager.Builder builder) throws IOException;

    /**
     * 返回文件操作类型
     */
    String operatorType();

    /**
     * zip解压得文件
     */
    void unzip(Context context, File file, Response response) throws IOException;
}
