package app.editor;

import app.editor2.NodeTimelineEditor;
import app.render.AppContext;
import app.render.FilterBundle;
import app.ui.EventSink;
import app.ui.GameCallback;

import gif.GifEncoder;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.ScreenUtils;

import java.nio.ByteBuffer;
import java.util.Locale;

/**
 * Exports the frames shown (the project's, or in the movieclip editor the clip's), one image per
 * step of playing (AppContext.setPlaying: a frame's
 * Board.getFrameSteps, as Board.playFrame shows it at each step (blended toward the next one, its
 * view moved through a hold, its clips played on) in a copy of it that is disposed at the next
 * frame, then the frame Board.getNextFrame gives): format 0 as one
 * animated GIF through gif.GifEncoder (looping, at
 * the playing's steps per second), format 2 as one PNG per step. The
 * AppContext draws each frame into a frame buffer of the export size (the filters through a
 * FilterBundle aimed at that buffer, as the canvas's at its own), which is read back as RGBA
 * with its rows bottom-up, as GifEncoder takes them; the PNGs get their rows top-down and opaque.
 * One frame is done per pass of the render thread, so the module's progress dialog (the "preparing
 * GIF" one for a GIF) shows onProgress between frames. flush(), the dialog's cancel, stops before
 * the next frame and deletes what was written. AnimateToolsModule.onExportDone gets the outcome.
 */
public class AnimationExporter implements EventSink, Runnable
{
    public static final int FORMAT_GIF = 0;
    public static final int FORMAT_PNG = 2;

    private AppContext context;
    private final Board board;
    private AnimateToolsModule listener;
    private final int format;
    private final FileHandle folder;
    private final String name;
    private final int width;
    private final int height;
    private final int frameCount;
    private final float fps;
    private GifEncoder encoder;
    private FrameBuffer buffer;
    private FilterBundle filters;
    private int frameIndex;
    /** The project frame written, its step, and the blend of it written at that step (or null). */
    private int frame, step;
    private NodeTimelineEditor tween;
    private volatile boolean cancelled;
    private volatile boolean done;

    public AnimationExporter(AppContext context, AnimateToolsModule listener, int format, FileHandle folder, String name,
                             int width, int height, int frameCount, float fps)
    {
        this.context = context;
        this.board = context.getShownBoard();
        this.listener = listener;
        this.format = format;
        this.folder = folder;
        this.name = name;
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
        this.frameCount = frameCount;
        this.fps = fps;
    }

    /**
     * The GIF file, or the first frame's PNG.
     */
    public FileHandle getFile()
    {
        return this.format == FORMAT_GIF ? this.folder.child(this.name + ".gif") : getPngFile(0);
    }

    /**
     * Frame index (from 0) as name_001.png, name_002.png and so on.
     */
    public FileHandle getPngFile(int index)
    {
        return this.folder.child(this.name + "_" + String.format(Locale.US, "%03d", index + 1) + ".png");
    }

    /**
     * Opens the output and queues the first frame; a GIF export shows the "preparing GIF" dialog.
     */
    public void start()
    {
        if (this.format == FORMAT_GIF)
        {
            this.listener.onAction(this, -1);
        }
        this.folder.mkdirs();
        if (this.frameCount < 1)
        {
            finish(false);
            return;
        }
        if (this.format == FORMAT_GIF)
        {
            this.encoder = new GifEncoder();
            if (!this.encoder.startFile(getFile().file().getAbsolutePath(), false, false))
            {
                finish(false);
                return;
            }
            this.encoder.setSize(this.width, this.height, false);
            // A frame per second is getEffectiveWidth / width steps (span + 1 with tweening on).
            this.encoder.setFrameRate(this.fps * this.board.getModel().getEffectiveWidth()
                    / Math.max(1, this.board.getModel().width));
            this.encoder.setRepeat(0);
        }
        else if (this.format != FORMAT_PNG)
        {
            finish(false);
            return;
        }
        this.board.restartRepeats(0);
        this.buffer = new FrameBuffer(Pixmap.Format.RGBA8888, this.width, this.height, false);
        this.filters = new FilterBundle(3, this.width, this.height, this.buffer, null, this.context.getStage().getBatch(),
                this.context.getAssetLoader(), 0f, 0f, false, false);
        Gdx.app.postRunnable(this);
    }

    /**
     * One frame: draw it, read it back, write it; then the next pass, or the end.
     */
    @Override
    public void run()
    {
        if (this.done)
        {
            return;
        }
        if (this.cancelled)
        {
            deleteOutput();
            finish(false);
            return;
        }
        byte[] pixels = renderFrame(this.frame);
        boolean written;
        if (this.format == FORMAT_GIF)
        {
            written = this.encoder.addFrame(pixels);
        }
        else
        {
            written = writePng(pixels, getPngFile(this.frameIndex));
        }
        if (!written)
        {
            deleteOutput();
            finish(false);
            return;
        }
        this.frameIndex++;
        this.listener.onProgress(this.frameIndex);
        if (++this.step == this.board.getFrameSteps(this.frame))
        {
            // The next frame, or the one a repeating frame goes back to.
            this.frame = this.board.getNextFrame(this.frame);
            this.step = 0;
        }
        if (this.frame < this.frameCount)
        {
            Gdx.app.postRunnable(this);
        }
        else
        {
            finish(this.format != FORMAT_GIF || this.encoder.finish());
        }
    }

    /**
     * RGBA bytes of the frame, rows bottom-up.
     */
    private byte[] renderFrame(int index)
    {
        this.buffer.begin();
        Gdx.gl.glViewport(0, 0, this.width, this.height);
        Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        this.tween = board.playFrame(this.tween, index, this.step);
        this.context.drawExportFrame(this.tween != null ? this.tween : board.getModel().items.get(index), this.width, this.height, this.filters);
        byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, this.width, this.height, false);
        this.buffer.end();
        return pixels;
    }

    private boolean writePng(byte[] pixels, FileHandle file)
    {
        Pixmap image = new Pixmap(this.width, this.height, Pixmap.Format.RGBA8888);
        try
        {
            ByteBuffer out = image.getPixels();
            int rowBytes = this.width * 4;
            for (int y = 0; y < this.height; y++)
            {
                out.position(y * rowBytes);
                out.put(pixels, (this.height - 1 - y) * rowBytes, rowBytes);
            }
            for (int i = 3; i < pixels.length; i += 4)
            {
                out.put(i, (byte) 255);
            }
            out.position(0);
            PixmapIO.writePNG(file, image);
            return true;
        }
        catch (RuntimeException e)
        {
            Gdx.app.error("AnimationExporter", "writing " + file.path(), e);
            return false;
        }
        finally
        {
            image.dispose();
        }
    }

    private void deleteOutput()
    {
        if (this.format == FORMAT_GIF)
        {
            if (this.encoder != null)
            {
                this.encoder.cancel();
            }
            getFile().delete();
        }
        else
        {
            for (int i = 0; i <= this.frameIndex; i++)
            {
                getPngFile(i).delete();
            }
        }
    }

    private void finish(boolean success)
    {
        this.done = true;
        this.board.restartRepeats(-1);
        if (this.tween != null)
        {
            this.tween.dispose();
            this.tween = null;
        }
        if (this.buffer != null)
        {
            this.buffer.dispose();
            this.buffer = null;
            this.filters.dispose();
        }
        this.encoder = null;
        AnimateToolsModule listener = this.listener;
        // The GIF file, or the folder of the PNGs.
        String path = this.format == FORMAT_GIF ? getFile().path() : this.folder.path();
        this.listener = null;
        this.context = null;
        listener.onExportDone(success, this.cancelled, path);
    }

    public boolean isDone()
    {
        return this.done;
    }

    public int getFramesWritten()
    {
        return this.frameIndex;
    }

    /**
     * Cancels the export (the progress dialog's cancel): it stops before the next frame.
     */
    @Override
    public void flush()
    {
        this.cancelled = true;
    }

    /**
     * An export asks the platform nothing.
     */
    @Override
    public boolean handleEvent(GameCallback callback, int param, boolean flag)
    {
        return false;
    }

    @Override
    public void dispatch(Object[] args)
    {
    }
}
