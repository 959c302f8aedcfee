/*
 * Sends the ids as a single type 101, subtype 3 request on the default channel.
 */
package app.msg.ops;

import app.core.MessageCenter;
import app.core.task.receipt.ReceiptIdTaskBase;
import app.core.request.RequestPacket;
import app.core.channel.PacketChannel;

import java.util.List;

/** Sends the given ids in one request. */
public class ReceiptSyncTask extends ReceiptIdTaskBase {

    @Override
    protected void sendReceiptIds(List<Long> ids) {
        // There is no empty-list check, so an empty id list is still sent.
        RequestPacket request = new RequestPacket();
        request.setType((byte) 101);
        request.setSubType((byte) 3);
        request.setIds(ids);
        MessageCenter.getInstance().send(request, PacketChannel.DEFAULT);
    }

}
