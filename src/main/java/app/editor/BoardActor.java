/*
 * Draws a scaled preview of an editor model's elements into a rectangle offset from the actor's
 * position, then adds an optional blue glow and a shortcut box at the top-left. draw picks one of
 * two paths. A Frame model is drawn with its own camera, background, gradient, text fields and
 * cinema bars; any other model is drawn with the shared main camera over the palette clear colour.
 * Both paths apply every element before drawing, skip nearly invisible ones, and write the static
 * culling fields on SceneNode and the Sprite.liveRender flag.
 */
package app.editor;

import com.badlogic.gdx.math.Interpolation;
import app.editor2.Frame;
import app.editor2.NodeTimelineEditor;
import app.editor2.Palette;
import app.render.Camera;
import app.render.Element;
import app.render.Renderer;
import app.scene.sprite.Sprite;
import app.ui2.Settings;
import app.ui2.ShapeRenderer;
import app.ui2.TextfieldBox;
import scene.SceneNode;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;

public class BoardActor extends Actor implements Disposable {
    /**
     * Preview scale relative to the scene. It multiplies the camera offset, and divided by the
     * camera scale it is the scale handed to each element. It stays 0 until setZoom is called.
     */
    private float zoom;
    /**
     * Glow strength, kept at zero or above by setGlow; 0 hides the glow rectangle, and 0.5 gives
     * its full alpha of 0.5.
     */
    private float glow;
    /**
     * Holds whether the model is a Frame: true selects drawDetailed in draw, false selects
     * drawPlain.
     */
    private boolean simple;

    private NodeTimelineEditor model;

    public BoardActor(NodeTimelineEditor model, boolean defaultGlow) {
        this.zoom = 0f;
        this.glow = 0f;
        this.simple = true;

        this.model = model;
        // Replaces the true assigned above, so the field only reflects the model's type.
        this.simple = model instanceof Frame;
        if (defaultGlow)
            glow = 0.5f;
    }

    /**
     * Path for models that are not a Frame: the buffer is cleared to the palette colour and the
     * view is offset by Camera.main rather than by a camera of the model.
     */
    private void drawPlain(ShapeRenderer sr, Renderer renderer, float shadowOffX, float shadowOffY, float shadowWidth, float shadowHeight, boolean hilight, boolean inverted) {
        Batch batch = renderer.getBatch();
        float shadowX = getX() + shadowOffX;
        float shadowY = getY() + shadowOffY;
        /* Clear the camera/timeline space */ {
            Color color = Palette.getClearColor();
            // Alpha is forced to 1, so the cleared colour is opaque whatever the palette colour's
            // alpha.
            Gdx.gl.glClearColor(color.r, color.g, color.b, 1f);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        }

        float ofsX, ofsY, cameraScale;
        /* Offset of the shared camera view */ {
            Camera camera = Camera.main;
            cameraScale = camera.getScale();
            // Turns camera position into a preview offset: position 100 with scale 2 and zoom 0.5
            // gives -25.
            ofsX = -camera.getPositionX() / cameraScale * zoom;
            ofsY = -camera.getPositionY() / cameraScale * zoom;
        }

        /* Draw components itself */ {
            batch.setTransformMatrix(sr.getTransformMatrix());
            float centerX = shadowX + shadowWidth*0.5f;
            float centerY = shadowY + shadowHeight*0.5f;
            sr.flush();
            Gdx.gl.glEnable(GL20.GL_BLEND);

            // The culling fields are static and shared; when inverted is false they keep the
            // values the last inverted draw left. A width of 200 gives radius 150 and a square of
            // 22500.
            if (inverted) {
                /* Preview center and squared radius */
                SceneNode.cullCenterX = centerX;
                SceneNode.cullCenterY = centerY;
                SceneNode.cullRadiusSq = (shadowWidth * 0.75f) * (shadowWidth * 0.75f);
            }

            // A first pass applies every element, so all are up to date before any is drawn.
            ArrayList<Element> comps = model.getElements();
            int size = comps.size();
            for (int i = 0; i < size; i++) {
                comps.get(i).apply();
            }
            for (int i = 0; i < size; i++) {
                Element component = comps.get(i);
                // Depth doubles as opacity. At 0.1 or below the element is skipped; up to 0.9 it
                // is the alpha for both renderers, so 0.5 draws at half opacity; above 0.9 the
                // element is fully opaque.
                if (component.getDepth() <= 0.1f) continue;

                if (component.getDepth() <= 0.9f) {
                    sr.setColor(1f, 1f, 1f, component.getDepth());
                    batch.setColor(1f, 1f, 1f, component.getDepth());
                } else {
                    sr.setColor(1f, 1f, 1f, 1f);
                    batch.setColor(1f, 1f, 1f, 1f);
                }

                /* Switched off while the component is drawn into the preview */
                Sprite.liveRender = false;
                // Scale is zoom over camera scale, so zoom 0.5 with camera scale 2 draws at 0.25.
                comps.get(i).drawTo(sr, batch, null,  shadowX + ofsX, shadowY + ofsY, 0f, 0f, zoom / cameraScale, false, null, false, inverted);
                Sprite.liveRender = true;
            }
            sr.flush();
            Gdx.gl.glDisable(GL20.GL_BLEND);
        }

        // Glow alpha eases out from 0 toward 0.5: glow 0.25 gives pow2Out(0.5) = 0.75, so alpha
        // 0.375.
        if (glow > 0f) {
            sr.flush();
            Gdx.gl.glEnable(GL20.GL_BLEND);
            sr.setColor(0f, 0.38f, 1f, Interpolation.pow2Out.apply(0f, 1f, glow / 0.5f) * 0.5f);
            sr.drawRectangle(shadowX, shadowY, shadowWidth, shadowHeight);
            sr.flush();
            Gdx.gl.glDisable(GL20.GL_BLEND);
        }

        // The shortcut box is 100 by 50 UI units scaled by Settings.uiScale, anchored at the left
        // of the preview's top edge.
        float shortcutWidth = 100f * Settings.uiScale;
        float shortcutHeight = 50f * Settings.uiScale;
        sr.flush();
        Gdx.gl.glEnable(GL20.GL_BLEND);

        // Highlighted previews tint the box with the highlight colour at 0.4 alpha; others darken
        // it with black at 0.2.
        if (!hilight) {
            sr.setColor(0f, 0f, 0f, 0.2f);
        } else {
            Color color = Settings.highlightColor;
            sr.setColor(color.r, color.g, color.b, 0.4f);
        }
        sr.drawRectangle(shadowX, shadowY + shadowHeight - shortcutHeight, shortcutWidth, shortcutHeight);
        sr.flush();
        Gdx.gl.glDisable(GL20.GL_BLEND);

        // Colours return to opaque white, so later drawing with these renderers is not tinted by
        // the last element's alpha.
        sr.setColor(1f, 1f, 1f, 1f);
        batch.setColor(1f, 1f, 1f, 1f);
    }

    /**
     * Path for Frame models: the frame's own camera supplies offset, scale, rotation and flips.
     * componentsOnly only suppresses the cinema bars.
     */
    private void drawDetailed(ShapeRenderer sr, Renderer renderer, float shadowOffX, float shadowOffY, float shadowWidth, float shadowHeight, boolean hilight, boolean inverted, boolean componentsOnly) {
        Frame frame = (Frame) model;
        Batch batch = renderer.getBatch();
        float shadowX = getX() + shadowOffX;
        float shadowY = getY() + shadowOffY;

        /* Draw camera/timeline components */ {
            Camera camera = frame.getFrameProperties();
            // Negated, so a camera turned 30 degrees rotates the preview content by -30.
            float cameraRotation = -camera.getRotation();
            float cameraScale = camera.getScale();
            /* View part of the camera orthographic projection */
            float ofsX = -camera.getPositionX() / cameraScale * zoom, ofsY = -camera.getPositionY() / cameraScale * zoom;
            // Only for a rotated or flipped camera: the transform is replaced while the shape
            // renderer is ended, then restarted Filled; a matching block after the text fields
            // changes it again before the cinema bars.
            boolean turned = cameraRotation != 0f || camera.isFlipX() || camera.isFlipY();
            if (turned) {
                float centerX = shadowX + shadowWidth*0.5f;
                float centerY = shadowY + shadowHeight*0.5f;
                sr.end();
                // Matrix4 calls modify the renderer's matrix in place: it moves to the preview
                // centre, rotates, mirrors with -1 on flipped axes and moves back, so turning
                // happens about the centre.
                sr.setTransformMatrix(sr.getTransformMatrix().translate(centerX, centerY, 0f).rotate(0f, 0f, 1f, cameraRotation)
                        .scale(camera.isFlipX() ? -1f : 1f, camera.isFlipY() ? -1f : 1f, 1f).translate(-centerX, -centerY, 0f));
                sr.begin(ShapeRenderer.ShapeType.Filled);
            }

            /* The batch uses the same transform as the shape renderer */
            batch.setTransformMatrix(sr.getTransformMatrix());
            // The clear is skipped only for an expanded gradient, which drawGradient draws at five
            // times the view in each direction.
            if (!frame.isUsingGradient() || !frame.isExpandedGradient()) {
                /* Fill the viewport with the background color */
                Color backColor = frame.getBackgroundColor();
                Gdx.gl.glClearColor(backColor.r, backColor.g, backColor.b, 1f);
                Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            }
            // Gradient size is divided by camera scale, so width 400 at scale 2 gives 200; the
            // offset is the same one the elements use.
            drawGradient(sr, frame, shadowX + ofsX, shadowY + ofsY, shadowWidth / cameraScale, shadowHeight / cameraScale);

            float centerX = shadowX + shadowWidth*0.5f;
            float centerY = shadowY + shadowHeight*0.5f;
            sr.flush();
            Gdx.gl.glEnable(GL20.GL_BLEND);

            if (inverted) {
                /* Preview center and squared radius */
                SceneNode.cullCenterX = centerX;
                SceneNode.cullCenterY = centerY;
                SceneNode.cullRadiusSq = (shadowWidth * 0.75f) * (shadowWidth * 0.75f);
            }

            ArrayList<Element> comps = frame.getElements();
            int size = comps.size();
            for (int i = 0; i < size; i++) {
                comps.get(i).apply();
            }
            for (int i = 0; i < size; i++) {
                Element component = comps.get(i);
                if (component.getDepth() <= 0.1f) continue;

                if (component.getDepth() <= 0.9f) {
                    sr.setColor(1f, 1f, 1f, component.getDepth());
                    batch.setColor(1f, 1f, 1f, component.getDepth());
                } else {
                    sr.setColor(1f, 1f, 1f, 1f);
                    batch.setColor(1f, 1f, 1f, 1f);
                }

                /* Switched off while the component is drawn into the preview */
                Sprite.liveRender = false;
                comps.get(i).drawTo(sr, batch, null,  shadowX + ofsX, shadowY + ofsY, 0f, 0f, zoom / cameraScale, false, null, false, inverted);
                Sprite.liveRender = true;
            }
            sr.flush();
            Gdx.gl.glDisable(GL20.GL_BLEND);

            /* Draw text fields according to the ratio between frame size and preview's one */ {
                ArrayList<TextfieldBox> textfields = frame.getTextfields();
                // A null list counts as empty and leaves both renderers untouched.
                int s = textfields == null ? 0 : textfields.size();
                if (s > 0) {
                    // The shape renderer is ended while the batch draws the fields, then restarted
                    // Filled so the caller finds it running.
                    sr.end();
                    batch.begin();
                    batch.setColor(1f, 1f, 1f, 1f);

                    for (int i = 0; i < s; i++) {
                        textfields.get(i).render(renderer, shadowX + ofsX, shadowY + ofsY, 0f, 0f, zoom / cameraScale, false, true, true);
                    }
                    batch.end();
                    sr.begin(ShapeRenderer.ShapeType.Filled);
                }
            }

            if (turned) {
                sr.end();
                // idt() resets the matrix to identity, not to its value before the rotation, so
                // everything drawn below is untransformed.
                sr.setTransformMatrix(sr.getTransformMatrix().idt());
                sr.begin(ShapeRenderer.ShapeType.Filled);
            }
            /* Paint cinema bars at the bottom and top of the viewport if enabled */ {
                if (camera.hasCinemaBars() && !componentsOnly) {
                    // Bar height is 132 UI units times zoom, so 66 at uiScale 1 and zoom 0.5; one
                    // bar sits on the bottom edge and one on the top.
                    float barHeight = 44f * 3f * Settings.uiScale * zoom;
                    sr.setColor(0f, 0f, 0f, 0f);
                    sr.drawRectangle(shadowX, shadowY, shadowWidth, barHeight);
                    sr.drawRectangle(shadowX, shadowY + shadowHeight - barHeight, shadowWidth, barHeight);
                }
            }
        }

        if (glow > 0f) {
            sr.flush();
            Gdx.gl.glEnable(GL20.GL_BLEND);
            sr.setColor(0f, 0.38f, 1f, Interpolation.pow2Out.apply(0f, 1f, glow / 0.5f) * 0.5f);
            sr.drawRectangle(shadowX, shadowY, shadowWidth, shadowHeight);
            sr.flush();
            Gdx.gl.glDisable(GL20.GL_BLEND);
        }

        float shortcutWidth = 100f * Settings.uiScale;
        float shortcutHeight = 50f * Settings.uiScale;
        sr.flush();
        Gdx.gl.glEnable(GL20.GL_BLEND);

        if (!hilight) {
            sr.setColor(0f, 0f, 0f, 0.2f);
        } else {
            Color color = Settings.highlightColor;
            sr.setColor(color.r, color.g, color.b, 0.4f);
        }
        sr.drawRectangle(shadowX, shadowY + shadowHeight - shortcutHeight, shortcutWidth, shortcutHeight);
        sr.flush();
        Gdx.gl.glDisable(GL20.GL_BLEND);

        sr.setColor(1f, 1f, 1f, 1f);
        batch.setColor(1f, 1f, 1f, 1f);
    }

    /**
     * The frame's gradient, when it uses one, from its background colour at the bottom to its
     * gradient colour at the top, over the w by h view with its corner at (x, y) (the scene's view
     * from its origin), as the previews, the canvas and the export draw it.
     */
    public static void drawGradient(ShapeRenderer sr, Frame frame, float x, float y, float w, float h) {
        // Without a gradient nothing is drawn, and the caller's clear colour forms the background.
        if (frame.isUsingGradient()) {
            Color backColor = frame.getBackgroundColor();
            Color backColorGradient = frame.getGradientColor();
            // Expanded gradients are five times the view, centered, e.g. width 200 gives 1000,
            // shifted left by 400.
            float expWidth = frame.isExpandedGradient() ? w * 5 : w, expHeight = frame.isExpandedGradient() ? h * 5 : h;
            sr.drawColoredRectangle(x - (expWidth - w) * 0.5f, y - (expHeight - h) * 0.5f, expWidth, expHeight, backColor, backColor, backColorGradient, backColorGradient);
        }
    }

    public void draw(ShapeRenderer sr, Renderer renderer, float shadowOffX, float shadowOffY, float shadowWidth, float shadowHeight, boolean hilight, boolean inverted, boolean componentsOnly) {
        // Only this path uses componentsOnly; drawPlain ignores it.
        if (simple)
            drawDetailed(sr, renderer, shadowOffX, shadowOffY, shadowWidth, shadowHeight, hilight, inverted, componentsOnly);
        else
            drawPlain(sr, renderer, shadowOffX, shadowOffY, shadowWidth, shadowHeight, hilight, inverted);
    }

    public NodeTimelineEditor getModel() {
        return model;
    }

    public float getGlow() {
        return glow;
    }

    public void setGlow(float glow) {
        this.glow = glow;
        // A negative value is stored as 0, which turns the glow off.
        if (glow < 0) this.glow = 0f;
    }

    public void setZoom(float zoom) {
        // No range check; 0 draws elements at zero scale.
        this.zoom = zoom;
    }

    @Override
    public void dispose() {
        // The model reference is dropped, so draw must not follow dispose. Actor.clear removes
        // actions and listeners, and remove detaches the actor from its parent.
        model = null;
        clear();
        remove();
    }
}
