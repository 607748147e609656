package app.movieclip;

import app.editor2.GameContext;
import app.editor2.NamedResource;
import app.editor2.NodeTimelineEditor;
import app.editor2.Palette;
import app.render.BlockLayout;
import app.render.Element;
import app.scene.sprite.Item;
import app.scene.sprite.NamedNode;
import app.scene.sprite.NodeSet;
import app.scene.sprite.Sprite;
import app.scene.sprite.StateNode;
import app.ui.AssetLoader;
import app.ui2.Settings;
import app.ui2.Theme;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Disposable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeSet;

import scene.Stickfigure;

/**
 * A movieclip definition of the library: its frames (Palette), name, library index and tween
 * settings. Placed instances (MovieClip) share one definition. As a BlockLayout, items (also
 * reachable as frames) are its frames, span the tween steps between them, width its frames per
 * second, paired whether it tweens and keepLast whether the tween loops back; it hands out the
 * figure ids of its frames. With a looping tween the definition keeps a loop frame: a copy of frame
 * 0 at the end, which the last frame tweens toward.
 */
public class MovieclipData extends BlockLayout implements Disposable {
   public ArrayList<NodeTimelineEditor> frames;
   public int tweenType = 0;
   public int tweenEasing = 0;
   private String name = "";
   private int sourceIndex = -1;
   private boolean loopFrame = false;
   // What saveToFile is doing now, for the saving dialog
   private volatile String savingStatus = "";
   // Set by cancel: a running load stops at its next entry
   private volatile boolean cancelled = false;
   // Names of the sounds the last load found in the file but not in the project
   private ArrayList<String> missingSounds = new ArrayList<String>();

   /**
    * A definition with one empty frame.
    */
   public MovieclipData() {
      this.frames = this.items = new ArrayList<NodeTimelineEditor>();
      this.width = 24;
      // Tweened, its keyframes get in-between steps, as a new project's frames do.
      this.span = 2;
      Palette first = new Palette();
      first.setFirst(true);
      this.frames.add(first);
      this.finalizeFrames();
   }

   /**
    * Copies the frames (fresh figures), name and settings; the copy is in no library slot until
    * setSourceIndex.
    */
   public MovieclipData(MovieclipData other) {
      this.frames = this.items = new ArrayList<NodeTimelineEditor>();
      this.copySettings(other);
      this.name = other.name;
      this.sourceIndex = other.sourceIndex;
      int count = other.frames.size() - (other.loopFrame ? 1 : 0);
      for(int i = 0; i < count; i++) {
         this.frames.add(new Palette((Palette)other.frames.get(i), true));
      }
      this.finalizeFrames();
   }

   private void copySettings(MovieclipData other) {
      this.paired = other.paired;
      this.keepLast = other.keepLast;
      this.span = other.span;
      this.width = other.width;
      this.counter = other.counter;
      this.tweenType = other.tweenType;
      this.tweenEasing = other.tweenEasing;
   }

   /**
    * Links the frames in a ring, flags the first and the last, and adds or drops the loop frame to
    * match keepLast. Call it after the frame list changed.
    */
   public void finalizeFrames() {
      if(this.loopFrame && this.keepLast && this.frames.size() > 2) {
         // The loop frame stays the same object (the strip and the selection hold it): it takes the first frame's figures again.
         ((Palette)this.frames.get(this.frames.size() - 1)).copyFiguresFrom((Palette)this.frames.get(0));
      }
      else {
         if(this.loopFrame) {
            this.frames.remove(this.frames.size() - 1).dispose();
            this.loopFrame = false;
         }
         if(this.keepLast && this.frames.size() > 1) {
            this.frames.add(new Palette((Palette)this.frames.get(0), false));
            this.loopFrame = true;
         }
      }
      int size = this.frames.size();
      for(int i = 0; i < size; i++) {
         Palette frame = (Palette)this.frames.get(i);
         frame.setFirst(i == 0);
         frame.setLast(i == size - 1);
         frame.linkNeighbors(size > 1 ? this.frames.get((i + size - 1) % size) : null, size > 1 ? this.frames.get((i + 1) % size) : null);
      }
   }

   public void prepare() {
      this.finalizeFrames();
   }

   public void setTweenLooping(boolean looping) {
      this.keepLast = looping;
      this.finalizeFrames();
   }

   public boolean hasLoopFrame() {
      return this.loopFrame;
   }

   public NodeTimelineEditor getFrame(int index) {
      return this.frames.get(index);
   }

   /**
    * The frame after index, the first one after the last.
    */
   public NodeTimelineEditor getNextFrame(int index) {
      return this.frames.get((index + 1) % this.frames.size());
   }

   /**
    * Frames without the loop frame.
    */
   public int getTotalFrames() {
      return this.frames.size() - (this.loopFrame ? 1 : 0);
   }

   public String getName() {
      return this.name;
   }

   public void setName(String name) {
      this.name = name;
   }

   /**
    * Index of this definition in the project's movieclip library, -1 for none.
    */
   public int getLibraryIndex() {
      return this.sourceIndex;
   }

   public void setSourceIndex(int index) {
      this.sourceIndex = index;
   }

   /**
    * The layout that hands out the figure ids of this clip's frames.
    */
   public BlockLayout getProperties() {
      return this;
   }

   /**
    * Frames are written without the loop frame, which finalizeFrames rebuilds after reading.
    */
   public void write(OutputStream out) throws IOException {
      byte[] nameBytes = this.name.getBytes("UTF-8");
      Settings.writeInt(nameBytes.length, out);
      out.write(nameBytes);
      out.write(this.paired ? 1 : 0);
      out.write(this.keepLast ? 1 : 0);
      Settings.writeInt(this.span, out);
      Settings.writeInt(this.width, out);
      Settings.writeInt(this.counter, out);
      Settings.writeInt(this.tweenType, out);
      Settings.writeInt(this.tweenEasing, out);
      int count = this.getTotalFrames();
      Settings.writeInt(count, out);
      for(int i = 0; i < count; i++) {
         ((Palette)this.frames.get(i)).writeTo(out);
      }
   }

   public void read(int version, int loadedVersion, GameContext context, DataInputStream in) throws IOException {
      byte[] nameBytes = new byte[in.readInt()];
      in.readFully(nameBytes);
      this.name = new String(nameBytes, "UTF-8");
      this.paired = in.read() != 0;
      this.keepLast = in.read() != 0;
      this.span = in.readInt();
      this.width = in.readInt();
      this.counter = in.readInt();
      this.tweenType = in.readInt();
      this.tweenEasing = in.readInt();
      for(int i = this.frames.size() - 1; i >= 0; i--) {
         this.frames.remove(i).dispose();
      }
      this.loopFrame = false;
      for(int count = in.readInt(); count > 0; count--) {
         Palette frame = new Palette();
         frame.readFrom(version, loadedVersion, context, in);
         this.frames.add(frame);
      }
      this.finalizeFrames();
   }

   /**
    * What saveToFile is doing now, for the saving dialog.
    */
   public String getSavingStatus() {
      return this.savingStatus;
   }

   /**
    * Asks a running load to stop; it then returns false.
    */
   public void cancel() {
      this.cancelled = true;
   }

   /**
    * The sounds of the file the last load did not find in the project, by name; their frames play
    * no sound.
    */
   public ArrayList<String> getMissingSounds() {
      return this.missingSounds;
   }

   /**
    * Saves this clip as the movieclip file storageRoot/fileName.movieclip (writeFile). It may run
    * off the render thread. stage, theme, batch and assets are kept for the callers: no preview
    * image is written. False when writing failed.
    */
   public boolean saveToFile(String fileName, GameContext document, Stage stage, Theme theme, SpriteBatch batch, AssetLoader assets) {
      FileHandle file = Gdx.files.absolute(Settings.storageRoot + fileName + "." + Settings.MOVIECLIP_EXTENSION);
      try {
         OutputStream out = new BufferedOutputStream(file.write(false));
         try {
            this.writeFile(document, out);
         } finally {
            out.close();
         }
         return true;
      } catch(IOException | RuntimeException e) {
         Gdx.app.error("MovieclipData", "Saving " + fileName + " failed", e);
         return false;
      } finally {
         this.savingStatus = "";
      }
   }

   /**
    * A movieclip file: the version numbers; the stickfigure definitions, the library sprites (with
    * the images of the groups) and the sound names of document that the frames use, each list as
    * the number of entries and each entry under its index in document; then the clip as write
    * writes it.
    */
   public void writeFile(GameContext document, OutputStream out) throws IOException {
      TreeSet<Integer> figures = new TreeSet<Integer>();
      TreeSet<Integer> sprites = new TreeSet<Integer>();
      TreeSet<Integer> sounds = new TreeSet<Integer>();
      int count = this.getTotalFrames();
      for(int i = 0; i < count; i++) {
         NodeTimelineEditor frame = this.frames.get(i);
         if(frame.getSoundLibraryID() >= 0) {
            sounds.add(frame.getSoundLibraryID());
         }
         ArrayList<Element> elements = frame.getFigures();
         for(int j = 0; j < elements.size(); j++) {
            Element element = elements.get(j);
            if(element instanceof Stickfigure) {
               figures.add(element.getLineIndex());
            } else if(element instanceof StateNode) {
               sprites.add(element.getLineIndex());
               ArrayList<Item> items = ((StateNode)element).getItems();
               for(int k = 0; k < items.size(); k++) {
                  sprites.add(items.get(k).getIndex());
               }
            } else if(element instanceof Sprite) {
               sprites.add(element.getLineIndex());
            }
         }
      }
      Settings.writeInt(GameContext.VERSION, out);
      Settings.writeInt(GameContext.MINOR_VERSION, out);
      this.savingStatus = "stickfigures";
      Settings.writeInt(figures.size(), out);
      for(int index : figures) {
         Settings.writeInt(index, out);
         document.getStickfigureData(index).writeDefinition(out);
      }
      this.savingStatus = "sprites";
      Settings.writeInt(sprites.size(), out);
      for(int index : sprites) {
         NamedNode sprite = document.getLibrarySprite(index);
         Settings.writeInt(index, out);
         out.write(sprite instanceof NodeSet ? 1 : 0);
         GameContext.writeString(sprite.getName(), out);
         sprite.writeTo(out);
      }
      Settings.writeInt(sounds.size(), out);
      for(int index : sounds) {
         Settings.writeInt(index, out);
         GameContext.writeString(document.sounds.get(index).name, out);
      }
      this.savingStatus = "frames";
      this.write(out);
      out.flush();
   }

   /**
    * Replaces this clip with the one in a movieclip file and gives project the library entries the
    * file brings: they are added to its libraries and the figures point at them. Sounds are matched
    * by name; those the project lacks are listed by getMissingSounds. The file is read here, which
    * may be off the render thread; the textures are made and the entries added on the GL thread:
    * at once with onGlThread, else through Gdx.app.postRunnable, so before anything the caller
    * posts afterwards. option is kept for the callers and changes nothing. False when the file
    * cannot be read or the load was cancelled.
    */
   public boolean load(FileHandle file, final GameContext project, boolean option, boolean onGlThread) {
      this.cancelled = false;
      this.missingSounds.clear();
      final GameContext source = new GameContext();
      final ArrayList<Map.Entry<Item, Pixmap>> texturesToLoad = new ArrayList<Map.Entry<Item, Pixmap>>();
      boolean read = false;
      DataInputStream in = null;
      try {
         in = new DataInputStream(new BufferedInputStream(file.read()));
         int version = in.readInt();
         int minorVersion = in.readInt();
         if(version <= 0 || version > GameContext.VERSION) {
            throw new IOException("Not a movieclip file");
         }
         for(int count = in.readInt(); count > 0; count--) {
            if(this.cancelled) {
               return false;
            }
            int index = in.readInt();
            Stickfigure figure = new Stickfigure();
            figure.readDefinition(version, minorVersion, in);
            figure.setLibraryIndex(index);
            growTo(source.stickfigures, index + 1);
            source.stickfigures.set(index, figure);
         }
         for(int count = in.readInt(); count > 0; count--) {
            if(this.cancelled) {
               return false;
            }
            int index = in.readInt();
            boolean group = in.read() != 0;
            String name = GameContext.readString(in);
            NamedNode sprite = group ? new NodeSet(name) : new Item();
            sprite.setName(name);
            sprite.readFrom(version, minorVersion, in, texturesToLoad);
            sprite.setIndex(index);
            growTo(source.librarySprites, index + 1);
            source.librarySprites.set(index, sprite);
         }
         for(int i = 0; i < source.librarySprites.size(); i++) {
            if(source.librarySprites.get(i) instanceof NodeSet) {
               ((NodeSet)source.librarySprites.get(i)).resolveNodes(source.librarySprites);
            }
         }
         for(int count = in.readInt(); count > 0; count--) {
            int index = in.readInt();
            growTo(source.sounds, index + 1);
            source.sounds.set(index, new NamedResource(null, GameContext.readString(in)));
         }
         if(this.cancelled) {
            return false;
         }
         this.read(version, minorVersion, source, in);
         read = !this.cancelled;
      } catch(IOException | RuntimeException e) {
         Gdx.app.error("MovieclipData", "Reading " + file.name() + " failed", e);
      } finally {
         try {
            if(in != null) {
               in.close();
            }
         } catch(IOException e) {
         }
         if(!read) {
            for(int i = 0; i < texturesToLoad.size(); i++) {
               texturesToLoad.get(i).getValue().dispose();
            }
            disposeEntries(source.stickfigures);
            disposeEntries(source.librarySprites);
         }
      }
      if(!read) {
         return false;
      }
      for(int i = 0; i < this.frames.size(); i++) {
         NodeTimelineEditor frame = this.frames.get(i);
         if(frame.getSoundLibraryID() < 0) {
            continue;
         }
         String name = source.sounds.get(frame.getSoundLibraryID()).name;
         int found = -1;
         for(int j = project.sounds.size() - 1; j >= 0 && found < 0; j--) {
            if(name.equals(project.sounds.get(j).name)) {
               found = j;
            }
         }
         if(found < 0 && !this.missingSounds.contains(name)) {
            this.missingSounds.add(name);
         }
         frame.setSoundLibraryID(found);
      }
      // The definitions go to the end of the project's stickfigure library in file order, so the
      // figures are pointed at those places now, before the caller prepares the frames; the import
      // spinner keeps the library unchanged until addLibraries has run.
      int[] figureIndices = new int[source.stickfigures.size()];
      int next = project.stickfigures.size();
      for(int i = 0; i < figureIndices.length; i++) {
         if(source.stickfigures.get(i) != null) {
            figureIndices[i] = next++;
         }
      }
      for(int i = 0; i < this.frames.size(); i++) {
         repointFigures(this.frames.get(i).getFigures(), figureIndices);
         repointFigures(this.frames.get(i).getFigureCopies(), figureIndices);
      }
      Runnable addToProject = new Runnable() {
         @Override
         public void run() {
            for(int i = 0; i < texturesToLoad.size(); i++) {
               Map.Entry<Item, Pixmap> entry = texturesToLoad.get(i);
               entry.getKey().loadTexture(entry.getValue());
               entry.getValue().dispose();
            }
            addLibraries(source, project);
         }
      };
      if(onGlThread) {
         addToProject.run();
      } else {
         Gdx.app.postRunnable(addToProject);
      }
      return true;
   }

   /**
    * Adds the entries of source (null where the file had none) to the project's libraries, in file
    * order; sprites follow their items and groups, whose index the project sets.
    */
   private static void addLibraries(GameContext source, GameContext project) {
      for(int i = 0; i < source.stickfigures.size(); i++) {
         if(source.stickfigures.get(i) != null) {
            project.addStickfigure(source.stickfigures.get(i));
         }
      }
      for(int i = 0; i < source.librarySprites.size(); i++) {
         if(source.librarySprites.get(i) != null) {
            project.addLibrarySprite(source.librarySprites.get(i));
         }
      }
   }

   private static void repointFigures(ArrayList<Element> figures, int[] figureIndices) {
      for(int i = 0; i < figures.size(); i++) {
         if(figures.get(i) instanceof Stickfigure) {
            Stickfigure figure = (Stickfigure)figures.get(i);
            figure.setLibraryIndex(figureIndices[figure.getLibraryIndex()]);
         }
      }
   }

   private static <T> void growTo(ArrayList<T> list, int size) {
      while(list.size() < size) {
         list.add(null);
      }
   }

   private static void disposeEntries(ArrayList<? extends Disposable> entries) {
      for(int i = 0; i < entries.size(); i++) {
         if(entries.get(i) != null) {
            entries.get(i).dispose();
         }
      }
   }

   @Override
   public boolean breaksAt(NodeTimelineEditor item, int i) {
      return this.items.indexOf(item) == i;
   }

   @Override
   public boolean endsPage(NodeTimelineEditor item) {
      return this.items.indexOf(item) == this.getTotalFrames() - 1;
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
      if(this.frames != null) {
         for(int i = this.frames.size() - 1; i >= 0; i--) {
            this.frames.get(i).dispose();
         }
         this.frames = null;
         this.items = null;
      }
   }
}
