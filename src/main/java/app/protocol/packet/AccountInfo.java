/*
 * Holds one account's login fields, filled from a decoded PropertyMap by fromReader and read back
 * through the interface getters. Identity rests on uid alone: two instances with the same uid are
 * equal even when their token, device id or timestamp differ. Hash-based sets and maps therefore
 * keep one entry per uid.
 */
package app.protocol.packet;

import android.text.TextUtils;

import app.link.codec.property.PropertyMap;

import com.netease.nimlib.sdk.auth.d_2;

public class AccountInfo implements d_2 {
    private static final long VERSION = 1L;

    private String uid;
    private String token;
    private String deviceId;
    private int platform;
    private String accountId;
    private String secret;
    private long timestamp;

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two null uids as equal. Because instanceof is used rather than a
        // class match, a subclass instance can equal an AccountInfo.
        if (o != null && o instanceof AccountInfo) {
            AccountInfo that = (AccountInfo) o;
            return TextUtils.equals(this.uid, that.uid);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null uid hashes to 0, since equals treats two null uids as equal.
        return uid != null ? uid.hashCode() : 0;
    }

    @Override
    public String a0() {
        return accountId;
    }

    @Override
    public String 晚晩晩晚晩() {
        return deviceId;
    }

    @Override
    public String 晚晚晚晩晩() {
        return token;
    }

    @Override
    public int 晚晩晩晚晚() {
        return platform;
    }

    @Override
    public long 晩晩晚晚晩() {
        return timestamp;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    /**
     * Reads seven numbered properties into a new instance. This pairing of keys to fields is what
     * decides which wire value each getter returns, so changing a key number here changes that
     * value.
     */
    public static AccountInfo fromReader(PropertyMap reader) {
        AccountInfo info = new AccountInfo();
        info.setPlatform(reader.getInt(3));
        info.setAccountId(reader.getString(4));
        info.setTimestamp(reader.getLong(109));
        info.setDeviceId(reader.getString(103));
        info.setSecret(reader.getString(102));
        info.setUid(reader.getString(13));
        info.setToken(reader.getString(38));
        return info;
    }
}
