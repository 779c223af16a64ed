package org.ellalor.account.net;

/**
 * 文件上传下载回调
 */
public interface NetFileCallback {
    /**
     * @param current 当前进度
     * @param length 总长
     * @param done 是否完成
     */
    void update(long current, long length, boolean done);
}
