/*
 * Sends two or three strings as group 8, and the flag given at construction chooses both the type
 * and whether the third string is sent.
 */
package app.client.core.net.packet;

import app.client.core.net.BasePacket;

import app.client.core.proto.wire.writer.ProtoWriter;

public class TripleTextAltPacket extends BasePacket {

	protected boolean flag;
	private String first;
	private String second;
	private String third;

	public TripleTextAltPacket(String first, String second, String third, boolean flag) {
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
			return 21;
		} else {
			return 22;
		}
	}

	@Override
	public ProtoWriter encode() {
		ProtoWriter writer = new ProtoWriter();
		writer.writeName(first);
		writer.write(second);
		// With flag true the type is 21 and the body holds only first and second; with flag false
		// the type is 22 and third is written after them.
		if (!flag) {
			writer.write(third);
		}
		return writer;
	}
}
