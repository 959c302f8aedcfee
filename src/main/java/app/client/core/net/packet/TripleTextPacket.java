/*
 * Sends two or three constructor strings in group 8, and the flag decides both the packet type and
 * whether the third string appears in the body.
 */
package app.client.core.net.packet;

import app.client.core.net.BasePacket;

import app.client.core.proto.wire.writer.ProtoWriter;

public class TripleTextPacket extends BasePacket {

	protected boolean flag;
	private String first;
	private String second;
	private String third;

	public TripleTextPacket(String first, String second, String third, boolean flag) {
		this.first = first;
		this.second = second;
		this.third = third;
		this.flag = flag;
	}

	@Override
	public byte getPacketGroup() {
		return 8;
	}

	@Override
	public byte getPacketType() {
		if (flag) {
			return 14;
		} else {
			return 15;
		}
	}

	@Override
	public ProtoWriter encode() {
		ProtoWriter writer = new ProtoWriter();
		writer.writeName(first);
		writer.write(second);
		// Flag true gives type 14 with just first and second; flag false gives type 15 and appends
		// third, so both methods must agree on the flag.
		if (!flag) {
			writer.write(third);
		}
		return writer;
	}
}
