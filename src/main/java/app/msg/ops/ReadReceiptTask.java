/*
 * Plugs into PacketTaskBase: every packet is accepted, each record gets column 0 set to 2, and
 * read receipts go out as one type 101, subtype 2 request on the default channel.
 */
package app.msg.ops;

import app.core.MessageCenter;
import app.core.task.recent.PacketTaskBase;
import app.core.request.RequestPacket;
import app.core.packet.Packet;
import app.core.channel.PacketChannel;
import app.protocol.pack.record.Cursor2;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the ids (column 12) of the records whose column 0 is 2 and sends
 * them in one request.
 */
public class ReadReceiptTask extends PacketTaskBase {

    @Override
    protected boolean accepts(Packet packet) {
        return true;
    }

    @Override
    protected void configureRecord(Cursor2 record) {
        record.setInt(0, 2);
    }

    @Override
    protected void sendReadReceipts(List<Cursor2> records, int type) {
        List<Long> ids = new ArrayList<>();
        for (Cursor2 record : records) {
            long id = record.getLong(12);
            // Only records whose column 0 is still 2 contribute their column 12 id.
            if (record.getInt(0) == 2) {
                ids.add(id);
            }
        }
        // Nothing is sent when no record qualifies.
        if (!ids.isEmpty()) {
            RequestPacket request = new RequestPacket();
            request.setType((byte) 101);
            request.setSubType((byte) 2);
            request.setIds(ids);
            MessageCenter.getInstance().send(request, PacketChannel.DEFAULT);
        }
    }
}
