/*
 * Robot lookups: synchronous reads from a local cache (the whole list, a list by account ids, one
 * robot by user id, and a robot check) plus one asynchronous request that fetches the list.
 */
package app.robot;

import app.api.ApiRequest;
import app.robot.model.RobotMessage;

import com.netease.nimlib.apt.annotation.NIMService;

import java.util.List;

@NIMService("机器人服务")
public interface RobotService {

    /**
     * 获取本地缓存的机器人列表
     */
    List<RobotMessage> getRobotList();

    /**
     * 根据机器人的accids获取本地缓存的机器人列表
     */
    List<RobotMessage> getRobotsByAccids(List<String> accids);

    /**
     * 请求机器人列表
     */
    ApiRequest<List<RobotMessage>> getRobotListAsync();

    /**
     * 是否是机器人
     *
     * @param userId 用户id
     */
    boolean isRobot(String userId);

    /**
     * 获取机器人信息
     *
     * @param userId 用户id
     */
    RobotMessage getRobotInfo(String userId);
}
