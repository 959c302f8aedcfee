/*
 * Holds one Cursor2 entry that callers set and read back, and encodes it alone as group 8, type 7.
 */
package app.client.core.net.packet;

import app.client.core.net.BasePacket;

import app.client.core.proto.wire.data.Cursor2;

import app.client.core.proto.wire.writer.ProtoWriter;

public class EntryPacket extends BasePacket {

	private Cursor2 entry;

	@Override
	public byte getPacketGroup() {
		return 8;
	}

	@Override
	public byte getPacketType() {
		return 7;
	}

	@Override
	public ProtoWriter encode() {
		ProtoWriter writer = new ProtoWriter();
		writer.write(entry);
		return writer;
	}

	public void setEntry(Cursor2 entry) {
		this.entry = entry;
	}

	public Cursor2 getEntry() {
		return entry;
	}
}
