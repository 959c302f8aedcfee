/*
 * Encodes a head entry, a string list and a trailing string as group 8, type 1; all three come
 * from setters that need to be called before encode, and getItems returns the list reference that
 * was set.
 */
package app.client.core.net.packet;

import app.client.core.net.BasePacket;

import app.client.core.proto.wire.data.Cursor2;

import app.client.core.proto.wire.writer.ProtoListWriter;
import app.client.core.proto.wire.writer.ProtoWriter;

import java.util.List;

public class ExtendedListPacket extends BasePacket {

	private List<String> items;
	private Cursor2 head;
	private String tail;

	public void setHead(Cursor2 head) {
		this.head = head;
	}

	public List<String> getItems() {
		return items;
	}

	@Override
	public byte getPacketGroup() {
		return 8;
	}

	@Override
	public byte getPacketType() {
		return 1;
	}

	@Override
	public ProtoWriter encode() {
		ProtoWriter writer = new ProtoWriter();
		writer.write(head);
		ProtoListWriter.write(writer, items);
		writer.write(tail);
		return writer;
	}

	public void setItems(List<String> list) {
		items = list;
	}

	public void setTail(String tail) {
		this.tail = tail;
	}
}
