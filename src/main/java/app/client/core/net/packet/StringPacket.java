/*
 * Sends a single string as group 8, type 12, written through writeName; setText has to be called
 * before encode for the body to carry a value.
 */
package app.client.core.net.packet;

import app.client.core.net.BasePacket;

import app.client.core.proto.wire.writer.ProtoWriter;

public class StringPacket extends BasePacket {

	private String text;

	@Override
	public byte getPacketGroup() {
		return 8;
	}

	@Override
	public byte getPacketType() {
		return 12;
	}

	@Override
	public ProtoWriter encode() {
		ProtoWriter writer = new ProtoWriter();
		writer.writeName(text);
		return writer;
	}

	public void setText(String text) {
		this.text = text;
	}
}
