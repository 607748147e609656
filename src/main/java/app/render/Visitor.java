package app.render;

import scene.Movable;

/**
 * Receives movable scene nodes.
 */
public
interface Visitor
{
  /**
   * Visits the given node.
   * 
   * @param s
   *      the node
   */
  public void visit(Movable s);
}
