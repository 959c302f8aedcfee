package app.robot.model;

/**
 * 消息类型常量
 */
public interface RobotMessageTypes {

    // 文字消息类型
    String TYPE_TEXT = "00";

    // 图片消息类型
    String TYPE_IMAGE = "01";

    // 卡片消息类型
    String TYPE_CARD = "03";
}
