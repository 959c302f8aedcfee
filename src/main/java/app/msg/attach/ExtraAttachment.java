/*
 * Attachment bound to type 4 subtype "100", adding nothing to AttachmentBaseB.
 */
package app.msg.attach;

import app.core.packet.PacketBinding;
import app.core.packet.attach.AttachmentBaseB;

@PacketBinding(type = 4, subType = "100")
public class ExtraAttachment extends AttachmentBaseB {
}
