package app.ui2;

import app.render.FontRegistry;
import app.render.Renderer;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import org.pelmelix.sticknodes.data.useractions.TextfieldBoxProperties;

/**
 * A text field placed on an animation frame (Frame.getProps): text, font, position, scale,
 * rotation, alpha, colours and alignment, with an id that stays the same across frames so the
 * tween can match it. Besides its own values it keeps a shown state, which blend and applyState set
 * while frames play and render draws when asked for it. write and readFrom must list the fields in
 * the same order.
 */
public class TextfieldBox implements Disposable {
    private static final Matrix4 tempMatrix = new Matrix4();
    private static final Matrix4 savedMatrix = new Matrix4();
    private static final Matrix4 shearMatrix = new Matrix4();

    private FontRegistry fonts;
    private int id = -1;
    private String text = "";
    private int fontIndex = 0;
    private float x = 0f;
    private float y = 0f;
    private float scale = 1f;
    private float rotation = 0f;
    private float alpha = 1f;
    private Color color;
    private Color secondaryColor;
    private boolean secondaryChecked = false;
    private int flagMask = Align.center;
    private boolean locked = false;
    // Slanted text and the line distance (times the font's); kept with copies, not saved.
    private boolean italic = false;
    private float lineSpacing = 1f;
    // Shown state, set by blend and applyState while frames play
    private float shownX, shownY, shownScale = 1f, shownRotation, shownAlpha = 1f;
    private Color shownColor;
    private Color shownSecondaryColor;

    public TextfieldBox(FontRegistry fonts) {
        this.fonts = fonts;
        this.color = new Color(0f, 0f, 0f, 1f);
        this.secondaryColor = new Color(1f, 1f, 1f, 1f);
        this.shownColor = new Color(this.color);
        this.shownSecondaryColor = new Color(this.secondaryColor);
    }

    /**
     * The flag tells that the box is about to be read from a file; its values come from readFrom.
     */
    public TextfieldBox(boolean fromFile, FontRegistry fonts) {
        this(fonts);
    }

    /**
     * Copies every value, the id included.
     */
    public TextfieldBox(TextfieldBox other) {
        this(other.fonts);
        this.id = other.id;
        copyValues(other);
        applyState(this);
    }

    private void copyValues(TextfieldBox other) {
        this.text = other.text;
        this.fontIndex = other.fontIndex;
        this.x = other.x;
        this.y = other.y;
        this.scale = other.scale;
        this.rotation = other.rotation;
        this.alpha = other.alpha;
        this.color.set(other.color);
        this.secondaryColor.set(other.secondaryColor);
        this.secondaryChecked = other.secondaryChecked;
        this.flagMask = other.flagMask;
        this.locked = other.locked;
        this.italic = other.italic;
        this.lineSpacing = other.lineSpacing;
    }

    /**
     * Moves this box's own values toward other by t (used on the tween copy of a frame). Rotation
     * takes the shorter way round.
     */
    public void tweenTo(float t, TextfieldBox other) {
        this.x = this.x + (other.x - this.x) * t;
        this.y = this.y + (other.y - this.y) * t;
        this.scale = this.scale + (other.scale - this.scale) * t;
        this.rotation = this.rotation + shortestTurn(this.rotation, other.rotation) * t;
        this.alpha = this.alpha + (other.alpha - this.alpha) * t;
        this.color.lerp(other.color, t);
        this.secondaryColor.lerp(other.secondaryColor, t);
        applyState(this);
    }

    /**
     * Shows the values of from blended toward to by t; the box's own values stay.
     */
    public void blend(float t, TextfieldBox from, TextfieldBox to) {
        this.shownX = from.x + (to.x - from.x) * t;
        this.shownY = from.y + (to.y - from.y) * t;
        this.shownScale = from.scale + (to.scale - from.scale) * t;
        this.shownRotation = from.rotation + shortestTurn(from.rotation, to.rotation) * t;
        this.shownAlpha = from.alpha + (to.alpha - from.alpha) * t;
        this.shownColor.set(from.color).lerp(to.color, t);
        this.shownSecondaryColor.set(from.secondaryColor).lerp(to.secondaryColor, t);
    }

    /**
     * Shows the values of source as they are.
     */
    public void applyState(TextfieldBox source) {
        blend(0f, source, source);
    }

    private static float shortestTurn(float from, float to) {
        return ((to - from) % 360f + 540f) % 360f - 180f;
    }

    /**
     * Draws the text at (originX + x, originY + y) with the given zoom about the pivot. shown picks
     * the shown state (blend, applyState) instead of the box's own values. The batch must be begun.
     */
    public void render(Renderer renderer, float originX, float originY, float pivotX, float pivotY, float zoom, boolean shown, boolean withAlpha, boolean withOutline) {
        if (text.length() == 0 || fonts == null) return;
        BitmapFont font = fonts.getFont(fontIndex);
        if (font == null) return;
        Batch batch = renderer.getBatch();
        float drawX = shown ? shownX : x;
        float drawY = shown ? shownY : y;
        float drawScale = (shown ? shownScale : scale) * zoom;
        float drawRotation = shown ? shownRotation : rotation;
        float drawAlpha = withAlpha ? (shown ? shownAlpha : alpha) : 1f;
        Color drawColor = shown ? shownColor : color;
        Color drawSecondary = shown ? shownSecondaryColor : secondaryColor;
        float px = originX + drawX + (drawX - pivotX) * (zoom - 1f);
        float py = originY + drawY + (drawY - pivotY) * (zoom - 1f);
        savedMatrix.set(batch.getTransformMatrix());
        tempMatrix.set(savedMatrix).translate(px, py, 0f).rotate(0f, 0f, 1f, drawRotation).scale(drawScale, drawScale, 1f);
        if (italic) {
            shearMatrix.idt().val[Matrix4.M01] = 0.2f;
            tempMatrix.mul(shearMatrix);
        }
        batch.setTransformMatrix(tempMatrix);
        float down = font.getData().down;
        font.getData().down = down * lineSpacing;
        float lineWidth = 0f;
        if (withOutline && secondaryChecked) {
            font.setColor(drawSecondary.r, drawSecondary.g, drawSecondary.b, drawAlpha);
            float o = 2f * Settings.pixelScale;
            for (int i = 0; i < 8; i++) {
                float a = i * 45f;
                font.draw(batch, text, MathUtils.cosDeg(a) * o, MathUtils.sinDeg(a) * o + font.getCapHeight() * 0.5f, lineWidth, flagMask, false);
            }
        }
        font.setColor(drawColor.r, drawColor.g, drawColor.b, drawAlpha);
        font.draw(batch, text, 0f, font.getCapHeight() * 0.5f, lineWidth, flagMask, false);
        font.setColor(1f, 1f, 1f, 1f);
        font.getData().down = down;
        batch.setTransformMatrix(savedMatrix);
    }

    /**
     * Position is stored divided by pixelScale, as clip positions are.
     */
    public void write(OutputStream out) throws IOException {
        Settings.writeInt(id, out);
        byte[] bytes = text.getBytes("UTF-8");
        Settings.writeInt(bytes.length, out);
        out.write(bytes);
        Settings.writeInt(fontIndex, out);
        Settings.writeFloat(x / Settings.pixelScale, out);
        Settings.writeFloat(y / Settings.pixelScale, out);
        Settings.writeFloat(scale, out);
        Settings.writeFloat(rotation, out);
        Settings.writeFloat(alpha, out);
        Settings.writeInt(color.toIntBits(), out);
        Settings.writeInt(secondaryColor.toIntBits(), out);
        out.write(secondaryChecked ? 1 : 0);
        Settings.writeInt(flagMask, out);
        out.write(locked ? 1 : 0);
        out.write(italic ? 1 : 0);
        Settings.writeFloat(lineSpacing, out);
    }

    /**
     * Files from version 176 hold the id (pass -1); older ones get newId. Italic and line spacing
     * are kept from minor version 111; older text fields are upright, spacing 1.
     */
    public void readFrom(int version, int minorVersion, DataInputStream in, int newId) throws IOException {
        this.id = version >= 176 ? in.readInt() : newId;
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        this.text = new String(bytes, "UTF-8");
        this.fontIndex = in.readInt();
        this.x = in.readFloat() * Settings.pixelScale;
        this.y = in.readFloat() * Settings.pixelScale;
        this.scale = in.readFloat();
        this.rotation = in.readFloat();
        this.alpha = in.readFloat();
        Color.rgba8888ToColor(this.color, Integer.reverseBytes(in.readInt()));
        Color.rgba8888ToColor(this.secondaryColor, Integer.reverseBytes(in.readInt()));
        this.secondaryChecked = in.read() != 0;
        this.flagMask = in.readInt();
        this.locked = in.read() != 0;
        this.italic = minorVersion >= 111 && in.read() != 0;
        this.lineSpacing = minorVersion >= 111 ? in.readFloat() : 1f;
        applyState(this);
    }

    /**
     * The compact format: the same fields without the id, which is always newId.
     */
    public void readFromBuffer(int version, ByteBuffer in, int newId) {
        this.id = newId;
        byte[] bytes = new byte[in.getInt()];
        in.get(bytes);
        this.text = new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
        this.fontIndex = in.getInt();
        this.x = in.getFloat() * Settings.pixelScale;
        this.y = in.getFloat() * Settings.pixelScale;
        this.scale = in.getFloat();
        this.rotation = in.getFloat();
        this.alpha = in.getFloat();
        Color.rgba8888ToColor(this.color, Integer.reverseBytes(in.getInt()));
        Color.rgba8888ToColor(this.secondaryColor, Integer.reverseBytes(in.getInt()));
        this.secondaryChecked = in.get() != 0;
        this.flagMask = in.getInt();
        this.locked = in.get() != 0;
        applyState(this);
    }

    public void applyProperties(TextfieldBoxProperties p) {
        this.text = p.text;
        this.fontIndex = p.fontIndex;
        this.x = p.x;
        this.y = p.y;
        this.scale = p.scale;
        this.rotation = p.rotation;
        this.alpha = p.alpha;
        this.color.set(p.color);
        this.secondaryColor.set(p.secondaryColor);
        this.secondaryChecked = p.secondaryChecked;
        this.flagMask = p.flagMask;
        this.locked = p.locked;
        this.italic = p.italic;
        this.lineSpacing = p.lineSpacing;
        applyState(this);
    }

    public void copyPropertiesTo(TextfieldBoxProperties p) {
        p.text = this.text;
        p.fontIndex = this.fontIndex;
        p.x = this.x;
        p.y = this.y;
        p.scale = this.scale;
        p.rotation = this.rotation;
        p.alpha = this.alpha;
        p.color.set(this.color);
        p.secondaryColor.set(this.secondaryColor);
        p.secondaryChecked = this.secondaryChecked;
        p.flagMask = this.flagMask;
        p.locked = this.locked;
        p.italic = this.italic;
        p.lineSpacing = this.lineSpacing;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public boolean isEmpty() {
        return text.length() == 0;
    }

    public int getFontIndex() {
        return fontIndex;
    }

    /**
     * refresh asks the registry to load the font when it is not loaded yet.
     */
    public void setFont(int fontIndex, boolean refresh) {
        this.fontIndex = fontIndex;
        if (refresh && fonts != null && !fonts.isEnabled(fontIndex)) {
            fonts.enable(fontIndex);
        }
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
        applyState(this);
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
        applyState(this);
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        applyState(this);
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = MathUtils.clamp(alpha, 0f, 1f);
        applyState(this);
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color.set(color);
        applyState(this);
    }

    public Color getSecondaryColor() {
        return secondaryColor;
    }

    public void setSecondaryColor(Color color) {
        this.secondaryColor.set(color);
        applyState(this);
    }

    public boolean isSecondaryChecked() {
        return secondaryChecked;
    }

    public void setSecondaryChecked(boolean checked) {
        this.secondaryChecked = checked;
    }

    public int getFlagMask() {
        return flagMask;
    }

    public void setFlagMask(int flagMask) {
        this.flagMask = flagMask;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public float getShownX() {
        return shownX;
    }

    public float getShownY() {
        return shownY;
    }

    @Override
    public void dispose() {
        fonts = null;
        text = null;
        color = null;
        secondaryColor = null;
        shownColor = null;
        shownSecondaryColor = null;
    }
}
