/*
 * Message bound to type 101 subtype "1", adding nothing to GenericMessageBase.
 */
package app.msg.attach;

import app.core.packet.PacketBinding;
import app.core.packet.message.GenericMessageBase;

@PacketBinding(type = 101, subType = "1")
public class PlainMessage extends GenericMessageBase {
}
