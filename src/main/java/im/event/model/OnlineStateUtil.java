/*
 * Reads online information out of EventInfo objects: isOnline checks the event type against
 * OnlineState's value, getOperation turns an online event's status into a Login, Logout or
 * DisConnect operation, and parseOnlineUids pulls integer ids from the JSON array stored under the
 * online key of the event content.
 */
package im.event.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>解析订阅事件中的在线信息</p>
 */
public class OnlineStateUtil {

	private final static String ONLINE_KEY = "online";
	//在线事件类型值为1
	public static final int ONLINE_EVENT_CODE = 10001;
	/**
	 * Resolves to 1, the value isOnline compares event types against.
	 */
	public static final int ONLINE_STATE_VALUE = OnlineState.ONLINE_STATE.getValue();
	
	public enum OnlineOperation {
		Login(1), //登录
		Logout(2),  //登出
		DisConnect(3); //失去连接
		
		private int code;
		
		OnlineOperation(int code) {
			this.code = code;
		}
		
		public int getCode() {
			return code;
		}
		
		// 按状态值 1、2、3 映射
		public static OnlineOperation fromCode(int code) {
			switch (code) {
				case 1:
					return Login;
				case 2:
					return Logout;
				case 3:
					return DisConnect;
				default:
					break;
			}
			// Any code other than 1, 2 or 3 yields null.
			return null;
		}
	}
	
	/**
	 * 从事件信息中获取在线的用户
	 */
	public static List<Integer> parseOnlineUids(EventInfo eventInfo){
		List<Integer> onlineUids = null;
		try{
			JSONObject jsonObject = new JSONObject(eventInfo.getContent());
			JSONArray onlineArray = jsonObject.getJSONArray(ONLINE_KEY);
			if(onlineArray == null){
				return null;
			}
			onlineUids = new ArrayList<Integer>();
			for(int i =0; i<onlineArray.length(); i++){
				onlineUids.add(onlineArray.getInt(i));
			}
		}catch (JSONException e){
			// A failure before the list is built returns null; a non-integer element returns the
			// ids read up to that point.
			e.printStackTrace();
		}

		return onlineUids;
	}

	/**
	 * 判断当前事件信息是否为在线事件
	 */
	public static boolean isOnline(EventInfo eventInfo){
		if(eventInfo == null){
			return false;
		}

		return eventInfo.getType() == ONLINE_STATE_VALUE;
	}

	public static OnlineOperation getOperation(EventInfo eventInfo){
		if(!isOnline(eventInfo)){
			return null;
		}
		// Only reached for online events; a status of 2 maps to Logout, while 7 yields null.
		int operation = eventInfo.getStatus();
		return OnlineOperation.fromCode(operation);
	}
}
