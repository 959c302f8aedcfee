package im.cloud;

import com.chat.sdk.im.ApiRequest;
import app.im.message.ChatMessage;
import app.im.message.ConversationMessage;
import app.message.attachment.AttachmentParser;

import com.netease.nimlib.apt.annotation.NIMService;

/**
 * Service surface only; every call that talks to the server returns an ApiRequest, while
 * onSendResult and the save and update calls return nothing.
 */
@NIMService("云商服服务")
public interface CloudMessageService {

	/**
	 * 发送消息
	 *
	 * @param msg   消息
	 * @param resend 是否需要重发
	 */
	public ApiRequest<Void> sendMessage(ChatMessage msg, boolean resend);


	/**
	 * 清除会话
	 */
	public ApiRequest<Void> clearSession(ConversationMessage session);


	/**
	 * 重发消息
	 *
	 * @param msg        消息
	 * @param needUpdate 是否需要更新
	 */
	public ApiRequest<Void> resendMessage(ChatMessage msg, boolean needUpdate);


	/**
	 * Receives a send status plus the parsed attachment, with no request object to wait on.
	 */
	public void onSendResult(int status, AttachmentParser attachment);


	/**
	 * 保存
	 *
	 * @param msg         消息
	 * @param isBroadcast 是否广播
	 */
	public void saveMessage(ChatMessage msg, boolean isBroadcast);


	/**
	 * 更新消息
	 *
	 * @param msg         消息
	 * @param isBroadcast 是否广播
	 */
	public void updateMessage(ChatMessage msg, boolean isBroadcast);
}
