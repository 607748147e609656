/*
 * Builds 2D shapes as colored vertices in one libGDX ImmediateModeRenderer20 and sends them to the
 * GPU in batches. A caller opens a batch with begin(ShapeType), makes draw calls, and closes it
 * with end. Each draw call packs its colors into float bits, makes room with ensureCapacity or
 * ensureShapeType, and emits points, line pairs or triangles. Curved outlines are built by
 * rotating an offset vector by a fixed step. The band methods write one half directly and stage
 * the mirrored half in vertexData before replaying it. Draw methods share the scratch colors,
 * vectors and arrays, so their calls must not interleave.
 */
package app.ui2;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer20;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer;
import app.ui.TrigLookup;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Disposable;

/**
 * Collects 2D shapes in one MeshBuilder. Every draw call must fall between begin and end. Only
 * drawLine and drawThickLine switch the batch type. The other methods emit line pairs or triangles
 * into whatever batch is open and use ensureCapacity to flush when it is full.
 */
public class ShapeRenderer implements Disposable {

    /**
     * Static, so it applies to every renderer at once. The value 1 selects the coarser
     * tessellation ranges in the helpers below; any other value selects the finer ones, which have
     * higher minimums and maximums.
     */
    public static int sizeMode = 1;

    public static int circleSegments(float radius) {
        // Mode 1 gives 4 + 2.25·√radius clamped to [5, 40], otherwise 8 + 2.55·√radius clamped to
        // [10, 80]. The clamp works on floats and the cast truncates afterwards. For radius 16: 4
        // + 9 = 13 in mode 1, and 8 + 10.2 = 18.2 → 18 in the other mode.
        return (int)(sizeMode == 1 ? MathUtils.clamp(4f + (float) Math.sqrt(radius) * 2.25f, 5f, 40f) : MathUtils.clamp(8f + (float) Math.sqrt(radius) * 2.55f, 10f, 80f));
    }

    public static int ellipseSegments(float width, float height) {
        // A zero height returns 1 before any square root is taken, whatever the width is.
        if (height == 0) {
            return 1;
        }
        // The larger of half the width and half the absolute height is used. Width is not made
        // absolute, so a negative width only counts through the height term.
        float maxRadius = Math.max(width * 0.5f, Math.abs(height) * 0.5f);
        // The int cast happens before the integer clamp. For width 100 and height 50, maxRadius is
        // 50 and √50 ≈ 7.07. That gives 14 in mode 1 and 28 in the other mode, both inside their
        // ranges.
        return sizeMode == 1 ? MathUtils.clamp((int)(2.0 * Math.sqrt(maxRadius)), 5, 100) : MathUtils.clamp((int)(4.0 * Math.sqrt(maxRadius)), 10, 255);
    }

    /**
     * The result is always at least 5, which drawCapsule relies on. For radius 16: 2 + 4 * 1.25
     * = 7, or 4 + 6.4 = 10.4 in the other mode, truncated to 10.
     */
    public static int arcSegments(float radius) {
        // The float clamp happens before truncation, so the upper limits come out exactly as 25 or
        // 50.
        return (int)(sizeMode == 1 ? MathUtils.clamp(2f + (float) Math.sqrt(radius) * 1.25f, 5f, 25f) : MathUtils.clamp(4f + (float) Math.sqrt(radius) * 1.6f, 10f, 50f));
    }

    /**
     * Works like ellipseSegments, but a third radius can raise the count, and the caps are larger
     * at 150 or 255.
     */
    public static int trapezoidSegments(float width, float height, float maxRadius) {
        if (height == 0) {
            return 1;
        }
        // Example: width 20, height 10 and maxRadius 64 give max(10, 5, 64) = 64.
        float largestRadius = Math.max(Math.max(width * 0.5f, Math.abs(height) * 0.5f), maxRadius);
        // With largestRadius 64, √64 = 8, so mode 1 yields 3·8 = 24 and the other mode yields 4·8
        // = 32.
        return sizeMode == 1 ? MathUtils.clamp((int)(3.0 * Math.sqrt(largestRadius)), 5, 150) : MathUtils.clamp((int)(4.0 * Math.sqrt(largestRadius)), 10, 255);
    }

    public static int curveSegments(float size) {
        // Uses the double overload of MathUtils.clamp, then truncates. For size 100, √100 = 10,
        // giving 30 in mode 1 and 40 otherwise. A size of 0 clamps up to 5 or 10.
        return (int)(sizeMode == 1 ? MathUtils.clamp(3.0 * Math.sqrt(size), 5, 300) : MathUtils.clamp(4.0 * Math.sqrt(size), 10, 500));
    }

    /**
     * Gives a packed color for a point on a band. setColors stores references, not copies, so
     * later changes to those Color objects affect later results. Each instance blends into its own
     * tempColor, so a returned float stays valid after the next call.
     */
    private static abstract class ColorSource {
        protected Color startColor;
        protected Color endColor;
        protected Color tempColor = new Color();

        public void setColors(Color startColor, Color endColor) {
            this.startColor = startColor;
            this.endColor = endColor;
        }

        /**
         * x and totalWidth describe a position along a shape and t a fraction across it. Each
         * subclass reads only one of these.
         */
        public abstract float getColorBits(float x, float totalWidth, float t);
    }

    private static class LinearColorSource extends ColorSource {
        @Override
        public float getColorBits(float x, float totalWidth, float t) {
            // Blends by t alone and ignores position: t 0 returns startColor, t 1 returns endColor
            // and t 0.25 returns a quarter of the way. The band methods pass t 0 for outer
            // vertices and 1 for inner ones, so this source colors a band across its thickness.
            return tempColor.set(startColor).lerp(endColor, t).toFloatBits();
        }
    }

    private static class RadialColorSource extends ColorSource {
        @Override
        public float getColorBits(float x, float totalWidth, float t) {
            // Blends by x / totalWidth alone and ignores t. For example, x 30 of totalWidth 80
            // gives 37.5% of the way to endColor. totalWidth must be nonzero for a finite blend.
            return tempColor.set(startColor).lerp(endColor, x / totalWidth).toFloatBits();
        }
    }

    /**
     * Each constant carries the OpenGL primitive code handed to vertices.begin: 0 for points, 1
     * for lines and 4 for triangles. The draw methods decide how many vertices a shape needs
     * according to that primitive.
     */
    public enum ShapeType {
        Point(0),
        Line(1),
        Filled(4);

        private final int glType;

        ShapeType(int glType) {
            this.glType = glType;
        }

        public int getValue() {
            return glType;
        }
    }

    /**
     * Null means no batch is open; otherwise it is the primitive of the open batch. begin sets it,
     * end clears it, and the draw methods read it to pick an output form.
     */
    private ShapeType shapeType;
    /**
     * Starts false and is only read here. While it is false, set and ensureShapeType throw on a
     * type mismatch instead of closing and reopening the batch.
     */
    private boolean autoShapeType;
    /**
     * Set by both matrix setters and cleared by begin once combinedMatrix is rebuilt.
     * ensureShapeType also restarts an open batch when it sees this flag.
     */
    private boolean matrixDirty = false;
    private final Matrix4 projectionMatrix = new Matrix4();
    private final Matrix4 transformMatrix = new Matrix4();
    /**
     * Holds projection × transform as last computed by begin. It is passed to vertices.begin for
     * each batch.
     */
    private final Matrix4 combinedMatrix = new Matrix4();
    private final Matrix4 spareMatrix = new Matrix4();

    /**
     * drawThickLine uses this as scratch for the normalized perpendicular of the line, so the call
     * makes no allocation.
     */
    private final Vector2 tempVectorA = new Vector2();
    private final Vector2 tempVectorB = new Vector2();

    private final Color color = new Color(1.0F, 1.0F, 1.0F, 1.0F);
    private final float lineWidth;
    /**
     * Owns the vertex buffer and the shader that draws it. Every draw method writes through it,
     * and its maximum vertex count limits how much one batch can hold before ensureCapacity
     * flushes.
     */
    private final ImmediateModeRenderer vertices;
    /**
     * Shared scratch color used by the constructor and by many draw methods. A value left in it by
     * one call must not be relied on in the next.
     */
    private final Color tempColor;
    private final Color spareColor;
    /**
     * Together with endColor, this takes a copy of a caller's color whose alpha is then multiplied
     * by the current color's alpha. This way the caller's Color objects are never changed.
     */
    private final Color startColor;
    private final Color endColor;
    /**
     * The two ColorSource instances are reused by the band methods. Each call overwrites their
     * colors with setColors before reading them.
     */
    private ColorSource positionGradient;
    private ColorSource linearGradient;
    /**
     * Staging buffer of (color bits, x, y) triples for the mirrored half of a band. Each half-step
     * writes 6 vertices, which is 18 floats, so 2304 floats hold 128 steps.
     */
    private final float[] vertexData;
    /**
     * This and the following packed colors are computed once from Theme in the constructor. Later
     * changes to Theme do not reach drawSquareMarker.
     */
    private final float blackBits;
    private final float leftBits;
    private final float leftDarkBits;
    private final float rightBits;
    private final float rightDarkBits;
    private final float edgeBits;
    /**
     * Side of the square drawn by drawSquareMarker, as Theme.uiScale × 16 truncated to an int. For
     * example, uiScale 1.5 gives 24.
     */
    private final int cornerSize;
    /**
     * Lookup of rim colors that drawGradientPolygon rebuilds on every call, one entry per segment
     * index.
     */
    private final float[] gradientBits;

    /**
     * Uses the built-in shader by passing null to the two-argument constructor.
     */
    public ShapeRenderer(int maxVertices) {
        this(maxVertices, null);
    }

    /**
     * maxVertices sets the buffer size of one batch. Any shape whose vertex count exceeds it
     * cannot fit even after a flush.
     */
    public ShapeRenderer(int maxVertices, ShaderProgram filter) {
        // Stored but not read by the shown draw methods; drawLine passes its own 0.75 thickness to
        // drawThickLine.
        lineWidth = 0.75F;
        if (filter == null) {
            // The arguments to ImmediateModeRenderer20 are maxVertices, no normals, per-vertex
            // colors and zero texture coordinates. That matches the color-then-vertex calls made
            // by every draw method.
            vertices = new ImmediateModeRenderer20(maxVertices, false, true, 0);
        } else {
            // Same layout, but drawn with the supplied ShaderProgram. That shader must accept
            // position and color attributes only.
            vertices = new ImmediateModeRenderer20(maxVertices, false, true, 0, filter);
        }
        // The default projection matches the screen size at construction. matrixDirty makes the
        // first begin compute the combined matrix.
        projectionMatrix.setToOrtho2D(0.0F, 0.0F, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // Without this flag the first begin would pass a zero combinedMatrix to the renderer,
        // because the matrices start out as identity and combinedMatrix has not been computed yet.
        matrixDirty = true;
        tempColor = new Color();
        spareColor = new Color();
        startColor = new Color();
        endColor = new Color();
        positionGradient = new RadialColorSource();
        linearGradient = new LinearColorSource();
        // 2304 floats give 128 staged half-steps of 18 floats each, and this bounds segments / 2
        // in the band methods.
        vertexData = new float[2304];
        Color black = Color.BLACK;
        blackBits = black.toFloatBits();
        // tempColor is used here as scratch to derive the packed theme colors before any draw call
        // can use it.
        tempColor.set(Theme.leftColor);
        leftBits = tempColor.toFloatBits();
        // Lerping halfway to opaque black halves each channel and moves alpha halfway to 1. For
        // example, (1, 0.5, 0, 1) becomes (0.5, 0.25, 0, 1).
        tempColor.lerp(black, 0.5F);
        leftDarkBits = tempColor.toFloatBits();
        tempColor.set(Theme.rightColor);
        rightBits = tempColor.toFloatBits();
        tempColor.lerp(black, 0.5F);
        rightDarkBits = tempColor.toFloatBits();
        tempColor.set(Theme.edgeColor);
        edgeBits = tempColor.toFloatBits();
        // The int cast truncates, so a uiScale of 1.3 gives 20.8, which becomes 20.
        cornerSize = (int) (Theme.uiScale * 16.0F);
        // drawGradientPolygon writes one entry per segment, which limits it to 16 segments.
        gradientBits = new float[16];
    }

    @Override
    public void dispose() {
        // Releases the renderer's GPU resources; no draw call may follow.
        vertices.dispose();
    }

    public void setColor(Color color) {
        // Copies the values, so later edits to the argument do not reach the renderer. The alpha
        // of this color scales the alpha of most gradient draws.
        this.color.set(color);
    }

    public void setColor(float r, float g, float b, float a) {
        // The rgb channels are used by drawCircle, drawRectangle and the triangle fills. The alpha
        // also scales the colors passed to the gradient methods.
        color.set(r, g, b, a);
    }

    public Color getColor() {
        // Returns the live instance, so changing it changes the current draw color directly.
        return color;
    }

    /**
     * Copied. It takes effect at the next begin or ensureShapeType, not for ensureCapacity-only
     * calls in the open batch.
     */
    public void setProjectionMatrix(Matrix4 matrix) {
        projectionMatrix.set(matrix);
        // Only the flag is set here. The combined matrix is rebuilt lazily the next time a batch
        // opens.
        matrixDirty = true;
    }

    public void setTransformMatrix(Matrix4 matrix) {
        // Copies the matrix. Like the projection, it reaches the GPU only when begin or an
        // ensureShapeType restart rebuilds combinedMatrix.
        transformMatrix.set(matrix);
        matrixDirty = true;
    }

    public void begin(ShapeType type) {
        // Batches cannot nest, so begin and end must strictly alternate. flush, set and the ensure
        // helpers keep that rule by calling end before begin.
        if (shapeType != null) {
            throw new IllegalStateException("Call end() before beginning a new shape batch.");
        }
        shapeType = type;

        // Rebuilding only when flagged avoids a matrix multiply on each of the frequent restarts
        // caused by full buffers.
        if (matrixDirty) {
            combinedMatrix.set(projectionMatrix);
            // Matrix4.mul multiplies its first array by the second in place, so combined =
            // projection × transform and the transform is applied to vertices first.
            Matrix4.mul(combinedMatrix.val, transformMatrix.val);
            matrixDirty = false;
        }

        // The ShapeType's GL code selects how the renderer groups the following vertices.
        vertices.begin(combinedMatrix, shapeType.getValue());
    }

    public void set(ShapeType shapeType) {
        // Asking for the current type is a no-op, even when autoShapeType is false.
        if (this.shapeType == shapeType) {
            return;
        }
        // Switching requires an open batch, because end and begin would otherwise run on a
        // renderer that was never started.
        if (this.shapeType == null) {
            throw new IllegalStateException("begin must be called first.");
        }
        if (!autoShapeType) {
            throw new IllegalStateException("autoShapeType must be enabled.");
        }
        // Closing submits everything drawn so far in the old primitive. Then begin opens the new
        // one and rebuilds the matrix if it was flagged.
        end();
        begin(shapeType);
    }

    /**
     * Makes sure an open batch accepts expectedType or secondaryType and has room for
     * verticesNeeded. It throws or restarts as needed. Only drawLine and drawThickLine call it,
     * which is why they alone can switch the primitive.
     */
    private void ensureShapeType(ShapeType expectedType, ShapeType secondaryType, int verticesNeeded) {
        ShapeType currentType = shapeType;
        if (currentType == null) {
            throw new IllegalStateException("begin must be called first.");
        }
        // If neither accepted type is open, the restart always chooses expectedType. secondaryType
        // only lets an already open batch stay as it is.
        if (currentType != expectedType && currentType != secondaryType) {
            // With autoShapeType off, a mismatch is an error, and the message names each type that
            // would have been accepted.
            if (!autoShapeType) {
                if (secondaryType == null) {
                    throw new IllegalStateException("Must call begin(ShapeType." + expectedType + ").");
                } else {
                    throw new IllegalStateException(
                            "Must call begin(ShapeType." + expectedType + ") or begin(ShapeType." + secondaryType + ").");
                }
            }
            // Submitting first keeps the earlier vertices in their original primitive before the
            // new type begins.
            end();
            begin(expectedType);
        } else {
            // Restarting lets begin rebuild combinedMatrix, so later vertices use matrices set
            // since the batch opened.
            if (matrixDirty) {
                // A dirty matrix forces a restart even when there is room, so that drawLine and
                // drawThickLine output uses the latest matrices.
                end();
                begin(currentType);
            } else {
                // Free space is the renderer's fixed maximum minus what this batch holds. A
                // restart submits the batch and resets the count to zero.
                int availableVertices = vertices.getMaxVertices() - vertices.getNumVertices();
                // The restart reopens the same type. A shape that needs more than maxVertices
                // still overruns afterwards, because one flush is all this does.
                if (availableVertices < verticesNeeded) {
                    ShapeType type = shapeType;
                    end();
                    begin(type);
                }
            }
        }
    }

    /**
     * Flushes only for room; it never changes shape type or picks up a changed matrix. It needs an
     * open batch, because with none begin(null) fails on getValue().
     */
    private void ensureCapacity(int verticesNeeded) {
        // Same room test as in ensureShapeType, but without any type or matrix check. Shapes
        // emitted in the wrong primitive are grouped by whatever type is open.
        int availableVertices = vertices.getMaxVertices() - vertices.getNumVertices();
        if (availableVertices < verticesNeeded) {
            ShapeType currentType = shapeType;
            end();
            begin(currentType);
        }
    }

    /**
     * Submits the pending vertices and reopens the same type. begin rebuilds combinedMatrix if a
     * setter flagged it, so this is also a way to apply new matrices mid-batch.
     */
    public void flush() {
        ShapeType currentType = shapeType;
        end();
        begin(currentType);
    }

    /**
     * Clearing shapeType is what allows the next begin. It also makes isDrawing report false.
     */
    public void end() {
        // Submits the vertices collected since begin.
        vertices.end();
        shapeType = null;
    }

    public boolean isDrawing() {
        // True between begin and end, including across the internal restarts, since these restore
        // the type straight away.
        return (shapeType != null);
    }

    public Matrix4 getProjectionMatrix() {
        // Returns the live matrix. Editing it in place does not set matrixDirty, so such edits
        // reach the GPU only after a setter or another change flags the matrices.
        return projectionMatrix;
    }

    public Matrix4 getTransformMatrix() {
        // Also the live matrix, and in-place edits have the same limit as with the projection
        // getter.
        return transformMatrix;
    }

    public void drawCross(float x, float y, float radius) {
        // The darker copy keeps 70% of each rgb channel and is fully opaque, whatever the current
        // alpha is. It is drawn one unit lower, under each diagonal, as a drop shadow.
        tempColor.set(color.r * 0.7f, color.g * 0.7f, color.b * 0.7f, 1f);
        // The shadow line is emitted before the main line of the same diagonal. For x = y = 10 and
        // radius 5 this first line runs from (5, 4) to (15, 14), just below the main one from (5,
        // 5) to (15, 15).
        drawLine(x - radius, y - radius - 1, x + radius, y + radius - 1, tempColor, tempColor);
        drawLine(x - radius, y - radius, x + radius, y + radius, color, color);
        // The second diagonal goes from top-left to bottom-right, again with its shadow offset one
        // unit down.
        drawLine(x - radius, y + radius - 1, x + radius, y - radius - 1, tempColor, tempColor);
        drawLine(x - radius, y + radius, x + radius, y - radius, color, color);
    }

    /**
     * The 2D form places both ends at z 0.
     */
    public final void drawLine(float startX, float startY, float endX, float endY, Color startColor, Color endColor) {
        drawLine(startX, startY, 0, endX, endY, 0, startColor, endColor);
    }

    public void drawLine(float startX, float startY, float startZ, float endX, float endY, float endZ, Color startColor,
                         Color endColor) {
        // A Filled batch cannot draw GL lines, so the segment becomes a 0.75-wide quad of two
        // triangles and the batch stays open as it is.
        if (shapeType == ShapeType.Filled) {
            drawThickLine(startX, startY, endX, endY, 0.75F, startColor, endColor);
            return;
        }
        // In a Point batch this either throws or, when autoShapeType is on, closes it and opens a
        // Line batch.
        ensureShapeType(ShapeType.Line, null, 2);
        // The renderer takes the color set before each vertex call, so the color must come first
        // for each end.
        vertices.color(startColor.r, startColor.g, startColor.b, startColor.a);
        vertices.vertex(startX, startY, startZ);
        vertices.color(endColor.r, endColor.g, endColor.b, endColor.a);
        vertices.vertex(endX, endY, endZ);
    }

    public void drawDashedRectangle(float x, float y, float width, float height, float dashLength, Color startColor, Color endColor) {
        // Dashes are emitted only in an open Line batch. Otherwise the call returns silently with
        // nothing drawn, because there is no ensureShapeType to switch the type.
        if (shapeType != ShapeType.Line) {
            return;
        }
        // Each period is a dash followed by a gap half as long. For example, dashLength 4 gives a
        // period of 6 made of a 4-unit dash and a 2-unit gap. dashLength must be positive, because
        // the loops advance by this amount.
        float totalDashLength = dashLength * 1.5F;
        // One extra dash is counted per side to cover a partial last dash. For width 20 and period
        // 6: (int)(3.33) + 1 = 4, which matches the loop's dx values 0, 6, 12 and 18.
        int horizontalSegments = (int) (width / totalDashLength) + 1;
        int verticalSegments = (int) (height / totalDashLength) + 1;
        // Each loop pass emits two line pairs, which is 4 vertices, for opposite edges. That is
        // where the factor of 4 comes from.
        int verticesNeeded = horizontalSegments * 4 + verticalSegments * 4;
        ensureCapacity(verticesNeeded);

        // The bottom edge runs left to right from x, while the top edge runs right to left from x
        // + width. The dashes on opposite sides therefore mirror each other about the center.
        for (float dx = 0.0F; dx < width; dx += totalDashLength) {
            // The last dash is cut to fit. For width 20, dx 18 and dashLength 4, 18 + 4 > 20, so
            // the dash is 2 long.
            float xLength = dx + dashLength > width ? width - dx : dashLength;
            vertices.color(startColor.r, startColor.g, startColor.b, startColor.a);
            vertices.vertex(x + dx, y, 0.0F);
            vertices.color(endColor.r, endColor.g, endColor.b, endColor.a);
            vertices.vertex(x + dx + xLength, y, 0.0F);

            vertices.color(startColor.r, startColor.g, startColor.b, startColor.a);
            vertices.vertex(x + width - dx, y + height, 0.0F);
            vertices.color(endColor.r, endColor.g, endColor.b, endColor.a);
            vertices.vertex(x + width - dx - xLength, y + height, 0.0F);
        }

        // The vertical edges use the same scheme. The left edge climbs from y, and the right edge
        // descends from y + height.
        for (float dy = 0.0F; dy < height; dy += totalDashLength) {
            float yLength = dy + dashLength > height ? height - dy : dashLength;
            vertices.color(startColor.r, startColor.g, startColor.b, startColor.a);
            vertices.vertex(x, y + dy, 0.0F);
            vertices.color(endColor.r, endColor.g, endColor.b, endColor.a);
            vertices.vertex(x, y + dy + yLength, 0.0F);

            vertices.color(startColor.r, startColor.g, startColor.b, startColor.a);
            vertices.vertex(x + width, y + height - dy, 0.0F);
            vertices.color(endColor.r, endColor.g, endColor.b, endColor.a);
            vertices.vertex(x + width, y + height - dy - yLength, 0.0F);
        }
    }

    public void drawTriangle(float x1, float y1, float x2, float y2, float x3, float y3, Color color,
                                     Color edgeColor, boolean gradientDirection) {
        // true gives one triangle in which the first two vertices take color and the third takes
        // edgeColor. false splits the triangle at the middle of its first edge so that the color
        // changes across two triangles.
        if (gradientDirection) {
            ensureCapacity(3);
            // Copies go into the scratch fields so that the current alpha can be multiplied in
            // without changing the arguments.
            startColor.set(color);
            startColor.a *= getColor().a;
            endColor.set(edgeColor);
            endColor.a *= getColor().a;
            float colorBits = startColor.toFloatBits();
            float edgeColorBits = endColor.toFloatBits();
            vertices.color(colorBits);
            vertices.vertex(x1, y1, 0.0F);
            vertices.color(colorBits);
            vertices.vertex(x2, y2, 0.0F);
            vertices.color(edgeColorBits);
            vertices.vertex(x3, y3, 0.0F);
        } else {
            // The split form emits two triangles, which is 6 vertices.
            ensureCapacity(6);
            startColor.set(color);
            startColor.a *= getColor().a;
            endColor.set(edgeColor);
            endColor.a *= getColor().a;
            float colorBits = startColor.toFloatBits();
            float edgeColorBits = endColor.toFloatBits();
            // The split point and the third vertex take the halfway blend, with its alpha also
            // scaled by the current alpha.
            tempColor.set(color).lerp(edgeColor, 0.5F);
            tempColor.a *= getColor().a;
            float midColorBits = tempColor.toFloatBits();
            // Midpoint of the edge from (x1, y1) to (x2, y2). For x1 0 and x2 10 it is 5.
            float centerX = 0.5F * (x1 - x2) + x2;
            float centerY = 0.5F * (y1 - y2) + y2;
            // First triangle: from vertex 1 to the split point to vertex 3.
            vertices.color(colorBits);
            vertices.vertex(x1, y1, 0.0F);
            vertices.color(midColorBits);
            vertices.vertex(centerX, centerY, 0.0F);
            vertices.color(midColorBits);
            vertices.vertex(x3, y3, 0.0F);
            // Second triangle: from vertex 3 back to the split point and on to vertex 2, which
            // carries edgeColor. Together the two cover the original triangle.
            vertices.color(midColorBits);
            vertices.vertex(x3, y3, 0.0F);
            vertices.color(midColorBits);
            vertices.vertex(centerX, centerY, 0.0F);
            vertices.color(edgeColorBits);
            vertices.vertex(x2, y2, 0.0F);
        }
    }

    public void fillTriangle(float x1, float y1, float x2, float y2, float x3, float y3) {
        // Emits three vertices in the current color without checking the batch type. They form a
        // filled triangle only in a Filled batch.
        ensureCapacity(3);
        float colorBits = color.toFloatBits();
        vertices.color(colorBits);
        vertices.vertex(x1, y1, 0.0F);
        vertices.color(colorBits);
        vertices.vertex(x2, y2, 0.0F);
        vertices.color(colorBits);
        vertices.vertex(x3, y3, 0.0F);
    }

    public void drawTriangleOutline(float x1, float y1, float x2, float y2, float x3, float y3) {
        // Each edge is sent as its own line pair, so every corner appears twice and 6 vertices are
        // needed.
        ensureCapacity(6);
        float colorBits = color.toFloatBits();
        vertices.color(colorBits);
        vertices.vertex(x1, y1, 0.0F);
        vertices.color(colorBits);
        vertices.vertex(x2, y2, 0.0F);
        vertices.color(colorBits);
        vertices.vertex(x2, y2, 0.0F);
        vertices.color(colorBits);
        vertices.vertex(x3, y3, 0.0F);
        vertices.color(colorBits);
        vertices.vertex(x3, y3, 0.0F);
        vertices.color(colorBits);
        vertices.vertex(x1, y1, 0.0F);
    }

    public void drawSkewedTriangle(float x1, float y1, float x2, float y2, float x3, float y3, Color color1, Color color2, boolean showEdges, boolean flipColors) {
        // With showEdges, only the third vertex takes color2. Otherwise flipColors decides whether
        // color2 goes to the second vertex alone or to the second and third.
        if (showEdges) {
            ensureCapacity(3);
            startColor.set(color1);
            startColor.a *= getColor().a;
            endColor.set(color2);
            endColor.a *= getColor().a;
            float color1Bits = startColor.toFloatBits();
            float color2Bits = endColor.toFloatBits();
            vertices.color(color1Bits);
            vertices.vertex(x1, y1, 0.0F);
            vertices.color(color1Bits);
            vertices.vertex(x2, y2, 0.0F);
            vertices.color(color2Bits);
            vertices.vertex(x3, y3, 0.0F);
        } else {
            ensureCapacity(3);
            startColor.set(color1);
            startColor.a *= getColor().a;
            endColor.set(color2);
            endColor.a *= getColor().a;
            float color1Bits = startColor.toFloatBits();
            float color2Bits = endColor.toFloatBits();
            // flipColors puts color2 on the middle vertex only, so the blend peaks there and both
            // other corners keep color1.
            if (flipColors) {
                vertices.color(color1Bits);
                vertices.vertex(x1, y1, 0.0F);
                vertices.color(color2Bits);
                vertices.vertex(x2, y2, 0.0F);
                vertices.color(color1Bits);
                vertices.vertex(x3, y3, 0.0F);
            } else {
                vertices.color(color1Bits);
                vertices.vertex(x1, y1, 0.0F);
                vertices.color(color2Bits);
                vertices.vertex(x2, y2, 0.0F);
                vertices.color(color2Bits);
                vertices.vertex(x3, y3, 0.0F);
            }
        }
    }

    public void drawRectangle(float x, float y, float width, float height) {
        // 8 covers the Line form. The other forms use 6, so one check fits both.
        ensureCapacity(8);
        float colorBits = color.toFloatBits();

        // In a Line batch the four edges go out as separate line pairs, each corner repeated. Any
        // other batch gets two triangles sharing the diagonal from (x, y) to (x + width, y +
        // height).
        if (shapeType == ShapeType.Line) {
            vertices.color(colorBits);
            vertices.vertex(x, y, 0.0F);
            vertices.color(colorBits);
            vertices.vertex(x + width, y, 0.0F);

            vertices.color(colorBits);
            vertices.vertex(x + width, y, 0.0F);
            vertices.color(colorBits);
            vertices.vertex(x + width, y + height, 0.0F);

            vertices.color(colorBits);
            vertices.vertex(x + width, y + height, 0.0F);
            vertices.color(colorBits);
            vertices.vertex(x, y + height, 0.0F);

            vertices.color(colorBits);
            vertices.vertex(x, y + height, 0.0F);
            vertices.color(colorBits);
            vertices.vertex(x, y, 0.0F);
        } else {
            // Triangles (x, y)–(x+w, y)–(x+w, y+h) and (x+w, y+h)–(x, y+h)–(x, y).
            vertices.color(colorBits);
            vertices.vertex(x, y, 0.0F);
            vertices.color(colorBits);
            vertices.vertex(x + width, y, 0.0F);
            vertices.color(colorBits);
            vertices.vertex(x + width, y + height, 0.0F);

            vertices.color(colorBits);
            vertices.vertex(x + width, y + height, 0.0F);
            vertices.color(colorBits);
            vertices.vertex(x, y + height, 0.0F);
            vertices.color(colorBits);
            vertices.vertex(x, y, 0.0F);
        }
    }

    public void drawColoredRectangle(float x, float y, float width, float height, Color startColor, Color endColor, Color oppositeEndColor, Color oppositeStartColor) {
        // Corner colors go bottom-left startColor, bottom-right endColor, top-right
        // oppositeEndColor and top-left oppositeStartColor. They are used as given, without
        // scaling by the current alpha.
        ensureCapacity(8);
        // The Line form repeats each corner's color on both pairs that meet there, so color blends
        // continuously around the outline.
        if (shapeType == ShapeType.Line) {
            vertices.color(startColor.r, startColor.g, startColor.b, startColor.a);
            vertices.vertex(x, y, 0.0F);
            vertices.color(endColor.r, endColor.g, endColor.b, endColor.a);
            vertices.vertex(x + width, y, 0.0F);

            vertices.color(endColor.r, endColor.g, endColor.b, endColor.a);
            vertices.vertex(x + width, y, 0.0F);
            vertices.color(oppositeEndColor.r, oppositeEndColor.g, oppositeEndColor.b, oppositeEndColor.a);
            vertices.vertex(x + width, y + height, 0.0F);

            vertices.color(oppositeEndColor.r, oppositeEndColor.g, oppositeEndColor.b, oppositeEndColor.a);
            vertices.vertex(x + width, y + height, 0.0F);
            vertices.color(oppositeStartColor.r, oppositeStartColor.g, oppositeStartColor.b, oppositeStartColor.a);
            vertices.vertex(x, y + height, 0.0F);

            vertices.color(oppositeStartColor.r, oppositeStartColor.g, oppositeStartColor.b, oppositeStartColor.a);
            vertices.vertex(x, y + height, 0.0F);
            vertices.color(startColor.r, startColor.g, startColor.b, startColor.a);
            vertices.vertex(x, y, 0.0F);
        } else {
            // The filled form is the same two triangles as drawRectangle, with the four corner
            // colors interpolated across them.
            vertices.color(startColor.r, startColor.g, startColor.b, startColor.a);
            vertices.vertex(x, y, 0.0F);
            vertices.color(endColor.r, endColor.g, endColor.b, endColor.a);
            vertices.vertex(x + width, y, 0.0F);
            vertices.color(oppositeEndColor.r, oppositeEndColor.g, oppositeEndColor.b, oppositeEndColor.a);
            vertices.vertex(x + width, y + height, 0.0F);
            vertices.color(oppositeEndColor.r, oppositeEndColor.g, oppositeEndColor.b, oppositeEndColor.a);
            vertices.vertex(x + width, y + height, 0.0F);
            vertices.color(oppositeStartColor.r, oppositeStartColor.g, oppositeStartColor.b, oppositeStartColor.a);
            vertices.vertex(x, y + height, 0.0F);
            vertices.color(startColor.r, startColor.g, startColor.b, startColor.a);
            vertices.vertex(x, y, 0.0F);
        }
    }

    /**
     * Fills a circle whose rim colors blend from the first to the second color and back, starting at the given angle.
     */
    public void drawSector(float x, float y, float radius, float angle, int segments, Color color, Color color1) {
        // Both input colors are pulled halfway toward their mix. For red and blue, the start
        // becomes 75% red and 25% blue, and the end becomes the reverse.
        startColor.set(color);
        endColor.set(color1);
        tempColor.set(color).lerp(color1, 0.5F);
        startColor.lerp(tempColor, 0.5F);
        endColor.lerp(tempColor, 0.5F);
        // Alpha scaling comes after the pull, so the softened colors carry the current alpha too.
        startColor.a *= getColor().a;
        endColor.a *= getColor().a;
        // Capacity allows two triangles beyond the count, although segments - 1 loop triangles
        // plus one closing triangle are emitted.
        ensureCapacity((segments + 2) * 3);
        float firstBits = startColor.toFloatBits();
        // The center is the mix of the two softened colors, which is also the plain mix of the two
        // inputs.
        float centerBits = tempColor.set(startColor).lerp(endColor, 0.5F).toFloatBits();
        // TrigLookup degree functions are used here, so angle is in degrees and sets where the
        // first rim vertex sits.
        float firstXOffset = TrigLookup.cosDeg(angle) * radius;
        float firstYOffset = TrigLookup.sinDeg(angle) * radius;
        // A degree step, so 360 / 8 = 45 for eight segments. The offset vector is rotated by this
        // fixed step instead of recomputing each angle.
        float angleStep = 360.0F / segments;
        float cos = TrigLookup.cosDeg(angleStep);
        float sin = TrigLookup.sinDeg(angleStep);
        // The loop emits segments - 1 triangles, and the fan is closed separately afterwards.
        int last = segments - 1;
        float previousBits = firstBits;
        float xOffset = firstXOffset;
        float yOffset = firstYOffset;
        for (int i = 0; i < last; i++) {
            // The weight |i / (last / 2) - 1| falls from 1 at i = 0 to 0 at i = last / 2 and rises
            // back to 1 at i = last. Lerping from endColor to startColor, the rim is start-colored
            // at both ends and end-colored halfway. With segments 9, last is 8, so i = 2 gives 0.5
            // and i = 4 gives endColor.
            float nextBits = tempColor.set(endColor).lerp(startColor, Math.abs(i / (last * 0.5F) - 1.0F)).toFloatBits();
            vertices.color(centerBits);
            vertices.vertex(x, y, 0.0F);
            vertices.color(previousBits);
            vertices.vertex(x + xOffset, y + yOffset, 0.0F);
            // Standard 2D rotation of (xOffset, yOffset) by angleStep. The old xOffset is still
            // needed for yOffset, so the new x is held in a local first.
            float newXOffset = cos * xOffset - sin * yOffset;
            yOffset = yOffset * cos + xOffset * sin;
            vertices.color(nextBits);
            vertices.vertex(x + newXOffset, y + yOffset, 0.0F);
            previousBits = nextBits;
            xOffset = newXOffset;
        }
        // The closing triangle ends at the stored first point and its color. The fan therefore
        // closes exactly even if repeated rotation has drifted.
        vertices.color(centerBits);
        vertices.vertex(x, y, 0.0F);
        vertices.color(previousBits);
        vertices.vertex(x + xOffset, y + yOffset, 0.0F);
        vertices.color(firstBits);
        vertices.vertex(x + firstXOffset, y + firstYOffset, 0.0F);
    }

    public void drawSector(float x, float y, float radius, int segments, Color centerColor, Color edgeColor) {
        // Both colors take the current alpha. The rim color is the same all the way around, so the
        // sector is a solid-rimmed radial gradient.
        startColor.set(centerColor);
        startColor.a *= getColor().a;
        endColor.set(edgeColor);
        endColor.a *= getColor().a;
        float centerBits = startColor.toFloatBits();
        float rimBits = endColor.toFloatBits();
        // A radian step of 2π / segments, to suit the radian TrigLookup.cos and sin used here.
        float angleStep = 6.2831855F / segments;
        float cos = TrigLookup.cos(angleStep);
        float sin = TrigLookup.sin(angleStep);
        // segments * 3 + 3 covers the segments - 1 loop triangles and the closing one, with room
        // to spare.
        ensureCapacity(segments * 3 + 3);
        int last = segments - 1;
        // The fan starts at angle 0, so the first rim point is (x + radius, y).
        float xOffset = radius;
        float yOffset = 0.0F;
        for (int i = 0; i < last; i++) {
            vertices.color(centerBits);
            vertices.vertex(x, y, 0.0F);
            vertices.color(rimBits);
            vertices.vertex(x + xOffset, y + yOffset, 0.0F);
            float newXOffset = cos * xOffset - sin * yOffset;
            yOffset = yOffset * cos + xOffset * sin;
            vertices.color(rimBits);
            vertices.vertex(x + newXOffset, y + yOffset, 0.0F);
            xOffset = newXOffset;
        }
        // The last triangle reuses the final rotated point and returns exactly to (x + radius, y),
        // which closes the fan.
        vertices.color(centerBits);
        vertices.vertex(x, y, 0.0F);
        vertices.color(rimBits);
        vertices.vertex(xOffset + x, yOffset + y, 0.0F);
        vertices.color(rimBits);
        vertices.vertex(x + radius, y + 0.0F, 0.0F);
    }

    public void drawGradientHalfCircle(float centerX, float centerY, float radius, int segments, float angle, Color centerColor, Color edgeColor, boolean enableFading) {
        // Both modes emit exactly segments triangles, so this leaves room for one more.
        ensureCapacity(segments * 3 + 3);
        endColor.set(edgeColor);
        endColor.a *= getColor().a;
        // The halfway blend of the center and edge colors, with scaled alpha. The fading mode uses
        // it for the center vertex.
        tempColor.set(centerColor).lerp(edgeColor, 0.5F);
        tempColor.a *= getColor().a;
        float rimBits = endColor.toFloatBits();
        float midBits = tempColor.toFloatBits();
        float segmentCount = segments;
        // A radian step of π / segments, so the fan sweeps half a turn from its start angle.
        float angleStep = 3.1415927F / segmentCount;
        float cos = TrigLookup.cos(angleStep);
        float sin = TrigLookup.sin(angleStep);
        // The start direction comes from angle in degrees, although the step is in radians.
        float xOffset = TrigLookup.cosDeg(angle) * radius;
        float yOffset = TrigLookup.sinDeg(angle) * radius;
        // Fading mode: t = 1 - i / segments descends from 1, so rim vertices move from the edge
        // color toward the center color along the arc. For 4 segments the values are 1, 0.75, 0.5
        // and 0.25. Interpolation.linear.apply(0, 1, t) returns t unchanged.
        if (enableFading) {
            for (int i = 0; i < segments; ++i) {
                float t = Math.abs(1.0F - i / segmentCount);
                t = Interpolation.linear.apply(0.0F, 1.0F, t);
                tempColor.set(centerColor).lerp(edgeColor, t);
                tempColor.a *= getColor().a;
                float nextEdgeBits = tempColor.toFloatBits();
                this.vertices.color(midBits);
                this.vertices.vertex(centerX, centerY, 0.0F);
                this.vertices.color(rimBits);
                this.vertices.vertex(centerX + xOffset, centerY + yOffset, 0.0F);
                float newXOffset = xOffset * cos - yOffset * sin;
                yOffset = yOffset * cos + xOffset * sin;
                xOffset = newXOffset;
                this.vertices.color(nextEdgeBits);
                this.vertices.vertex(centerX + xOffset, centerY + yOffset, 0.0F);
                // The new rim color becomes the first rim color of the next triangle, so
                // neighboring triangles meet with the same color.
                rimBits = nextEdgeBits;
            }
        } else {
            float previousBits = rimBits;
            for (int i = 0; i < segments; ++i) {
                // The other mode uses t = |1 - 2i / (segments - 1)|, which runs 1 → 0 → 1. For 5
                // segments that is 1, 0.5, 0, 0.5 and 1. It needs at least 2 segments, because 1
                // makes i / 0 a 0 / 0.
                float t = Math.abs(1.0F - i / (float) (segments - 1) * 2.0F);
                t = Interpolation.linear.apply(0.0F, 1.0F, t);
                tempColor.set(centerColor).lerp(edgeColor, t);
                tempColor.a *= getColor().a;
                float nextEdgeBits = tempColor.toFloatBits();
                // In this mode the center vertex takes rimBits, the edge color, and does not
                // change with i.
                this.vertices.color(rimBits);
                this.vertices.vertex(centerX, centerY, 0.0F);
                this.vertices.color(previousBits);
                this.vertices.vertex(centerX + xOffset, centerY + yOffset, 0.0F);
                float newXOffset = xOffset * cos - yOffset * sin;
                yOffset = yOffset * cos + xOffset * sin;
                xOffset = newXOffset;
                this.vertices.color(nextEdgeBits);
                this.vertices.vertex(centerX + xOffset, centerY + yOffset, 0.0F);
                previousBits = nextEdgeBits;
            }
        }
    }

    public void drawHalfCircle(float centerX, float centerY, float radius, int segments, float extraAngle, Color innerColor, Color outerColor) {
        // The center and rim colors are fixed, so this is a plain half-circle fan from innerColor
        // to outerColor.
        startColor.set(innerColor);
        startColor.a *= getColor().a;
        endColor.set(outerColor);
        endColor.a *= getColor().a;
        float innerBits = startColor.toFloatBits();
        float outerBits = endColor.toFloatBits();
        // The step is π / segments in radians, so segments triangles cover exactly half a turn
        // from extraAngle degrees.
        float angleStep = (float) Math.PI / segments;
        float cos = TrigLookup.cos(angleStep);
        float sin = TrigLookup.sin(angleStep);
        float xOffset = TrigLookup.cosDeg(extraAngle) * radius;
        float yOffset = TrigLookup.sinDeg(extraAngle) * radius;
        // Capacity is checked after the setup math but before any vertex, and segments * 3
        // triangles plus 3 spare fit.
        ensureCapacity(segments * 3 + 3);
        for (int i = 0; i < segments; ++i) {
            this.vertices.color(innerBits);
            this.vertices.vertex(centerX, centerY, 0.0F);
            this.vertices.color(outerBits);
            this.vertices.vertex(centerX + xOffset, centerY + yOffset, 0.0F);
            float newXOffset = xOffset * cos - yOffset * sin;
            yOffset = xOffset * sin + yOffset * cos;
            xOffset = newXOffset;
            this.vertices.color(outerBits);
            this.vertices.vertex(centerX + xOffset, centerY + yOffset, 0.0F);
        }
    }

    public void drawThickLine(float startX, float startY, float endX, float endY, float thickness, Color startColor, Color endColor) {
        // Accepts either an open Line or an open Filled batch. A Point batch is swapped for Line
        // when autoShapeType allows, and otherwise the call throws.
        ensureShapeType(ShapeType.Line, ShapeType.Filled, 8);
        float startBits = startColor.toFloatBits();
        float endBits = endColor.toFloatBits();
        // (endY - startY, startX - endX) is the direction rotated a quarter turn clockwise,
        // normalized. For (0, 0) to (10, 0) it is (0, -10), which becomes (0, -1).
        Vector2 lineDirection = this.tempVectorA.set(endY - startY, startX - endX).nor();
        // Half the thickness goes to each side. thickness 2 with the normal above gives offsets
        // (0, -1), placing the quad corners at y = -1 and y = 1.
        float halfThickness = thickness * 0.5F;
        float offsetX = lineDirection.x * halfThickness;
        float offsetY = lineDirection.y * halfThickness;
        // In a Line batch the 8 vertices form four pairs: one across each end, then the two long
        // sides (E+ to S+ and E- to S-). Together they outline the quad.
        if (shapeType == ShapeType.Line) {
            this.vertices.color(startBits);
            this.vertices.vertex(startX + offsetX, startY + offsetY, 0.0F);
            this.vertices.color(startBits);
            this.vertices.vertex(startX - offsetX, startY - offsetY, 0.0F);
            this.vertices.color(endBits);
            this.vertices.vertex(endX + offsetX, endY + offsetY, 0.0F);

            this.vertices.color(endBits);
            this.vertices.vertex(endX - offsetX, endY - offsetY, 0.0F);
            this.vertices.color(endBits);
            this.vertices.vertex(endX + offsetX, endY + offsetY, 0.0F);

            this.vertices.color(startBits);
            this.vertices.vertex(startX + offsetX, startY + offsetY, 0.0F);
            this.vertices.color(endBits);
            this.vertices.vertex(endX - offsetX, endY - offsetY, 0.0F);
            this.vertices.color(startBits);
            this.vertices.vertex(startX - offsetX, startY - offsetY, 0.0F);
        } else {
            // In a Filled batch two triangles, (S+, S-, E+) and (E-, E+, S-), fill the quad. The
            // colors change along the length.
            this.vertices.color(startBits);
            this.vertices.vertex(startX + offsetX, startY + offsetY, 0.0F);
            this.vertices.color(startBits);
            this.vertices.vertex(startX - offsetX, startY - offsetY, 0.0F);
            this.vertices.color(endBits);
            this.vertices.vertex(endX + offsetX, endY + offsetY, 0.0F);

            this.vertices.color(endBits);
            this.vertices.vertex(endX - offsetX, endY - offsetY, 0.0F);
            this.vertices.color(endBits);
            this.vertices.vertex(endX + offsetX, endY + offsetY, 0.0F);
            this.vertices.color(startBits);
            this.vertices.vertex(startX - offsetX, startY - offsetY, 0.0F);
        }
    }

    public void drawEllipse(float centerX, float centerY, float width, float height, float angle, int segments, Color centerColor, Color edgeColor) {
        // Exactly segments triangles are emitted. The extra 3 leave slack.
        ensureCapacity(segments * 3 + 3);
        startColor.set(centerColor);
        startColor.a *= getColor().a;
        endColor.set(edgeColor);
        endColor.a *= getColor().a;
        float centerBits = startColor.toFloatBits();
        float rimBits = endColor.toFloatBits();
        float angleStep = 6.2831855F / segments;
        // Converts degrees to radians, so 90 becomes π/2. MathUtils sin and cos take radians.
        float rotation = 3.1415927F * angle / 180.0F;
        float sin = MathUtils.sin(rotation);
        float cos = MathUtils.cos(rotation);
        // The given position is the lower-left corner of an unrotated box. The ellipse center is
        // moved by half the width and height, and the rotation is about that center.
        centerX += width / 2.0F;
        centerY += height / 2.0F;
        float halfWidth = width * 0.5F;
        // The local frame starts at the rim point (half width, 0) before rotation.
        float xOffset = halfWidth;
        float yOffset = 0.0F;
        for (int i = 0; i < segments; ++i) {
            vertices.color(rimBits);
            // Rotates the local offset by the rotation matrix [cos −sin; sin cos] and adds the
            // center.
            vertices.vertex(centerX + cos * xOffset - sin * yOffset, xOffset * sin + centerY + yOffset * cos, 0.0F);
            vertices.color(centerBits);
            vertices.vertex(centerX, centerY, 0.0F);
            // Each rim point is computed from its own angle instead of being rotated
            // incrementally. The last one at 2π lands on the first point.
            float angle2 = (i + 1) * angleStep;
            xOffset = MathUtils.cos(angle2) * halfWidth;
            yOffset = MathUtils.sin(angle2) * (height * 0.5F);
            vertices.color(rimBits);
            vertices.vertex(centerX + cos * xOffset - sin * yOffset, centerY + sin * xOffset + cos * yOffset, 0.0F);
        }
    }

    public void drawGradientHalfEllipse(float centerX, float centerY, float width, float height, float angle, int segments,
                                  Color color1, Color color2, boolean enableTransparency) {
        // Exactly segments triangles are emitted.
        ensureCapacity(segments * 3 + 3);
        // color1Bits ends up as color2 with scaled alpha, and color2Bits as the halfway blend of
        // both. The names do not follow the parameters.
        endColor.set(color2);
        endColor.a *= getColor().a;
        tempColor.set(color1).lerp(color2, 0.5F);
        tempColor.a *= getColor().a;
        float color1Bits = endColor.toFloatBits();
        float color2Bits = tempColor.toFloatBits();
        float segmentCount = segments;
        // The step covers π over segments, so the fan is the half of the ellipse on the positive
        // side of its local y axis.
        float angleStep = 3.1415927F / segmentCount;
        float rotation = 3.1415927F * angle / 180.0F;
        float sin = MathUtils.sin(rotation);
        float cos = MathUtils.cos(rotation);
        centerX += width / 2.0F;
        centerY += height / 2.0F;
        float halfWidth = width * 0.5F;

        // This branch is like the fading mode of drawGradientHalfCircle. The rim starts at color2
        // and drifts toward color1, with weight 1 - i / segments on the blend from color1 to
        // color2.
        if (enableTransparency) {
            float xOffset = halfWidth;
            float yOffset = 0.0F;
            for (int i = 0; i < segments; ++i) {
                float alpha = Math.abs(1.0F - i / segmentCount);
                alpha = Interpolation.linear.apply(0.0F, 1.0F, alpha);
                tempColor.set(color1).lerp(color2, alpha);
                tempColor.a *= getColor().a;
                float endColorBits = tempColor.toFloatBits();
                vertices.color(color1Bits);
                vertices.vertex(cos * xOffset + centerX - sin * yOffset, centerY + xOffset * sin + yOffset * cos, 0.0F);
                vertices.color(color2Bits);
                vertices.vertex(centerX, centerY, 0.0F);
                float angle2 = (i + 1) * angleStep;
                xOffset = halfWidth * MathUtils.cos(angle2);
                yOffset = height * 0.5F * MathUtils.sin(angle2);
                vertices.color(endColorBits);
                vertices.vertex(cos * xOffset + centerX - sin * yOffset, sin * xOffset + centerY + cos * yOffset, 0.0F);
                // The rim color carries over into the next triangle's first rim vertex.
                color1Bits = endColorBits;
            }
        } else {
            float previousBits = color1Bits;
            float xOffset = halfWidth;
            float yOffset = 0.0F;
            for (int i = 0; i < segments; ++i) {
                // Here the weight |1 - 2i / (segments - 1)| gives color2 at both ends of the arc
                // and color1 at its middle. It needs at least 2 segments.
                float alpha = Math.abs(1.0F - i / (float) (segments - 1) * 2.0F);
                alpha = Interpolation.linear.apply(0.0F, 1.0F, alpha);
                tempColor.set(color1).lerp(color2, alpha);
                tempColor.a *= getColor().a;
                float endColorBits = tempColor.toFloatBits();
                vertices.color(previousBits);
                vertices.vertex(cos * xOffset + centerX - sin * yOffset, xOffset * sin + centerY + yOffset * cos, 0.0F);
                // In this branch the center vertex uses color1Bits, which holds the alpha-scaled
                // color2.
                vertices.color(color1Bits);
                vertices.vertex(centerX, centerY, 0.0F);
                float angle2 = (i + 1) * angleStep;
                xOffset = halfWidth * MathUtils.cos(angle2);
                yOffset = MathUtils.sin(angle2) * (height * 0.5F);
                vertices.color(endColorBits);
                vertices.vertex(cos * xOffset + centerX - sin * yOffset, centerY + sin * xOffset + cos * yOffset, 0.0F);
                previousBits = endColorBits;
            }
        }
    }

    public void drawHalfEllipse(float centerX, float centerY, float width, float height, float angle, int segments, Color color1, Color color2) {
        // Solid half ellipse: color1 at the center, color2 on the rim. It has the same frame and
        // sweep as drawGradientHalfEllipse.
        ensureCapacity(segments * 3 + 3);
        startColor.set(color1);
        startColor.a *= getColor().a;
        endColor.set(color2);
        endColor.a *= getColor().a;
        float color1Bits = startColor.toFloatBits();
        float color2Bits = endColor.toFloatBits();
        float angleStep = 3.1415927F / segments;
        float rotation = 3.1415927F * angle / 180.0F;
        float sin = MathUtils.sin(rotation);
        float cos = MathUtils.cos(rotation);
        centerX += width / 2.0F;
        centerY += height / 2.0F;
        float halfWidth = width * 0.5F;
        float xOffset = halfWidth;
        float yOffset = 0.0F;
        for (int i = 0; i < segments; ++i) {
            vertices.color(color2Bits);
            vertices.vertex(centerX + cos * xOffset - sin * yOffset, xOffset * sin + centerY + yOffset * cos, 0.0F);
            vertices.color(color1Bits);
            vertices.vertex(centerX, centerY, 0.0F);
            float angle2 = (i + 1) * angleStep;
            xOffset = MathUtils.cos(angle2) * halfWidth;
            yOffset = MathUtils.sin(angle2) * (height * 0.5F);
            vertices.color(color2Bits);
            vertices.vertex(centerX + cos * xOffset - sin * yOffset, centerY + sin * xOffset + cos * yOffset, 0.0F);
        }
    }

    public void drawGradientEllipse(float centerX, float centerY, float width, float height, float angle, int segments, Color innerColor, Color outerColor, boolean isVertical) {
        // Exactly segments triangles are emitted.
        ensureCapacity(segments * 3 + 3);
        endColor.set(outerColor);
        endColor.a *= getColor().a;
        tempColor.set(innerColor).lerp(outerColor, 0.5F);
        tempColor.a *= getColor().a;
        float radius;
        // Both branches outline the same ellipse for the given box and angle. The non-vertical one
        // swaps the semi-axes and turns the frame back 90°. The two differ only in where the rim
        // gradient begins, a quarter turn apart.
        if (!isVertical) {
            angle -= 90.0F;
            // In this branch radius holds the height and width stays the width. Later the local x
            // semi-axis is height / 2 and the local y semi-axis is width / 2.
            radius = height;
        } else {
            // width is reused to hold the height, so below, radius / 2 is the original half width
            // and width / 2 is the half height.
            radius = width;
            width = height;
        }
        float outerEdgeBits = endColor.toFloatBits();
        float midBits = tempColor.toFloatBits();

        float angleStep = 6.2831855F / segments;
        float rotation = angle * 3.1415927F / 180.0F;
        float sin = MathUtils.sin(rotation);
        float cos = MathUtils.cos(rotation);
        // center X, Y
        float x;
        float halfHeight;
        if (!isVertical) {
            // Both branches place the center at the middle of the unrotated box, (centerX +
            // original width / 2, centerY + height / 2).
            x = centerX + width / 2.0F;
            halfHeight = radius / 2.0F;
        } else {
            x = centerX + radius / 2.0F;
            halfHeight = width / 2.0F;
        }
        float y = centerY + halfHeight;

        // The local x semi-axis comes from radius and the local y semi-axis from width * 0.5
        // further down.
        float xRadius = radius * 0.5F;
        float xOffset = xRadius;
        float yOffset = 0.0F;

        for (int i = 0; i < segments; ++i) {
            // The weight |1 - 2i / (segments - 1)| gives outerColor at the start and end of the
            // ring and innerColor halfway round. At least 2 segments are required.
            float easedColorFactor = Math.abs(1.0F - (float) i / (segments - 1) * 2.0F);
            easedColorFactor = Interpolation.linear.apply(0.0F, 1.0F, easedColorFactor);
            tempColor.set(innerColor).lerp(outerColor, easedColorFactor);
            tempColor.a *= getColor().a;
            float nextEdgeBits = tempColor.toFloatBits();
            // The first rim vertex of each triangle carries the previous rim color. The first one
            // starts as pure outer.
            vertices.color(outerEdgeBits);
            vertices.vertex(cos * xOffset + x - sin * yOffset, y + xOffset * sin + yOffset * cos, 0.0F);
            vertices.color(midBits);
            vertices.vertex(x, y, 0.0F);
            float angle2 = (i + 1) * angleStep;
            xOffset = xRadius * MathUtils.cos(angle2);
            yOffset = width * 0.5F * MathUtils.sin(angle2);
            vertices.color(nextEdgeBits);
            vertices.vertex(cos * xOffset + x - sin * yOffset, sin * xOffset + y + cos * yOffset, 0.0F);
            outerEdgeBits = nextEdgeBits;
        }
    }

    /**
     * Draws a line with half-circle ends; curveOffset and startAngle give the line direction.
     */
    public void drawCapsule(float startX, float startY, float endX, float endY, float lineWidth, float curveOffset,
                               float startAngle, boolean curveUp, Color startColor, Color endColor) {
        float halfWidth = lineWidth * 0.5F;
        int segments = arcSegments(halfWidth);
        // arcSegments never returns less than 5. The figure covers the 6 body vertices and 2 ×
        // segments cap triangles of 3 vertices each.
        ensureCapacity((segments + 4) * 6 + 6);
        this.startColor.set(startColor);
        this.startColor.a *= getColor().a;
        this.endColor.set(endColor);
        this.endColor.a *= getColor().a;
        float startColorBits = this.startColor.toFloatBits();
        float endColorBits = this.endColor.toFloatBits();
        // The side points are each end ± halfWidth·(startAngle, -curveOffset). With startAngle 0,
        // curveOffset 1 and lineWidth 4, the left point lies 2 below each end and the right point
        // 2 above.
        float offsetX = startAngle * halfWidth;
        float offsetY = halfWidth * curveOffset;
        float startLeftX = startX + offsetX;
        float startLeftY = startY - offsetY;
        float startRightX = startX - offsetX;
        float startRightY = startY + offsetY;
        float endLeftX = endX + offsetX;
        float endLeftY = endY - offsetY;
        float endRightX = endX - offsetX;
        float endRightY = endY + offsetY;
        // curveUp gives solid ends: every vertex on the start side takes startColor, and every
        // vertex on the end side takes endColor.
        if (curveUp) {
            // The body is two triangles joining the four side points.
            vertices.color(startColorBits);
            vertices.vertex(startLeftX, startLeftY, 0.0F);
            vertices.color(startColorBits);
            vertices.vertex(startRightX, startRightY, 0.0F);
            vertices.color(endColorBits);
            vertices.vertex(endLeftX, endLeftY, 0.0F);

            vertices.color(endColorBits);
            vertices.vertex(endLeftX, endLeftY, 0.0F);
            vertices.color(endColorBits);
            vertices.vertex(endRightX, endRightY, 0.0F);
            vertices.color(startColorBits);
            vertices.vertex(startRightX, startRightY, 0.0F);

            float negOffsetY = -offsetY;
            // Each cap sweeps 180° in segments steps. segments 7 gives steps of about 25.7°.
            float angleStep = 180.0F / segments;
            float cos = TrigLookup.cosDeg(angleStep);
            float sin = TrigLookup.sinDeg(angleStep);
            vertices.color(startColorBits);
            vertices.vertex(startX, startY, 0.0F);
            vertices.color(startColorBits);
            vertices.vertex(startLeftX, startLeftY, 0.0F);

            // Rotating (offsetX, -offsetY), the vector from the start to startLeft, by one step
            // gives the first arc point past startLeft. The end cap uses the negated vector, so it
            // bulges out the opposite side.
            float arcX = cos * offsetX - sin * negOffsetY;
            float arcY = sin * offsetX + negOffsetY * cos;

            vertices.color(startColorBits);
            vertices.vertex(startX + arcX, startY + arcY, 0.0F);
            vertices.color(endColorBits);
            vertices.vertex(endX, endY, 0.0F);
            vertices.color(endColorBits);
            vertices.vertex(endRightX, endRightY, 0.0F);
            vertices.color(endColorBits);
            vertices.vertex(endX - arcX, endY - arcY, 0.0F);
            // The loop adds segments - 2 triangles to each cap. With the first and closing
            // triangles, each cap has segments triangles.
            int last = segments - 1;

            for (int i = 1; i < last; ++i) {
                vertices.color(startColorBits);
                vertices.vertex(startX, startY, 0.0F);
                vertices.color(startColorBits);
                vertices.vertex(startX + arcX, startY + arcY, 0.0F);

                float newArcX = cos * arcX - sin * arcY;
                float newArcY = sin * arcX + cos * arcY;

                vertices.color(startColorBits);
                vertices.vertex(startX + newArcX, startY + newArcY, 0.0F);
                vertices.color(endColorBits);
                vertices.vertex(endX, endY, 0.0F);
                vertices.color(endColorBits);
                vertices.vertex(endX - arcX, endY - arcY, 0.0F);
                vertices.color(endColorBits);
                vertices.vertex(endX - newArcX, endY - newArcY, 0.0F);

                // The start cap and end cap share arcX and arcY. The end cap uses the negation, so
                // both caps advance together.
                arcX = newArcX;
                arcY = newArcY;
            }
            // The closing triangles end exactly at startRight and endLeft. Rotating by 180° sends
            // the start offset to startRight's offset, so the caps meet the body edges.
            vertices.color(startColorBits);
            vertices.vertex(startX, startY, 0.0F);
            vertices.color(startColorBits);
            vertices.vertex(startX + arcX, startY + arcY, 0.0F);
            vertices.color(startColorBits);
            vertices.vertex(startRightX, startRightY, 0.0F);

            vertices.color(endColorBits);
            vertices.vertex(endX, endY, 0.0F);
            vertices.color(endColorBits);
            vertices.vertex(endX - arcX, endY - arcY, 0.0F);
            vertices.color(endColorBits);
            vertices.vertex(endLeftX, endLeftY, 0.0F);
        } else {
            // Here the color changes across the width: left-side points take endColor and
            // right-side points take startColor, so the body gradient runs side to side.
            vertices.color(endColorBits);
            vertices.vertex(startLeftX, startLeftY, 0.0F);
            vertices.color(startColorBits);
            vertices.vertex(startRightX, startRightY, 0.0F);
            vertices.color(endColorBits);
            vertices.vertex(endLeftX, endLeftY, 0.0F);

            vertices.color(endColorBits);
            vertices.vertex(endLeftX, endLeftY, 0.0F);
            vertices.color(startColorBits);
            vertices.vertex(endRightX, endRightY, 0.0F);
            vertices.color(startColorBits);
            vertices.vertex(startRightX, startRightY, 0.0F);

            float negOffsetY = -offsetY;
            float angleStep = 180.0F / segments;
            float cos = TrigLookup.cosDeg(angleStep);
            float sin = TrigLookup.sinDeg(angleStep);

            // This blend reads the parameters, not the alpha-scaled fields, so the cap centers
            // keep the arguments' own alpha.
            float midColorBits = tempColor.set(startColor).lerp(endColor, 0.5F).toFloatBits();
            vertices.color(midColorBits);
            vertices.vertex(startX, startY, 0.0F);
            vertices.color(endColorBits);
            vertices.vertex(startLeftX, startLeftY, 0.0F);

            float arcX = cos * offsetX - sin * negOffsetY;
            float arcY = sin * offsetX + negOffsetY * cos;

            vertices.color(endColorBits);
            vertices.vertex(startX + arcX, startY + arcY, 0.0F);
            vertices.color(midColorBits);
            vertices.vertex(endX, endY, 0.0F);
            vertices.color(startColorBits);
            vertices.vertex(endRightX, endRightY, 0.0F);
            vertices.color(startColorBits);
            vertices.vertex(endX - arcX, endY - arcY, 0.0F);

            int last = segments - 1;
            float prevEndSideBits = startColorBits;
            float prevStartSideBits = endColorBits;

            for (int i = 1; i < last; ++i) {
                // tValue = |1 - i / (segments - 2)| falls to 0 at the last loop step. For segments
                // 7 the values are 0.8, 0.6, 0.4, 0.2 and 0. It feeds both cap rims.
                float tValue = Math.abs(1.0F - (float) i / (segments - 2));

                vertices.color(midColorBits);
                vertices.vertex(startX, startY, 0.0F);
                vertices.color(prevStartSideBits);
                vertices.vertex(startX + arcX, startY + arcY, 0.0F);

                float newArcX = cos * arcX - sin * arcY;
                float newArcY = sin * arcX + cos * arcY;

                // The start cap rim moves from endColor at startLeft toward startColor at
                // startRight, so it continues the side colors around the curve.
                prevStartSideBits = tempColor.set(startColor).lerp(endColor, tValue).toFloatBits();
                vertices.color(prevStartSideBits);
                vertices.vertex(startX + newArcX, startY + newArcY, 0.0F);
                vertices.color(midColorBits);
                vertices.vertex(endX, endY, 0.0F);

                vertices.color(prevEndSideBits);
                vertices.vertex(endX - arcX, endY - arcY, 0.0F);

                // The end cap rim uses the reverse blend, going from startColor at endRight toward
                // endColor at endLeft.
                prevEndSideBits = tempColor.set(endColor).lerp(startColor, tValue).toFloatBits();
                vertices.color(prevEndSideBits);
                vertices.vertex(endX - newArcX, endY - newArcY, 0.0F);

                arcX = newArcX;
                arcY = newArcY;
            }
            // The closing triangles finish on startRight and endLeft with their own side colors,
            // which match the body quad.
            vertices.color(midColorBits);
            vertices.vertex(startX, startY, 0.0F);
            vertices.color(prevStartSideBits);
            vertices.vertex(startX + arcX, startY + arcY, 0.0F);
            vertices.color(startColorBits);
            vertices.vertex(startRightX, startRightY, 0.0F);

            vertices.color(midColorBits);
            vertices.vertex(endX, endY, 0.0F);
            vertices.color(prevEndSideBits);
            vertices.vertex(endX - arcX, endY - arcY, 0.0F);
            vertices.color(endColorBits);
            vertices.vertex(endLeftX, endLeftY, 0.0F);
        }
    }

    /**
     * Draws a bent band of the given length (width) and thickness (height). endX is the bend, its sign picks
     * the side; endY is the angle in degrees; offset and amplitude are the direction. isHorizontal adds
     * rounded ends, isVertical keeps the length as given.
     */
    public void drawSegmentedLine(boolean isHorizontal, boolean isVertical, float startX, float startY, float width, float height,
                                  float endX, float endY, float offset, float amplitude, int segments, boolean isPositionGradient,
                                  Color startColor, Color endColor) {
        // The band's direction along the chord. It is reversed below when the bend is negative.
        float dirX = offset;
        float dirY = amplitude;
        // The band is built as two mirrored halves, so the count is made even. For example, 7
        // becomes 8 and the halves have 4 steps each.
        if (segments % 2 == 1) {
            segments++;
        }
        int capSegments;
        // Only isHorizontal adds end caps, and their resolution follows half the band thickness.
        if (isHorizontal) {
            capSegments = arcSegments(height * 0.5F);
        } else {
            capSegments = 0;
        }
        // The estimate is generous: each half-step is 6 vertices, and caps add 6 vertices per
        // half-step of their own.
        ensureCapacity((segments + 2) * 6 + (capSegments + 2) * 6);
        // Rounds the length to three decimals, so 12.34567 becomes 12.346. This keeps tiny float
        // noise from tipping the branch tests below.
        float roundedLength = Math.round(1000.0F * width) / 1000.0F;
        float length;
        // Unless isVertical is set, a band shorter than a fifth of its thickness is stretched to
        // that minimum. For height 10 and length 1, length becomes 2 and growth is 1. The start
        // then moves back 0.5 along the direction so the band stays centered.
        if (!isVertical && roundedLength / height < 0.2F) {
            length = 0.2F * height;
            float growth = length - roundedLength;
            startX -= offset * growth * 0.5F;
            startY -= growth * amplitude * 0.5F;
        } else {
            length = roundedLength;
        }
        Color firstColor;
        Color secondColor;
        // A negative bend is made positive by drawing from the other end instead. The direction is
        // reversed, the angle turned by 180°, the start moved to the far end, and the color roles
        // swapped.
        if (endX < 0.0F) {
            endX = Math.abs(endX);
            dirX = -offset;
            dirY = -amplitude;
            endY -= 180.0F;
            startY += amplitude * length;
            startX += offset * length;
            firstColor = startColor;
            secondColor = endColor;
        } else {
            secondColor = startColor;
            firstColor = endColor;
        }
        ColorSource source;
        // With isPositionGradient the colors follow position along the band. Otherwise
        // LinearColorSource colors by t, which the loops set to 0 for outer and 1 for inner
        // vertices, so the gradient runs across the thickness.
        if (isPositionGradient) {
            source = positionGradient;
        } else {
            source = linearGradient;
        }
        // Both choices are Interpolation.linear, so easing.apply(0, n, p) returns n·p.
        Interpolation easing = isPositionGradient ? Interpolation.linear : Interpolation.linear;
        if (isPositionGradient) {
            // The two sources receive the colors in opposite orders. Whichever is chosen, the near
            // and outer sides start from the matching end.
            source.setColors(firstColor, secondColor);
        } else {
            source.setColors(secondColor, firstColor);
        }

        // These are the colors at the apex. The radial source gives the halfway blend for all
        // four, and the linear source gives its start color for outer and its end color for inner.
        float outerBits = source.getColorBits(0.5F, 1.0F, 0.0F);
        float innerBits = source.getColorBits(0.5F, 1.0F, 1.0F);
        float mirrorOuterBits = source.getColorBits(0.5F, 1.0F, 0.0F);
        float mirrorInnerBits = source.getColorBits(0.5F, 1.0F, 1.0F);
        float halfThickness = height * 0.5F;
        float halfLength = length * 0.5F;
        // The middle of the straight chord from the start point along the direction. Doubles are
        // used because the arc branch computes its center from it.
        double midX = startX + dirX * halfLength;
        double midY = dirY * halfLength + startY;

        // This branch runs when the bend is at least half the chord and isVertical is off. The
        // centerline is then a half ellipse, with semi-axis halfLength along the chord and endX
        // across it.
        if (!isVertical && !(endX < halfLength)) {
            // the bend is at least half the length: build the band from both ends towards the middle
            float sliceLength = length / segments;
            // baseAngle is the chord direction minus 90°, and sideAngle points toward the bulge.
            // Rim normals are measured from baseAngle.
            float baseAngle = endY - 90.0F;
            float sideAngle = endY + 90.0F;
            float sideCos = TrigLookup.cosDeg(sideAngle);
            float sideSin = TrigLookup.sinDeg(sideAngle);
            // The apex outer and inner points lie endX ± halfThickness out from the chord
            // midpoint. Both halves start there.
            float outerOffset = endX + halfThickness;
            float mirrorOuterX = (float) (sideCos * outerOffset + midX);
            float innerOffset = endX - halfThickness;
            float mirrorOuterY = (float) (sideSin * outerOffset + midY);
            // Each half has half steps. segments 8 gives 4 steps per side.
            int half = segments / 2;
            float mirrorInnerX = (float) (midX + sideCos * innerOffset);
            float mirrorInnerY = (float) (midY + sideSin * innerOffset);
            float innerY = mirrorInnerY;
            float outerY = mirrorOuterY;
            int dataIndex = 0;
            float innerX = mirrorInnerX;
            float outerX = mirrorOuterX;
            // Walks from the apex toward the near end. With segments 8 and length 80, sliceLength
            // is 10, and i = 3 down to 0 gives along = -10, -20, -30 and -40.
            for (int i = half - 1; i >= 0; i--) {
                float halfCount = half;
                // Interpolation.linear.apply(0, half, i / half) equals i, so along = i·sliceLength
                // - halfLength. It runs from -sliceLength next to the apex to -halfLength at the
                // start.
                float along = Interpolation.linear.apply(0.0F, halfCount, i / halfCount) * sliceLength - halfLength;
                float relative = along / halfLength;
                // The ellipse's offset from the chord at this point. For endX 20, halfLength 40
                // and along -20: relative is -0.5 and bulge = 20·√0.75 ≈ 17.32. At along =
                // -halfLength the offset is 0.
                float bulge = (float) Math.sqrt(1.0F - relative * relative) * endX;
                // endX^2 * along / (halfLength^2 * bulge) is the ellipse's slope at this point
                // with its sign flipped. Its acos is turned into degrees; -MathUtils.radiansToDegrees is degrees
                // per radian, negated.
                float slope = MathUtils.acos(endX * endX * along / (halfLength * halfLength * bulge)) * -MathUtils.radiansToDegrees;
                // The rim normal angle for this centerline point, at halfThickness from it on
                // either side.
                float normalAngle = slope + baseAngle;
                float normalX = TrigLookup.cosDeg(normalAngle) * halfThickness;
                float normalY = TrigLookup.sinDeg(normalAngle) * halfThickness;
                // Distance from the start point along the chord. With along -20 and halfLength 40
                // it is 20.
                float position = along + halfLength;
                float nextOuterBits = source.getColorBits(position, length, 0.0F);
                float nextInnerBits = source.getColorBits(position, length, 1.0F);
                // The matching distance on the far half, reflected about the middle. Position 20
                // with halfLength 40 gives 60.
                float mirrorPosition = halfLength + Math.abs(halfLength - position);
                float nextMirrorOuterBits = source.getColorBits(mirrorPosition, length, 0.0F);
                float nextMirrorInnerBits = source.getColorBits(mirrorPosition, length, 1.0F);
                // Points sit at start + position·dir, pushed sideways by bulge along (-dirY,
                // dirX), which is the quarter turn counterclockwise from the direction.
                float bulgeX = bulge * dirY;
                float pointX = startX + position * dirX - bulgeX;
                float bulgeY = bulge * dirX;
                float pointY = startY + position * dirY + bulgeY;
                // Two triangles per step: (old outer, old inner, new outer) and (old inner, new
                // outer, new inner). They stitch the previous cross-section to the new one.
                vertices.color(outerBits);
                vertices.vertex(outerX, outerY, 0.0F);
                vertices.color(innerBits);
                vertices.vertex(innerX, innerY, 0.0F);
                outerX = pointX - normalX;
                outerY = pointY - normalY;
                outerBits = nextOuterBits;
                vertices.color(outerBits);
                vertices.vertex(outerX, outerY, 0.0F);
                vertices.color(innerBits);
                vertices.vertex(innerX, innerY, 0.0F);
                vertices.color(outerBits);
                vertices.vertex(outerX, outerY, 0.0F);
                innerX = pointX + normalX;
                innerY = pointY + normalY;
                vertices.color(nextInnerBits);
                vertices.vertex(innerX, innerY, 0.0F);
                // The far half mirrors the near half. Its normal angle is reflected and its point
                // lies at length - position along the chord, with the same bulge.
                float mirrorAngle = 180.0F - slope + baseAngle;
                float mirrorNormalX = TrigLookup.cosDeg(mirrorAngle) * halfThickness;
                float mirrorNormalY = TrigLookup.sinDeg(mirrorAngle) * halfThickness;
                float remaining = length - position;
                float mirrorPointX = startX + remaining * dirX - bulgeX;
                float mirrorPointY = remaining * dirY + startY + bulgeY;
                // The far half is staged in vertexData so that it reaches the renderer after the
                // near half. Each step writes 6 vertices as (bits, x, y), 18 floats.
                float[] data = vertexData;
                data[dataIndex] = mirrorOuterBits;
                data[dataIndex + 1] = mirrorOuterX;
                data[dataIndex + 2] = mirrorOuterY;
                data[dataIndex + 3] = mirrorInnerBits;
                data[dataIndex + 4] = mirrorInnerX;
                data[dataIndex + 5] = mirrorInnerY;
                mirrorOuterX = mirrorPointX + mirrorNormalX;
                mirrorOuterY = mirrorPointY + mirrorNormalY;
                data[dataIndex + 6] = nextMirrorOuterBits;
                data[dataIndex + 7] = mirrorOuterX;
                data[dataIndex + 8] = mirrorOuterY;
                data[dataIndex + 9] = mirrorInnerBits;
                data[dataIndex + 10] = mirrorInnerX;
                data[dataIndex + 11] = mirrorInnerY;
                data[dataIndex + 12] = nextMirrorOuterBits;
                data[dataIndex + 13] = mirrorOuterX;
                data[dataIndex + 14] = mirrorOuterY;
                mirrorInnerX = mirrorPointX - mirrorNormalX;
                mirrorInnerY = mirrorPointY - mirrorNormalY;
                data[dataIndex + 15] = nextMirrorInnerBits;
                data[dataIndex + 16] = mirrorInnerX;
                data[dataIndex + 17] = mirrorInnerY;
                // Stepping by 18 keeps each step's six triples together. With half capped at 128,
                // dataIndex stays within the 2304-float buffer.
                dataIndex += 18;
                innerBits = nextInnerBits;
                mirrorOuterBits = nextMirrorOuterBits;
                mirrorInnerBits = nextMirrorInnerBits;
            }

            // Replays the staged far half in order, one vertex per (bits, x, y) triple.
            for (int i = 0; i < dataIndex; i += 3) {
                vertices.color(vertexData[i]);
                vertices.vertex(vertexData[i + 1], vertexData[i + 2], 0.0F);
            }
            if (isHorizontal) {
                float capStep = 180.0F / capSegments;
                float capCos = TrigLookup.cosDeg(capStep);
                float capSin = TrigLookup.sinDeg(capStep);
                // The far cap's center is the midpoint of the far end's last outer and inner
                // points.
                float farCenterX = mirrorOuterX + (mirrorInnerX - mirrorOuterX) * 0.5F;
                float farCenterY = mirrorOuterY + (mirrorInnerY - mirrorOuterY) * 0.5F;
                // The near end's last outer and inner points are taken relative to startX and
                // startY. The final loop step had zero bulge and position 0, so the start point is
                // the center of that end.
                float outerDx = outerX - startX;
                float outerDy = outerY - startY;
                float innerDx = innerX - startX;
                float innerDy = innerY - startY;
                // Only half the cap steps are used. Each rotates by 180 / capSegments, so each
                // edge sweeps 90°. The outer edge turns one way and the inner the other, so
                // together they close the half circle.
                int halfCap = capSegments / 2;
                int capIndex = 0;
                for (int i = 0; i < halfCap; i++) {
                    // t runs from 0 up to just under 0.5, so the cap colors move toward the middle
                    // blend at the tip.
                    float t = i / (halfCap * 2.0F);
                    float nextOuterBits = source.getColorBits(0.0F, 1.0F, t);
                    float inverse = 1.0F - t;
                    float nextInnerBits = source.getColorBits(0.0F, 1.0F, Math.abs(inverse));
                    float nextMirrorOuterBits = source.getColorBits(1.0F, 1.0F, t);
                    float nextMirrorInnerBits = source.getColorBits(1.0F, 1.0F, Math.abs(inverse));
                    vertices.color(outerBits);
                    vertices.vertex(startX + outerDx, startY + outerDy, 0.0F);
                    vertices.color(innerBits);
                    float innerPointX = startX + innerDx;
                    float innerPointY = startY + innerDy;
                    vertices.vertex(innerPointX, innerPointY, 0.0F);
                    // Rotates the outer offset counterclockwise by one cap step.
                    float nextOuterDx = capCos * outerDx - capSin * outerDy;
                    float nextOuterDy = capSin * outerDx + capCos * outerDy;
                    vertices.color(nextOuterBits);
                    float nextOuterX = startX + nextOuterDx;
                    float nextOuterY = startY + nextOuterDy;
                    vertices.vertex(nextOuterX, nextOuterY, 0.0F);
                    // The far cap places copies of the near cap's offset vectors around farCenter,
                    // and it is staged so that it follows the near cap.
                    float[] data = vertexData;
                    data[capIndex] = mirrorInnerBits;
                    data[capIndex + 1] = farCenterX + outerDx;
                    data[capIndex + 2] = farCenterY + outerDy;
                    data[capIndex + 3] = mirrorOuterBits;
                    float farInnerX = farCenterX + innerDx;
                    data[capIndex + 4] = farInnerX;
                    float farInnerY = farCenterY + innerDy;
                    data[capIndex + 5] = farInnerY;
                    data[capIndex + 6] = nextMirrorInnerBits;
                    float farNextX = farCenterX + nextOuterDx;
                    data[capIndex + 7] = farNextX;
                    float farNextY = farCenterY + nextOuterDy;
                    data[capIndex + 8] = farNextY;
                    vertices.color(nextOuterBits);
                    vertices.vertex(nextOuterX, nextOuterY, 0.0F);
                    vertices.color(innerBits);
                    vertices.vertex(innerPointX, innerPointY, 0.0F);
                    // The inner offset rotates clockwise, the opposite sense to the outer offset.
                    float nextInnerDx = capCos * innerDx + capSin * innerDy;
                    innerDy = -capSin * innerDx + capCos * innerDy;
                    vertices.color(nextInnerBits);
                    vertices.vertex(startX + nextInnerDx, startY + innerDy, 0.0F);
                    data[capIndex + 9] = nextMirrorInnerBits;
                    data[capIndex + 10] = farNextX;
                    data[capIndex + 11] = farNextY;
                    data[capIndex + 12] = mirrorOuterBits;
                    data[capIndex + 13] = farInnerX;
                    data[capIndex + 14] = farInnerY;
                    data[capIndex + 15] = nextMirrorOuterBits;
                    data[capIndex + 16] = farCenterX + nextInnerDx;
                    data[capIndex + 17] = farCenterY + innerDy;
                    capIndex += 18;
                    mirrorOuterBits = nextMirrorOuterBits;
                    innerBits = nextInnerBits;
                    outerBits = nextOuterBits;
                    mirrorInnerBits = nextMirrorInnerBits;
                    innerDx = nextInnerDx;
                    outerDx = nextOuterDx;
                    outerDy = nextOuterDy;
                }
                // Replays the staged far cap after the near cap.
                for (int i = 0; i < capIndex; i += 3) {
                    vertices.color(vertexData[i]);
                    vertices.vertex(vertexData[i + 1], vertexData[i + 2], 0.0F);
                }
            }
        } else {
            // the band follows a circular arc through both ends
            double arcAngle;
            // A zero chord would make atan2 and tan meaningless. It is treated as a half turn with
            // the center half the bend away, on the side away from the bulge.
            if (halfLength == 0.0F) {
                arcAngle = 180.0;
            } else {
                // Twice atan2(bend, half chord), in degrees. For endX 10 and halfLength 10, atan2
                // is 45°, so arcAngle is 90°. This is the angle the arc sweeps from its apex to
                // either end.
                arcAngle = MathUtils.atan2(endX, halfLength) * 2.0F * MathUtils.radiansToDegrees;
            }
            double centerDistance;
            if (halfLength == 0.0F) {
                centerDistance = -endX * 0.5F;
            } else {
                // centerDistance is how far the circle's centre lies from the chord midpoint along
                // the perpendicular; MathUtils.degreesToRadians is radians per degree. For example,
                // arcAngle 45 gives tan 45° = 1, so the centre is halfLength away.
                centerDistance = Math.tan((90.0 - arcAngle) * MathUtils.degreesToRadians) * halfLength;
            }
            // The center sits centerDistance from the chord midpoint along (dirY, -dirX), on the
            // side opposite the bulge. With arcAngle 90 that distance is 0, so the center is the
            // midpoint itself.
            double arcCenterX = midX + dirY * centerDistance;
            double arcCenterY = midY - dirX * centerDistance;
            double toStartX = arcCenterX - startX;
            double toStartY = arcCenterY - startY;
            // The radius is the distance to the start point, which lies on the circle. In the 90°
            // example it is halfLength, 10.
            double arcRadius = Math.sqrt(toStartX * toStartX + toStartY * toStartY);
            // The apex direction from the center, endY + 90°, matches the side angle used by the
            // elliptical branch.
            float startAngle = endY + 90.0F;
            float startCos = TrigLookup.cosDeg(startAngle);
            float startSin = TrigLookup.sinDeg(startAngle);
            double halfThick = halfThickness;
            // Each half sweeps half steps of this size. That adds up to arcAngle from the apex to
            // either end of the band.
            float angleStep = (float) (arcAngle * 2.0) / segments;
            // The band edges are concentric circles halfThickness inside and outside the
            // centerline arc.
            float innerRadius = (float) (arcRadius - halfThick);
            float outerRadius = (float) (halfThick + arcRadius);
            int half = segments / 2;
            // Both halves begin at the apex's outer and inner points.
            float outerY = (float) (outerRadius * startSin + arcCenterY);
            float mirrorInnerX = (float) (startCos * innerRadius + arcCenterX);
            float innerX = mirrorInnerX;
            float outerX = (float) (startCos * outerRadius + arcCenterX);
            float mirrorOuterX = outerX;
            int dataIndex = 0;
            float mirrorInnerY = (float) (startSin * innerRadius + arcCenterY);
            float mirrorOuterY = outerY;
            float innerY = mirrorInnerY;
            // The near half steps by +angleStep from the apex and the mirrored half by -angleStep,
            // i counting from 1 to half.
            for (int i = 1; i <= half; i++) {
                float halfCount = half;
                float index = i;
                // With linear easing, eased equals index.
                float eased = easing.apply(0.0F, halfCount, index / halfCount);
                float sweep = angleStep * index;
                float angle = startAngle + sweep;
                float cos = TrigLookup.cosDeg(angle);
                float sin = TrigLookup.sinDeg(angle);
                float normalX = cos * halfThickness;
                float normalY = sin * halfThickness;
                float pointX = (float) (cos * arcRadius + arcCenterX);
                float pointY = (float) (sin * arcRadius + arcCenterY);
                if (!isVertical) {
                    // With eased already equal to index, this lerp returns index whatever the
                    // factor.
                    eased = MathUtils.lerp(index, eased, Math.max(endX / halfLength, 1.0F));
                }
                // distance = half - i falls from the apex toward the end, over a total of 2·half.
                // The radial source thus gives 0.5 at the apex and 0 at the near end. With half 4
                // and i 1, distance is 3, giving 3/8.
                float distance = Math.abs(halfCount - eased);
                float total = half * 2;
                float nextOuterBits = source.getColorBits(distance, total, 0.0F);
                float nextInnerBits = source.getColorBits(distance, total, 1.0F);
                // The mirrored half uses half + i, so its colors run from 0.5 at the apex up to 1
                // at the far end.
                float mirrorDistance = halfCount + eased;
                float nextMirrorOuterBits = source.getColorBits(mirrorDistance, total, 0.0F);
                float nextMirrorInnerBits = source.getColorBits(mirrorDistance, total, 1.0F);
                // Two triangles per step stitch the old cross-section to the new one, in the same
                // order as the elliptical branch.
                vertices.color(outerBits);
                vertices.vertex(outerX, outerY, 0.0F);
                vertices.color(innerBits);
                vertices.vertex(innerX, innerY, 0.0F);
                outerX = pointX + normalX;
                outerY = pointY + normalY;
                vertices.color(nextOuterBits);
                vertices.vertex(outerX, outerY, 0.0F);
                vertices.color(innerBits);
                vertices.vertex(innerX, innerY, 0.0F);
                vertices.color(nextOuterBits);
                vertices.vertex(outerX, outerY, 0.0F);
                innerX = pointX - normalX;
                innerY = pointY - normalY;
                vertices.color(nextInnerBits);
                vertices.vertex(innerX, innerY, 0.0F);
                // The mirrored point is at the reflected angle and is staged for replay after the
                // near half.
                float mirrorAngle = startAngle - sweep;
                float mirrorCos = TrigLookup.cosDeg(mirrorAngle);
                float mirrorSin = TrigLookup.sinDeg(mirrorAngle);
                float mirrorNormalX = mirrorCos * halfThickness;
                float mirrorNormalY = mirrorSin * halfThickness;
                float mirrorPointX = (float) (arcCenterX + mirrorCos * arcRadius);
                float mirrorPointY = (float) (arcCenterY + mirrorSin * arcRadius);
                float[] data = vertexData;
                data[dataIndex] = mirrorOuterBits;
                data[dataIndex + 1] = mirrorOuterX;
                data[dataIndex + 2] = mirrorOuterY;
                data[dataIndex + 3] = mirrorInnerBits;
                data[dataIndex + 4] = mirrorInnerX;
                data[dataIndex + 5] = mirrorInnerY;
                mirrorOuterX = mirrorPointX + mirrorNormalX;
                mirrorOuterY = mirrorPointY + mirrorNormalY;
                data[dataIndex + 6] = nextMirrorOuterBits;
                data[dataIndex + 7] = mirrorOuterX;
                data[dataIndex + 8] = mirrorOuterY;
                data[dataIndex + 9] = mirrorInnerBits;
                data[dataIndex + 10] = mirrorInnerX;
                data[dataIndex + 11] = mirrorInnerY;
                data[dataIndex + 12] = nextMirrorOuterBits;
                data[dataIndex + 13] = mirrorOuterX;
                data[dataIndex + 14] = mirrorOuterY;
                mirrorInnerX = mirrorPointX - mirrorNormalX;
                mirrorInnerY = mirrorPointY - mirrorNormalY;
                data[dataIndex + 15] = nextMirrorInnerBits;
                data[dataIndex + 16] = mirrorInnerX;
                data[dataIndex + 17] = mirrorInnerY;
                dataIndex += 18;
                outerBits = nextOuterBits;
                mirrorInnerBits = nextMirrorInnerBits;
                mirrorOuterBits = nextMirrorOuterBits;
                innerBits = nextInnerBits;
            }

            // Replays the staged far half after the near half.
            for (int i = 0; i < dataIndex; i += 3) {
                vertices.color(vertexData[i]);
                vertices.vertex(vertexData[i + 1], vertexData[i + 2], 0.0F);
            }
            // This branch emits both caps directly, near cap first, without staging.
            if (isHorizontal) {
                float capStep = 180.0F / capSegments;
                float capCos = TrigLookup.cosDeg(capStep);
                float capSin = TrigLookup.sinDeg(capStep);
                float farCenterX = mirrorOuterX + (mirrorInnerX - mirrorOuterX) * 0.5F;
                float farCenterY = mirrorOuterY + (mirrorInnerY - mirrorOuterY) * 0.5F;
                float outerDx = outerX - startX;
                float outerDy = outerY - startY;
                float innerDx = innerX - startX;
                float innerDy = innerY - startY;
                int halfCap = capSegments / 2;
                // As in the elliptical branch, the outer and inner offsets each sweep 90° in
                // opposite senses and meet at the tip.
                for (int i = 0; i < halfCap; i++) {
                    float t = i / (halfCap * 2.0F);
                    float nextOuterBits = source.getColorBits(0.0F, 1.0F, t);
                    float nextInnerBits = source.getColorBits(0.0F, 1.0F, Math.abs(1.0F - t));
                    vertices.color(outerBits);
                    vertices.vertex(startX + outerDx, startY + outerDy, 0.0F);
                    vertices.color(innerBits);
                    float innerPointX = startX + innerDx;
                    float innerPointY = startY + innerDy;
                    vertices.vertex(innerPointX, innerPointY, 0.0F);
                    float nextOuterDx = capCos * outerDx - capSin * outerDy;
                    outerDy = outerDy * capCos + outerDx * capSin;
                    vertices.color(nextOuterBits);
                    float nextOuterX = startX + nextOuterDx;
                    float nextOuterY = startY + outerDy;
                    vertices.vertex(nextOuterX, nextOuterY, 0.0F);
                    vertices.color(nextOuterBits);
                    vertices.vertex(nextOuterX, nextOuterY, 0.0F);
                    vertices.color(innerBits);
                    vertices.vertex(innerPointX, innerPointY, 0.0F);
                    float nextInnerDx = capCos * innerDx + capSin * innerDy;
                    innerDy = innerDy * capCos + -capSin * innerDx;
                    vertices.color(nextInnerBits);
                    vertices.vertex(startX + nextInnerDx, startY + innerDy, 0.0F);
                    outerDx = nextOuterDx;
                    innerDx = nextInnerDx;
                    outerBits = nextOuterBits;
                    innerBits = nextInnerBits;
                }
                // The negated sine reverses the rotation sense on the far cap, so its edges close
                // toward the far side.
                float mirroredSin = capSin * -1.0F;
                float farOuterDx = mirrorOuterX - farCenterX;
                float farOuterDy = mirrorOuterY - farCenterY;
                float farInnerDx = mirrorInnerX - farCenterX;
                float farInnerDy = mirrorInnerY - farCenterY;
                for (int i = 0; i < halfCap; i++) {
                    float t = i / (halfCap * 2.0F);
                    // Far cap colors are taken at position 1 of 1, the far end of the radial
                    // range.
                    float nextOuterBits = source.getColorBits(1.0F, 1.0F, t);
                    float nextInnerBits = source.getColorBits(1.0F, 1.0F, Math.abs(1.0F - t));
                    vertices.color(mirrorOuterBits);
                    vertices.vertex(farCenterX + farOuterDx, farCenterY + farOuterDy, 0.0F);
                    vertices.color(mirrorInnerBits);
                    float farInnerX = farCenterX + farInnerDx;
                    float farInnerY = farCenterY + farInnerDy;
                    vertices.vertex(farInnerX, farInnerY, 0.0F);
                    float nextFarOuterDx = capCos * farOuterDx - mirroredSin * farOuterDy;
                    farOuterDy = farOuterDx * mirroredSin + farOuterDy * capCos;
                    vertices.color(nextOuterBits);
                    float nextFarX = farCenterX + nextFarOuterDx;
                    float nextFarY = farCenterY + farOuterDy;
                    vertices.vertex(nextFarX, nextFarY, 0.0F);
                    vertices.color(nextOuterBits);
                    vertices.vertex(nextFarX, nextFarY, 0.0F);
                    vertices.color(mirrorInnerBits);
                    vertices.vertex(farInnerX, farInnerY, 0.0F);
                    float nextFarInnerDx = capCos * farInnerDx + mirroredSin * farInnerDy;
                    farInnerDy = farInnerDy * capCos + -mirroredSin * farInnerDx;
                    vertices.color(nextInnerBits);
                    vertices.vertex(farCenterX + nextFarInnerDx, farCenterY + farInnerDy, 0.0F);
                    farOuterDx = nextFarOuterDx;
                    farInnerDx = nextFarInnerDx;
                    mirrorInnerBits = nextInnerBits;
                    mirrorOuterBits = nextOuterBits;
                }
            }
        }
    }

    /**
     * Joins two circles of diameters width and height around (centerX, centerY) and (hubX, hubY) with their
     * outer tangents. rotation is the distance of the centers, normalX the angle in degrees and
     * (radius, normalY) the direction; leftCurve and rightCurve round the matching end.
     */
    public void drawRoundedTrapezoid(float centerX, float centerY, float hubX, float hubY, float width, float height, float rotation, float normalX, float normalY, float radius, boolean fullCircle, boolean leftCurve, boolean rightCurve, Color startColor, Color endColor) {
        // Both end colors take the current alpha, and the results are packed once. The
        // solid-circle shortcut below passes the raw arguments to drawSector, which scales them
        // itself.
        this.startColor.set(startColor);
        this.startColor.a *= getColor().a;
        this.endColor.set(endColor);
        this.endColor.a *= getColor().a;
        float startFloatBits = this.startColor.toFloatBits();
        float endFloatBits = this.endColor.toFloatBits();
        // The radii difference and the center distance decide whether an outer tangent exists.
        float halfWidth = width * 0.5F;
        float halfHeight = height * 0.5F;
        float gap = halfWidth - halfHeight;
        // When the radii differ by more than the distance between centers, one circle lies inside
        // the other and no outer tangent exists.
        boolean separated = Math.abs(gap) > rotation;
        // the larger circle contains the smaller one: only the circle is drawn
        if ((halfWidth > halfHeight ? leftCurve : rightCurve) && separated) {
            // The larger circle is drawn alone. It is centered on (centerX, centerY) when width is
            // larger and on (hubX, hubY) otherwise.
            if (width > height) {
                int segments = circleSegments(halfWidth);
                if (fullCircle) {
                    // fullCircle gives a solid disc of the one color.
                    drawSector(centerX, centerY, halfWidth, segments, startColor, startColor);
                } else {
                    // Normalizes the angle into [0, 360). For example, -450 % 360 is -90, and
                    // adding 360 gives 270.
                    float baseRotation = normalX % 360.0F;
                    while (baseRotation < 0.0F) {
                        baseRotation += 360.0F;
                    }
                    // Angles strictly between 90 and 270 start the sector at normalX - 90 with the
                    // colors swapped. Others start at normalX + 90. For normalX 180 the sector
                    // starts at 90°.
                    if (baseRotation > 90.0F && baseRotation < 270.0F) {
                        drawSector(centerX, centerY, halfWidth, normalX - 90.0F, segments, endColor, startColor);
                    } else {
                        drawSector(centerX, centerY, halfWidth, normalX + 90.0F, segments, startColor, endColor);
                    }
                }
            } else {
                int segments = circleSegments(halfHeight);
                if (fullCircle) {
                    drawSector(hubX, hubY, halfHeight, segments, endColor, endColor);
                } else {
                    float baseRotation = normalX % 360.0F;
                    while (baseRotation < 0.0F) {
                        baseRotation += 360.0F;
                    }
                    if (baseRotation > 90.0F && baseRotation < 270.0F) {
                        drawSector(hubX, hubY, halfHeight, normalX - 90.0F, segments, endColor, startColor);
                    } else {
                        drawSector(hubX, hubY, halfHeight, normalX + 90.0F, segments, startColor, endColor);
                    }
                }
            }
            return;
        }

        // The ratio of the radii difference to the center distance is the sine of the angle
        // between the tangents and the center line. For radii 10 and 5 at distance 20, the ratio
        // is 0.25 and asin gives about 0.253 rad, or 14.5°.
        float ratio = gap / rotation;
        float tangentAngle;
        // At or beyond ±1, asin has no result. The angle is then fixed at 0 or π, depending on
        // which circle is larger.
        if (Math.abs(ratio) < 1.0F) {
            tangentAngle = MathUtils.asin(ratio);
        } else if (halfWidth > halfHeight) {
            tangentAngle = 0.0F;
        } else {
            tangentAngle = 3.1415927F;
        }
        // The base direction is normalX turned 180°, in radians. The two tangent points on each
        // circle sit at ± tangentAngle from it.
        float baseAngle = (normalX - 180.0F) * MathUtils.degreesToRadians;
        float positiveAngle = baseAngle + tangentAngle;
        float negativeAngle = baseAngle - tangentAngle;
        float bigDiameter;
        boolean bigCurve;
        float bigY;
        float bigX;
        float tangentMultiplier;
        // The larger end becomes bigX, bigY and bigDiameter. tangentMultiplier records which input
        // was larger, because the cap rotations reverse with it.
        if (width < height) {
            bigX = hubX;
            bigDiameter = height;
            bigCurve = rightCurve;
            tangentMultiplier = -1.0F;
            bigY = hubY;
        } else {
            // When the first end is the larger and fullCircle is set, the two colors swap so each
            // color stays with its original circle.
            if (fullCircle) {
                float temp = endFloatBits;
                endFloatBits = startFloatBits;
                startFloatBits = temp;
            }
            bigX = centerX;
            bigDiameter = width;
            width = height;
            bigCurve = leftCurve;
            leftCurve = rightCurve;
            tangentMultiplier = 1.0F;
            bigY = centerY;
            centerX = hubX;
            centerY = hubY;
        }
        // from here centerX, centerY, width and leftCurve describe the smaller end
        float cornerAngle = Math.abs(MathUtils.radiansToDegrees * positiveAngle + 90.0F - normalX);
        // cornerAngle comes out as |tangent angle in degrees − 90|. With 14.5° that is 75.5.
        float smallRadius = width * 0.5F;
        float bigRadius = bigDiameter * 0.5F;
        float smallFirstX;
        float smallSecondY;
        float smallFirstY;
        float smallSecondX;
        // A curved small end uses its two tangent points. A flat end uses the ends of its diameter
        // along (radius, −normalY) instead.
        if (leftCurve) {
            smallFirstX = centerX + TrigLookup.cos(negativeAngle) * smallRadius;
            smallFirstY = centerY + TrigLookup.sin(negativeAngle) * smallRadius;
            smallSecondX = centerX + TrigLookup.cos(positiveAngle) * smallRadius;
            smallSecondY = centerY + TrigLookup.sin(positiveAngle) * smallRadius;
        } else {
            smallFirstX = -radius * smallRadius + centerX;
            smallSecondY = -normalY * smallRadius + centerY;
            smallFirstY = centerY + smallRadius * normalY;
            smallSecondX = centerX + smallRadius * radius;
        }
        float bigSineFactor;
        float bigSecondX;
        float bigFirstY;
        float bigFirstX;
        // The same choice for the big end. bigSineFactor carries the y part of the second point
        // either way.
        if (bigCurve) {
            bigFirstX = bigX + TrigLookup.cos(negativeAngle) * bigRadius;
            bigFirstY = TrigLookup.sin(negativeAngle) * bigRadius + bigY;
            bigSecondX = bigX + TrigLookup.cos(positiveAngle) * bigRadius;
            bigSineFactor = TrigLookup.sin(positiveAngle);
        } else {
            bigFirstX = bigX + -radius * bigRadius;
            bigFirstY = bigRadius * normalY + bigY;
            bigSecondX = bigX + bigRadius * radius;
            bigSineFactor = -normalY;
        }
        float bigSecondY = bigSineFactor * bigRadius + bigY;
        int smallSegments;
        // Only curved ends get arc segments, from arcSegments on their radius.
        if (leftCurve) {
            smallSegments = arcSegments(smallRadius);
        } else {
            smallSegments = 0;
        }
        int bigSegments;
        if (bigCurve) {
            bigSegments = arcSegments(bigRadius);
        } else {
            bigSegments = 0;
        }
        if (bigCurve) {
            // The big cap gets extra segments as its arc grows. cornerAngle 75.5 adds 0·10 + 5 =
            // 5, and 90 or more adds 15.
            bigSegments += Math.abs((int) (cornerAngle / 90.0F) * 10) + 5;
        }

        // fullCircle draws each end in one color, with no gradient across the body.
        if (fullCircle) {
            // Covers the body quad plus every cap triangle.
            ensureCapacity((smallSegments + bigSegments + 4) * 3 + 6);
            // The body is two triangles between the small and big tangent points.
            vertices.color(startFloatBits);
            vertices.vertex(smallFirstX, smallFirstY, 0.0F);
            vertices.color(startFloatBits);
            vertices.vertex(smallSecondX, smallSecondY, 0.0F);
            vertices.color(endFloatBits);
            vertices.vertex(bigFirstX, bigFirstY, 0.0F);
            vertices.color(endFloatBits);
            vertices.vertex(bigSecondX, bigSecondY, 0.0F);
            vertices.color(endFloatBits);
            vertices.vertex(bigFirstX, bigFirstY, 0.0F);
            vertices.color(startFloatBits);
            vertices.vertex(smallSecondX, smallSecondY, 0.0F);

            // Cap triangles fan from the midpoint between the small end's tangent points. The arc
            // sweeps 180 − 2·cornerAngle, and the big cap sweeps 180 + 2·cornerAngle, so the two
            // add up to a full turn.
            if (leftCurve) {
                float capCenterX = (smallFirstX - smallSecondX) * 0.5F + smallSecondX;
                float capCenterY = (smallFirstY - smallSecondY) * 0.5F + smallSecondY;
                float dx = smallFirstX - centerX;
                float dy = smallFirstY - centerY;
                // With cornerAngle 75.5 and 7 segments, the step is 29 / 7 ≈ 4.1°.
                float angleStep = (180.0F - cornerAngle * 2.0F) / smallSegments;
                float cos = TrigLookup.cosDeg(angleStep);
                float sin = TrigLookup.sinDeg(angleStep);
                vertices.color(startFloatBits);
                vertices.vertex(capCenterX, capCenterY, 0.0F);
                vertices.color(startFloatBits);
                vertices.vertex(smallFirstX, smallFirstY, 0.0F);
                // The sense of rotation depends on which input was the larger circle, so the arc
                // always bends outward.
                float signedSin = sin * tangentMultiplier;
                float xOffset = cos * dx - signedSin * dy;
                float yOffset = dx * signedSin + dy * cos;
                vertices.color(startFloatBits);
                vertices.vertex(centerX + xOffset, centerY + yOffset, 0.0F);
                int last = smallSegments - 1;
                for (int i = 1; i < last; i++) {
                    vertices.color(startFloatBits);
                    vertices.vertex(capCenterX, capCenterY, 0.0F);
                    vertices.color(startFloatBits);
                    vertices.vertex(centerX + xOffset, centerY + yOffset, 0.0F);
                    float newXOffset = cos * xOffset - signedSin * yOffset;
                    yOffset = yOffset * cos + xOffset * signedSin;
                    vertices.color(startFloatBits);
                    vertices.vertex(centerX + newXOffset, centerY + yOffset, 0.0F);
                    xOffset = newXOffset;
                }
                vertices.color(startFloatBits);
                vertices.vertex(capCenterX, capCenterY, 0.0F);
                vertices.color(startFloatBits);
                vertices.vertex(centerX + xOffset, centerY + yOffset, 0.0F);
                vertices.color(startFloatBits);
                // The fan closes exactly on the second tangent point instead of the last rotated
                // one.
                vertices.vertex(smallSecondX, smallSecondY, 0.0F);
            }

            if (bigCurve) {
                float capCenterX = (bigFirstX - bigSecondX) * 0.5F + bigSecondX;
                float capCenterY = bigSecondY + (bigFirstY - bigSecondY) * 0.5F;
                float dx = bigFirstX - bigX;
                float dy = bigFirstY - bigY;
                // The big cap sweeps the remainder of the turn, 180 + 2·cornerAngle.
                float angleStep = (cornerAngle * 2.0F + 180.0F) / bigSegments;
                float cos = TrigLookup.cosDeg(angleStep);
                float sin = TrigLookup.sinDeg(angleStep);
                vertices.color(endFloatBits);
                vertices.vertex(capCenterX, capCenterY, 0.0F);
                vertices.color(endFloatBits);
                vertices.vertex(bigFirstX, bigFirstY, 0.0F);
                // The opposite sign to the small cap, since the big cap wraps around the other
                // end.
                float signedSin = sin * -tangentMultiplier;
                float xOffset = cos * dx - signedSin * dy;
                float yOffset = dx * signedSin + dy * cos;
                vertices.color(endFloatBits);
                vertices.vertex(bigX + xOffset, bigY + yOffset, 0.0F);
                int last = bigSegments - 1;
                for (int i = 1; i < last; i++) {
                    vertices.color(endFloatBits);
                    vertices.vertex(capCenterX, capCenterY, 0.0F);
                    vertices.color(endFloatBits);
                    vertices.vertex(bigX + xOffset, bigY + yOffset, 0.0F);
                    float newXOffset = cos * xOffset - signedSin * yOffset;
                    yOffset = yOffset * cos + xOffset * signedSin;
                    vertices.color(endFloatBits);
                    vertices.vertex(bigX + newXOffset, bigY + yOffset, 0.0F);
                    xOffset = newXOffset;
                }
                vertices.color(endFloatBits);
                vertices.vertex(capCenterX, capCenterY, 0.0F);
                vertices.color(endFloatBits);
                vertices.vertex(bigX + xOffset, bigY + yOffset, 0.0F);
                vertices.color(endFloatBits);
                vertices.vertex(bigSecondX, bigSecondY, 0.0F);
            }
        } else {
            // Without fullCircle, the body is split into strips whose width moves from the small
            // chord to the big one. The colors change across the width.
            float smallDx = smallSecondX - smallFirstX;
            float smallDy = smallSecondY - smallFirstY;
            float bigDx = bigSecondX - bigFirstX;
            float bigDy = bigSecondY - bigFirstY;
            // The chords between each end's two points. bigSpan also sets the strip count.
            float smallSpan = (float) Math.sqrt(smallDx * smallDx + smallDy * smallDy);
            float bigSpan = (float) Math.sqrt(bigDx * bigDx + bigDy * bigDy);
            int bodySegments = curveSegments(bigSpan);
            ensureCapacity((bodySegments + 2) * 6 + (smallSegments + bigSegments + 4) * 3);
            float smallMidX = (smallFirstX - smallSecondX) * 0.5F + smallSecondX;
            float smallMidY = smallSecondY + (smallFirstY - smallSecondY) * 0.5F;
            float bigMidX = bigSecondX + (bigFirstX - bigSecondX) * 0.5F;
            float bigMidY = bigSecondY + (bigFirstY - bigSecondY) * 0.5F;
            float midDx = bigMidX - smallMidX;
            float midDy = bigMidY - smallMidY;
            // The distance between the chord midpoints is the body length divided among the
            // strips.
            float bodyLength = (float) Math.sqrt(midDx * midDx + midDy * midDy);
            float segmentCount = bodySegments;
            float stepLength = bodyLength / segmentCount;
            // Each strip advances along (normalY, radius) times the step length, with the sign set
            // by tangentMultiplier.
            float stepX = normalY * stepLength;
            float stepY = stepLength * radius;
            float leftX = smallFirstX;
            float rightY = smallSecondY;
            float rightX = smallSecondX;
            float leftY = smallFirstY;
            for (int i = 0; i < bodySegments; i++) {
                float index = i;
                // The half width of the cross-section is linearly interpolated between the two
                // chords. For spans 10 and 20 over 10 strips, i = 5 gives 7.5.
                float halfSpan = MathUtils.lerp(smallSpan, bigSpan, index / segmentCount) * 0.5F;
                float midX = smallMidX + stepX * index * tangentMultiplier;
                float midY = index * stepY * tangentMultiplier + smallMidY;
                float spanX = radius * halfSpan;
                // Cross-section edges lie along (−radius, normalY) from the strip center. Left
                // points take startColor and right points take endColor.
                float nextLeftX = midX - spanX;
                float spanY = halfSpan * normalY;
                float nextLeftY = midY + spanY;
                float nextRightX = midX + spanX;
                float nextRightY = midY - spanY;
                vertices.color(startFloatBits);
                vertices.vertex(leftX, leftY, 0.0F);
                vertices.color(endFloatBits);
                vertices.vertex(rightX, rightY, 0.0F);
                vertices.color(endFloatBits);
                vertices.vertex(nextRightX, nextRightY, 0.0F);
                vertices.color(startFloatBits);
                vertices.vertex(leftX, leftY, 0.0F);
                vertices.color(endFloatBits);
                vertices.vertex(nextRightX, nextRightY, 0.0F);
                vertices.color(startFloatBits);
                vertices.vertex(nextLeftX, nextLeftY, 0.0F);
                leftX = nextLeftX;
                leftY = nextLeftY;
                rightX = nextRightX;
                rightY = nextRightY;
            }
            // The last strip ends exactly at the big end's two points.
            vertices.color(startFloatBits);
            vertices.vertex(leftX, leftY, 0.0F);
            vertices.color(endFloatBits);
            vertices.vertex(rightX, rightY, 0.0F);
            vertices.color(endFloatBits);
            vertices.vertex(bigSecondX, bigSecondY, 0.0F);
            vertices.color(startFloatBits);
            vertices.vertex(leftX, leftY, 0.0F);
            vertices.color(endFloatBits);
            vertices.vertex(bigSecondX, bigSecondY, 0.0F);
            vertices.color(startFloatBits);
            vertices.vertex(bigFirstX, bigFirstY, 0.0F);
            // The cap centers take the midpoint of the two scaled colors.
            float midBits = tempColor.set(this.startColor).lerp(this.endColor, 0.5F).toFloatBits();
            if (leftCurve) {
                float dx = smallFirstX - centerX;
                float dy = smallFirstY - centerY;
                float angleStep = (180.0F - cornerAngle * 2.0F) / smallSegments;
                float cos = TrigLookup.cosDeg(angleStep);
                float sin = TrigLookup.sinDeg(angleStep);
                vertices.color(midBits);
                vertices.vertex(smallMidX, smallMidY, 0.0F);
                vertices.color(startFloatBits);
                vertices.vertex(smallFirstX, smallFirstY, 0.0F);
                float signedSin = sin * tangentMultiplier;
                float xOffset = cos * dx - signedSin * dy;
                float yOffset = dx * signedSin + dy * cos;
                vertices.color(startFloatBits);
                vertices.vertex(centerX + xOffset, centerY + yOffset, 0.0F);
                int last = smallSegments - 1;
                float previousBits = startFloatBits;
                for (int i = 1; i < last; i++) {
                    // Rim colors move from start to end by i / last around the small cap.
                    float nextBits = tempColor.set(this.startColor).lerp(this.endColor, (float) i / last).toFloatBits();
                    vertices.color(midBits);
                    vertices.vertex(smallMidX, smallMidY, 0.0F);
                    vertices.color(previousBits);
                    vertices.vertex(centerX + xOffset, centerY + yOffset, 0.0F);
                    float newXOffset = cos * xOffset - signedSin * yOffset;
                    yOffset = yOffset * cos + xOffset * signedSin;
                    vertices.color(nextBits);
                    vertices.vertex(centerX + newXOffset, centerY + yOffset, 0.0F);
                    xOffset = newXOffset;
                    previousBits = nextBits;
                }
                vertices.color(midBits);
                vertices.vertex(smallMidX, smallMidY, 0.0F);
                vertices.color(previousBits);
                vertices.vertex(centerX + xOffset, centerY + yOffset, 0.0F);
                vertices.color(endFloatBits);
                vertices.vertex(smallSecondX, smallSecondY, 0.0F);
            }
            if (bigCurve) {
                float dx = bigFirstX - bigX;
                float dy = bigFirstY - bigY;
                float angleStep = (cornerAngle * 2.0F + 180.0F) / bigSegments;
                float cos = TrigLookup.cosDeg(angleStep);
                float sin = TrigLookup.sinDeg(angleStep);
                vertices.color(midBits);
                vertices.vertex(bigMidX, bigMidY, 0.0F);
                vertices.color(startFloatBits);
                vertices.vertex(bigFirstX, bigFirstY, 0.0F);
                float signedSin = sin * -tangentMultiplier;
                float xOffset = cos * dx - signedSin * dy;
                float yOffset = dx * signedSin + dy * cos;
                vertices.color(startFloatBits);
                vertices.vertex(bigX + xOffset, bigY + yOffset, 0.0F);
                int last = bigSegments - 1;
                // Here startFloatBits is reused to hold the previous rim color, so after the loop
                // it holds the last blend instead of the start color.
                for (int i = 1; i < last; i++) {
                    float nextBits = tempColor.set(this.startColor).lerp(this.endColor, (float) i / last).toFloatBits();
                    vertices.color(midBits);
                    vertices.vertex(bigMidX, bigMidY, 0.0F);
                    vertices.color(startFloatBits);
                    vertices.vertex(bigX + xOffset, bigY + yOffset, 0.0F);
                    float newXOffset = cos * xOffset - signedSin * yOffset;
                    yOffset = yOffset * cos + xOffset * signedSin;
                    vertices.color(nextBits);
                    vertices.vertex(bigX + newXOffset, bigY + yOffset, 0.0F);
                    startFloatBits = nextBits;
                    xOffset = newXOffset;
                }
                vertices.color(midBits);
                vertices.vertex(bigMidX, bigMidY, 0.0F);
                vertices.color(startFloatBits);
                vertices.vertex(bigX + xOffset, bigY + yOffset, 0.0F);
                vertices.color(endFloatBits);
                vertices.vertex(bigSecondX, bigSecondY, 0.0F);
            }
        }
    }

    public void drawRectangleLine(float centerX, float centerY, float width, float height, float thickness, float tangentOffsetY,
                            float leftTopArcOffsetX, boolean filled, Color startColor, Color endColor) {

        // A single quad of two triangles, 6 vertices.
        ensureCapacity(6);
        this.startColor.set(startColor);
        this.startColor.a *= getColor().a;
        this.endColor.set(endColor);
        this.endColor.a *= getColor().a;
        float startFloatBits = this.startColor.toFloatBits();
        float endFloatBits = this.endColor.toFloatBits();
        float halfThickness = thickness * 0.5F;
        // The side offset is halfThickness·(leftTopArcOffsetX, −tangentOffsetY) on each end.
        float xOffset = leftTopArcOffsetX * halfThickness;
        float yOffset = tangentOffsetY * halfThickness;

        // Základértékek
        float leftCenterX = centerX + xOffset;
        // width and height are used below as the coordinates of the second end point, not as
        // sizes.
        float leftCenterY = centerY - yOffset;
        float rightCenterX = centerX - xOffset;
        float rightCenterY = centerY + yOffset;
        float middleCenterX = width + xOffset;
        float middleCenterY = height - yOffset;
        float rightEdgeX = width - xOffset;
        float rightEdgeY = height + yOffset;

        // filled colors the quad by end, start then end. Otherwise the + side takes endColor and
        // the − side startColor, making a gradient across the line.
        if (filled) {
            vertices.color(startFloatBits);
            vertices.vertex(leftCenterX, leftCenterY, 0f);
            vertices.color(startFloatBits);
            vertices.vertex(rightCenterX, rightCenterY, 0.0F);
            vertices.color(endFloatBits);
            vertices.vertex(middleCenterX, middleCenterY, 0.0F);

            vertices.color(endFloatBits);
            vertices.vertex(middleCenterX, middleCenterY, 0.0F);
            vertices.color(endFloatBits);
            vertices.vertex(rightEdgeX, rightEdgeY, 0.0F);
            vertices.color(startFloatBits);
            vertices.vertex(rightCenterX, rightCenterY, 0.0F);
        } else {
            vertices.color(endFloatBits);
            vertices.vertex(leftCenterX, leftCenterY, 0f);
            vertices.color(startFloatBits);
            vertices.vertex(rightCenterX, rightCenterY, 0.0F);
            vertices.color(endFloatBits);
            vertices.vertex(middleCenterX, middleCenterY, 0.0F);

            vertices.color(endFloatBits);
            vertices.vertex(middleCenterX, middleCenterY, 0.0F);
            vertices.color(startFloatBits);
            vertices.vertex(rightEdgeX, rightEdgeY, 0.0F);
            vertices.color(startFloatBits);
            vertices.vertex(rightCenterX, rightCenterY, 0.0F);
        }
    }

    public void drawCircle(float x, float y, float radius) {
        // cbrt(radius)·6 truncated, at least 1. Radius 8 gives 12 and radius 27 gives 18.
        drawCircle(x, y, radius, Math.max(1, (int) ((float) Math.cbrt(radius) * 6.0F)));
    }

    public void drawCircle(float x, float y, float radius, int segments) {
        // The current color is used as given.
        float colorBits = color.toFloatBits();
        // 2π / segments radians, used with MathUtils sin and cos.
        float angleStep = 6.2831855F / segments;
        float cos = MathUtils.cos(angleStep);
        float sin = MathUtils.sin(angleStep);
        int i = 0;
        // A Line batch gets the outline as line pairs. Any other batch gets a filled fan.
        if (shapeType == ShapeType.Line) {
            ensureCapacity(segments * 2 + 2);
            float xOffset = radius;
            float yOffset = 0.0F;
            while (i < segments) {
                vertices.color(colorBits);
                vertices.vertex(x + xOffset, y + yOffset, 0.0F);
                float newXOffset = cos * xOffset - sin * yOffset;
                yOffset = yOffset * cos + xOffset * sin;
                vertices.color(colorBits);
                vertices.vertex(x + newXOffset, y + yOffset, 0.0F);
                i++;
                xOffset = newXOffset;
            }
            vertices.color(colorBits);
            vertices.vertex(xOffset + x, yOffset + y, 0.0F);
        } else {
            // The fan emits segments − 1 triangles. The closing triangle is completed by the
            // vertex shared after both branches.
            ensureCapacity(segments * 3 + 3);
            int last = segments - 1;
            float xOffset = radius;
            float yOffset = 0.0F;
            while (i < last) {
                vertices.color(colorBits);
                vertices.vertex(x, y, 0.0F);
                vertices.color(colorBits);
                vertices.vertex(x + xOffset, y + yOffset, 0.0F);
                float newXOffset = cos * xOffset - sin * yOffset;
                yOffset = yOffset * cos + xOffset * sin;
                vertices.color(colorBits);
                vertices.vertex(x + newXOffset, y + yOffset, 0.0F);
                i++;
                xOffset = newXOffset;
            }
            vertices.color(colorBits);
            vertices.vertex(x, y, 0.0F);
            vertices.color(colorBits);
            vertices.vertex(xOffset + x, yOffset + y, 0.0F);
        }
        // Both branches end on the exact starting rim point, so rotation drift never leaves a gap.
        vertices.color(colorBits);
        vertices.vertex(x + radius, y + 0.0F, 0.0F);
    }

    /**
     * Draws a band between two circles' diameters; when solid is false the band tapers over length.
     */
    public void drawTrapezoid(float startX, float startY, float endX, float endY, float startWidth, float endWidth,
                                float length, float directionX, float directionY, boolean solid, Color startColor,
                                Color endColor) {
        this.startColor.set(startColor);
        this.startColor.a *= getColor().a;
        this.endColor.set(endColor);
        this.endColor.a *= getColor().a;
        float startBits = this.startColor.toFloatBits();
        float endBits = this.endColor.toFloatBits();
        // The half widths are laid out perpendicular to the direction along (directionY,
        // −directionX).
        float startHalf = startWidth * 0.5F;
        float endHalf = endWidth * 0.5F;
        float nearRightX;
        float sign;
        float farRightY;
        float nearLeftX;
        float farRightX;
        float nearLeftY;
        float nearRightY;
        float farLeftY;
        float farLeftX;
        float largeWidth;
        // The narrow end becomes the reference end. When the start is narrower, it is copied into
        // (endX, endY) and sign −1 makes the strips walk back toward the wide end.
        if (startWidth < endWidth) {
            float negDirY = -directionY;
            float negDirX = -directionX;
            nearRightX = startX + startHalf * directionY;
            sign = -1.0F;
            farLeftY = endY + endHalf * directionX;
            farRightY = endY + endHalf * negDirX;
            farLeftX = endX + negDirY * endHalf;
            nearLeftX = startX + startHalf * negDirY;
            farRightX = endX + endHalf * directionY;
            nearLeftY = startY + startHalf * directionX;
            nearRightY = startY + startHalf * negDirX;
            largeWidth = endWidth;
            endX = startX;
            endY = startY;
        } else {
            // When the end is narrower and solid is set, the colors swap so each still belongs to
            // its original end.
            if (solid) {
                float temp = endBits;
                endBits = startBits;
                startBits = temp;
            }
            float negDirY = -directionY;
            nearLeftY = endY + endHalf * directionX;
            float negDirX = -directionX;
            nearRightY = endY + endHalf * negDirX;
            nearRightX = endX + endHalf * directionY;
            // sign +1 walks from the narrow end toward the start along the direction.
            sign = 1.0F;
            farLeftY = startY + startHalf * directionX;
            farRightY = startY + startHalf * negDirX;
            farLeftX = startX + negDirY * startHalf;
            nearLeftX = endX + endHalf * negDirY;
            largeWidth = startWidth;
            farRightX = startX + startHalf * directionY;
            startWidth = endWidth;
        }
        // (endX, endY) is now the narrow end and startWidth its width
        if (solid) {
            // The solid form is one quad of two triangles with the colors by end.
            ensureCapacity(6);
            vertices.color(startBits);
            vertices.vertex(nearLeftX, nearLeftY, 0.0F);
            vertices.color(startBits);
            vertices.vertex(nearRightX, nearRightY, 0.0F);
            vertices.color(endBits);
            vertices.vertex(farLeftX, farLeftY, 0.0F);
            vertices.color(endBits);
            vertices.vertex(farRightX, farRightY, 0.0F);
            vertices.color(endBits);
            vertices.vertex(farLeftX, farLeftY, 0.0F);
            vertices.color(startBits);
            vertices.vertex(nearRightX, nearRightY, 0.0F);
        } else {
            // The strip count follows the wide end's width via curveSegments.
            int bodySegments = curveSegments(largeWidth);
            ensureCapacity(bodySegments * 6 + 6);
            float segmentCount = bodySegments;
            // length sets the distance covered by the strips. Each strip advances length /
            // segments along the direction.
            float stepLength = length / segmentCount;
            float stepX = directionX * stepLength;
            float stepY = stepLength * directionY;
            for (int i = 0; i < bodySegments; i++) {
                float index = i;
                // For narrow width 4, wide 12 and 8 strips, i = 4 gives lerp 8, a half span of 4.
                float halfSpan = MathUtils.lerp(startWidth, largeWidth, index / segmentCount) * 0.5F;
                float midX = endX + stepX * index * sign;
                float midY = endY + index * stepY * sign;
                float spanX = directionY * halfSpan;
                float nextLeftX = midX - spanX;
                float spanY = halfSpan * directionX;
                float nextLeftY = midY + spanY;
                float nextRightX = midX + spanX;
                float nextRightY = midY - spanY;
                // Each strip is two triangles, with left vertices in startBits and right in
                // endBits, so the color changes across the band.
                vertices.color(startBits);
                vertices.vertex(nearLeftX, nearLeftY, 0.0F);
                vertices.color(endBits);
                vertices.vertex(nearRightX, nearRightY, 0.0F);
                vertices.color(endBits);
                vertices.vertex(nextRightX, nextRightY, 0.0F);
                vertices.color(startBits);
                vertices.vertex(nearLeftX, nearLeftY, 0.0F);
                vertices.color(endBits);
                vertices.vertex(nextRightX, nextRightY, 0.0F);
                vertices.color(startBits);
                vertices.vertex(nextLeftX, nextLeftY, 0.0F);
                nearLeftY = nextLeftY;
                nearLeftX = nextLeftX;
                nearRightX = nextRightX;
                nearRightY = nextRightY;
            }
            // The closing strip ends exactly at the wide end's two points.
            vertices.color(startBits);
            vertices.vertex(nearLeftX, nearLeftY, 0.0F);
            vertices.color(endBits);
            vertices.vertex(nearRightX, nearRightY, 0.0F);
            vertices.color(endBits);
            vertices.vertex(farRightX, farRightY, 0.0F);
            vertices.color(startBits);
            vertices.vertex(nearLeftX, nearLeftY, 0.0F);
            vertices.color(endBits);
            vertices.vertex(farRightX, farRightY, 0.0F);
            vertices.color(startBits);
            vertices.vertex(farLeftX, farLeftY, 0.0F);
        }
    }

    public void drawGradientCircle(float x, float y, float radius, int segments, Color startColor, Color endColor, float angle, boolean quarterTurn) {
        this.startColor.set(startColor);
        this.startColor.a *= getColor().a;
        // The center is the blend of the raw arguments with its alpha then scaled. The rim colors
        // below are also scaled one by one.
        tempColor.set(startColor).lerp(endColor, 0.5F);
        tempColor.a *= getColor().a;
        // quarterTurn rotates the gradient's start point by 90°.
        if (quarterTurn) {
            angle += 90.0F;
        }
        float firstBits = this.startColor.toFloatBits();
        float centerBits = tempColor.toFloatBits();
        float angleStep = 6.2831855F / segments;
        float cos = TrigLookup.cos(angleStep);
        float sin = TrigLookup.sin(angleStep);
        float firstXOffset = TrigLookup.cosDeg(angle) * radius;
        float firstYOffset = TrigLookup.sinDeg(angle) * radius;
        ensureCapacity(segments * 3 + 3);
        int last = segments - 1;
        float yOffset = firstYOffset;
        float previousBits = firstBits;
        float xOffset = firstXOffset;
        for (int i = 0; i < last; i++) {
            // t = |1 − 2i / (segments − 2)| runs 1 → 0 → 1 over the loop. For 6 segments it is 1,
            // 0.5, 0, 0.5 and 1. At least 3 segments are needed.
            float t = Math.abs(1.0F - (float) i / (segments - 2) * 2.0F);
            t = Interpolation.linear.apply(0.0F, 1.0F, t);
            // Blending from endColor toward startColor by t puts startColor at both ends of the
            // rim and endColor halfway round.
            tempColor.set(endColor).lerp(startColor, t);
            tempColor.a *= getColor().a;
            float nextBits = tempColor.toFloatBits();
            vertices.color(centerBits);
            vertices.vertex(x, y, 0.0F);
            vertices.color(previousBits);
            vertices.vertex(x + xOffset, y + yOffset, 0.0F);
            float newXOffset = cos * xOffset - sin * yOffset;
            yOffset = xOffset * sin + yOffset * cos;
            vertices.color(nextBits);
            vertices.vertex(x + newXOffset, y + yOffset, 0.0F);
            previousBits = nextBits;
            xOffset = newXOffset;
        }
        // The closing triangle returns to the stored first point and color.
        vertices.color(centerBits);
        vertices.vertex(x, y, 0.0F);
        vertices.color(previousBits);
        vertices.vertex(x + xOffset, y + yOffset, 0.0F);
        vertices.color(firstBits);
        vertices.vertex(x + firstXOffset, y + firstYOffset, 0.0F);
    }

    /**
     * Draws a band whose thickness changes from one end to the other, straight or bent by bend,
     * optionally with rounded ends.
     */
    public void drawSegmentedTrapezoid(boolean straight, float startX, float startY, float startThickness, float endThickness,
                                 float length, float angle, float bend, float directionX, float directionY, int segments,
                                 boolean positionGradient, boolean startCap, boolean endCap, Color startColor,
                                 Color endColor) {
        // Same two-halves scheme as drawSegmentedLine. An odd count is raised by one, and the
        // 2304-float vertexData limits half to 128.
        if (segments % 2 == 1) {
            segments++;
        }
        int startCapSegments;
        if (startCap) {
            // Cap resolution follows half of each end's own thickness.
            startCapSegments = arcSegments(startThickness * 0.5F);
        } else {
            startCapSegments = 0;
        }
        int endCapSegments;
        if (endCap) {
            endCapSegments = arcSegments(endThickness * 0.5F);
        } else {
            endCapSegments = 0;
        }
        // Body strips are 6 vertices per step, plus 3 per cap step on each end.
        ensureCapacity((segments + 2) * 6 + (startCapSegments + 2) * 3 + (endCapSegments + 2) * 3);
        // The thicker end sets the minimum-length rule and middleHalf below.
        float maxThickness = Math.max(startThickness, endThickness);
        float roundedLength = Math.round(length * 1000.0F) / 1000.0F;
        float curveLength;
        // Same minimum-length rule as drawSegmentedLine, measured against the larger of the two
        // thicknesses.
        if (!straight && roundedLength / maxThickness < 0.2F) {
            curveLength = maxThickness * 0.2F;
            float growth = curveLength - roundedLength;
            startX -= directionX * growth * 0.5F;
            startY -= growth * directionY * 0.5F;
        } else {
            curveLength = roundedLength;
        }
        Color firstColor;
        Color secondColor;
        float farThickness;
        float nearThickness;
        boolean nearCap;
        boolean farCap;
        int nearCapSegments;
        int farCapSegments;
        // As in drawSegmentedLine, a negative bend flips the band so the bend is positive. The
        // start then becomes the near end.
        if (bend < 0.0F) {
            bend = Math.abs(bend);
            angle -= 180.0F;
            firstColor = startColor;
            secondColor = endColor;
            farCapSegments = endCapSegments;
            startY += directionY * curveLength;
            startX += directionX * curveLength;
            farCap = endCap;
            directionX = -directionX;
            directionY = -directionY;
            farThickness = endThickness;
            nearCapSegments = startCapSegments;
            nearCap = startCap;
            nearThickness = startThickness;
        } else {
            // With a non-negative bend, the near end is the given end. Its thickness and cap come
            // from the end arguments, and the far end's from the start.
            secondColor = startColor;
            firstColor = endColor;
            farCapSegments = startCapSegments;
            nearCapSegments = endCapSegments;
            farCap = startCap;
            nearCap = endCap;
            farThickness = startThickness;
            nearThickness = endThickness;
        }
        float farHalf = farThickness * 0.5F;
        float nearHalf = nearThickness * 0.5F;
        // Half the mean thickness, used at the apex. Thicknesses 4 and 12 give 8, so middleHalf is
        // 4.
        float middleHalf = MathUtils.lerp(farThickness, nearThickness, 0.5F) * 0.5F;
        ColorSource source;
        if (positionGradient) {
            source = this.positionGradient;
        } else {
            source = linearGradient;
        }
        // Both choices are Interpolation.linear.
        Interpolation easing = positionGradient ? Interpolation.linear : Interpolation.linear;
        if (positionGradient) {
            source.setColors(firstColor, secondColor);
        } else {
            source.setColors(secondColor, firstColor);
        }
        // Colors at the apex, read the same way as in drawSegmentedLine.
        float outerBits = source.getColorBits(0.5F, 1.0F, 0.0F);
        float innerBits = source.getColorBits(0.5F, 1.0F, 1.0F);
        float mirrorOuterBits = source.getColorBits(0.5F, 1.0F, 0.0F);
        float mirrorInnerBits = source.getColorBits(0.5F, 1.0F, 1.0F);
        float halfLength = curveLength * 0.5F;
        double midX = startX + directionX * halfLength;
        double midY = startY + directionY * halfLength;
        // Elliptical construction as in drawSegmentedLine. It is used when straight is false and
        // bend is at least halfLength.
        if (!straight && !(bend < halfLength)) {
            float baseAngle = angle - 90.0F;
            float sideAngle = angle + 90.0F;
            float sideCos = TrigLookup.cosDeg(sideAngle);
            float sideSin = TrigLookup.sinDeg(sideAngle);
            // The apex edges are bend ± middleHalf from the chord midpoint, so the band is its
            // average thickness there.
            float outerOffset = bend + middleHalf;
            float sliceLength = curveLength / segments;
            float outerX = (float) (sideCos * outerOffset + midX);
            float innerOffset = bend - middleHalf;
            float mirrorOuterY = (float) (sideSin * outerOffset + midY);
            int half = segments / 2;
            float mirrorInnerX = (float) (midX + sideCos * innerOffset);
            float mirrorInnerY = (float) (midY + sideSin * innerOffset);
            float innerY = mirrorInnerY;
            float outerY = mirrorOuterY;
            int dataIndex = 0;
            float innerX = mirrorInnerX;
            float mirrorOuterX = outerX;
            // Walks from the apex to the near end, as in drawSegmentedLine.
            for (int i = half - 1; i >= 0; i--) {
                float halfCount = half;
                float eased = Interpolation.linear.apply(0.0F, halfCount, i / halfCount);
                float along = sliceLength * eased - halfLength;
                float relative = along / halfLength;
                float bulge = (float) Math.sqrt(1.0F - relative * relative) * bend;
                float slope = MathUtils.acos(bend * bend * along / (halfLength * halfLength * bulge)) * -MathUtils.radiansToDegrees;
                // progress = i / half is near 1 beside the apex and 0 at the end. nearSpan moves
                // from middleHalf toward nearHalf as the walk reaches the end.
                float progress = eased / halfCount;
                float nearSpan = MathUtils.lerp(nearHalf, middleHalf, progress);
                float normalAngle = slope + baseAngle;
                float normalX = TrigLookup.cosDeg(normalAngle) * nearSpan;
                float normalY = TrigLookup.sinDeg(normalAngle) * nearSpan;
                float position = along + halfLength;
                float nextOuterBits = source.getColorBits(position, curveLength, 0.0F);
                float nextInnerBits = source.getColorBits(position, curveLength, 1.0F);
                float mirrorPosition = halfLength + Math.abs(halfLength - position);
                float nextMirrorOuterBits = source.getColorBits(mirrorPosition, curveLength, 0.0F);
                float nextMirrorInnerBits = source.getColorBits(mirrorPosition, curveLength, 1.0F);
                float bulgeX = bulge * directionY;
                float pointX = startX + position * directionX - bulgeX;
                float bulgeY = bulge * directionX;
                float pointY = startY + position * directionY + bulgeY;
                vertices.color(outerBits);
                vertices.vertex(outerX, outerY, 0.0F);
                vertices.color(innerBits);
                vertices.vertex(innerX, innerY, 0.0F);
                outerX = pointX - normalX;
                outerY = pointY - normalY;
                vertices.color(nextOuterBits);
                vertices.vertex(outerX, outerY, 0.0F);
                vertices.color(innerBits);
                vertices.vertex(innerX, innerY, 0.0F);
                vertices.color(nextOuterBits);
                vertices.vertex(outerX, outerY, 0.0F);
                innerX = pointX + normalX;
                innerY = pointY + normalY;
                vertices.color(nextInnerBits);
                vertices.vertex(innerX, innerY, 0.0F);
                // The far half tapers the same way toward farHalf.
                float farSpan = MathUtils.lerp(farHalf, middleHalf, progress);
                float mirrorAngle = 180.0F - slope + baseAngle;
                float mirrorNormalX = TrigLookup.cosDeg(mirrorAngle) * farSpan;
                float mirrorNormalY = TrigLookup.sinDeg(mirrorAngle) * farSpan;
                float remaining = curveLength - position;
                float mirrorPointX = startX + remaining * directionX - bulgeX;
                float mirrorPointY = startY + remaining * directionY + bulgeY;
                // The far half is staged for replay after the near half, 18 floats per step.
                float[] data = vertexData;
                data[dataIndex] = mirrorOuterBits;
                data[dataIndex + 1] = mirrorOuterX;
                data[dataIndex + 2] = mirrorOuterY;
                data[dataIndex + 3] = mirrorInnerBits;
                data[dataIndex + 4] = mirrorInnerX;
                data[dataIndex + 5] = mirrorInnerY;
                mirrorOuterX = mirrorPointX + mirrorNormalX;
                mirrorOuterY = mirrorPointY + mirrorNormalY;
                data[dataIndex + 6] = nextMirrorOuterBits;
                data[dataIndex + 7] = mirrorOuterX;
                data[dataIndex + 8] = mirrorOuterY;
                data[dataIndex + 9] = mirrorInnerBits;
                data[dataIndex + 10] = mirrorInnerX;
                data[dataIndex + 11] = mirrorInnerY;
                data[dataIndex + 12] = nextMirrorOuterBits;
                data[dataIndex + 13] = mirrorOuterX;
                data[dataIndex + 14] = mirrorOuterY;
                mirrorInnerX = mirrorPointX - mirrorNormalX;
                mirrorInnerY = mirrorPointY - mirrorNormalY;
                data[dataIndex + 15] = nextMirrorInnerBits;
                data[dataIndex + 16] = mirrorInnerX;
                data[dataIndex + 17] = mirrorInnerY;
                innerBits = nextInnerBits;
                mirrorOuterBits = nextMirrorOuterBits;
                mirrorInnerBits = nextMirrorInnerBits;
                dataIndex += 18;
                outerBits = nextOuterBits;
            }
            // Replays the staged far half.
            for (int i = 0; i < dataIndex; i += 3) {
                vertices.color(vertexData[i]);
                vertices.vertex(vertexData[i + 1], vertexData[i + 2], 0.0F);
            }
            // The near cap is drawn around the start point with the same opposite-sense sweep as
            // drawSegmentedLine.
            if (nearCap) {
                float capStep = 180.0F / nearCapSegments;
                float capCos = TrigLookup.cosDeg(capStep);
                float capSin = TrigLookup.sinDeg(capStep);
                float outerDx = outerX - startX;
                float outerDy = outerY - startY;
                float innerDx = innerX - startX;
                float innerDy = innerY - startY;
                int halfCap = nearCapSegments / 2;
                for (int i = 0; i < halfCap; i++) {
                    float t = i / (halfCap * 2.0F);
                    float nextOuterBits = source.getColorBits(0.0F, 1.0F, t);
                    float nextInnerBits = source.getColorBits(0.0F, 1.0F, Math.abs(1.0F - t));
                    vertices.color(outerBits);
                    vertices.vertex(startX + outerDx, startY + outerDy, 0.0F);
                    vertices.color(innerBits);
                    float innerPointX = startX + innerDx;
                    float innerPointY = startY + innerDy;
                    vertices.vertex(innerPointX, innerPointY, 0.0F);
                    float nextOuterDx = capCos * outerDx - capSin * outerDy;
                    outerDy = outerDy * capCos + outerDx * capSin;
                    vertices.color(nextOuterBits);
                    float nextOuterX = startX + nextOuterDx;
                    float nextOuterY = startY + outerDy;
                    vertices.vertex(nextOuterX, nextOuterY, 0.0F);
                    vertices.color(nextOuterBits);
                    vertices.vertex(nextOuterX, nextOuterY, 0.0F);
                    vertices.color(innerBits);
                    vertices.vertex(innerPointX, innerPointY, 0.0F);
                    float nextInnerDx = capCos * innerDx + capSin * innerDy;
                    innerDy = innerDy * capCos + -capSin * innerDx;
                    vertices.color(nextInnerBits);
                    vertices.vertex(startX + nextInnerDx, startY + innerDy, 0.0F);
                    innerDx = nextInnerDx;
                    innerBits = nextInnerBits;
                    outerBits = nextOuterBits;
                    outerDx = nextOuterDx;
                }
            }
            // The far cap is centered between the far end's last points. Its offsets are
            // subtracted from that center instead of added.
            if (farCap) {
                float capStep = 180.0F / farCapSegments;
                float capCos = TrigLookup.cosDeg(capStep);
                float capSin = TrigLookup.sinDeg(capStep);
                float farCenterX = mirrorOuterX + (mirrorInnerX - mirrorOuterX) * 0.5F;
                float farCenterY = mirrorOuterY + (mirrorInnerY - mirrorOuterY) * 0.5F;
                float outerDy = mirrorOuterY - farCenterY;
                int halfCap = farCapSegments / 2;
                float innerDx = mirrorInnerX - farCenterX;
                float innerDy = mirrorInnerY - farCenterY;
                float outerDx = mirrorOuterX - farCenterX;
                for (int i = 0; i < halfCap; i++) {
                    float t = i / (halfCap * 2.0F);
                    float nextInnerBits = source.getColorBits(1.0F, 1.0F, t);
                    float nextOuterBits = source.getColorBits(1.0F, 1.0F, Math.abs(1.0F - t));
                    vertices.color(mirrorInnerBits);
                    vertices.vertex(farCenterX - outerDx, farCenterY - outerDy, 0.0F);
                    vertices.color(mirrorOuterBits);
                    float farInnerX = farCenterX - innerDx;
                    float farInnerY = farCenterY - innerDy;
                    vertices.vertex(farInnerX, farInnerY, 0.0F);
                    float nextOuterDx = capCos * outerDx - capSin * outerDy;
                    outerDy = outerDx * capSin + outerDy * capCos;
                    vertices.color(nextOuterBits);
                    float nextFarX = farCenterX - nextOuterDx;
                    float nextFarY = farCenterY - outerDy;
                    vertices.vertex(nextFarX, nextFarY, 0.0F);
                    vertices.color(nextOuterBits);
                    vertices.vertex(nextFarX, nextFarY, 0.0F);
                    vertices.color(mirrorOuterBits);
                    vertices.vertex(farInnerX, farInnerY, 0.0F);
                    float nextInnerDx = capCos * innerDx + capSin * innerDy;
                    innerDy = innerDy * capCos + -capSin * innerDx;
                    vertices.color(nextInnerBits);
                    vertices.vertex(farCenterX - nextInnerDx, farCenterY - innerDy, 0.0F);
                    innerDx = nextInnerDx;
                    // After each step the two far color variables trade roles. mirrorInnerBits
                    // takes the color computed for outer and mirrorOuterBits the one computed for
                    // inner.
                    mirrorInnerBits = nextOuterBits;
                    mirrorOuterBits = nextInnerBits;
                    outerDx = nextOuterDx;
                }
            }
        } else {
            // Circular-arc construction as in drawSegmentedLine, including the special case for a
            // zero half length.
            double arcAngle;
            if (halfLength == 0.0F) {
                arcAngle = 180.0;
            } else {
                arcAngle = MathUtils.atan2(bend, halfLength) * 2.0F * MathUtils.radiansToDegrees;
            }
            double centerDistance;
            if (halfLength == 0.0F) {
                centerDistance = -bend * 0.5F;
            } else {
                centerDistance = Math.tan((90.0 - arcAngle) * MathUtils.degreesToRadians) * halfLength;
            }
            double arcCenterX = midX + directionY * centerDistance;
            double arcCenterY = midY - directionX * centerDistance;
            double toStartX = arcCenterX - startX;
            double toStartY = arcCenterY - startY;
            double arcRadius = Math.sqrt(toStartX * toStartX + toStartY * toStartY);
            // The arc geometry matches drawSegmentedLine, but the edges use middleHalf at the apex
            // instead of a fixed half thickness.
            float startAngle = angle + 90.0F;
            float angleStep = (float) (arcAngle * 2.0) / segments;
            float startCos = TrigLookup.cosDeg(startAngle);
            float startSin = TrigLookup.sinDeg(startAngle);
            double middleSpan = middleHalf;
            float innerRadius = (float) (arcRadius - middleSpan);
            float outerRadius = (float) (middleSpan + arcRadius);
            int half = segments / 2;
            float innerY = (float) (startSin * innerRadius + arcCenterY);
            float mirrorInnerY = innerY;
            float mirrorOuterX = (float) (arcCenterX + startCos * outerRadius);
            float outerX = mirrorOuterX;
            float mirrorOuterY = (float) (outerRadius * startSin + arcCenterY);
            int dataIndex = 0;
            float innerX = (float) (arcCenterX + startCos * innerRadius);
            float mirrorInnerX = innerX;
            float outerY = mirrorOuterY;
            for (int i = 1; i <= half; i++) {
                float halfCount = half;
                float index = i;
                // progress = i / half grows from the apex toward each end.
                float progress = index / halfCount;
                float eased = easing.apply(0.0F, halfCount, progress);
                float sweep = angleStep * index;
                float pointAngle = startAngle + sweep;
                float cos = TrigLookup.cosDeg(pointAngle);
                float sin = TrigLookup.sinDeg(pointAngle);
                float pointX = (float) (arcCenterX + cos * arcRadius);
                float pointY = (float) (sin * arcRadius + arcCenterY);
                if (!straight) {
                    // With linear easing this leaves eased equal to index.
                    eased = MathUtils.lerp(index, eased, Math.max(bend / halfLength, 1.0F));
                }
                float distance = Math.abs(halfCount - eased);
                float total = half * 2;
                float nextOuterBits = source.getColorBits(distance, total, 0.0F);
                float nextInnerBits = source.getColorBits(distance, total, 1.0F);
                float mirrorDistance = eased + halfCount;
                float nextMirrorOuterBits = source.getColorBits(mirrorDistance, total, 0.0F);
                float nextMirrorInnerBits = source.getColorBits(mirrorDistance, total, 1.0F);
                // taperEase equals index, and the lerp for small bends keeps it there.
                float taperEase = Interpolation.linear.apply(0.0F, halfCount, progress);
                if (bend < 20.0F) {
                    taperEase = MathUtils.lerp(index, taperEase, bend / 20.0F);
                }
                // taper = 1 − i / half. For half 4 that gives 0.75, 0.5, 0.25 and 0, so the edge
                // offset moves from near middleHalf to nearHalf.
                float taper = 1.0F - taperEase / halfCount;
                float nearSpan = MathUtils.lerp(nearHalf, middleHalf, taper);
                float normalX = cos * nearSpan;
                float normalY = sin * nearSpan;
                vertices.color(outerBits);
                vertices.vertex(outerX, outerY, 0.0F);
                vertices.color(innerBits);
                vertices.vertex(innerX, innerY, 0.0F);
                outerX = pointX + normalX;
                outerY = pointY + normalY;
                vertices.color(nextOuterBits);
                vertices.vertex(outerX, outerY, 0.0F);
                vertices.color(innerBits);
                vertices.vertex(innerX, innerY, 0.0F);
                vertices.color(nextOuterBits);
                vertices.vertex(outerX, outerY, 0.0F);
                innerX = pointX - normalX;
                innerY = pointY - normalY;
                vertices.color(nextInnerBits);
                vertices.vertex(innerX, innerY, 0.0F);
                float mirrorAngle = startAngle - sweep;
                float mirrorCos = TrigLookup.cosDeg(mirrorAngle);
                float mirrorSin = TrigLookup.sinDeg(mirrorAngle);
                // The far half tapers toward farHalf by the same weights.
                float farSpan = MathUtils.lerp(farHalf, middleHalf, taper);
                float mirrorNormalX = mirrorCos * farSpan;
                float mirrorNormalY = farSpan * mirrorSin;
                float mirrorPointX = (float) (arcCenterX + mirrorCos * arcRadius);
                float mirrorPointY = (float) (arcCenterY + mirrorSin * arcRadius);
                float[] data = vertexData;
                data[dataIndex] = mirrorOuterBits;
                data[dataIndex + 1] = mirrorOuterX;
                data[dataIndex + 2] = mirrorOuterY;
                data[dataIndex + 3] = mirrorInnerBits;
                data[dataIndex + 4] = mirrorInnerX;
                data[dataIndex + 5] = mirrorInnerY;
                mirrorOuterX = mirrorPointX + mirrorNormalX;
                mirrorOuterY = mirrorPointY + mirrorNormalY;
                data[dataIndex + 6] = nextMirrorOuterBits;
                data[dataIndex + 7] = mirrorOuterX;
                data[dataIndex + 8] = mirrorOuterY;
                data[dataIndex + 9] = mirrorInnerBits;
                data[dataIndex + 10] = mirrorInnerX;
                data[dataIndex + 11] = mirrorInnerY;
                data[dataIndex + 12] = nextMirrorOuterBits;
                data[dataIndex + 13] = mirrorOuterX;
                data[dataIndex + 14] = mirrorOuterY;
                mirrorInnerX = mirrorPointX - mirrorNormalX;
                mirrorInnerY = mirrorPointY - mirrorNormalY;
                data[dataIndex + 15] = nextMirrorInnerBits;
                data[dataIndex + 16] = mirrorInnerX;
                data[dataIndex + 17] = mirrorInnerY;
                dataIndex += 18;
                outerBits = nextOuterBits;
                innerBits = nextInnerBits;
                mirrorInnerBits = nextMirrorInnerBits;
                mirrorOuterBits = nextMirrorOuterBits;
            }
            // Replays the staged far half.
            for (int i = 0; i < dataIndex; i += 3) {
                vertices.color(vertexData[i]);
                vertices.vertex(vertexData[i + 1], vertexData[i + 2], 0.0F);
            }
            // The near cap is drawn directly around the start point.
            if (nearCap) {
                float capStep = 180.0F / nearCapSegments;
                float capCos = TrigLookup.cosDeg(capStep);
                float capSin = TrigLookup.sinDeg(capStep);
                float outerDx = outerX - startX;
                float outerDy = outerY - startY;
                float innerDx = innerX - startX;
                float innerDy = innerY - startY;
                int halfCap = nearCapSegments / 2;
                for (int i = 0; i < halfCap; i++) {
                    float t = i / (halfCap * 2.0F);
                    float nextOuterBits = source.getColorBits(0.0F, 1.0F, t);
                    float nextInnerBits = source.getColorBits(0.0F, 1.0F, Math.abs(1.0F - t));
                    vertices.color(outerBits);
                    vertices.vertex(startX + outerDx, startY + outerDy, 0.0F);
                    vertices.color(innerBits);
                    float innerPointX = startX + innerDx;
                    float innerPointY = startY + innerDy;
                    vertices.vertex(innerPointX, innerPointY, 0.0F);
                    float nextOuterDx = capCos * outerDx - capSin * outerDy;
                    outerDy = outerDy * capCos + outerDx * capSin;
                    vertices.color(nextOuterBits);
                    float nextOuterX = startX + nextOuterDx;
                    float nextOuterY = startY + outerDy;
                    vertices.vertex(nextOuterX, nextOuterY, 0.0F);
                    vertices.color(nextOuterBits);
                    vertices.vertex(nextOuterX, nextOuterY, 0.0F);
                    vertices.color(innerBits);
                    vertices.vertex(innerPointX, innerPointY, 0.0F);
                    float nextInnerDx = capCos * innerDx + capSin * innerDy;
                    innerDy = innerDy * capCos + -capSin * innerDx;
                    vertices.color(nextInnerBits);
                    vertices.vertex(startX + nextInnerDx, startY + innerDy, 0.0F);
                    outerDx = nextOuterDx;
                    innerDx = nextInnerDx;
                    innerBits = nextInnerBits;
                    outerBits = nextOuterBits;
                }
            }
            if (farCap) {
                float capStep = 180.0F / farCapSegments;
                float capCos = TrigLookup.cosDeg(capStep);
                // A negated sine reverses the far cap's sweep so it closes on the far side.
                float mirroredSin = -TrigLookup.sinDeg(capStep);
                float farCenterX = mirrorOuterX + (mirrorInnerX - mirrorOuterX) * 0.5F;
                float farCenterY = mirrorOuterY + (mirrorInnerY - mirrorOuterY) * 0.5F;
                float outerDx = mirrorOuterX - farCenterX;
                float innerDy = mirrorInnerY - farCenterY;
                int halfCap = farCapSegments / 2;
                float innerDx = mirrorInnerX - farCenterX;
                float outerDy = mirrorOuterY - farCenterY;
                for (int i = 0; i < halfCap; i++) {
                    float t = i / (halfCap * 2.0F);
                    float nextOuterBits = source.getColorBits(1.0F, 1.0F, t);
                    float nextInnerBits = source.getColorBits(1.0F, 1.0F, Math.abs(1.0F - t));
                    vertices.color(mirrorOuterBits);
                    vertices.vertex(farCenterX + outerDx, farCenterY + outerDy, 0.0F);
                    vertices.color(mirrorInnerBits);
                    float farInnerX = farCenterX + innerDx;
                    float farInnerY = farCenterY + innerDy;
                    vertices.vertex(farInnerX, farInnerY, 0.0F);
                    float nextOuterDx = capCos * outerDx - mirroredSin * outerDy;
                    outerDy = outerDy * capCos + outerDx * mirroredSin;
                    vertices.color(nextOuterBits);
                    float nextFarX = farCenterX + nextOuterDx;
                    float nextFarY = farCenterY + outerDy;
                    vertices.vertex(nextFarX, nextFarY, 0.0F);
                    vertices.color(nextOuterBits);
                    vertices.vertex(nextFarX, nextFarY, 0.0F);
                    vertices.color(mirrorInnerBits);
                    vertices.vertex(farInnerX, farInnerY, 0.0F);
                    float nextInnerDx = capCos * innerDx + mirroredSin * innerDy;
                    innerDy = -mirroredSin * innerDx + innerDy * capCos;
                    vertices.color(nextInnerBits);
                    vertices.vertex(farCenterX + nextInnerDx, farCenterY + innerDy, 0.0F);
                    outerDx = nextOuterDx;
                    innerDx = nextInnerDx;
                    mirrorInnerBits = nextInnerBits;
                    mirrorOuterBits = nextOuterBits;
                }
            }
        }
    }

    /**
     * Draws a square outline with a shadow just below it; style picks the colors.
     */
    public void drawSquareMarker(float x, float y, int style) {
        // Two four-edge outlines of line pairs, 8 vertices each.
        ensureCapacity(16);
        float topBits;
        float shadowBits;
        // Style 0 uses the edge color on black. Style 1 uses the left theme color, and any other
        // value uses the right one, each over its darkened copy.
        if (style == 0) {
            topBits = this.edgeBits;
            shadowBits = this.blackBits;
        } else if (style == 1) {
            topBits = leftBits;
            shadowBits = leftDarkBits;
        } else {
            topBits = rightBits;
            shadowBits = rightDarkBits;
        }
        int size = cornerSize;
        // The int casts truncate toward zero, so 3.7 becomes 3 and −3.7 becomes −3. The square
        // lands on whole units.
        float left = (int) x;
        float bottom = (int) y;
        vertices.color(shadowBits);
        vertices.vertex(left, bottom, 0.0F);
        vertices.color(shadowBits);
        float sizeF = size;
        float right = left + sizeF;
        vertices.vertex(right, bottom, 0.0F);
        vertices.color(shadowBits);
        vertices.vertex(right, bottom, 0.0F);
        vertices.color(shadowBits);
        float top = bottom + sizeF;
        vertices.vertex(right, top, 0.0F);
        vertices.color(shadowBits);
        vertices.vertex(right, top, 0.0F);
        vertices.color(shadowBits);
        vertices.vertex(left, top, 0.0F);
        vertices.color(shadowBits);
        vertices.vertex(left, top, 0.0F);
        vertices.color(shadowBits);
        vertices.vertex(left, bottom, 0.0F);
        // The second outline is raised by 0.1 and drawn after the shadow outline.
        float raisedBottom = bottom + 0.1F;
        vertices.color(topBits);
        vertices.vertex(left, raisedBottom, 0.0F);
        vertices.color(topBits);
        vertices.vertex(right, raisedBottom, 0.0F);
        vertices.color(topBits);
        vertices.vertex(right, raisedBottom, 0.0F);
        vertices.color(topBits);
        float raisedTop = sizeF + raisedBottom;
        vertices.vertex(right, raisedTop, 0.0F);
        vertices.color(topBits);
        vertices.vertex(right, raisedTop, 0.0F);
        vertices.color(topBits);
        vertices.vertex(left, raisedTop, 0.0F);
        vertices.color(topBits);
        vertices.vertex(left, raisedTop, 0.0F);
        vertices.color(topBits);
        vertices.vertex(left, raisedBottom, 0.0F);
    }

    public void drawPolygon(float x, float y, float radius, int segments, Color centerColor, Color edgeColor, float angle) {
        // Center and rim colors take the current alpha.
        startColor.set(centerColor);
        startColor.a *= getColor().a;
        endColor.set(edgeColor);
        endColor.a *= getColor().a;
        float centerBits = startColor.toFloatBits();
        float rimBits = endColor.toFloatBits();
        // 2π / segments radians. Six segments give a hexagon.
        float angleStep = 6.2831855F / segments;
        float cos = TrigLookup.cos(angleStep);
        float sin = TrigLookup.sin(angleStep);
        // angle in degrees sets the first corner. A hexagon with angle 30 has a corner at 30°.
        float firstXOffset = TrigLookup.cosDeg(angle) * radius;
        float firstYOffset = TrigLookup.sinDeg(angle) * radius;
        ensureCapacity(segments * 3 + 3);
        float xOffset = firstXOffset;
        float yOffset = firstYOffset;
        // Emits segments − 1 triangles and leaves the last for the closing triangle.
        for (int i = 1; i < segments; i++) {
            vertices.color(centerBits);
            vertices.vertex(x, y, 0.0F);
            vertices.color(rimBits);
            vertices.vertex(x + xOffset, y + yOffset, 0.0F);
            float newXOffset = cos * xOffset - sin * yOffset;
            yOffset = yOffset * cos + xOffset * sin;
            vertices.color(rimBits);
            vertices.vertex(x + newXOffset, y + yOffset, 0.0F);
            xOffset = newXOffset;
        }
        // The closing triangle ends at the stored first corner.
        vertices.color(centerBits);
        vertices.vertex(x, y, 0.0F);
        vertices.color(rimBits);
        vertices.vertex(x + xOffset, y + yOffset, 0.0F);
        vertices.color(rimBits);
        vertices.vertex(x + firstXOffset, y + firstYOffset, 0.0F);
    }

    /**
     * Fills a ring of the given thickness inside radius, one quarter turn at a time for all four quadrants.
     */
    public void drawRing(float x, float y, float thickness, float radius, int segments, Color ringColor) {
        // Rounds segments up to a multiple of 4, so 10 becomes 12, and each quadrant gets an equal
        // share.
        for (; segments % 4 != 0; segments++) {
        }
        // Each quarter step emits four quads of 6 vertices, so segments·6 in total.
        ensureCapacity(segments * 6);
        float colorBits = ringColor.toFloatBits();
        // thickness is measured inward from radius. The inner edge is at radius − thickness.
        float innerRadius = radius - thickness;
        float angleStep = 360.0F / segments;
        // Only a quarter is computed. Each step is copied into the other three quadrants by
        // swapping and negating coordinates.
        int quarter = segments / 4;
        float previousCos = 1.0F;
        float previousSin = 0.0F;
        for (int i = 1; i <= quarter; i++) {
            // cos and sin are taken from the angle itself each step. 12 segments give steps of
            // 30°.
            float angle = i * angleStep;
            float cos = TrigLookup.cosDeg(angle);
            float sin = TrigLookup.sinDeg(angle);
            float outerPrevX = radius * previousCos;
            float outerPrevY = radius * previousSin;
            float innerPrevX = previousCos * innerRadius;
            float innerPrevY = previousSin * innerRadius;
            float innerNextX = innerRadius * cos;
            float innerNextY = innerRadius * sin;
            float outerNextX = radius * cos;
            float outerNextY = radius * sin;
            // First quad: the step in the first quadrant.
            vertices.color(colorBits);
            float firstX = x + outerPrevX;
            float firstY = y + outerPrevY;
            vertices.vertex(firstX, firstY, 0.0F);
            vertices.color(colorBits);
            vertices.vertex(x + innerPrevX, y + innerPrevY, 0.0F);
            vertices.color(colorBits);
            float secondX = x + innerNextX;
            float secondY = y + innerNextY;
            vertices.vertex(secondX, secondY, 0.0F);
            vertices.color(colorBits);
            vertices.vertex(firstX, firstY, 0.0F);
            vertices.color(colorBits);
            vertices.vertex(secondX, secondY, 0.0F);
            vertices.color(colorBits);
            vertices.vertex(x + outerNextX, y + outerNextY, 0.0F);
            vertices.color(colorBits);
            // Second quad: the same step turned 180°, by negating both offsets.
            firstX = x - outerPrevX;
            firstY = y - outerPrevY;
            vertices.vertex(firstX, firstY, 0.0F);
            vertices.color(colorBits);
            vertices.vertex(x - innerPrevX, y - innerPrevY, 0.0F);
            vertices.color(colorBits);
            secondX = x - innerNextX;
            secondY = y - innerNextY;
            vertices.vertex(secondX, secondY, 0.0F);
            vertices.color(colorBits);
            vertices.vertex(firstX, firstY, 0.0F);
            vertices.color(colorBits);
            vertices.vertex(secondX, secondY, 0.0F);
            vertices.color(colorBits);
            vertices.vertex(x - outerNextX, y - outerNextY, 0.0F);
            vertices.color(colorBits);
            // Third quad: turned −90°, since (x, y) becomes (y, −x).
            firstX = x + outerPrevY;
            firstY = y - outerPrevX;
            vertices.vertex(firstX, firstY, 0.0F);
            vertices.color(colorBits);
            vertices.vertex(x + innerPrevY, y - innerPrevX, 0.0F);
            vertices.color(colorBits);
            secondX = x + innerNextY;
            secondY = y - innerNextX;
            vertices.vertex(secondX, secondY, 0.0F);
            vertices.color(colorBits);
            vertices.vertex(firstX, firstY, 0.0F);
            vertices.color(colorBits);
            vertices.vertex(secondX, secondY, 0.0F);
            vertices.color(colorBits);
            vertices.vertex(x + outerNextY, y - outerNextX, 0.0F);
            vertices.color(colorBits);
            // Fourth quad: turned +90°, since (x, y) becomes (−y, x).
            firstX = x - outerPrevY;
            firstY = y + outerPrevX;
            vertices.vertex(firstX, firstY, 0.0F);
            vertices.color(colorBits);
            vertices.vertex(x - innerPrevY, y + innerPrevX, 0.0F);
            vertices.color(colorBits);
            secondX = x - innerNextY;
            secondY = y + innerNextX;
            vertices.vertex(secondX, secondY, 0.0F);
            vertices.color(colorBits);
            vertices.vertex(firstX, firstY, 0.0F);
            vertices.color(colorBits);
            vertices.vertex(secondX, secondY, 0.0F);
            vertices.color(colorBits);
            vertices.vertex(x - outerNextY, y + outerNextX, 0.0F);
            vertices.color(colorBits);
            // The current angle becomes the start of the next step, so neighboring quads share
            // edges.
            previousSin = sin;
            previousCos = cos;
        }
    }

    /**
     * Fills a circle whose rim blends from the first color to the second and back, optionally starting a quarter turn later.
     */
    public void drawGradientPolygon(float x, float y, float radius, int segments, Color startColor, Color endColor, float angle, boolean quarterOffset) {
        // Center and rim colors are computed here. Only the center takes the current alpha. The
        // gradientBits entries blend the raw arguments, so they keep the arguments' own alpha.
        this.startColor.set(startColor);
        this.startColor.a *= getColor().a;
        this.endColor.set(endColor);
        this.endColor.a *= getColor().a;
        tempColor.set(startColor).lerp(endColor, 0.5F);
        tempColor.a *= getColor().a;
        float centerBits = tempColor.toFloatBits();
        int half = segments / 2;
        int offset = 0;
        // The first half blends from start to end by i / half.
        for (int i = 0; i < half; i++) {
            float t = Interpolation.linear.apply(0.0F, 1.0F, (float) i / half);
            gradientBits[i] = tempColor.set(startColor).lerp(endColor, t).toFloatBits();
        }
        int secondStart;
        // An odd count puts the pure endColor argument at the middle index. For 5 segments the
        // table is start, mid, end, end, mid.
        if (segments % 2 != 0) {
            secondStart = half + 1;
            gradientBits[half] = endColor.toFloatBits();
        } else {
            secondStart = half;
        }
        // The second half blends from end back to start, starting at secondStart. For 4 segments
        // the table is start, mid, end, mid.
        for (int i = secondStart; i < segments; i++) {
            float t = Interpolation.linear.apply(0.0F, 1.0F, (float) (i - secondStart) / half);
            gradientBits[i] = tempColor.set(endColor).lerp(startColor, t).toFloatBits();
        }
        float segmentCount = segments;
        float angleStep = 6.2831855F / segmentCount;
        float cos = TrigLookup.cos(angleStep);
        float sin = TrigLookup.sin(angleStep);
        float firstXOffset = TrigLookup.cosDeg(angle) * radius;
        float firstYOffset = TrigLookup.sinDeg(angle) * radius;
        // quarterOffset moves the color lookup a quarter of the way round. 8 segments give an
        // offset of 2.
        if (quarterOffset) {
            offset = Math.round(segmentCount * 0.25F);
        }
        float[] bits = gradientBits;
        // The first rim vertex uses entry offset % segments.
        int firstIndex = offset % segments;
        float previousBits = bits[firstIndex];
        ensureCapacity(segments * 3 + 3);
        float xOffset = firstXOffset;
        float yOffset = firstYOffset;
        for (int i = 1; i < segments; i++) {
            // |offset − i| % segments reflects the table about offset. With offset 2 and 8
            // segments, i = 1..4 read entries 1, 0, 1 and 2.
            float nextBits = gradientBits[Math.abs(offset - i) % segments];
            vertices.color(centerBits);
            vertices.vertex(x, y, 0.0F);
            vertices.color(previousBits);
            vertices.vertex(x + xOffset, y + yOffset, 0.0F);
            float newXOffset = cos * xOffset - sin * yOffset;
            yOffset = yOffset * cos + xOffset * sin;
            vertices.color(nextBits);
            vertices.vertex(x + newXOffset, y + yOffset, 0.0F);
            previousBits = nextBits;
            xOffset = newXOffset;
        }
        // The closing triangle returns to the first point and its table color.
        vertices.color(centerBits);
        vertices.vertex(x, y, 0.0F);
        vertices.color(previousBits);
        vertices.vertex(x + xOffset, y + yOffset, 0.0F);
        vertices.color(gradientBits[firstIndex]);
        vertices.vertex(x + firstXOffset, y + firstYOffset, 0.0F);
    }

    /*
     * The names under which the glow and culled node draws (SceneNode.draw(ShapeRenderer, float,
     * float, float) and drawShape) call the shapes above.
     */

    public static int getCircleSegments(float radius) {
        // Another name for circleSegments.
        return circleSegments(radius);
    }

    public static int getCurveSegments(float width, float height) {
        // Calls ellipseSegments with the same arguments.
        return ellipseSegments(width, height);
    }

    public static int getTrapezoidCurveSegments(float width, float height, float maxRadius) {
        // Same as roundedSegments: both call trapezoidSegments.
        return trapezoidSegments(width, height, maxRadius);
    }

    public static int roundedSegments(float width, float height, float maxRadius) {
        return trapezoidSegments(width, height, maxRadius);
    }

    public void drawCircle(float x, float y, float radius, int segments, Color centerColor, Color edgeColor) {
        // Unlike the four-argument drawCircle, this always fills a fan from centerColor to
        // edgeColor, starting at angle 0.
        drawSector(x, y, radius, segments, centerColor, edgeColor);
    }

    public void drawCurvedSegment(boolean isHorizontal, boolean isVertical, float startX, float startY, float width, float height,
                                  float endX, float endY, float offset, float amplitude, int segments, boolean isPositionGradient,
                                  Color startColor, Color endColor) {
        // Passes all arguments unchanged to drawSegmentedLine.
        drawSegmentedLine(isHorizontal, isVertical, startX, startY, width, height, endX, endY, offset, amplitude, segments,
                isPositionGradient, startColor, endColor);
    }

    public void drawCurvedTrapezoid(boolean straight, float startX, float startY, float startThickness, float endThickness,
                                    float length, float angle, float bend, float directionX, float directionY, int segments,
                                    boolean positionGradient, boolean startCap, boolean endCap, Color startColor,
                                    Color endColor) {
        // Passes all arguments unchanged to drawSegmentedTrapezoid.
        drawSegmentedTrapezoid(straight, startX, startY, startThickness, endThickness, length, angle, bend, directionX,
                directionY, segments, positionGradient, startCap, endCap, startColor, endColor);
    }

    public void drawSemicircle(float centerX, float centerY, float radius, int segments, float extraAngle, Color innerColor, Color outerColor) {
        // Passes all arguments unchanged to drawHalfCircle.
        drawHalfCircle(centerX, centerY, radius, segments, extraAngle, innerColor, outerColor);
    }

    public void drawGradientSemicircle(float centerX, float centerY, float radius, int segments, float angle, Color centerColor, Color edgeColor, boolean enableFading) {
        // Passes all arguments unchanged to drawGradientHalfCircle.
        drawGradientHalfCircle(centerX, centerY, radius, segments, angle, centerColor, edgeColor, enableFading);
    }
}
