/*
 * Holds shared string constants: key names for uuid, channel, host, token and privacy, plus a
 * support phone number.
 */
package com.cymezo.idphotolite.constant

object AppInfo {
    const val UUID_KEY = "uuid"
    const val CHANNEL_KEY = "channel"
    const val HOST_KEY = "host"
    const val TOKEN_KEY = "token"

    const val PRIVACY_KEY = "Privacy"
    const val SUPPORT_PHONE = "10000000000"
}
