/*
 * Stores a stick figure's transform, appearance and state flags, together with the NodeStyle and
 * StickNodeProperties array it owns. The constructor hands the new object to the Stickfigure's
 * populate, and that call supplies its values beyond the field defaults. dispose releases the
 * style and each property object.
 */
package app.editor2;

import scene.Stickfigure;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Disposable;

import org.pelmelix.sticknodes.data.useractions.StickNodeProperties;

/**
 * Holds the editable properties of a stick figure.
 */
public class StickFigureNode implements Disposable {
	/**
	 * Before populate runs, layer is 1, marker is -1, scale and opacity are 0, and color, style,
	 * properties and name are null.
	 */
	private byte layer = 1;
	private boolean enabled = true;
	private StickNodeProperties [] properties;
	private NodeStyle style;
	private int id;
	private float positionX = 0, positionY = 0, scale = 0, rotation = 0;
	private Color color;
	private String name;
	private float opacity = 0;
	private boolean visible = true, movable = true, interactive = true;
	private int marker = -1;
	private boolean hidden = false;
	private boolean flagged = false;
	private boolean selected = false;
	private int depth = 0;


	public StickFigureNode(Stickfigure node) {
		// Field initializers have already run at this point, so populate sees the defaults and may
		// overwrite them; node must be non-null.
		node.populate(this);
	}

	public boolean isMovable() { return movable; }

	public boolean isInteractive() { return interactive; }

	public byte getLayer() {
		return layer;
	}

	public boolean isHidden() { return hidden; }

	public float getOpacity() {
		return opacity;
	}

	public int getMarker() {
		return marker;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLayer(byte layer) {
		this.layer = layer;
	}

	public void setStyle(NodeStyle style) {
		this.style = style;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isFlagged() {
		return flagged;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	@Override
	public void dispose() {
		name = null;
		color = null;
		// The style and each properties entry are disposed, not just dropped. They must not be
		// shared with another live object, and every entry must be non-null.
		if (style != null) {
			style.dispose();
			style = null;
		}
		if (properties != null) {
			// Entries are disposed from last to first.
			for (int i = properties.length-1; i >= 0; --i) {
				properties[i].dispose();
			}
			properties = null;
		}
	}

	public void setProperties(StickNodeProperties[] stickNodeProperties) {
		// Keeps the caller's array itself, and dispose later disposes its entries.
		properties = stickNodeProperties;
	}

	public void setMovable(boolean movable) {
		this.movable = movable;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	/**
	 * Null until setColor is first called. This returns the internal Color, so changing it changes
	 * this node.
	 */
	public Color getColor() {
		return color;
	}

	public float getRotation() {
		return rotation;
	}

	public float getX() {
		return positionX;
	}

	public float getY() {
		return positionY;
	}

	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public int getId() {
		return id;
	}

	public void setMarker(int marker) {
		this.marker = marker;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getName() {
		return name;
	}

	public float getScale() {
		return scale;
	}

	public NodeStyle getStyle() {
		return style;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setColor(Color color) {
		// Creates the owned Color on first use and then copies into it, so the caller's Color is
		// never kept.
		if (this.color == null) {
			this.color = new Color();
		}
		this.color.set(color);
	}

	public void setPosition(float x, float y) {
		positionX = x;
		positionY = y;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public int getDepth() {
		return depth;
	}

	public StickNodeProperties[] getProperties() {
		return properties;
	}

	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}
}
