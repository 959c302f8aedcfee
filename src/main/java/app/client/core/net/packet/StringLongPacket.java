/*
 * Sends a name and a long, both supplied through setters, as group 8, type 11, with the name
 * written through writeName before the value.
 */
package app.client.core.net.packet;

import app.client.core.net.BasePacket;

import app.client.core.proto.wire.writer.ProtoWriter;

public class StringLongPacket extends BasePacket {

	/**
	 * Defaults to 0, so an unset value is still encoded as 0.
	 */
	private long value;
	private String name;

	@Override
	public byte getPacketGroup() {
		return 8;
	}

	@Override
	public byte getPacketType() {
		return 11;
	}

	@Override
	public ProtoWriter encode() {
		ProtoWriter writer = new ProtoWriter();
		writer.writeName(name);
		writer.write(value);
		return writer;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(long value) {
		this.value = value;
	}
}
