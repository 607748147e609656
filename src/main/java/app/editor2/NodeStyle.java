package app.editor2;

import app.render.Element;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Disposable;

/**
 * A mutable bundle of style values. Each Color field is this object's own instance and is written
 * by value, never shared.
 */
public class NodeStyle implements Disposable {
	public float alpha = 1.0f;
	public boolean mirrored = false;
	public float offsetX = 0.0f;
	public Color primaryColor = new Color(1.0f, 1.0f, 1.0f, 1.0f);
	public float offsetY = 0.0f;
	public float scaleX = 1.0f;
	public int shapeType = 1;
	public float lineWidth = 0.0f;
	public boolean shadowEnabled = false;
	public int blendMode = 0;
	public float glowRadius = 0.0f;
	public Color secondaryColor = new Color(1.0f, 1.0f, 1.0f, 1.0f);
	public float scaleY = 1.0f;
	public Color accentColor = new Color(1.0f, 1.0f, 1.0f, 1.0f);
	public float glowAlpha = 1.0f;
	public float shadowOffset = 0.0f;
	public Color shadowColor = new Color(0.0f, 0.0f, 0.0f, 1.0f);
	public float strokeWidth = 0.0f;
	public int segments = 10;
	public int gradientAngle = 135;
	public float gradientPosition = 0.5f;
	public boolean glowEnabled = false;

	public NodeStyle() {
	}

	@Override
	public void dispose() {
		// Only drops the color references.
		primaryColor = null;
		secondaryColor = null;
		accentColor = null;
		shadowColor = null;
	}

	/**
	 * Field initializers create the colors before copyFrom runs, so set() has a target.
	 */
	public NodeStyle(NodeStyle other) {
		copyFrom(other);
	}

	/**
	 * Colors are copied by value, so later changes to the other style do not reach this one.
	 */
	public void copyFrom(NodeStyle other) {
		alpha = other.alpha;
		mirrored = other.mirrored;
		offsetX = other.offsetX;
		primaryColor.set(other.primaryColor);
		offsetY = other.offsetY;
		scaleX = other.scaleX;
		shapeType = other.shapeType;
		lineWidth = other.lineWidth;
		shadowEnabled = other.shadowEnabled;
		blendMode = other.blendMode;
		glowRadius = other.glowRadius;
		secondaryColor.set(other.secondaryColor);
		scaleY = other.scaleY;
		accentColor.set(other.accentColor);
		glowAlpha = other.glowAlpha;
		shadowOffset = other.shadowOffset;
		shadowColor.set(other.shadowColor);
		strokeWidth = other.strokeWidth;
		segments = other.segments;
		gradientAngle = other.gradientAngle;
		gradientPosition = other.gradientPosition;
		glowEnabled = other.glowEnabled;
	}

	public NodeStyle(Element element) {
		loadFrom(element);
	}

	/**
	 * Fields are filled from Element getters whose names do not match (alpha comes from getDepth,
	 * glowRadius from getSpacing), so change both sides together.
	 */
	public void loadFrom(Element element) {
		alpha = element.getDepth();
		mirrored = element.isColorInverted();
		offsetX = element.getPadding();
		primaryColor.set(element.getBackground());
		offsetY = element.getHueShift();
		scaleX = element.getSaturation();
		shapeType = element.getIndex();
		lineWidth = element.getWeight();
		shadowEnabled = element.isHidden();
		blendMode = element.getLineCount();
		glowEnabled = element.isMotionBlurOmniDirectional();
		glowRadius = element.getSpacing();
		secondaryColor.set(element.getShadowColor());
		scaleY = element.getSize();
		accentColor.set(element.getTint());
		glowAlpha = element.getLineHeight();
		shadowOffset = element.getBaseline();
		shadowColor.set(element.getDsColor());
		strokeWidth = element.getLength();
		segments = element.getIndent();
		gradientAngle = element.getRepeatCount();
		gradientPosition = element.getDsBlur();
	}
}
