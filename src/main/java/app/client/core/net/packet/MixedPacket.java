/*
 * Encodes six constructor values in field order, three longs, a string, an int and a boolean, as
 * group 8, type 24.
 */
package app.client.core.net.packet;

import app.client.core.net.BasePacket;

import app.client.core.proto.wire.writer.ProtoWriter;

public class MixedPacket extends BasePacket {

	private long first;
	private long second;
	private long third;
	private String text;
	private int number;
	private boolean flag;

	public MixedPacket(long first, long second, long third, String text, int number, boolean flag) {
		this.first = first;
		this.second = second;
		this.third = third;
		this.text = text;
		this.number = number;
		this.flag = flag;
	}

	@Override
	public byte getPacketGroup() {
		return 8;
	}

	@Override
	public byte getPacketType() {
		return 24;
	}

	@Override
	public ProtoWriter encode() {
		ProtoWriter writer = new ProtoWriter();
		writer.write(first);
		writer.write(second);
		writer.write(third);
		writer.write(text);
		writer.write(number);
		writer.write(flag);
		return writer;
	}
}
