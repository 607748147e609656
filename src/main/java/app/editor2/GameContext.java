package app.editor2;

import app.movieclip.MovieclipData;
import app.render.AppContext;
import app.render.BlockLayout;
import app.render.Element;
import app.render.FontRegistry;
import app.scene.sprite.Item;
import app.scene.sprite.NamedNode;
import app.scene.sprite.NodeSet;
import app.ui2.Settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Disposable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import scene.Stickfigure;

/**
 * The project document: the animation frames (Frame) and the libraries they draw from
 * (stickfigure definitions, sprite images and groups, movieclip definitions, sounds), the project
 * settings and the editor flags kept with the project. As a BlockLayout, items (also reachable as
 * frames) are the frames, BlockLayout's width the frames per second (getLayerIndex), span the
 * tweened steps between two frames, paired whether frames tween and keepLast whether the tween loops
 * from the last frame to the first; it hands out the figure ids. width and height declared here are
 * the canvas size and hide BlockLayout's width: through a GameContext, width is the canvas width,
 * so the frame rate is read with getLayerIndex and set through a BlockLayout reference (Board.setFps).
 * write and read must list the parts in the same order.
 */
public class GameContext extends BlockLayout implements Disposable {
    /** Version numbers written by this program; the readers gate older fields on them. */
    public static final int VERSION = 420;
    public static final int MINOR_VERSION = 113;
    /** Where projects are saved: the folder and extension the open and name dialogs use. */
    public static String projectFolder = Settings.storageRoot;
    public static String projectExtension = "." + Settings.PROJECT_EXTENSION;
    /** Next id handed to a text field (Frame.insertProp, readFrame). */
    public static int nextPropId = 0;

    public ArrayList<NodeTimelineEditor> frames;
    public ArrayList<Stickfigure> stickfigures;
    public ArrayList<MovieclipData> movieclips;
    public ArrayList<NamedNode> librarySprites;
    public ArrayList<NamedResource> sounds;
    public ProjectSettings settings;
    public String projectName = "";
    public String projectTitle = "";
    public int onionSkinBefore = 0;
    public int onionSkinAfter = 0;
    public boolean autoCameraEnabled = false;
    public boolean autoSaveEnabled = false;
    public boolean editingEnabled = true;
    public boolean showStatus = false;
    public boolean tweeningInfoShown = false;
    public boolean loopingInfoShown = false;
    public Color gridColor = new Color(0.5f, 0.5f, 0.5f, 1f);
    /** The project area, where sprites imported into a new clip are centred. */
    public float width = 800f, height = 480f;
    private FontRegistry fonts;
    private ArrayList<Integer> expandedAssets = new ArrayList<Integer>();
    private ArrayList<Texture> images = new ArrayList<Texture>();
    private int requiredLevel = 0;
    private volatile String savingStatus = "";

    public GameContext() {
        this.frames = this.items = new ArrayList<NodeTimelineEditor>();
        this.stickfigures = new ArrayList<Stickfigure>();
        this.movieclips = new ArrayList<MovieclipData>();
        this.librarySprites = new ArrayList<NamedNode>();
        this.sounds = new ArrayList<NamedResource>();
        this.settings = new ProjectSettings();
    }

    /**
     * Empties the project and gives it its first, empty frame: 12 frames per second, two tweened
     * steps between frames, tweening on.
     */
    public void newProject() {
        this.clearProject();
        super.width = 12;
        this.span = 2;
        this.paired = true;
        this.keepLast = false;
        this.counter = 0;
        this.marker = -1;
        nextPropId = 0;
        this.settings = new ProjectSettings();
        this.projectName = "";
        this.projectTitle = "";
        this.frames.add(new Frame(this));
    }

    private void clearProject() {
        for (int i = this.frames.size() - 1; i >= 0; i--) {
            this.frames.get(i).dispose();
        }
        this.frames.clear();
        for (int i = this.movieclips.size() - 1; i >= 0; i--) {
            this.movieclips.get(i).dispose();
        }
        this.movieclips.clear();
        for (int i = this.stickfigures.size() - 1; i >= 0; i--) {
            this.stickfigures.get(i).dispose();
        }
        this.stickfigures.clear();
        for (int i = this.librarySprites.size() - 1; i >= 0; i--) {
            this.librarySprites.get(i).dispose();
        }
        this.librarySprites.clear();
        for (int i = this.sounds.size() - 1; i >= 0; i--) {
            this.sounds.get(i).dispose();
        }
        this.sounds.clear();
        this.expandedAssets.clear();
        this.images.clear();
    }

    /*----------------------------------------------------------*\
    |*                          Libraries                       *|
    \*----------------------------------------------------------*/

    /**
     * Adds a stickfigure definition; its library index (getLineIndex) is its place in the
     * list.
     */
    public void addStickfigure(Stickfigure figure) {
        figure.setLibraryIndex(this.stickfigures.size());
        this.stickfigures.add(figure);
    }

    public void addLibrarySprite(NamedNode sprite) {
        sprite.setIndex(this.librarySprites.size());
        this.librarySprites.add(sprite);
    }

    public void addMovieclip(MovieclipData movieclip) {
        movieclip.setSourceIndex(this.movieclips.size());
        this.movieclips.add(movieclip);
    }

    public Stickfigure getStickfigureData(int index) {
        return this.stickfigures.get(index);
    }

    /**
     * Puts figure, the kept edit of library figure index, in the library: the figures placed from
     * it in the frames and the clips' frames, and their tween copies, take its tree
     * (Stickfigure.setDefinition, where oldIndices is explained).
     */
    public void setStickfigure(int index, Stickfigure figure, int[] oldIndices) {
        this.stickfigures.set(index, figure);
        setDefinition(this.frames, figure, oldIndices);
        for (int i = 0; i < this.movieclips.size(); i++) {
            setDefinition(this.movieclips.get(i).frames, figure, oldIndices);
        }
    }

    /** The figures of the frames (and their copies) placed from figure's library index take its tree. */
    public static void setDefinition(ArrayList<NodeTimelineEditor> frames, Stickfigure figure, int[] oldIndices) {
        for (int i = 0; i < frames.size(); i++) {
            ArrayList<Element> figures = new ArrayList<Element>(frames.get(i).getFigures());
            figures.addAll(frames.get(i).getFigureCopies());
            for (Element element : figures) {
                if (element instanceof Stickfigure && element.getLineIndex() == figure.getLibraryIndex()) {
                    ((Stickfigure)element).setDefinition(figure, oldIndices);
                }
            }
        }
    }

    public MovieclipData getMovieclipData(int index) {
        return this.movieclips.get(index);
    }

    public NamedNode getLibrarySprite(int index) {
        return this.librarySprites.get(index);
    }

    public FontRegistry getFontRegistry() {
        return this.fonts;
    }

    public void setFontRegistry(FontRegistry fonts) {
        this.fonts = fonts;
    }

    /**
     * Frames per second.
     */
    public int getLayerIndex() {
        return super.width;
    }

    /**
     * How far a pasted or duplicated element is moved from its source.
     */
    public float getPasteOffset() {
        return 20f * Settings.pixelScale;
    }

    public int getRequiredLevel() {
        return this.requiredLevel;
    }

    public void setRequiredLevel(int level) {
        this.requiredLevel = level;
    }

    public void setAssetExpanded(int index, boolean expanded) {
        this.expandedAssets.remove(Integer.valueOf(index));
        if (expanded) {
            this.expandedAssets.add(index);
        }
    }

    public boolean isAssetExpanded(int index) {
        return this.expandedAssets.contains(index);
    }

    /**
     * Whether the project's auto camera is on (autoCameraEnabled); the frames strip then marks the
     * frames of the project (Frame.getOwner) with the auto-camera icon.
     */
    public boolean isShared() {
        return this.autoCameraEnabled;
    }

    /**
     * Records an imported image with the project; with unique, an image recorded already is not
     * added again. The library items own the textures, so the project does not dispose them.
     */
    public void addImage(Texture image, boolean unique) {
        if (!unique || !this.images.contains(image)) {
            this.images.add(image);
        }
    }

    public ArrayList<Texture> getImages() {
        return this.images;
    }

    /**
     * What save is doing now, for the saving dialog.
     */
    public String getSavingStatus() {
        return this.savingStatus;
    }

    /*----------------------------------------------------------*\
    |*                        Save and open                     *|
    \*----------------------------------------------------------*/

    public FileHandle getProjectFile() {
        return Gdx.files.absolute(projectFolder + this.projectName + projectExtension);
    }

    /**
     * Saves to the file of projectName (getProjectFile); false when writing failed. It may run off
     * the render thread.
     */
    public boolean save(AppContext context) {
        try {
            this.save(this.getProjectFile());
            return true;
        } catch (IOException | RuntimeException e) {
            Gdx.app.error("GameContext", "Saving " + this.projectName + " failed", e);
            return false;
        } finally {
            this.savingStatus = "";
        }
    }

    public void save(FileHandle file) throws IOException {
        OutputStream out = new BufferedOutputStream(file.write(false));
        try {
            this.write(out);
        } finally {
            out.close();
        }
    }

    /**
     * Replaces this project with the one in file. Textures are made here, so call it on the GL
     * thread.
     */
    public void open(FileHandle file) throws IOException {
        InputStream in = new BufferedInputStream(file.read());
        try {
            this.read(new DataInputStream(in));
        } finally {
            in.close();
        }
        this.projectName = file.nameWithoutExtension();
    }

    public void write(OutputStream out) throws IOException {
        this.savingStatus = "settings";
        Settings.writeInt(VERSION, out);
        Settings.writeInt(MINOR_VERSION, out);
        this.settings.writeTo(out);
        writeString(this.projectTitle, out);
        out.write(this.paired ? 1 : 0);
        out.write(this.keepLast ? 1 : 0);
        Settings.writeInt(this.span, out);
        Settings.writeInt(super.width, out);
        Settings.writeInt(this.counter, out);
        Settings.writeInt(nextPropId, out);
        Settings.writeInt(this.onionSkinBefore, out);
        Settings.writeInt(this.onionSkinAfter, out);
        out.write(this.autoCameraEnabled ? 1 : 0);
        out.write(this.autoSaveEnabled ? 1 : 0);
        Settings.writeInt(this.gridColor.toIntBits(), out);
        this.savingStatus = "stickfigures";
        Settings.writeInt(this.stickfigures.size(), out);
        for (int i = 0; i < this.stickfigures.size(); i++) {
            this.stickfigures.get(i).writeDefinition(out);
            writeString(this.stickfigures.get(i).getName(), out);
        }
        this.savingStatus = "sprites";
        Settings.writeInt(this.librarySprites.size(), out);
        for (int i = 0; i < this.librarySprites.size(); i++) {
            NamedNode sprite = this.librarySprites.get(i);
            out.write(sprite instanceof NodeSet ? 1 : 0);
            writeString(sprite.getName(), out);
            sprite.writeTo(out);
        }
        Settings.writeInt(this.sounds.size(), out);
        for (int i = 0; i < this.sounds.size(); i++) {
            writeString(this.sounds.get(i).name, out);
        }
        this.savingStatus = "movieclips";
        Settings.writeInt(this.movieclips.size(), out);
        for (int i = 0; i < this.movieclips.size(); i++) {
            this.movieclips.get(i).write(out);
        }
        Settings.writeInt(this.frames.size(), out);
        for (int i = 0; i < this.frames.size(); i++) {
            this.savingStatus = "frame " + (i + 1) + "/" + this.frames.size();
            ((Frame)this.frames.get(i)).writeFrame(out);
        }
        out.flush();
    }

    /**
     * Reads what write wrote: the libraries first, then the frames, which refer to them by index.
     * Sounds are loaded from their files (loadSound); those no longer there are left out.
     */
    public void read(DataInputStream in) throws IOException {
        int version = in.readInt();
        int minorVersion = in.readInt();
        this.clearProject();
        this.settings = new ProjectSettings();
        this.settings.readFrom(version, minorVersion, in);
        this.projectTitle = readString(in);
        this.paired = in.read() != 0;
        this.keepLast = in.read() != 0;
        this.span = in.readInt();
        super.width = in.readInt();
        this.counter = in.readInt();
        nextPropId = in.readInt();
        this.onionSkinBefore = in.readInt();
        this.onionSkinAfter = in.readInt();
        this.autoCameraEnabled = in.read() != 0;
        this.autoSaveEnabled = in.read() != 0;
        int grid = in.readInt();
        this.gridColor.set((grid & 255) / 255f, (grid >> 8 & 255) / 255f, (grid >> 16 & 255) / 255f, 1f);
        for (int count = in.readInt(); count > 0; count--) {
            Stickfigure figure = new Stickfigure();
            figure.readDefinition(version, minorVersion, in);
            // Library figures are named from minor version 113.
            if (minorVersion >= 113) figure.setName(readString(in));
            this.addStickfigure(figure);
        }
        ArrayList<Map.Entry<Item, Pixmap>> texturesToLoad = new ArrayList<Map.Entry<Item, Pixmap>>();
        for (int count = in.readInt(); count > 0; count--) {
            boolean group = in.read() != 0;
            String name = readString(in);
            NamedNode sprite = group ? new NodeSet(name) : new Item();
            sprite.setName(name);
            sprite.readFrom(version, minorVersion, in, texturesToLoad);
            this.addLibrarySprite(sprite);
        }
        for (int i = 0; i < texturesToLoad.size(); i++) {
            Map.Entry<Item, Pixmap> entry = texturesToLoad.get(i);
            entry.getKey().loadTexture(entry.getValue());
            entry.getValue().dispose();
        }
        for (int i = 0; i < this.librarySprites.size(); i++) {
            if (this.librarySprites.get(i) instanceof NodeSet) {
                ((NodeSet)this.librarySprites.get(i)).resolveNodes(this.librarySprites);
            }
        }
        for (int count = in.readInt(); count > 0; count--) {
            String name = readString(in);
            this.sounds.add(new NamedResource(loadSound(name), name));
        }
        for (int count = in.readInt(); count > 0; count--) {
            MovieclipData movieclip = new MovieclipData();
            movieclip.read(version, minorVersion, this, in);
            this.addMovieclip(movieclip);
        }
        for (int count = in.readInt(); count > 0; count--) {
            Frame frame = new Frame(this);
            frame.readFrame(version, minorVersion, this, null, in);
            this.frames.add(frame);
        }
        for (int i = 0; i < this.frames.size(); i++) {
            this.frames.get(i).linkNeighbors(i > 0 ? this.frames.get(i - 1) : null, i < this.frames.size() - 1 ? this.frames.get(i + 1) : null);
        }
        for (int i = 0; i < this.frames.size(); i++) {
            ((Frame)this.frames.get(i)).refreshFigureLinks(true, true);
        }
        // A sound whose file is gone is left out, as a removed one.
        for (int i = this.sounds.size() - 1; i >= 0; i--) {
            if (this.sounds.get(i).sound == null) {
                this.removeSound(i);
            }
        }
    }

    /**
     * The sound the import read under name: a sound file (mp3, ogg, wav) of that name in
     * Settings.storageRoot, where ImportSoundDialog lists them. null when there is none any more.
     */
    private static Sound loadSound(String name) {
        FileHandle[] files = Gdx.files.absolute(Settings.storageRoot).list();
        for (int i = 0; i < files.length; i++) {
            if (files[i].nameWithoutExtension().equals(name) && Arrays.asList("mp3", "ogg", "wav").contains(files[i].extension().toLowerCase())) {
                return Gdx.audio.newSound(files[i]);
            }
        }
        return null;
    }

    /**
     * Takes the sound out of the library: the frames (the clips' too) that play it play none, and
     * those that play a later one keep theirs.
     */
    public void removeSound(int index) {
        this.sounds.remove(index).dispose();
        unlinkSound(this.frames, index);
        for (int i = 0; i < this.movieclips.size(); i++) {
            unlinkSound(this.movieclips.get(i).frames, index);
        }
    }

    /** Frames of the removed sound index play none; those of a later sound move down one. */
    public static void unlinkSound(ArrayList<NodeTimelineEditor> frames, int index) {
        for (int i = 0; i < frames.size(); i++) {
            int id = frames.get(i).getSoundLibraryID();
            if (id >= index) {
                frames.get(i).setSoundLibraryID(id == index ? -1 : id - 1);
            }
        }
    }

    public static void writeString(String s, OutputStream out) throws IOException {
        byte[] bytes = s.getBytes("UTF-8");
        Settings.writeInt(bytes.length, out);
        out.write(bytes);
    }

    public static String readString(DataInputStream in) throws IOException {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return new String(bytes, "UTF-8");
    }

    /**
     * A stickfigure file: the two version numbers, then the definition. null when it cannot be
     * read.
     */
    public Stickfigure readStickfigure(FileHandle file) {
        DataInputStream in = new DataInputStream(new BufferedInputStream(file.read()));
        try {
            int version = in.readInt();
            int minorVersion = in.readInt();
            Stickfigure figure = new Stickfigure();
            figure.readDefinition(version, minorVersion, in);
            return figure;
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * A stickfigure file without version numbers, read as the current version.
     */
    public Stickfigure readStickfigureFallback(FileHandle file) {
        DataInputStream in = new DataInputStream(new BufferedInputStream(file.read()));
        try {
            Stickfigure figure = new Stickfigure();
            figure.readDefinition(VERSION, MINOR_VERSION, in);
            return figure;
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * The older compact stickfigure file: a version number, then the definition in the buffer
     * format.
     */
    public Stickfigure readStickfigureOtherFormat(FileHandle file) {
        try {
            ByteBuffer buffer = ByteBuffer.wrap(file.readBytes()).order(ByteOrder.BIG_ENDIAN);
            Stickfigure figure = new Stickfigure();
            figure.getRegion().readTreeFromBuffer(buffer.getInt(), buffer);
            return figure;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /*----------------------------------------------------------*\
    |*                         BlockLayout                      *|
    \*----------------------------------------------------------*/

    @Override
    public boolean breaksAt(NodeTimelineEditor item, int i) {
        return this.items.indexOf(item) == i;
    }

    @Override
    public boolean endsPage(NodeTimelineEditor item) {
        return this.items.indexOf(item) == this.items.size() - 1;
    }

    @Override
    public boolean acceptsItem(NodeTimelineEditor item, Element e) {
        return item.indexOfFigure(e) >= 0;
    }

    @Override
    public boolean acceptsElements(NodeTimelineEditor item, ArrayList<Element> elements) {
        return item.getFigures().containsAll(elements);
    }

    @Override
    public void dispose() {
        this.clearProject();
        this.fonts = null;
    }
}
