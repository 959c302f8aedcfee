/*
 * Sends a single string set through setText as group 8, type 8, encoded with writeName.
 */
package app.client.core.net.packet;

import app.client.core.net.BasePacket;

import app.client.core.proto.wire.writer.ProtoWriter;

public class TextOnlyPacket extends BasePacket {

	private String text;

	@Override
	public byte getPacketGroup() {
		return 8;
	}

	@Override
	public byte getPacketType() {
		return 8;
	}

	@Override
	public ProtoWriter encode() {
		// The writer returned by writeName is handed back as the result.
		return new ProtoWriter().writeName(text);
	}

	public void setText(String text) {
		this.text = text;
	}
}
