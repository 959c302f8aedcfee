/*
 * Carries a name and a string list given at construction, and encodes the name first and then the
 * list through ProtoListWriter as group 8, type 33.
 */
package app.client.core.net.packet;

import app.client.core.net.BasePacket;

import app.client.core.proto.wire.writer.ProtoListWriter;
import app.client.core.proto.wire.writer.ProtoWriter;

import java.util.List;

public class ListPacket extends BasePacket {

	private List<String> items;
	private String name;

	public ListPacket(String name, List<String> list) {
		this.name = name;
		items = list;
	}

	@Override
	public byte getPacketGroup() {
		return 8;
	}

	@Override
	public byte getPacketType() {
		return 33;
	}

	public String getName() {
		return name;
	}

	@Override
	public ProtoWriter encode() {
		ProtoWriter writer = new ProtoWriter();
		writer.writeName(name);
		ProtoListWriter.write(writer, items);
		return writer;
	}
}
