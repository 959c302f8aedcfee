package app.cloud.storage.model;

import app.cloud.storage.state.TransferState;

import java.io.Serializable;

/**
 * 传输任务
 */
public class TransferTask implements Serializable{
    /**
     * 状态
     */
    protected TransferState state = TransferState.def;

    /**
     * 上传/下载类型
     */
    protected TransferType type;

    /**
     * 文件id
     */
    protected String fileId;

    /**
     * 本地文件路径
     */
    protected String localPath;

    /**
     * 网易云端地址
     */
    protected String remotePath;

    /**
     * 文件大小
     */
    protected long fileSize;
    /**
     * 任务id
     */
    protected String taskId;

    /**
     * 获取任务id
     *
     * @return 任务id
     */
    public String getTaskId() {
        return taskId;
    }

    /**
     * 获取上传/下载中的文件的地址
     *
     * @return 上传/下载中的文件的地址
     */
    public String getPath() {
        // For an upload the file being moved is the local one. Every other type, including a null
        // type, returns the remote path.
        if (type == TransferType.UPLOAD) {
            return getLocalPath();
        } else {
            return getRemotePath();
        }
    }

    /**
     * 获取文件的本地地址
     *
     * @return 文件的本地地址
     */
    public String getLocalPath() {
        return localPath;
    }

    /**
     * 获取文件的大小
     *
     * @return 文件的大小
     */
    public long getFileSize() {
        return fileSize;
    }

    /**
     * 获取上传/下载任务的类型
     *
     * @return 上传/下载任务的类型
     */
    public TransferType getType() {
        return type;
    }

    /**
     * 获取上传/下载文件的网云地址
     *
     * @return 上传/下载文件的网云地址
     */
    public String getRemotePath() {
        return remotePath;
    }

    /**
     * 获取文件id
     *
     * @return 文件id
     */
    public String getFileId() {
        return fileId;
    }

    /**
     * 设置文件id
     *
     * @param fileId 文件id
     */
    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    /**
     * 设置本地地址
     *
     * @param path 本地地址
     */
    public void setLocalPath(String path) {
        this.localPath = path;
    }

    /**
     * 获取上传/下载任务的状态
     *
     * @return 上传/下载任务的状态
     */
    public TransferState getState() {
        return state;
    }

    /**
     * 设置文件大小
     *
     * @param fileSize 文件大小
     */
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * 设置上传/下载文件的网云地址
     *
     * @param url 上传/下载文件的网云地址
     */
    public void setRemotePath(String url) {
        this.remotePath = url;
    }

    /**
     * 设置任务id
     *
     * @param taskId 任务id
     */
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * 设置上传/下载任务的状态
     *
     * @param status 上传/下载任务的状态
     */
    public void setState(TransferState status) {
        // Any state may be set at any time. No transition order is checked here.
        this.state = status;
    }

    /**
     * 设置上传/下载任务的类型
     *
     * @param type 上传/下载任务的类型
     */
    public void setType(TransferType type) {
        this.type = type;
    }

    /**
     * 上传下载类型枚举
     */
    public static enum TransferType {
        /**
         * getPath tests only UPLOAD, so DOWNLOAD also covers the unset case.
         */
        UPLOAD, DOWNLOAD
    }
}
