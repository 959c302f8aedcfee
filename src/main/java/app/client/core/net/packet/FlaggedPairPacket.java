/*
 * Encodes two strings and a flag as group 8 with the fixed type 25; unlike the other flagged
 * packets here, the flag is carried in the body instead of choosing the type.
 */
package app.client.core.net.packet;

import app.client.core.net.BasePacket;

import app.client.core.proto.wire.writer.ProtoWriter;

public class FlaggedPairPacket extends BasePacket {

	private boolean flag;
	private String first;
	private String second;

	public FlaggedPairPacket(String first, String second, boolean flag) {
		this.first = first;
		this.second = second;
		this.flag = flag;
	}

	public String getFirst() {
		return first;
	}

	public String getSecond() {
		return second;
	}

	@Override
	public byte getPacketGroup() {
		return 8;
	}

	@Override
	public byte getPacketType() {
		return 25;
	}

	@Override
	public ProtoWriter encode() {
		ProtoWriter writer = new ProtoWriter();
		writer.writeName(first);
		writer.write(second);
		// The boolean goes out as the int 1 or 0, so true is written as 1 and false as 0.
		writer.write(flag ? 1 : 0);
		return writer;
	}

	public boolean isFlag() {
		return flag;
	}
}
