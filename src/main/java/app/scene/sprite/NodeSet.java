/*
 * Holds an ordered group of items and tracks the largest item width and height, each kept at least
 * 1. Loading takes two steps: readFrom stores raw item indices from the stream, then resolveNodes
 * or resolveNodesWithIndexMap looks them up in the loaded node list and fills the group, so one of
 * these must follow readFrom before the items are used. writeTo saves the count followed by each
 * item's own index. removeNode, setNodes and both resolve methods recompute the maxima; changes
 * made through the list from getNodes do not.
 */
package app.scene.sprite;

import app.ui2.Settings;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import com.badlogic.gdx.graphics.Pixmap;

public class NodeSet implements NamedNode {
   private String name;
   /**
    * Widest item so far, never below 1; StateNode divides by it for its axis scale.
    */
   private float maxScaleX = 1.0F;
   private float maxScaleY = 1.0F;
   private int index;
   // Indices read from the stream; turned into nodes by resolveNodes
   private int[] nodeIndices;
   private ArrayList<Item> nodes;

   /**
    * Removes by position in this group, not by the item's own index, then recomputes the maxima
    * because the removed item may have been the largest.
    */
   public void removeNode(int index) {
      this.nodes.remove(index);
      this.updateMaxScales();
   }

   @Override
   public void setIndex(int index) {
      this.index = index;
   }

   @Override
   public int getIndex() {
      return this.index;
   }

   @Override
   public void writeTo(OutputStream output) throws IOException {
      // Writes each item's own index rather than its position here, so a later resolve can find it
      // in the loaded node list.
      int c = this.nodes.size();
      Settings.writeInt(c, output);

      for(int i = 0; i < c; ++i) {
         Settings.writeInt(this.nodes.get(i).getIndex(), output);
      }

   }

   @Override
   public void dispose() {
      // Only references are dropped; the items themselves are not disposed here.
      this.name = null;
      this.nodes = null;
   }

   public NodeSet(String name) {
      this.name = name;
      this.nodes = new ArrayList<>();
   }

   @Override
   public String getName() {
      return this.name;
   }

   @Override
   public void readFrom(int format, int anchorCount, DataInputStream input, ArrayList<Map.Entry<Item, Pixmap>> nodesToLoad) throws IOException {
      // Only the count and the indices are read; format, anchorCount and nodesToLoad are not used.
      int i = input.readInt();
      if(i < 0) {
         throw new IOException("Invalid node count: " + i);
      }

      // The array starts at no more than 16 slots and grows while ints arrive, so a huge count
      // hits end of stream before a huge allocation. For a count of 40 the size goes 16, then 32,
      // then min(40, 64) = 40.
      int[] indices = new int[Math.min(i, 16)];

      for(int j = 0; j < i; ++j) {
         if(j == indices.length) {
            // The long arithmetic keeps the doubled size from overflowing int before the min is
            // taken.
            indices = Arrays.copyOf(indices, (int)Math.min((long)i, (long)indices.length * 2L));
         }

         indices[j] = input.readInt();
      }

      this.nodeIndices = indices;

   }

   public void setNodes(ArrayList<Item> newNodes) {
      // The items are copied into this group's existing list, so later changes to newNodes do not
      // reach it.
      this.nodes.clear();
      int c = newNodes.size();

      for(int i = 0; i < c; ++i) {
         this.nodes.add(newNodes.get(i));
      }

      this.updateMaxScales();
   }

   public void addItems(ArrayList<Item> items) {
      // Replaces the group's contents rather than appending, because it goes through setNodes.
      this.setNodes(items);
   }

   public float getMaxScaleY() {
      return this.maxScaleY;
   }

   @Override
   public String toString() {
      return this.name;
   }

   @Override
   public void setName(String name) {
      this.name = name;
   }

   public float getMaxScaleX() {
      return this.maxScaleX;
   }

   public Item getNode(int index) {
      return this.nodes.get(index);
   }

   public void resolveNodes(ArrayList<NamedNode> nodes) {
      // For each stored index, appends the node at that position in the loaded list, cast to Item.
      // Clearing nodeIndices afterwards means a second call without another readFrom fails on the
      // null array.
      int c = this.nodeIndices.length;

      for(int i = 0; i < c; ++i) {
         this.nodes.add((Item)nodes.get(this.nodeIndices[i]));
      }

      this.nodeIndices = null;
      this.updateMaxScales();
   }

   public ArrayList<Item> getNodes() {
      return this.nodes;
   }

   public void resolveNodesWithIndexMap(ArrayList<NamedNode> nodes, Map<Integer, Integer> indexMap) {
      int c = this.nodeIndices.length;

      for(int i = 0; i < c; ++i) {
         // Each stored index is first translated through indexMap; an index with no entry gives
         // null, which fails when unboxed to int.
         int mappedIndex = indexMap.get(this.nodeIndices[i]);
         this.nodes.add((Item)nodes.get(mappedIndex));
      }

      this.nodeIndices = null;
      this.updateMaxScales();
   }

   private void updateMaxScales() {
      // Resets both maxima to 1, then scans from last to first keeping the larger values. Items of
      // 64x32 and 20x80 give 64 and 80; items all smaller than 1 leave both at 1.
      this.maxScaleX = 1.0F;
      this.maxScaleY = 1.0F;
      int i = this.nodes.size() - 1;

      // The item's own size equals its texture's, and is known before the texture is made (a
      // movieclip file is read off the GL thread).
      while(i >= 0) {
         float scaleX = this.nodes.get(i).getWidth();
         float scaleY = this.nodes.get(i).getHeight();
         if(scaleX > this.maxScaleX) {
            this.maxScaleX = scaleX;
         }

         if(scaleY > this.maxScaleY) {
            this.maxScaleY = scaleY;
         }

         --i;
      }

   }

   public int getNodeCount() {
      return this.nodes.size();
   }
}
