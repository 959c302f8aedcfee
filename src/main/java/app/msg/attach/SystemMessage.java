/*
 * Message bound to type 101 subtype "3", adding nothing to TypedMessageBase.
 */
package app.msg.attach;

import app.core.packet.PacketBinding;
import app.core.packet.message.TypedMessageBase;

@PacketBinding(type = 101, subType = "3")
public class SystemMessage extends TypedMessageBase {
}
