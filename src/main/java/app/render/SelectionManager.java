/*
 * Tracks one target scene node and the child nodes that should move with it, and switches the
 * attached flag of all those children at once. setTarget rebuilds the child list from the target.
 * When the target has constraints, it also draws on the regions of the target's stick figures.
 * attachAll and detachAll then act on that list until the next setTarget, clear or dispose.
 */
package app.render;

import com.badlogic.gdx.utils.Disposable;

import scene.SceneNode;
import scene.Stickfigure;

import java.util.ArrayList;

public class SelectionManager implements Disposable {
   private SceneNode target;
   private ArrayList<SceneNode> nodes;

   public SelectionManager() {
      this.nodes = new ArrayList();
   }

   /**
    * The new list holds the same node objects, so attaching through the copy also changes the
    * nodes seen by the original.
    */
   public SelectionManager(SelectionManager other) {
      this.nodes = new ArrayList<>(other.nodes.size());
      this.nodes.addAll(other.nodes);
      this.target = other.target;
   }

   public void attachAll() {
      for(int index = this.nodes.size() - 1; index >= 0; --index) {
         this.nodes.get(index).setAttached(true);
      }

   }

   public void detachAll() {
      for(int index = this.nodes.size() - 1; index >= 0; --index) {
         this.nodes.get(index).setAttached(false);
      }

   }

   public void clear() {
      this.target = null;
      this.nodes.clear();
   }

   /**
    * After this the list is null, so no other method may be called on the instance.
    */
   public void dispose() {
      this.target = null;
      this.nodes = null;
   }

   public boolean hasTarget() {
      boolean result;
      if(this.target != null) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   /**
    * node must be non-null, since hasConstraints is called on it. Sources and children are walked
    * from last to first: with children [a, b] on the target and a figure region with child [c],
    * the list becomes [c, b, a]. Duplicates are not filtered.
    */
   public void setTarget(SceneNode node) {
      this.target = node;
      this.nodes.clear();
      ArrayList sources = new ArrayList();
      sources.add(node);
      if(node.hasConstraints()) {
         for(int index = node.getFigures().size() - 1; index >= 0; --index) {
            Element element = node.getFigures().get(index);
            if(element instanceof Stickfigure) {
               sources.add(((Stickfigure)element).getRegion());
            }
         }
      }

      // collect the children of the node and of its figures that may follow it
      for(int sourceIndex = sources.size() - 1; sourceIndex >= 0; --sourceIndex) {
         ArrayList children = ((SceneNode)sources.get(sourceIndex)).getChildren();

         for(int childIndex = children.size() - 1; childIndex >= 0; --childIndex) {
            SceneNode child = (SceneNode)children.get(childIndex);
            // Only children with both isStaticNode() and isAngleLockOn() false are gathered.
            if(!child.isStaticNode() && !child.isAngleLockOn()) {
               this.nodes.add(child);
            }
         }
      }

   }
}
