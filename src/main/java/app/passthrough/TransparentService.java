package app.passthrough;

import app.api.ApiRequest;
import app.passthrough.model.ExtendedInfo;

import com.netease.nimlib.apt.annotation.NIMService;

/**
 * 透传服务接口
 */
@NIMService("透传服务")
public interface TransparentService {
    /**
     * 发送透传消息给自己的其他端
     * 对应 {@link TransparentObserver}
     *
     * @param info 消息对象 (会收到其他端id为ret的消息)
     * @return 发送状态的Observable (isSuccess)
     */
    ApiRequest<ExtendedInfo> sendTransparentMessage(ExtendedInfo info);

}
