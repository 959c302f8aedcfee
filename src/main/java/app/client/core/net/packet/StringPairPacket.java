/*
 * Encodes two constructor strings as group 8, type 13, the first through writeName and the second
 * through write, in that order.
 */
package app.client.core.net.packet;

import app.client.core.net.BasePacket;

import app.client.core.proto.wire.writer.ProtoWriter;

public class StringPairPacket extends BasePacket {

	private String first;
	private String second;

	public StringPairPacket(String first, String second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public byte getPacketGroup() {
		return 8;
	}

	@Override
	public byte getPacketType() {
		return 13;
	}

	@Override
	public ProtoWriter encode() {
		ProtoWriter writer = new ProtoWriter();
		writer.writeName(first);
		writer.write(second);
		return writer;
	}
}
