/*
 * Attachment bound to type 4 subtype "101", adding nothing to AttachmentBase.
 */
package app.msg.attach;

import app.core.packet.PacketBinding;
import app.core.packet.attach.AttachmentBase;

@PacketBinding(type = 4, subType = "101")
public class ImAttachment extends AttachmentBase {
}
