/*
 * Keeps a fixed table of 20 slots, each keyed by a node and frame pair and backed by an off-screen
 * frame buffer created on first use. init must run first, since it builds the key table, the
 * transforms and the renderers that every other method reads. reserveSlot, renderAll and
 * releaseFromEvent render a frame's figures into a slot, fitted and scaled, and record in
 * slotTransforms the offset and factor used. getSlotIndex finds a pair's slot, and ready is false
 * during a render and after dispose.
 */
package app.movieclip;

import app.editor2.GameContext;
import app.editor2.Palette;
import app.render.Element;
import app.render.FilterBundle;
import app.ui.AssetLoader;
import app.ui.TextureBuilder;
import app.ui2.Settings;
import app.ui2.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.GL20;
import scene.BoundsCalculator;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.util.ArrayList;

//renders frame thumbnails into 20 cached 512x288 slots

public class ThumbnailCache {

    /**
     * Holds the batch projection during a render so it can be restored after the scaled one has
     * been used.
     */
    private static Matrix4 savedProjection;
    private static Matrix4 scaleMatrix;
    /**
     * For each slot, x and y are the offset and z is the scale factor from that slot's last
     * render.
     */
    public static Vector3[] slotTransforms;
    public static boolean ready = true;
    private static ShapeRenderer shapeRenderer;
    private static Batch batch;
    private static GameContext project;
    private static SpriteBatch thumbnailStage;
    private static FilterBundle thumbnailRenderer;
    private static BoundsCalculator nodeBounds;
    /**
     * Each entry is {nodeId, frameId}; {-1, -1} marks a free slot.
     */
    public static int[][] slotKeys;
    public static FrameBuffer[] slotCaches;
    private static float scale, offsetX, offsetY;

    /**
     * Returns -1 if the pair already has a slot, 0 if all 20 slots are taken, and 1 after
     * rendering into the first free slot.
     */
    public static int reserveSlot(int nodeId, int frameId) {
        //duplicate request
        for(int i=0; i<20; i++) if(slotKeys[i][0] == nodeId && slotKeys[i][1] == frameId) return -1;
        //first free slot
        int slotIndex = -1;
        for(int i=0; i<20; i++) if(slotKeys[i][0] == -1) {
            slotIndex = i;
            break;
        }

        if(slotIndex < 0) return 0;
        renderSlot(nodeId, frameId, slotIndex);
        return 1;
    }

    private static void renderSlot(int nodeId, int frameId, int slotIndex) {
        slotKeys[slotIndex][0] = nodeId;
        slotKeys[slotIndex][1] = frameId;
        // While this is false, getSlotIndex reports no slot for any pair.
        ready = false;
        FrameBuffer cache = slotCaches[slotIndex];
        // Each slot's buffer is created once and reused whenever the slot is rendered again.
        if(cache == null) {
            try {
                cache = TextureBuilder.create(Pixmap.Format.RGBA8888, 512, 288, false, false, false, true);
            } catch(IllegalStateException ex) {
                //fall back to a 16-bit format
                cache = TextureBuilder.create(Pixmap.Format.RGBA4444, 512, 288, false, false, false, true);
            }
            slotCaches[slotIndex] = cache;
        }

        thumbnailRenderer.setup(cache, 0f, 0f, false, true);
        FrameBuffer.unbind();
        cache.begin();

        // The projection is saved, then scaled in place by offsetX and offsetY (world size over
        // 512x288), and the shape renderer shares it. Both are restored from savedProjection after
        // drawing.
        savedProjection.set(batch.getProjectionMatrix());
        batch.setProjectionMatrix(batch.getProjectionMatrix().scale(offsetX, offsetY, 1f));
        shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());

        // The node's frame is cast to Palette to get its figures, and apply runs on each one
        // before bounds are measured.
        ArrayList<Element> rig = ((Palette) project.movieclips.get(nodeId).frames.get(frameId)).getFigures();
        int rigSize = rig.size();

        for(int j=0; j<rigSize; j++) rig.get(j).apply();

        //width and height hold the far corner of the combined bounds
        Rectangle box = new Rectangle();

        // The box starts at the origin, so the origin always lies inside it: figures spanning x
        // 100 to 400 leave box.x at 0 and set box.width to 400.
        for(int j=0; j<rigSize; j++) {
            Rectangle bounds = nodeBounds.getBounds(rig.get(j));
            if(bounds.x < box.x) box.x = bounds.x;
            if(bounds.y < box.y) box.y = bounds.y;
            if(bounds.width > box.width) box.width = bounds.width;
            if(bounds.height > box.height) box.height = bounds.height;
        }

        float w = box.width - box.x;
        float h = box.height - box.y;

        // These values are only tested for being positive, meaning the content is larger than the
        // 1920x1080 area scaled by uiScale.
        float wRatio = Math.max(0, w - Settings.uiScale*1920f);
        float hRatio = Math.max(0, h - Settings.uiScale*1080f);

        float zoom = 1f;

        // Zoom only shrinks oversized content. With uiScale 1, w 3840 and h 1080, the width needs
        // the smaller zoom, so zoom = 1920/3840 = 0.5. Otherwise zoom fits the height.
        if(wRatio > 0 || hRatio > 0) {
            // When w is 512 or less, the height branch is taken even for wide content.
            if(w * 1080f > h * 1920f && w > 512f) {
                zoom = Settings.uiScale*1920f / w;
            } else {
                zoom = Settings.uiScale*1080f / h;
            }
        }

        // factor combines the slot scale with the zoom. With uiScale 1 and zoom 0.5, it is
        // 512/1920 times 0.5, about 0.133.
        float factor = scale*zoom;

        // A negative minimum is shifted to 0 before scaling, and a positive one needs no shift:
        // box.x of -200 with factor 0.25 gives xOffset 50.
        float xOffset = -Math.min(0f, box.x);
        float yOffset = -Math.min(0f, box.y);

        xOffset *= factor;
        yOffset *= factor;

        float wOffset = ((scale*1920 * Settings.uiScale / 2));
        float hOffset = ((scale*1080 * Settings.uiScale / 2));
        // The stored offset keeps the zoomed view centred on the 1920x1080 area and adds back the
        // box origin. At zoom 1 the centring terms cancel, leaving box.x times factor.
        slotTransforms[slotIndex].set(wOffset-wOffset*zoom + box.x*factor, hOffset-hOffset*zoom + box.y*factor, factor);

        // The buffer is cleared to fully transparent so nothing from the slot's previous pair
        // shows through.
        Gdx.gl.glClearColor(0,0,0,0);
        //color buffer bit
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        
        // Every figure is drawn in the one filled-shape pass, with the same offsets and factor.
        for(int i=0; i<rigSize; i++) {
            rig.get(i).drawTo(shapeRenderer, batch, thumbnailRenderer, xOffset, yOffset, 0f, 0f, factor, false, null, false, false);
        }

        shapeRenderer.end();

        cache.end();

        shapeRenderer.setProjectionMatrix(savedProjection);
        batch.setProjectionMatrix(savedProjection);

        ready = true;
    }

    /**
     * Clears every static. The sprite batch, filter bundle and buffers created here are disposed,
     * while the shape renderer and game batch that came in through init are only dropped. init
     * must run again before any other call.
     */
    public static void dispose() {
        ready = false;
        shapeRenderer = null;
        batch = null;
        project = null;
        if(thumbnailStage != null) {
            thumbnailStage.dispose();
            thumbnailStage = null;
        }
        if(thumbnailRenderer != null) {
            thumbnailRenderer.dispose();
            thumbnailRenderer = null;
        }

        nodeBounds = null;
        slotKeys = null;
        slotTransforms = null;
        if(slotCaches != null) {
            for(int i = 0; i< 20; i++) if(slotCaches[i] != null) slotCaches[i].dispose();
            slotCaches = null;
        }

        savedProjection = null;
        scaleMatrix = null;
    }

    /**
     * Disposes the buffers but keeps the slot keys, so renderAll can recreate them and redraw the
     * same pairs.
     */
    public static void disposeCaches() {
        for(int i = 0; i< 20; i++) if(slotCaches[i] != null) slotCaches[i].dispose();
        slotCaches = null;
        System.gc();
    }

    public static void init(GameContext gameInst, Stage stage, ShapeRenderer gameRenderer, Batch gameBatch, AssetLoader s_source) {
        ready = true;
        project = gameInst;
        shapeRenderer = gameRenderer;
        batch = gameBatch;
        thumbnailStage = new SpriteBatch(4);
        thumbnailRenderer = new FilterBundle(3, 512, 288, null, null, gameBatch, s_source, 0f, 0f, false, false);

        nodeBounds = new BoundsCalculator();
        slotKeys = new int[20][];
        slotCaches = new FrameBuffer[20];
        slotTransforms = new Vector3[20];
        for(int i=0; i<20; i++) {
            slotCaches[i] = null;
            slotTransforms[i] = new Vector3(0,0,0);
            slotKeys[i] = new int[] {-1, -1};
        }

        // scale maps the 1920 width, scaled by uiScale, onto 512 pixels; uiScale 1 gives about
        // 0.267.
        scale = 512f / (Settings.uiScale*1920);
        offsetX = stage.getViewport().getWorldWidth() / 512f;
        offsetY = stage.getViewport().getWorldHeight() / 288f;
        savedProjection = new Matrix4();
        scaleMatrix = new Matrix4();
        scaleMatrix.scale(offsetX, offsetY, 1f);
    }

    public static int getSlotIndex(int nodeId, int frameId) {
        // Reports no slot while ready is false, that is, during a render or after dispose.
        if(!ready) {
            return -1;
        }
        for(int i=0; i<20; i++) if(slotKeys[i][0] == nodeId && slotKeys[i][1] == frameId) return i;
        return -1;
    }

    public static Batch getThumbnailBatch() {
        return thumbnailStage;
    }

    public static void renderAll() {
        System.gc();
        // Re-renders every occupied slot in place, recreating the buffer array if disposeCaches
        // dropped it.
        if(slotCaches == null) slotCaches = new FrameBuffer[20];
        for(int i=0; i<20; i++) {
            int[] key = slotKeys[i];
            int nodeId = key[0];
            int frameId = key[1];
            if(nodeId < 0 || frameId < 0) continue;
            renderSlot(nodeId, frameId, i);
        }
    }

    public static int add(int nodeId, int frameId) {
        return reserveSlot(nodeId, frameId);
    }

    public static void remove(int nodeId, int frameId) {
        releaseMatching(nodeId, frameId);
    }

    public static void releaseSlot(int index) {
        slotKeys[index][0] = -1;
        slotKeys[index][1] = -1;
    }

    /**
     * frameId -1 frees every slot of the node. Otherwise only the first slot matching both ids is
     * freed, since reserveSlot refuses duplicate pairs.
     */
    public static void releaseMatching(int nodeId, int frameId) {
        for(int i=0; i<20; i++) {
            if(slotKeys[i][0] != nodeId) continue;
            if(frameId == -1) {
                releaseSlot(i);
            } else if(slotKeys[i][1] == frameId) {
                releaseSlot(i);
                return;
            }
        }
    }

    /**
     * Slots for frames now past the end of event.frames are freed, and the rest of the node's
     * slots are re-rendered. A negative library index does nothing.
     */
    public static void releaseFromEvent(MovieclipData event) {
        int nodeId = event.getLibraryIndex();
        if(nodeId < 0) return;

        for(int i=0; i<20; i++) {
            int inode = slotKeys[i][0];
            if(inode != nodeId) continue;
            int frameId = slotKeys[i][1];
            if(frameId >= event.frames.size()) {
                releaseSlot(i);
            } else {
                renderSlot(nodeId, frameId, i);
            }
        }
    }
}
