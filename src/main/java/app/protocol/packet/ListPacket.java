/*
 * Builds a category 14 packet whose command depends on whether names were given. Command 6 sends
 * the page map followed by the name list, and command 7 sends the page map alone.
 */
package app.protocol.packet;

import app.link.codec.pack.ProtoListWriter;
import app.link.codec.pack.ProtoWriter;
import app.link.codec.property.PropertyMap;

import im.event.model.SubscribeRequest;

import java.util.List;

public class ListPacket extends BasePacket {
    private final SubscribeRequest request;
    private List<String> names;

    public ListPacket(SubscribeRequest request, List<String> names) {
        this.request = request;
        this.names = names;
    }

    @Override
    public byte getCategory() {
        return 14;
    }

    @Override
    public byte getCommand() {
        return names == null ? (byte) 7 : 6;
    }

    @Override
    public ProtoWriter buildBody() {
        ProtoWriter writer = new ProtoWriter();

        PropertyMap map = new PropertyMap();
        map.put(1, request.getPage());
        writer.writeMap(map);

        // Tested again here so the body matches the command chosen above; null names write no
        // list.
        if (names != null) {
            ProtoListWriter.writeStrings(writer, names);
        }

        return writer;
    }
}
