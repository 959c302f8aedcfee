/*
 * Sends one Cursor2 entry in packet group 8, and the flag given at construction picks type 19
 * (true) or 20 (false) without changing the encoded body.
 */
package app.client.core.net.packet;

import app.client.core.net.BasePacket;

import app.client.core.proto.wire.data.Cursor2;

import app.client.core.proto.wire.writer.ProtoWriter;

public class EntryFlagPacket extends BasePacket {

	private boolean flag;
	private Cursor2 entry;

	public EntryFlagPacket(boolean flag) {
		this.flag = flag;
	}

	public void setEntry(Cursor2 entry) {
		this.entry = entry;
	}

	@Override
	public byte getPacketGroup() {
		return 8;
	}

	@Override
	public byte getPacketType() {
		if (flag) {
			return 19;
		} else {
			return 20;
		}
	}

	@Override
	public ProtoWriter encode() {
		ProtoWriter writer = new ProtoWriter();
		writer.write(entry);
		return writer;
	}
}
