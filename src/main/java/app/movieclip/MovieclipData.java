package app.movieclip;

import app.editor2.GameContext;
import app.editor2.NodeTimelineEditor;
import app.editor2.Palette;
import app.render.BlockLayout;
import app.render.Element;
import app.ui2.Settings;

import com.badlogic.gdx.utils.Disposable;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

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

   /**
    * A definition with one empty frame.
    */
   public MovieclipData() {
      this.frames = this.items = new ArrayList<NodeTimelineEditor>();
      this.width = 24;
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
      if(this.loopFrame) {
         this.frames.remove(this.frames.size() - 1).dispose();
         this.loopFrame = false;
      }
      if(this.keepLast && this.frames.size() > 1) {
         this.frames.add(new Palette((Palette)this.frames.get(0), false));
         this.loopFrame = true;
      }
      int size = this.frames.size();
      for(int i = 0; i < size; i++) {
         Palette frame = (Palette)this.frames.get(i);
         frame.setFirst(i == 0);
         frame.setLast(i == size - 1);
         frame.linkNeighbors(size > 1 ? this.frames.get((i + size - 1) % size) : null, size > 1 ? this.frames.get((i + 1) % size) : null);
      }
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
