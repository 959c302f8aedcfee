/*
 * Turns a list of string and long pairs into Cursor2 rows at construction, then encodes a count
 * followed by every row as group 8, type 29.
 */
package app.client.core.net.packet;

import android.util.Pair;

import app.client.core.net.BasePacket;

import app.client.core.proto.wire.data.Cursor2;

import app.client.core.proto.wire.writer.ProtoWriter;

import java.util.ArrayList;
import java.util.List;

public class PairListAltPacket extends BasePacket {

	private List<Cursor2> rows;

	public PairListAltPacket(List<Pair<String, Long>> list) {
		// A null list leaves rows null, so encode then writes an empty body with no count at all;
		// an empty list writes a count of 0 instead.
		if (list == null) {
			return;
		}

		rows = new ArrayList<Cursor2>(list.size());
		for (Pair<String, Long> pair : list) {
			Cursor2 row = new Cursor2();
			row.set(0, pair.first);
			// Slot 0 takes the string and slot 1 the unboxed long, so every pair needs a non-null
			// second value.
			row.set(1, pair.second.longValue());
			rows.add(row);
		}
	}

	@Override
	public byte getPacketGroup() {
		return 8;
	}

	@Override
	public byte getPacketType() {
		return 29;
	}

	@Override
	public ProtoWriter encode() {
		ProtoWriter writer = new ProtoWriter();
		if (rows != null) {
			writer.writeCount(rows.size());
			for (Cursor2 row : rows) {
				writer.write(row);
			}
		}
		return writer;
	}
}
