/*
 * Builds the category 7, command 21 packet whose body is a single property map with target under
 * key 1 and text under key 3.
 */
package app.protocol.packet;

import app.link.codec.pack.ProtoWriter;
import app.link.codec.property.PropertyMap;

public class TextPacket extends BasePacket {
    private String target;
    private String text;

    public TextPacket(String target, String text) {
        this.target = target;
        this.text = text;
    }

    @Override
    public byte getCategory() {
        return 7;
    }

    @Override
    public byte getCommand() {
        return 21;
    }

    @Override
    public ProtoWriter buildBody() {
        PropertyMap map = new PropertyMap();
        map.put(1, target);
        map.put(3, text);
        return new ProtoWriter().writeMap(map);
    }
}
