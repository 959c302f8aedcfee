/*
 * Encodes two strings and a boolean from the constructor as group 8, type 18; the first string
 * uses writeName, the rest use write.
 */
package app.client.core.net.packet;

import app.client.core.net.BasePacket;

import app.client.core.proto.wire.writer.ProtoWriter;

public class TripleFlagPacket extends BasePacket {

	private String first;
	private String second;
	private boolean third;

	public TripleFlagPacket(String first, String second, boolean third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}

	@Override
	public byte getPacketGroup() {
		return 8;
	}

	@Override
	public byte getPacketType() {
		return 18;
	}

	@Override
	public ProtoWriter encode() {
		ProtoWriter writer = new ProtoWriter();
		writer.writeName(first);
		writer.write(second);
		// The boolean is passed to write as a boolean, not converted to 1 or 0 as
		// FlaggedPairPacket does.
		writer.write(third);
		return writer;
	}
}
