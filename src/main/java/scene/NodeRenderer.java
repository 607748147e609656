package scene;

/**
 * The node that holds the drawing properties a node reads: a Style for plain nodes, a TileSprite
 * for connectors. SceneNode.getRenderer returns it, and proxies bind to it.
 */
public interface NodeRenderer {
}
