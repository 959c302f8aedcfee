/*
 * Builds the category 14, command 5 packet whose body is one property map holding only the
 * subscribe request's page under key 1.
 */
package app.protocol.packet;

import app.link.codec.pack.ProtoWriter;
import app.link.codec.property.PropertyMap;

import im.event.model.SubscribeRequest;

public class AckPacket extends BasePacket {
    private final SubscribeRequest request;

    public AckPacket(SubscribeRequest request) {
        this.request = request;
    }

    @Override
    public byte getCategory() {
        return 14;
    }

    @Override
    public byte getCommand() {
        return 5;
    }

    @Override
    public ProtoWriter buildBody() {
        ProtoWriter writer = new ProtoWriter();

        PropertyMap map = new PropertyMap();
        // request is dereferenced here, so it must be non-null by the time the body is built.
        map.put(1, request.getPage());
        writer.writeMap(map);

        return writer;
    }
}
