/*
 * Declares one call, fetchRedPacket, which returns an asynchronous request with a string result.
 */
package app.redpacket;

import app.api.ApiRequest;

import com.netease.nimlib.apt.annotation.NIMService;

/**
 * 红包服务
 */
@NIMService("红包服务")
public interface RedPacketService {

    ApiRequest<String> fetchRedPacket();
}
