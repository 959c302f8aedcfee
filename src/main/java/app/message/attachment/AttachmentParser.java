/*
 * Contract for turning a string back into an Attachment.
 */
package app.message.attachment;

import java.io.Serializable;

public interface AttachmentParser extends Serializable {
    Attachment parse(String data);
}
