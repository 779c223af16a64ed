package org.ellalor.account.net;

import android.content.Context;
import android.text.TextUtils;

import j.ab;
import j.ac;

import java.io.File;
import java.io.IOException;

import k.d_2;
import k.k_2;
import k.l_2;
import k.n_2;
import k.u;

/**
 * 执行gzip压缩和解压操作
 */

public class NetFileZipHandler implements INetFileZipHandler {

	@Override
	public String operatorType() {
		return NetFileManager.OpType.GZIP;
	}

	@Override
	public void unzip(Context context, File file, ab response) throws IOException {
		ac responseBody = response.g;
		d_2 fileSink = n_2.a(n_2.b(file));

		// 读取类型
		String type = response.a("File-Optype");
		// Only the exact header value "gzip" selects the unpacking path. A missing or different
		// value copies the bytes as received.
		if (!TextUtils.isEmpty(type) && type.equals(NetFileManager.OpType.GZIP)) {
			// 下载的文件需要解压
			fileSink.a(n_2.a(new l_2(responseBody.source())));
		} else {
			// 文件不需要解压
			fileSink.a(n_2.a(responseBody.source()));
		}
		fileSink.flush();
		fileSink.close();
	}

	@Override
	public File zip(Context context, NetFileManager.Builder builder) throws IOException {
			// nanoTime keeps concurrent uploads from sharing one temp file. upload() deletes the
			// file once the request ends.
			File sourceFile = new File(builder.mContext.getExternalCacheDir(), "cloud_temp_" + System.nanoTime());
			if (!sourceFile.getParentFile().exists()) {
				sourceFile.getParentFile().mkdirs();
			}
			k_2 gzipSink = new k_2(n_2.b(sourceFile)); // 以gzip压缩写入临时文件
			d_2 sink = n_2.a(gzipSink);
			u source = n_2.a(builder.uploadFile);
			sink.a(source);
			// Flushing first pushes the buffered bytes into the gzip sink before that sink is
			// closed.
			sink.flush();
			source.close();
			gzipSink.close();
			sink.close();
			return sourceFile;
	}
}
