/**
 * Reads big-endian values from the bytes of a resource
 */
public class SpriteReader {
    /**
     * No bounds check: reading past the end throws ArrayIndexOutOfBoundsException.
     */
    private byte[] data;
    private int pos;

    public SpriteReader(byte[] data) {
        this.data = data;
    }

    public int readInt() {
        // The low short is masked so its sign bits don't clear the high half; 0x0001 then 0xFFFF
        // gives 0x0001FFFF.
        return this.readShort() << 16 | this.readShort() & 0xFFFF;
    }

    public short readShort() {
        // Only the second byte is masked, so the sign comes from the first.
        return (short) (this.readByte() << 8 | this.readByte() & 0xFF);
    }

    public byte readByte() {
        return this.data[this.pos++];
    }

    /**
     * 0xRRGGBB
     */
    public int readColor() {
        return this.readInt() & 0xFFFFFF;
    }

    public int readOffset() {
        return this.pos;
    }

    public void skip(int n) {
        this.pos += n;
    }

    public void seek(int pos) {
        this.pos = pos;
    }
}
