/*
 * Sends a text and an int fixed at construction as group 8, type 32, with the text written through
 * writeName and the number written after it.
 */
package app.client.core.net.packet;

import app.client.core.net.BasePacket;

import app.client.core.proto.wire.writer.ProtoWriter;

public class IntTextPacket extends BasePacket {

	private String text;
	private int number;
	
	public IntTextPacket(String text, int number) {
		this.text = text;
		this.number = number;
	}

	@Override
	public byte getPacketGroup() {
		return 8;
	}

	@Override
	public byte getPacketType() {
		return 32;
	}

	@Override
	public ProtoWriter encode() {
		ProtoWriter writer = new ProtoWriter();
		writer.writeName(text);
		writer.write(number);
		return writer;
	}
}
