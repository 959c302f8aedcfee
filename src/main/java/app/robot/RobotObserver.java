/*
 * Transactional callback interface that receives the updated robot list whenever it changes;
 * isRestore marks a call that replays the list after a restart.
 */
package app.robot;

import app.api.ResultCallback;
import app.robot.model.RobotInfoList;
import app.transaction.Transactional;

import com.netease.nimlib.apt.annotation.NIMService;

@Transactional
@NIMService("机器人服务观察者")
public interface RobotObserver {

    /**
     * 机器人列表发生变化时
     *
     * @param robotInfoListResultCallback 机器人列表响应
     * @param isRestore                   是否重启后的主动触发
     */
    public void onRobotChanged(ResultCallback<RobotInfoList> robotInfoListResultCallback, boolean isRestore);
}
