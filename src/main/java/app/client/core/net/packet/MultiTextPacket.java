/*
 * Encodes a title, a string list, a subtitle and a footer as group 8, type 5; each part comes from
 * its own setter, which must be called before encode.
 */
package app.client.core.net.packet;

import app.client.core.net.BasePacket;

import app.client.core.proto.wire.writer.ProtoListWriter;
import app.client.core.proto.wire.writer.ProtoWriter;

import java.util.List;

public class MultiTextPacket extends BasePacket {

	private String title;
	private String subtitle;
	private String footer;
	private List<String> items;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setFooter(String footer) {
		this.footer = footer;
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
		return 5;
	}

	@Override
	public ProtoWriter encode() {
		ProtoWriter writer = new ProtoWriter();
		writer.writeName(title);
		ProtoListWriter.write(writer, items);
		writer.write(subtitle);
		writer.write(footer);
		return writer;
	}

	public void setItems(List<String> list) {
		items = list;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
}
