/*
 * Contract for attachments that serialize themselves to a JSON string.
 */
package app.message.attachment;

import java.io.Serializable;

public interface Attachment extends Serializable {
    String toJson(boolean send);
}
