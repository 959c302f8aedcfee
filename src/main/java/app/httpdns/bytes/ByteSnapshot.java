/*
 * Keeps a copy of only the first length bytes of the given array; for example, a length of 3 over
 * a 10-byte buffer keeps 3 bytes, and a length past the array's end makes arraycopy throw.
 */
package app.httpdns.bytes;

/**
 * 快照数据-按有效长度复制数组
 */
class ByteSnapshot {
    private byte[] data;

    ByteSnapshot(byte[] data, int length) {
        byte[] tmp = new byte[length];
        System.arraycopy(data, 0, tmp, 0, length);
        this.data = tmp;
    }

    public byte[] getData() {
        return data;
    }

    public int getLength() {
        return data == null ? 0 : data.length;
    }
}
