package gif;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

// Bytes written to this OutputStream are grouped into sub-blocks of at most
// 255 bytes, each preceded by its length. finishBlocks() writes the zero-length
// block terminator and detaches from the underlying stream, after which this
// object must not be used again.
final class BlockOutputStream extends OutputStream {
    private OutputStream out;  // Can be null after finishBlocks()
    private byte[] buffer;
    private int count;

    public BlockOutputStream(OutputStream out) {
        Objects.requireNonNull(out);
        this.out = out;
        // 255 is the largest length that one length byte can hold.
        buffer = new byte[255];
        count = 0;
    }

    public void finishBlocks() throws IOException {
        // Pending bytes go out first, so the zero terminator follows the last data block.
        flush();
        out.write(0);
        out = null;
    }

    @Override
    public void flush() throws IOException {
        // An empty block is never written, because a zero length byte would end the block
        // sequence.
        if (count > 0) {
            out.write(count);
            out.write(buffer, 0, count);
            out.flush();
            count = 0;
        }
    }

    @Override
    public void write(int b) throws IOException {
        // A full buffer is emitted only on the next write, flush or finishBlocks.
        if (count == buffer.length)
            flush();
        buffer[count] = (byte)b;
        count++;
    }

}
