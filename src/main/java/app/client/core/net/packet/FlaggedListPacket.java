/*
 * Sends a name followed by a string list in group 8, and the flag fixed at construction picks type
 * 16 (true) or 17 (false); the body is built the same way for both types.
 */
package app.client.core.net.packet;

import app.client.core.net.BasePacket;

import app.client.core.proto.wire.writer.ProtoListWriter;
import app.client.core.proto.wire.writer.ProtoWriter;

import java.util.List;

public class FlaggedListPacket extends BasePacket {

	/**
	 * Protected, so a subclass can change it, and getPacketType reads it on every call rather than
	 * caching a type.
	 */
	protected boolean flag;
	private List<String> items;
	private String name;

	public FlaggedListPacket(String name, List<String> list, boolean flag) {
		this.name = name;
		items = list;
		this.flag = flag;
	}

	@Override
	public byte getPacketGroup() {
		return 8;
	}

	@Override
	public byte getPacketType() {
		if (flag) {
			return 16;
		} else {
			return 17;
		}
	}

	@Override
	public ProtoWriter encode() {
		ProtoWriter writer = new ProtoWriter();
		writer.writeName(name);
		ProtoListWriter.write(writer, items);
		return writer;
	}
}
