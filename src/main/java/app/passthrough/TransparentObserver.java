package app.passthrough;

import app.api.ResultCallback;
import app.passthrough.model.TransparentRecord;
import app.transaction.Transactional;

import com.netease.nimlib.apt.annotation.NIMService;

/**
 * Receives pass-through messages sent from the user's other clients. isRestore marks a replay
 * after restart.
 */
@Transactional
@NIMService("透传服务观察者")
public interface TransparentObserver {
    /**
     * 收到透传消息的观察者 , 对应 {@link TransparentService}
     *
     * @param obj       消息对象
     * @param isRestore 是否是程序重启的restore
     */
    public void onResult(ResultCallback<TransparentRecord> obj, boolean isRestore);
}
