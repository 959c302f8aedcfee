package app.robot.model;

import app.user.info.BasicUserInfo;

/**
 * 机器人信息类
 */
public interface RobotMessage extends BasicUserInfo {

    /********************* 机器人参数 *******************/
    /**
     * 机器人返回的消息内容
     */
    String getMsgOut();

    /**
     * 透传消息
     */
    String getParams();
}
