/*
 * Base for outgoing packets. Each subclass supplies a category, a command and a body writer. This
 * class keeps the header, a sequence number and a payload that callers attach.
 */
package app.protocol.packet;

import app.link.codec.PacketHeader;
import app.link.codec.pack.ProtoWriter;

import java.nio.ByteBuffer;

public abstract class BasePacket {
    private PacketHeader header;
    private Object payload;
    private int sequence;

    public abstract byte getCategory();

    public abstract byte getCommand();

    public abstract ProtoWriter buildBody();

    public PacketHeader getHeader() {
        // The header is built on first use and then cached, so getCategory and getCommand are read
        // only once. A subclass whose command depends on its own state must have that state
        // settled before the first getHeader call.
        if (header == null) {
            header = new PacketHeader(getCategory(), getCommand());
        }
        return header;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public Object getPayload() {
        return payload;
    }

    public static class Frame {
        public PacketHeader header;
        public ByteBuffer buffer;

        public Frame(PacketHeader header, ByteBuffer buffer) {
            this.header = header;
            this.buffer = buffer;
        }
    }
}
