/*
 * Keeps one project's editor settings and converts them to and from a binary stream. readFrom
 * reads only the fields the given version and minorVersion carried and uses fixed values for
 * fields that older formats lack. writeTo always writes the newest layout. Positions and grid
 * sizes are kept in memory multiplied by Settings.scale. Both directions also carry the seven
 * project colours held in ColorPalette, so loading changes shared global state.
 */
package app.editor2;

import app.ui.ColorPalette;
import app.ui2.Settings;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ProjectSettings {
	public float cameraX = 0.0f;
	public boolean showGuides = false;
	public int gridSize = 0;
	public boolean autoSave = false;
	public boolean showPreview = true;
	public float zoom = 0.0f;
	public int version = 0;
	public byte unit = 0;
	public float cameraY = 0.0f;
	public boolean snapToGrid = false;
	public boolean smoothing = false;
	public float gridWidth = 0.0f;
	public boolean showLabels = false;
	public int seed = 0;
	public boolean lockAxes = false;
	public float gridHeight = 0.0f;
	public boolean showTimeline = true;
	public boolean antialias = false;
	public boolean showRulers = true;
	public boolean autoPlay = true;
	public boolean showGrid = false;
	public boolean showNodes = true;

	public ProjectSettings() {
	}

	/**
	 * When version is below 251, this records the version and returns, leaving every other field
	 * at its current value.
	 */
	public void readFrom(int version, int minorVersion, DataInputStream input) throws IOException {
		this.version = version;
		if (version < 251) {
			return;
		}
		seed = input.readInt();
		cameraX = input.readFloat();
		// Stored values are multiplied by Settings.scale on load. With scale 2, a stored 10.0
		// becomes 20.0, and writeTo divides it back to 10.0.
		cameraX *= Settings.scale;
		cameraY = input.readFloat();
		cameraY *= Settings.scale;
		zoom = input.readFloat();
		gridWidth = input.readFloat();
		gridWidth *= Settings.scale;
		gridHeight = input.readFloat();
		gridHeight *= Settings.scale;
		gridSize = input.readInt();
		// The && short-circuits, so a file older than 300 consumes no byte here and gets false.
		snapToGrid = version >= 300 && input.read() != 0;
		showGrid = version >= 300 && input.read() != 0;
		showRulers = input.read() != 0;
		lockAxes = input.read() != 0;
		// Here || short-circuits the other way. Before 300, or before 310 for the next two fields,
		// no byte is read and the flag becomes true. For version 280, snapToGrid and showGrid end
		// up false, while smoothing, antialias and showGuides end up true.
		smoothing = version < 300 || input.read() != 0;
		antialias = version < 310 || input.read() != 0;
		showGuides = version < 310 || input.read() != 0;
		autoSave = input.read() != 0;
		// In the stream these four flags come before unit and the colours come after it. Below
		// minorVersion 84 the flags keep their current values.
		if (minorVersion >= 84) {
			showTimeline = input.read() != 0;
			showPreview = input.read() != 0;
			showNodes = input.read() != 0;
			showLabels = input.read() != 0;
		}
		// Files below minorVersion 79 carry no unit byte, and unit is set to 0.
		unit = minorVersion >= 79 ? input.readByte() : 0;
		if (minorVersion >= 84) {
			// Each int holds red in its lowest byte, then green, then blue. The top byte is
			// dropped and alpha is set to 1.
			int col1 = input.readInt();
			ColorPalette.projectColor1.set(
					(col1 & 255) / 255.0f,
					((col1 >> 8) & 255) / 255.0f,
					((col1 >> 16) & 255) / 255.0f,
					1.0f);
			col1 = input.readInt();
			ColorPalette.projectColor2.set(
					(col1 & 255) / 255.0f,
					((col1 >> 8) & 255) / 255.0f,
					((col1 >> 16) & 255) / 255.0f,
					1.0f);
			col1 = input.readInt();
			ColorPalette.projectColor3.set(
					(col1 & 255) / 255.0f,
					((col1 >> 8) & 255) / 255.0f,
					((col1 >> 16) & 255) / 255.0f,
					1.0f);
			col1 = input.readInt();
			ColorPalette.projectColor4.set(
					(col1 & 255) / 255.0f,
					((col1 >> 8) & 255) / 255.0f,
					((col1 >> 16) & 255) / 255.0f,
					1.0f);
			col1 = input.readInt();
			ColorPalette.projectColor5.set(
					(col1 & 255) / 255.0f,
					((col1 >> 8) & 255) / 255.0f,
					((col1 >> 16) & 255) / 255.0f,
					1.0f);
			col1 = input.readInt();
			ColorPalette.projectColor6.set(
					(col1 & 255) / 255.0f,
					((col1 >> 8) & 255) / 255.0f,
					((col1 >> 16) & 255) / 255.0f,
					1.0f);
			col1 = input.readInt();
			ColorPalette.projectColor7.set(
					(col1 & 255) / 255.0f,
					((col1 >> 8) & 255) / 255.0f,
					((col1 >> 16) & 255) / 255.0f,
					1.0f);
		}
	}

	/**
	 * Writes the fields for the current version, in the order readFrom reads them; positions and grid
	 * sizes divided by Settings.scale, and the seven project colours of ColorPalette.
	 */
	public void writeTo(OutputStream output) throws IOException {
		Settings.writeInt(seed, output);
		Settings.writeFloat(cameraX / Settings.scale, output);
		Settings.writeFloat(cameraY / Settings.scale, output);
		Settings.writeFloat(zoom, output);
		Settings.writeFloat(gridWidth / Settings.scale, output);
		Settings.writeFloat(gridHeight / Settings.scale, output);
		Settings.writeInt(gridSize, output);
		// Always writes all twelve flags in readFrom's order, so the output matches the newest
		// layout whatever version was read.
		boolean[] flags = {snapToGrid, showGrid, showRulers, lockAxes, smoothing, antialias, showGuides, autoSave,
				showTimeline, showPreview, showNodes, showLabels};
		for (int i = 0; i < flags.length; i++) {
			output.write(flags[i] ? 1 : 0);
		}
		// write keeps the low eight bits, which is the whole byte; readByte restores negative
		// values.
		output.write(unit);
		Settings.writeInt(ColorPalette.projectColor1.toIntBits(), output);
		Settings.writeInt(ColorPalette.projectColor2.toIntBits(), output);
		Settings.writeInt(ColorPalette.projectColor3.toIntBits(), output);
		Settings.writeInt(ColorPalette.projectColor4.toIntBits(), output);
		Settings.writeInt(ColorPalette.projectColor5.toIntBits(), output);
		Settings.writeInt(ColorPalette.projectColor6.toIntBits(), output);
		Settings.writeInt(ColorPalette.projectColor7.toIntBits(), output);
	}
}
