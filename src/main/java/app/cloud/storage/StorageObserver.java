package app.cloud.storage;

import app.api.ResultCallback;
import app.cloud.storage.model.ProgressInfo;
import app.cloud.storage.model.TransferTask;
import app.transaction.Transactional;

import com.netease.nimlib.apt.annotation.NIMService;

/**
 * Observer callbacks are marked Transactional. isRestore is true when the callback is replayed
 * after the program restarts.
 */
@Transactional
@NIMService("网易云存储服务观察者")
public interface StorageObserver {
    /**
     * 传输任务状态变化观察者
     *
     * @param tasks     变化的任务
     * @param isRestore 是否是程序重启的restore
     */
    void onTaskChanged(ResultCallback<TransferTask> tasks, boolean isRestore);

    /**
     * 传输任务进度变化的观察者
     *
     * @param task      变化的任务
     * @param isRestore 是否是程序重启的restore
     */
    void onProgress(ResultCallback<ProgressInfo> task, boolean isRestore);
}
