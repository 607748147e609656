/*
 * Holds one node's set of filter values and moves them between three places: another NodeStyle
 * through copyFrom, a render Element through loadFrom, and a byte stream through writeFilters and
 * readFilters, which share one field order. The colour fields are Color objects owned by this
 * style. The copy and read paths overwrite them in place with set and never replace them, so two
 * styles never share a Color.
 */
package app.editor2;

import app.render.Element;
import app.ui2.Settings;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Disposable;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class NodeStyle implements Disposable {
	public float alpha = 1.0f;
	public boolean mirrored = false;
	public float offsetX = 0.0f;
	/**
	 * The colours start as opaque white, except shadowColor, which starts opaque black. Because
	 * they are created here, they already exist when the copy and Element constructors run.
	 */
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

	/**
	 * Only drops the Color references. After this call, copyFrom, loadFrom and readFilters would
	 * fail on the null colours, so a disposed style must not be reused.
	 */
	@Override
	public void dispose() {
		primaryColor = null;
		secondaryColor = null;
		accentColor = null;
		shadowColor = null;
	}

	/**
	 * Copies values rather than Color references, so changing other afterwards leaves this style
	 * unchanged.
	 */
	public NodeStyle(NodeStyle other) {
		copyFrom(other);
	}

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
	 * scaleY from getSize), so change both sides together.
	 */
	public void loadFrom(Element element) {
		alpha = element.getDepth();
		mirrored = element.isColorInverted();
		offsetX = element.getPadding();
		primaryColor.set(element.getTintColor());
		offsetY = element.getHueShift();
		scaleX = element.getSaturation();
		shapeType = element.getIndex();
		lineWidth = element.getWeight();
		shadowEnabled = element.isHidden();
		blendMode = element.getMotionBlurAngle();
		glowEnabled = element.isMotionBlurOmniDirectional();
		glowRadius = element.getGlow();
		secondaryColor.set(element.getShadowColor());
		scaleY = element.getSize();
		accentColor.set(element.getOutlineColor());
		glowAlpha = element.getOutlineAlpha();
		shadowOffset = element.getBaseline();
		shadowColor.set(element.getDsColor());
		strokeWidth = element.getLength();
		segments = element.getDsDistance();
		gradientAngle = element.getRepeatCount();
		gradientPosition = element.getDsBlur();
	}

	/**
	 * Writes the filter values in the order sprites and figures store them (as an element names them:
	 * transparency, blur, motion blur, saturation, pixelation, tint, hue shift, inverted, glow,
	 * outline, drop shadow); readFilters reads them back.
	 */
	public void writeFilters(OutputStream out) throws IOException {
		Settings.writeFloat(alpha, out);
		Settings.writeFloat(lineWidth, out);
		// Each boolean takes one byte, 1 or 0; readFilters treats any non-zero byte as true.
		out.write(shadowEnabled ? 1 : 0);
		out.write(glowEnabled ? 1 : 0);
		Settings.writeInt(blendMode, out);
		Settings.writeFloat(scaleX, out);
		Settings.writeInt(shapeType, out);
		// Colours are written as libGDX packed ABGR int bits; readFilters keeps only the red,
		// green and blue bytes.
		Settings.writeInt(primaryColor.toIntBits(), out);
		Settings.writeFloat(offsetX, out);
		Settings.writeFloat(offsetY, out);
		out.write(mirrored ? 1 : 0);
		Settings.writeFloat(glowRadius, out);
		Settings.writeInt(secondaryColor.toIntBits(), out);
		Settings.writeFloat(scaleY, out);
		Settings.writeInt(accentColor.toIntBits(), out);
		Settings.writeFloat(glowAlpha, out);
		Settings.writeFloat(shadowOffset, out);
		Settings.writeInt(shadowColor.toIntBits(), out);
		Settings.writeFloat(strokeWidth, out);
		Settings.writeInt(segments, out);
		Settings.writeInt(gradientAngle, out);
		Settings.writeFloat(gradientPosition, out);
	}

	/**
	 * Reads what writeFilters wrote; colours come back with alpha 1. Returns this style.
	 */
	public NodeStyle readFilters(DataInputStream in) throws IOException {
		// Each read must mirror writeFilters step for step. Moving or adding a field on only one
		// side shifts every later value.
		alpha = in.readFloat();
		lineWidth = in.readFloat();
		shadowEnabled = in.read() != 0;
		glowEnabled = in.read() != 0;
		blendMode = in.readInt();
		scaleX = in.readFloat();
		shapeType = in.readInt();
		readColor(primaryColor, in.readInt());
		offsetX = in.readFloat();
		offsetY = in.readFloat();
		mirrored = in.read() != 0;
		glowRadius = in.readFloat();
		readColor(secondaryColor, in.readInt());
		scaleY = in.readFloat();
		readColor(accentColor, in.readInt());
		glowAlpha = in.readFloat();
		shadowOffset = in.readFloat();
		readColor(shadowColor, in.readInt());
		strokeWidth = in.readFloat();
		segments = in.readInt();
		gradientAngle = in.readInt();
		gradientPosition = in.readFloat();
		return this;
	}

	/**
	 * Red comes from the lowest byte, green from the next and blue from the third; the top byte,
	 * alpha, is ignored. For bits 0xFF3366CC this gives red 0xCC/255 = 0.8, green 0x66/255 = 0.4,
	 * blue 0x33/255 = 0.2 and alpha 1. The mask after each shift stops the sign of a negative int
	 * from leaking in.
	 */
	private static void readColor(Color color, int bits) {
		color.set((bits & 0xff) / 255f, (bits >> 8 & 0xff) / 255f, (bits >> 16 & 0xff) / 255f, 1f);
	}
}
