/*
 * Builds one Cursor2 row at construction and encodes that row alone as group 8, type 30.
 */
package app.client.core.net.packet;

import app.client.core.net.BasePacket;

import app.client.core.proto.wire.data.Cursor2;

import app.client.core.proto.wire.writer.ProtoWriter;

public class LongValuePacket extends BasePacket {

	private Cursor2 row;

	/**
	 * Slot 0 holds str and slot 1 the unboxed value, so value must not be null; slot 2 is set to 1
	 * only when isError is false and is left unset otherwise.
	 */
	public LongValuePacket(String str, Long value, boolean isError) {
		row = new Cursor2();
		row.set(0, str);
		row.set(1, value.longValue());
		if (!isError) {
			row.set(2, 1);
		}
	}

	@Override
	public byte getPacketGroup() {
		return 8;
	}

	@Override
	public byte getPacketType() {
		return 30;
	}

	@Override
	public ProtoWriter encode() {
		ProtoWriter writer = new ProtoWriter();
		writer.write(row);
		return writer;
	}
}
