/*
 * Implements the zip handler with gzip through Okio. unzip() writes a download response to the
 * target file and decompresses it only when the File-Optype header equals the GZIP type. zip()
 * gzips the builder's upload file into a new cache file, which upload() sends and then deletes.
 */
package org.ellalor.account.net;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.GzipSink;
import okio.GzipSource;
import okio.Okio;
import okio.Source;

/**
 * 执行gzip压缩和解压操作
 */

public class NetFileZipHandler implements INetFileZipHandler {

	@Override
	public String operatorType() {
		return NetFileManager.OpType.GZIP;
	}

	@Override
	public void unzip(Context context, File file, Response response) throws IOException {
		ResponseBody responseBody = response.body();
		BufferedSink fileSink = Okio.buffer(Okio.sink(file));
		try {
		// 读取类型
		String type = response.header("File-Optype");
		// A missing header or any other value writes the body unchanged.
		if (!TextUtils.isEmpty(type) && type.equals(NetFileManager.OpType.GZIP)) {
			// 下载的文件需要解压
			fileSink.writeAll(Okio.buffer(new GzipSource(responseBody.source())));
		} else {
			// 文件不需要解压
			fileSink.writeAll(Okio.buffer(responseBody.source()));
		}
		fileSink.flush();
		} finally {
		fileSink.close();
		}
	}

	@Override
	public File zip(Context context, NetFileManager.Builder builder) throws IOException {
			// The nanoTime suffix gives each upload its own temporary name. The external cache
			// directory is preferred, and the internal one is used when it is unavailable.
			File sourceFile = new File(builder.mContext.getExternalCacheDir() != null ? builder.mContext.getExternalCacheDir() : builder.mContext.getCacheDir(), "cloud_temp_" + System.nanoTime());
			if (!sourceFile.getParentFile().exists()) {
				sourceFile.getParentFile().mkdirs();
			}
			GzipSink gzipSink = new GzipSink(Okio.sink(sourceFile)); // 以gzip压缩写入临时文件
			BufferedSink sink = Okio.buffer(gzipSink);
			try {
			Source source = Okio.source(builder.uploadFile);
			try {
			sink.writeAll(source);
			sink.flush();
			} finally {
			source.close();
			}
			} finally {
			gzipSink.close();
			sink.close();
			}
			return sourceFile;
	}
}
