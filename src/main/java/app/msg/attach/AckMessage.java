/*
 * Message bound to type 101 subtype "2"; its payload is the base record with column 0 set to 2.
 */
package app.msg.attach;

import app.core.packet.PacketBinding;
import app.core.packet.message.PayloadMessageBase;
import app.protocol.pack.record.Cursor2;

@PacketBinding(type = 101, subType = "2")
public class AckMessage extends PayloadMessageBase {

    @Override
    public Cursor2 buildPayload() {
        Cursor2 record = super.buildPayload();
        record.setInt(0, 2);
        return record;
    }
}
