/*
 * A sprite that shows one item from a shared NodeSet, chosen by a state index. The index is saved
 * after the base sprite data, copied to and from SpriteProperties along with the controlled flag,
 * and taken from the start frame when interpolating, so states switch rather than blend.
 * setNodeSet must run before most methods, because the name, node index, current item and axis
 * scales all go through the set.
 */
package app.scene.sprite;

import app.render.Element;
import app.ui2.Settings;
import com.badlogic.gdx.math.MathUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.pelmelix.sticknodes.data.useractions.SpriteProperties;

public class StateNode extends Sprite implements StateHolder {
   private int stateIndex = 0;
   private boolean stateIsControlled = false;
   private NodeSet nodeSet;

   @Override
   public void readFrom(int version, int resolution, DataInputStream in) throws IOException {
      super.readFrom(version, resolution, in);
      // The index read here is not clamped to the set's size.
      this.stateIndex = in.readInt();
   }

   @Override
   public void setNodeIndex(int index) {
      // The node index lives on the NodeSet, so setting it changes it for every StateNode sharing
      // that set.
      this.nodeSet.setIndex(index);
   }

   public Item getNode(int index) {
      return this.nodeSet.getNode(index);
   }

   @Override
   public void dispose() {
      // Only drops the reference; the shared set is not disposed.
      this.nodeSet = null;
      super.dispose();
   }

   @Override
   protected Item getCurrentNode() {
      return this.nodeSet.getNode(this.stateIndex);
   }

   @Override
   public boolean isStateful() {
      return true;
   }

   public StateNode(StateNode s) {
      super(s);
      // The copy shares the same NodeSet object rather than a duplicate.
      this.nodeSet = s.nodeSet;
      this.stateIndex = s.stateIndex;
      this.stateIsControlled = s.stateIsControlled;
   }

   @Override
   public void copyStateTo(SpriteProperties state) {
      super.copyStateTo(state);
      state.stateIsControlled = this.stateIsControlled;
      state.stateIndex = this.stateIndex;
   }

   @Override
   public void writeTo(OutputStream output) throws IOException {
      super.writeTo(output);
      Settings.writeInt(this.stateIndex, output);
   }

   @Override
   public void setStateIndex(int index) {
      // Clamps into 0 to count minus 1. With 3 states, 7 becomes 2 and -1 becomes 0.
      this.stateIndex = MathUtils.clamp(index, 0, this.nodeSet.getNodeCount() - 1);
   }

   public int getStateIndex() {
      return this.stateIndex;
   }

   @Override
   public int getNodeIndex() {
      return this.nodeSet.getIndex();
   }

   @Override
   public void reset() {
      // Clears only the controlled flag; the state index is kept.
      super.reset();
      this.stateIsControlled = false;
   }

   public boolean isStateControlled() {
      return this.stateIsControlled;
   }

   @Override
   public void setStateIsControlled(boolean b) {
      this.stateIsControlled = b;
   }

   // The group's images; Element.getNodes is the stickfigure nodes, none for a sprite
   public ArrayList<Item> getItems() {
      return this.nodeSet.getNodes();
   }

   @Override
   public void readProperties(SpriteProperties state) {
      super.readProperties(state);
      this.stateIsControlled = state.stateIsControlled;
      this.stateIndex = state.stateIndex;
   }

   public int getStateCount() {
      return this.nodeSet.getNodeCount();
   }

   public StateNode() {
   }

   @Override
   public byte[] getPayload() {
      return null;
   }

   @Override
   public void interpolateFrom(float t, Element start, Element end) {
      super.interpolateFrom(t, start, end);
      // start is cast to StateNode, so both ends must be StateNodes.
      this.stateIndex = ((StateNode)start).stateIndex;
   }

   @Override
   protected float getAxisScaleX() {
      // Current image width over the widest item in the set. A 32-wide image in a set whose widest
      // item is 64 gives 0.5.
      return this.getCurrentNode().getImage().getWidth() / this.nodeSet.getMaxScaleX();
   }

   @Override
   protected float getAxisScaleY() {
      return this.getCurrentNode().getImage().getHeight() / this.nodeSet.getMaxScaleY();
   }

   public void setNodeSet(NodeSet set) {
      this.nodeSet = set;
      // Bounds take the size of the item at the current state index, so that index must already be
      // valid for the new set.
      bounds.setSize(set.getNode(this.stateIndex).getWidth(), set.getNode(this.stateIndex).getHeight());
   }

   public void setGroup(NodeSet set) {
      this.setNodeSet(set);
   }

   @Override
   public String getName() {
      // The set's name, so every StateNode on the same set reports the same name.
      return this.nodeSet.getName();
   }
}
