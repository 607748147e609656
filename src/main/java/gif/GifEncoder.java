package gif;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import net.sourceforge.jiu.color.quantization.OctreeColorQuantizer;
import net.sourceforge.jiu.color.dithering.ErrorDiffusionDithering;
import net.sourceforge.jiu.data.Palette;
import net.sourceforge.jiu.data.MemoryRGB24Image;
import net.sourceforge.jiu.data.Paletted8Image;
import net.sourceforge.jiu.ops.WrongParameterException;
import net.sourceforge.jiu.ops.MissingParameterException;

/**
 * Call startFile and setSize, then addFrame for each frame, then finish (or cancel). Frames after
 * the first carry a local palette. Pixels that are unchanged since the previous frame are written
 * as the transparent index.
 */
public class GifEncoder {
    protected MemoryRGB24Image pixelBuffer;
    protected int width;
    protected int height;
    protected OutputStream output;
    protected byte[] pixelBytes;
    protected int[] pixelIndices;
    protected int[] colorTable;
    protected int[] previousColors;
    /**
     * -1 writes no Netscape loop extension. setRepeat sets this value.
     */
    protected int repeatCount = -1;
    // Delay between frames in hundredths of a second
    protected int frameDelay = 0;
    protected boolean started = false;
    protected int reservedIndex = -1;
    protected boolean ownsOutput = false;
    protected boolean firstFrame = true;
    protected boolean sizeSet = false;
    protected int colorDepth = 0;
    protected int colorCount = 0;
    protected boolean limitSize = false;
    protected boolean useReducerPipeline = false;
    protected int transparentIndex = 0;
    private boolean closed = false;
    private boolean flipped = false;

    /*
    Creates new GIFEncoder object
    */
    public GifEncoder() {
        super();
    }

    /*
     * Writes the GIF header to the given stream and makes it the output
     */
    private boolean beginStream(OutputStream os) {
        if (os == null)
            return false;
        boolean success = false;
        // beginStream always sets ownsOutput to false. startFile sets it true afterwards.
        ownsOutput = false;
        output = os;
        try {
            writeString("GIF89a");  // header
            success = true;
        } catch (IOException e) {
        }
        // A failed header write leaves started false.
        return (started = success);
    }

    /**
     * Adds the next GIF frame and writes it to the output.
     * The size must have been set with <code>setSize</code> before.
     *
     * @param frame  the byte array frame to write
     * @return true if the frame was written
     */
    public boolean addFrame(byte[] frame) {
        // Frames are rejected before startFile and setSize have been called.
        if ((frame == null) || !started || !sizeSet) {
            return false;
        }
        boolean success = true;
        try {
            pixelBytes = frame;
            // These buffers are sized on the first frame and kept until finish or cancel. Every
            // frame must therefore hold width*height 4-byte pixels.
            if (pixelIndices == null) pixelIndices = new int[width * height];
            if (colorTable == null) colorTable = new int[256];
            if (pixelBuffer == null)
                pixelBuffer = new MemoryRGB24Image(width, height);
            // Must run before the descriptors, because it sets colorDepth, colorCount, colorTable
            // and transparentIndex, which they use.
            convertPixels();  // Convert ARGB to indices
            if (firstFrame) {
                writeLogicalScreen();  // Logical screen descriptor
                writeColorTable();     // Global color table
                if (repeatCount >= 0) {
                    writeNetscapeLoop();  // Use multiple frames
                }
            }
            writeGraphicControl();  // Graphic control extension
            writeImageDescriptor();  // Image descriptor
            // Later frames describe their own palette in a local color table. writeImageDescriptor
            // sets the matching flag.
            if (!firstFrame) {
                writeColorTable();  // Local color table
            }
            writeLzwPixels();  // Image data as LZW compressed bytes
            // Cleared only after writing, so writeImageDescriptor still sees the first frame as
            // first.
            firstFrame = false;
        } catch (IOException e) {
            success = false;
        }
        return success;
    }

    /**
     * Stops encoding without writing the GIF trailer, flushes the output
     * and closes it if it was opened by this encoder.
     */
    public void cancel() {
        if (!started) return;
        // No trailer is written, so the output is not a complete GIF.
        started = false;
        try {
            output.flush();
            if (ownsOutput) {
                // Do not close streams that were not opened by this stream
                output.close();
            }
        } catch (IOException e) {
            closeOwnedOutput();
        }
        // reset for subsequent use
        output = null;
        pixelBytes = null;
        pixelIndices = null;
        colorTable = null;
        previousColors = null;
        ownsOutput = false;
        firstFrame = true;
        pixelBuffer = null;
        System.gc();
        closed = true;
    }

    /** After a failed write or flush: closes the output if this encoder opened it. */
    private void closeOwnedOutput() {
        if (ownsOutput) {
            try {
                output.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Flushes any pending data and closes output file.
     * If writing to an OutputStream, the stream is not
     * closed.
     *
     * @return false if I/O error occurred during file closing
     */
    public boolean finish() {
        if (!started) return false;
        started = false;
        boolean success = false;
        try {
            // ';' (0x3B) is the GIF trailer byte.
            output.write(';');  // gif trailer
            output.flush();
            if (ownsOutput) {
                // Do not close streams that were not opened by this stream
                output.close();
            }
            success = true;
        } catch (IOException e) {
            closeOwnedOutput();
        }
        // reset for subsequent use
        output = null;
        pixelBytes = null;
        pixelIndices = null;
        colorTable = null;
        previousColors = null;
        ownsOutput = false;
        firstFrame = true;
        pixelBuffer = null;
        System.gc();
        closed = true;
        return success;
    }

    /*
    Sets the frame rate in frames per second.
    @param fps frame rate (frames per second)
     */
    public void setFrameRate(float fps) {
        // A rate of 0 is ignored. For example, 15 fps gives round(6.67) = 7 hundredths of a
        // second.
        if (fps != 0f) {
            frameDelay = Math.round(100f / fps);
        }
    }

    /**
     * Sets the netscape loop information for the gif.
     *
     * @param n number of times to loop through gif
     *           Possible values: 0, >0.  0 means infinite, >0 means run n times
     *           For a looping gif, set n = 0;
     */
    public void setRepeat(int n) {
        // Negative values are ignored. Any value of 0 or more makes the first frame write the loop
        // extension.
        if (n >= 0) {
            repeatCount = n;
        }
    }

    /*
    Sets the GIF frame size. Frames are only accepted after this was called.
    @param h frame height
    @param w frame width
     */
    public void setSize(int w, int h, boolean flipped) {
        // The size is frozen once a frame has been written. After finish or cancel, firstFrame is
        // true again.
        if (started && !firstFrame) return;
        this.flipped = flipped;
        // When flipped, width and height are swapped to match the column-wise read in
        // convertPixels.
        if (flipped) {
            this.width = h;
            this.height = w;
        } else {
            this.width = w;
            this.height = h;
        }
        // Non-positive dimensions fall back to 320 by 240.
        if (this.width < 1) this.width = 320;
        if (this.height < 1) this.height = 240;
        sizeSet = true;
    }

    /**
     * Opens a GIF file for writing.
     *
     * @param filePath path of the file
     * @param limitSize limit gif size
     * @param useReducerPipeline quantize through the reducer pipeline
     * @return false if open or initial write failed
     */
    public boolean startFile(String filePath, boolean limitSize, boolean useReducerPipeline) {
        boolean success = false;
        this.limitSize = limitSize;
        this.useReducerPipeline = useReducerPipeline;
        try {
            output = new BufferedOutputStream(new FileOutputStream(filePath));
            success = beginStream(output);
            // This must follow beginStream, which resets ownsOutput.
            ownsOutput = true;
        } catch (IOException e) {
        }
        closed = false;
        started = success;
        return success;
    }

    /*
     * Writes Graphic Control Extension
     */
    protected void writeGraphicControl() throws IOException {
        output.write(0x21);  // Extension introducer
        output.write(0xF9);  // Graphic control label
        output.write(4);  // Block size
        // Packed fields: disposal = 1 (do not dispose), no user input, has transparency
        output.write(0x04 | 0x01);
        // Little-endian, in hundredths of a second.
        writeShort(frameDelay);  // Delay time
        // Transparency is always flagged. On the first frame this index equals colorCount, which
        // no pixel uses.
        output.write(transparentIndex);  // Transparent color index
        output.write(0);  // Block terminator
    }

    /*
     * Writes Image Descriptor
     */
    protected void writeImageDescriptor() throws IOException {
        // Every frame covers the full logical screen from 0,0.
        output.write(0x2C);  // Image separator
        writeShort(0);  // Image left position
        writeShort(0);  // Image top position
        writeShort(width);  // Image width
        writeShort(height);  // Image height
        if (firstFrame) {
            // No packed fields: no local color table, no interlace, sorted=false, size=0
            output.write(0);
        } else {
            // Packed fields: has local color table, no interlace, sorted=false, size=colorDepth-1
            output.write(0x80 | (colorDepth - 1));
        }
    }

    /*
     * Writes Logical Screen Descriptor
     */
    protected void writeLogicalScreen() throws IOException {
        // The size field in the byte below gives 2^colorDepth entries, matching writeColorTable.
        writeShort(width);   // Logical screen width
        writeShort(height);  // Logical screen height
        // Info byte and fields: has global color table, 8 bits of color resolution,
        // sorted=false, global color table size
        output.write(0x80 | 0x70 | (colorDepth - 1));
        output.write(0);  // Background color index
        output.write(0);  // Pixel aspect ratio
    }

    /*
     * Writes Netscape application extension to define
     * repeat count.
     */
    protected void writeNetscapeLoop() throws IOException {
        output.write(0x21);  // Extension introducer
        output.write(0xFF);  // App extension label
        output.write(11);  // Block size
        writeString("NETSCAPE2.0");  // App ID and auth code
        output.write(3);  // Sub-block size
        output.write(1);  // Loop sub-block ID
        // Written as 16 bits, so only the low 16 bits of repeatCount are kept.
        writeShort(repeatCount);  // Loop count (0 means infinite)
        output.write(0);  // Block terminator
    }

    /**
     * Writes color table.
     * This is the raw color table without alpha values.
     * RGB bytes in this order: [0] red, [1] green, [2] blue
     */
    protected void writeColorTable() throws IOException {
        // Unused entries are padded with black up to 2^colorDepth. For example, 100 colors gives
        // colorDepth 7 and 128 entries.
        int n = (1 << colorDepth);
        for (int i = 0; i < n; i++) {
            int col = 0;  // Black by default
            if (i < colorCount)
                col = colorTable[i];
            // write(int) keeps only the low 8 bits, so the shift alone selects each byte.
            output.write(col >>> 16);  // Red byte
            output.write(col >>> 8);  // Green byte
            output.write(col);  // Blue byte
        }
    }

    /**
     * Encodes and writes pixel data
     */
    protected void writeLzwPixels() throws IOException {
        // The GIF LZW minimum code size is at least 2, even for a 1-bit palette.
        int minCodeSize = Math.max(colorDepth, 2);
        output.write(minCodeSize);
        BlockOutputStream blocker = new BlockOutputStream(output);
        BitPacker bitWriter = new BitPacker(blocker);
        if (limitSize) {
            // For example, 320 by 240 gives 1536, which is raised to the floor of 2048.
            int maxBits = Math.max(width * height / 50, 2048);
            LZWEncoder.encodeWithLimit(pixelIndices, 0, pixelIndices.length, minCodeSize, maxBits, bitWriter, false);
        } else {
            LZWEncoder.encode(pixelIndices, 0, pixelIndices.length, minCodeSize, bitWriter);
        }
        // The last partial byte must reach the blocker before finishBlocks writes the terminator.
        bitWriter.flush();
        blocker.finishBlocks();
    }

    /**
     * Writes given short value to given output stream.
     */
    protected void writeShort(int value) throws IOException {
        // Low byte first (little-endian).
        output.write(value & 0xFF);
        output.write((value >> 8) & 0xFF);
    }

    /**
     * Writes given string to given output stream.
     */
    protected void writeString(String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            // Each char is cut to its low byte, so only single-byte characters come out intact.
            output.write((byte) s.charAt(i));
        }
    }

    /**
     * Performs color quantization to find best palette.
     */
    protected void convertPixels() throws IOException {
        // Offset of the last pixel. Each pixel takes 4 bytes, and only the first three are read.
        int len = pixelBytes.length - 4;
        int numPixels = pixelBytes.length / 4;
        if (flipped) {
            // Source is stored column by column; gather it row by row, last row first
            byte[] rgb = new byte[numPixels * 3];
            int n = 0;
            for (int y = height - 1; y >= 0; y--)
            {
                for (int x = 0; x < width; x++)
                {
                    // Set red
                    rgb[n++] = pixelBytes[(x * height + y) * 4];
                    // Set green
                    rgb[n++] = pixelBytes[(x * height + y) * 4 + 1];
                    // Set blue
                    rgb[n++] = pixelBytes[(x * height + y) * 4 + 2];
                }
            }
            // i runs from width-1 down to 0, then resets, and m then increases by one.
            int i = width - 1;
            int m = 0;
            for (int j = 0; j < numPixels; j++) {
                pixelBuffer.putByteSample(0, i, m, rgb[j * 3]);
                pixelBuffer.putByteSample(1, i, m, rgb[j * 3 + 1]);
                pixelBuffer.putByteSample(2, i, m, rgb[j * 3 + 2]);
                i--;
                if (i < 0) {
                    i = width - 1;
                    m++;
                }
            }
        } else {
            // Read pixels from the end of the buffer backwards
            int i = width - 1;
            int m = 0;
            for (int j = 0, count = numPixels; j < count; j++) {
                pixelBuffer.putByteSample(0, i, m, pixelBytes[len]);
                pixelBuffer.putByteSample(1, i, m, pixelBytes[len + 1]);
                pixelBuffer.putByteSample(2, i, m, pixelBytes[len + 2]);
                len -= 4;
                i--;
                if (i < 0) {
                    i = width - 1;
                    m++;
                }
            }
        }

        OctreeColorQuantizer colorQuantizerBuilder = new OctreeColorQuantizer();
        colorQuantizerBuilder.setInputImage(pixelBuffer);
        // At most 255 colors, so the marker index (the palette size) is still at most 255 and fits
        // in one byte.
        colorQuantizerBuilder.setPaletteSize(255);

        Paletted8Image pixelSampler = null;
        try {
            if (useReducerPipeline) {
                colorQuantizerBuilder.init();

                ErrorDiffusionDithering reducerPipelineBuilder = new ErrorDiffusionDithering();
                reducerPipelineBuilder.setTemplateType(1);
                reducerPipelineBuilder.setQuantizer(colorQuantizerBuilder);
                reducerPipelineBuilder.setInputImage(pixelBuffer);
                reducerPipelineBuilder.process();

                pixelSampler = (Paletted8Image) reducerPipelineBuilder.getOutputImage();
            } else {
                colorQuantizerBuilder.process();
                pixelSampler = (Paletted8Image) colorQuantizerBuilder.getOutputImage();
            }

            Palette resultColorTable = pixelSampler.getPalette();
            // The index after the last palette color marks unchanged pixels
            transparentIndex = resultColorTable.getNumEntries();
            colorCount = transparentIndex;

            for (int k = 0; k < colorCount; ++k) {
                // Masked to 0-255 before packing.
                int rr = (resultColorTable.getSample(0, k)) & 0x000000ff;
                int gg = (resultColorTable.getSample(1, k)) & 0x000000ff;
                int bb = (resultColorTable.getSample(2, k)) & 0x000000ff;
                colorTable[k] = (rr << 16) | (gg << 8) | bb;
            }

            // Determine bit-depth
            colorDepth = 1;
            // colorCount+1 makes room for the transparent index. For example, 255 colors gives 8
            // bits, and 1 color gives 1 bit.
            while ((1 << colorDepth) < (colorCount + 1))
                colorDepth++;

            // Map image pixels to new palette
            pixelSampler.getSamples(0, 0, 0, width, height, pixelIndices, 0);

            // For the first frame, only the colors are recorded and no index is replaced.
            if (previousColors == null) {
                previousColors = new int[pixelIndices.length];
                for (int k = previousColors.length - 1; k >= 0; k--) {
                    previousColors[k] = colorTable[pixelIndices[k]];
                }
            } else {
                for (int k = pixelIndices.length - 1; k >= 0; --k) {
                    int color = colorTable[pixelIndices[k]];
                    // A pixel whose color matches the previous frame becomes transparent. The
                    // previous frame is not disposed, so its pixel still shows through.
                    if (color == previousColors[k]) {
                        pixelIndices[k] = transparentIndex;
                    }
                    // Stored as the real color, so the next frame compares against it.
                    previousColors[k] = color;
                }
            }
        } catch (WrongParameterException | MissingParameterException e) {
            throw new IOException(e);
        }
    }

}
