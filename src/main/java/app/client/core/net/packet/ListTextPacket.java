/*
 * Has the same body shape as ListPacket, a title followed by a string list, but is filled through
 * setters and sent as group 8, type 6.
 */
package app.client.core.net.packet;

import app.client.core.net.BasePacket;

import app.client.core.proto.wire.writer.ProtoListWriter;
import app.client.core.proto.wire.writer.ProtoWriter;

import java.util.List;

public class ListTextPacket extends BasePacket {

	private List<String> items;
	private String title;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public byte getPacketGroup() {
		return 8;
	}

	@Override
	public byte getPacketType() {
		return 6;
	}

	@Override
	public ProtoWriter encode() {
		ProtoWriter writer = new ProtoWriter();
		writer.writeName(title);
		ProtoListWriter.write(writer, items);
		return writer;
	}

	public void setItems(List<String> list) {
		items = list;
	}

	public List<String> getItems() {
		return items;
	}
}
