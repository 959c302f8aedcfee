/*
 * Sends one string from setText as group 8, type 9, encoded with writeName alone.
 */
package app.client.core.net.packet;

import app.client.core.net.BasePacket;

import app.client.core.proto.wire.writer.ProtoWriter;

public class TextPacket extends BasePacket {

	private String text;

	@Override
	public byte getPacketGroup() {
		return 8;
	}

	@Override
	public byte getPacketType() {
		return 9;
	}

	@Override
	public ProtoWriter encode() {
		// The body is whatever writeName returns for the text.
		return new ProtoWriter().writeName(text);
	}

	public void setText(String text) {
		this.text = text;
	}
}
