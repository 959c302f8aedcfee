/*
 * Builds a category 14 packet carrying a page map followed by a list of names. An incremental
 * request uses command 3 and also sends the request's since value and an event-type flag. A full
 * request uses command 4 and sends the page alone.
 */
package app.protocol.packet;

import app.link.codec.pack.ProtoListWriter;
import app.link.codec.pack.ProtoWriter;
import app.link.codec.property.PropertyMap;

import im.event.model.SubscribeRequest;

import java.util.List;

public class UserListPacket extends BasePacket {
    private final SubscribeRequest request;
    private final List<String> names;
    private final boolean incremental;

    public UserListPacket(SubscribeRequest request, List<String> names, boolean incremental) {
        this.request = request;
        this.names = names;
        this.incremental = incremental;
    }

    @Override
    public byte getCategory() {
        return 14;
    }

    @Override
    public byte getCommand() {
        return incremental ? (byte) 3 : (byte) 4;
    }

    @Override
    public ProtoWriter buildBody() {
        ProtoWriter writer = new ProtoWriter();

        PropertyMap map = new PropertyMap();
        map.put(1, request.getPage());
        if (incremental) {
            map.put(2, request.getSince());
            // The event-type flag is encoded as 1 or 0.
            map.put(3, request.getEventTypes() ? 1 : 0);
        }
        writer.writeMap(map);

        // Unlike ListPacket, the name list is written in every case.
        ProtoListWriter.writeStrings(writer, names);

        return writer;
    }
}
