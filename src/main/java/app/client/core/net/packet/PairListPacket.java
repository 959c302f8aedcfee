/*
 * Copies each string and long pair into a Cursor2 row when constructed, and encode sends the row
 * count followed by the rows as group 8, type 28.
 */
package app.client.core.net.packet;

import android.util.Pair;

import app.client.core.net.BasePacket;

import app.client.core.proto.wire.data.Cursor2;

import app.client.core.proto.wire.writer.ProtoWriter;

import java.util.ArrayList;
import java.util.List;

public class PairListPacket extends BasePacket {

	private List<Cursor2> rows;

	public PairListPacket(List<Pair<String, Long>> list) {
		// With a null list rows stays null and encode emits nothing, not even a count, while an
		// empty list still yields a count of 0.
		if (list == null) {
			return;
		}

		rows = new ArrayList<Cursor2>(list.size());
		for (Pair<String, Long> pair : list) {
			Cursor2 row = new Cursor2();
			row.set(0, pair.first);
			// Unboxing pair.second means a pair with a null long cannot be converted.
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
		return 28;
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
