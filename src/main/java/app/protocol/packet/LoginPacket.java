/*
 * Builds the category 14, command 1 packet from a LoginInfo made out of an EventInfo, writing its
 * fields into one property map.
 */
package app.protocol.packet;

import android.text.TextUtils;

import app.link.codec.pack.ProtoWriter;
import app.link.codec.property.PropertyMap;
import app.model.LoginInfo;
import app.util.PathUtil;

import im.event.model.EventInfo;

public class LoginPacket extends BasePacket {
    private LoginInfo loginInfo;

    public LoginPacket(EventInfo eventInfo) {
        loginInfo = new LoginInfo(eventInfo);
    }

    @Override
    public byte getCategory() {
        return 14;
    }

    @Override
    public byte getCommand() {
        return 1;
    }

    @Override
    public ProtoWriter buildBody() {
        // The login time is restamped on every build, so two builds can carry different times.
        // getLoginInfo returns this same object, so it shows the latest stamp.
        loginInfo.setLoginTime(PathUtil.now());
        ProtoWriter writer = new ProtoWriter();

        PropertyMap map = new PropertyMap();
        map.put(1, loginInfo.getCode());
        map.put(2, loginInfo.getStatus());
        map.put(3, loginInfo.getName());
        // Key 4 is left out entirely when extra is null or empty.
        if (!TextUtils.isEmpty(loginInfo.getExtra())) {
            map.put(4, loginInfo.getExtra());
        }
        map.put(5, loginInfo.getUpdateTime());
        // Enabled is encoded as 1 or 2, but online below is encoded as 1 or 0.
        map.put(6, loginInfo.isEnabled() ? 1 : 2);
        map.put(7, loginInfo.isOnline() ? 1 : 0);
        writer.writeMap(map);

        return writer;
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }
}
