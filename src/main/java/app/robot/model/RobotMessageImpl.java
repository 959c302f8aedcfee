/*
 * Message attachment for a robot exchange that is converted to and from JSON. The String
 * constructor fills the fields through parseJson, while setValues prepares an outgoing request and
 * clears msgOut. toJson writes one of two shapes: with send true, type, content, target and params
 * go nested under param; otherwise robotMsg is written as an object along with clientMsgId. Both
 * shapes carry robotAccid and msgOut.
 */
package app.robot.model;

import app.message.attachment.Attachment;
import app.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机器人消息附件
 */
public class RobotMessageImpl implements Attachment {

    /**
     * PARAM_KEY names the nested object, while PARAMS_KEY names a string field inside it;
     * confusing the two breaks round-trips.
     */
    private static final String MSG_OUT_KEY = "msgOut";
    private static final String ROBOT_ACCID_KEY = "robotAccid";
    private static final String ROBOT_MSG_KEY = "robotMsg";
    private static final String CLIENT_MSG_ID_KEY = "clientMsgId";
    private static final String TYPE_KEY = "type";
    private static final String CONTENT_KEY = "content";
    private static final String TARGET_KEY = "target";
    private static final String PARAMS_KEY = "params";
    private static final String PARAM_KEY = "param";

    // 是否是机器人发送的消息
    private boolean msgOut = true;

    // 机器人的accid
    private String robotAccid;

    private String clientMsgId;

    // 机器人返回的消息内容
    private String robotMsg;

    // 消息类型
    private String type;

    // 消息内容
    private String content;

    // 消息指向的目标
    private String target;

    // 透传内容
    private String params;

    public RobotMessageImpl() {
    }

    /**
     * Reads the top-level msgOut, robotAccid and clientMsgId, then the nested robotMsg and param
     * objects. type, content, target and params are filled only when a param object is present;
     * otherwise they stay null.
     */
    private void parseJson(String json) {
        JSONObject jsonObject = JsonUtils.parseJsonObject(json);
        msgOut = JsonUtils.getBoolean(jsonObject, MSG_OUT_KEY);
        robotAccid = JsonUtils.getString(jsonObject, ROBOT_ACCID_KEY);
        clientMsgId = JsonUtils.getString(jsonObject, CLIENT_MSG_ID_KEY);
        JSONObject jsonRobotMsg = JsonUtils.getJsonObject(jsonObject, ROBOT_MSG_KEY);
        if (jsonRobotMsg != null) {
            // Kept as JSON text; toJson rebuilds it with new JSONObject, which cannot fail here
            // because the text came from a JSONObject.
            robotMsg = jsonRobotMsg.toString();
        }
        JSONObject paramObject = JsonUtils.getJsonObject(jsonObject, PARAM_KEY);
        if (paramObject != null) {
            type = JsonUtils.getString(paramObject, TYPE_KEY);
            content = JsonUtils.getString(paramObject, CONTENT_KEY);
            target = JsonUtils.getString(paramObject, TARGET_KEY);
            params = JsonUtils.getString(paramObject, PARAMS_KEY);
        }
    }

    @Override
    public String toJson(boolean send) {
        JSONObject t = new JSONObject();
        try {
            // The send shape omits robotMsg and clientMsgId, and the other shape omits param, so
            // parsing a send-shape string back leaves robotMsg and clientMsgId null.
            if (send) {
                JSONObject param = new JSONObject();
                param.put(TYPE_KEY, type);
                param.put(CONTENT_KEY, content);
                param.put(TARGET_KEY, target);
                param.put(PARAMS_KEY, params);
                t.put(PARAM_KEY, param);
            } else {
                // Written back as an object, the form parseJson reads.
                t.put(ROBOT_MSG_KEY, robotMsg == null ? null : new JSONObject(robotMsg));
                t.put(CLIENT_MSG_ID_KEY, clientMsgId);
            }
            // Written after the branch, so both shapes carry these keys.
            t.put(ROBOT_ACCID_KEY, robotAccid);
            t.put(MSG_OUT_KEY, msgOut);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return t.toString();
    }


    /**********************************   属性 ************************************/

    public void setValues(String robotAccid, String type, String content, String target, String params) {
        // Clears msgOut and leaves clientMsgId and robotMsg as they were.
        this.robotAccid = robotAccid;
        this.type = type;
        this.content = content;
        this.target = target;
        this.params = params;
        msgOut = false;
    }

    public String getParams() {
        return params;
    }

    public String getTarget() {
        return target;
    }

    public boolean isMsgOut() {
        return msgOut;
    }

    public String getContent() {
        return content;
    }

    public void setClientMsgId(String clientMsgId) {
        this.clientMsgId = clientMsgId;
    }

    public String getType() {
        return type;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRobotMsg() {
        return robotMsg;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Parses at once; the no-argument constructor instead leaves msgOut true and every other field
     * null.
     */
    public RobotMessageImpl(String json) {
        parseJson(json);
    }

    public void setMsgOut(boolean msgOut) {
        this.msgOut = msgOut;
    }

    public String getRobotAccid() {
        return robotAccid;
    }

    public void setRobotAccid(String robotAccid) {
        this.robotAccid = robotAccid;
    }

    public String getClientMsgId() {
        return clientMsgId;
    }
}
