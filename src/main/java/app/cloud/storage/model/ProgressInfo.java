/*
 * Immutable progress snapshot for one transfer task, pairing the task id with a completed count
 * and a total count that are set once in the constructor.
 */
package app.cloud.storage.model;

import java.io.Serializable;

/**
 * 上传/下载进度信息类
 */
public class ProgressInfo implements Serializable{
    /**
     * 任务id
     */
    private final String taskId;

    /**
     * 完成数
     */
    private final long transferred;

    /**
     * 总数
     */
    private final long total;

    /**
     * 构造函数
     */
    public ProgressInfo(String taskId, long total, long transferred) {
        // The constructor takes total before transferred, the reverse of the field order, so
        // swapping the arguments at a call site would invert the reported progress.
        this.taskId = taskId;
        this.total = total;
        this.transferred = transferred;
    }

    /**
     * 获取任务id
     *
     * @return 任务id
     */
    public String getTaskId() {
        return taskId;
    }

    /**
     * 获取完成数
     *
     * @return 完成数
     */
    public long getTransferred() {
        return transferred;
    }

    /**
     * 获取总数
     *
     * @return 总数
     */
    public long getTotal() {
        return total;
    }
}
