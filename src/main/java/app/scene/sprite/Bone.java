/*
 * Bone links a Sprite to an optional parent Bone and turns pointer drags into edits of that
 * sprite. A root bone (no parent) moves its sprite straight to the pointer in getPointAt. In
 * update, a root also copies the style's global angle and position when rotation is linked. A
 * child bone needs captureState at the start of a drag, which records the sprite's transform and
 * derived lengths and angles in static fields. Each later getPointAt call reads them to rescale
 * the sprite, rotate it or move one corner tip, chosen by the mode bits and isFreeMoving. That
 * drag state is static, so every Bone shares one copy and a captureState on any bone replaces it.
 */
package app.scene.sprite;

import app.render.Element;
import app.render.Renderer;
import app.ui.TrigLookup;
import app.ui2.Settings;
import scene.Movable;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/**
 * The child link is set from the child side. Each constructor given a parent writes itself into
 * parent.child, so a later bone built on the same parent replaces the earlier one there.
 */
public class Bone implements Movable
{
    /**
     * Output holders reused by measure and getCorner and shared by every instance. Each call
     * overwrites them, so a value must be copied out before the next call that fills them.
     */
    private static final Rectangle scratchSize = new Rectangle();
    private static final Vector2 scratchPoint = new Vector2();
    /**
     * Snap state for corner dragging, stepped in getPointAt and all cleared by captureState. Armed
     * means the tip left the small zone, latched means it came back in and is held at zero, and
     * done means it left again after the hold.
     */
    private static boolean snapArmed = false;
    private static boolean snapLatched = false;
    private static boolean snapDone = false;

    /**
     * 0 for a root and 1 for any child; the copy constructor takes the source's value instead.
     * Returned by getIndex.
     */
    private int depth = 0;
    private float localX = 0;
    private float localY = 0;
    /**
     * Bit set read by flagsToIndex, captureState and getPointAt: 1, 2, 4 and 8 pick a corner,
     * while 0x80, 0x20, 0x40 and 0x10 pick edges. The default -1 has every bit set, so
     * flagsToIndex gives 4, and for a free-moving sprite getPointAt takes its rotation path.
     */
    private int mode = -1;

    /**
     * Drag state written by captureState and read by getPointAt. ratio* hold the parent-to-bone
     * vector and stretch* the target-to-bone vector, each projected on the sprite's axes. target*
     * is the fixed point a drag scales or turns around, and chain* is that point's offset from the
     * parent. tip*, base*, offset* and restAngle serve the corner path.
     */
    private static float anchorY;
    private static float targetX;
    private static float targetY;
    private static float savedX;
    private static float savedY;
    private static float savedRotation;
    private static float savedScaleX;
    private static float savedScaleY;
    private static float chainLength;
    private static float chainAngle;
    private static float baseX;
    private static float baseY;
    private static float offsetX;
    private static float offsetY;
    private static float restAngle;
    private static float tipDistance;
    private static float tipAngle;
    private static float parentAngle;
    private static float targetAngle;
    private static float stretchA;
    private static float stretchB;
    private static float stretchC;
    private static float ratioA;
    private static float ratioB;
    private static float ratioC;
    private static float sizeWidth;
    private static float twistScale;
    private static float anchorX;
    private Sprite target;
    private Bone parent;
    private Bone child;

    /**
     * Signed shortest turn from a to b, in [-180, 180). The +540 keeps the left operand of the
     * last % positive, since Java's % keeps the sign of the dividend. Example a = 350, b = 10:
     * -340 % 360 = -340, +540 = 200, % 360 = 200, -180 = 20.
     */
    private float angleDelta(final float a, final float b)
    {
        return ((b - a) % 360f + 540f) % 360f - 180f;
    }

    // converte as bordas selecionadas (ou o vértice) no vértice usado como pivô
    private int flagsToIndex(final int flags)
    {
        // Bits 0x80 and 0x20 are the horizontal edges and 0x40 and 0x10 the vertical ones, as
        // named below. A lone edge or no edge falls back to the corner bits, mapping 1 to 4, 2 to
        // 8, 4 to 1 and 8 to 2. An edge pair picks one corner, for example 0x90 (right and down)
        // gives 4. Only a mode with neither an edge pair nor a corner bit gives -1.
        final int right = flags & 0x80;
        final int up = flags & 0x40;
        final int down = flags & 0x10;
        final int left = flags & 0x20;
        final boolean hasH = (right != 0) || (left != 0);
        final boolean hasV = (up != 0) || (down != 0);

        if (!hasH || !hasV)
        {
            if ((flags & 1) != 0) 
                return 4;
            else if ((flags & 2) != 0) 
                return 8;
            else if ((flags & 4) != 0) 
                return 1;
            else if ((flags & 8) != 0) 
                return 2;
            return -1;
        }
        if ((down != 0) && (right != 0)) 
            return 4;
        else if ((down != 0) && (left != 0)) 
            return 8;
        else if ((up != 0) && (left != 0)) 
            return 1;
        else if ((up != 0) && (right != 0)) 
            return 2;
        return -1;
    }

    /**
     * depth here is only 0 or 1, whatever the parent's own depth, so a chain of more than two
     * bones does not count up.
     */
    public Bone(final Sprite target, final Bone parent)
    {
        this.target = target;
        this.parent = parent;
        
        if (parent != null)
            parent.child = this; 

        this.depth = (parent == null)?0:1;
    }

    /**
     * True only for a root bone.
     */
    @Override
    public boolean isActive()
    { return (parent == null); }

    /**
     * World Y is the local offset plus the sprite position; getGlobalX is the matching X. A root's
     * local offset stays 0 because setPosition ignores roots.
     */
    @Override
    public float getGlobalY()
    { return getY() + target.getY(); }

    @Override
    public Element getAnimation()
    { return target; }

    /**
     * Drops the sprite and both links without touching the other bones; a parent that still points
     * here through its child field keeps that reference.
     */
    @Override
    public void dispose()
    {
        target = null;
        parent = null;
        child = null;
    }

    @Override
    public float getX()
    { return localX; }

    @Override
    public float getY()
    { return localY; }

    /**
     * Only a root does anything here, and only for an enabled sprite whose rotation is linked to
     * its style. The amount passed is the style's global angle plus the sprite's rotation offset
     * minus the current rotation; for example style 30, offset 10 and current 25 pass 15. The
     * sprite is then placed at the style's global position.
     */
    @Override
    public void update()
    {
        if (parent == null)
        {
            if (target.isEnabled())
            {
                if (target.isRotationLinked())
                {
                    final float offset = target.getStyle().getGlobalAngle();
                    final float before = target.getRotation();

                    target.addRotation((offset + target.getRotationOffset()) - before);

                    target.setPosition(target.getStyle().getGlobalX(), target.getStyle().getGlobalY());
                }
            }
        }
    }
    
    @Override
    public float getGlobalX()
    { return getX() + target.getX(); }

    /**
     * Must run before the getPointAt calls of a drag, and does nothing for a root. The parameters
     * are world coordinates despite their names and become the offset from the parent. Everything
     * it computes lands in the static drag fields.
     */
    public void captureState(float localX, float localY)
    {
        if (parent == null) 
            return;

        setPosition(localX - parent.getGlobalX(), localY - parent.getGlobalY());

        savedX = target.getX();
        savedY = target.getY();
        savedRotation = target.getRotation();
        savedScaleX = target.getScaleX();
        savedScaleY = target.getScaleY();

        // The parent-to-bone distance is floored at Settings.minDistance before the ratio
        // projections are built from it.
        final float dx = getGlobalX() - parent.getGlobalX();
        final float dy = getGlobalY() - parent.getGlobalY();
        
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        
        if (distance < (Settings.minDistance * 1.0f))
            distance = (Settings.minDistance * 1.0f);

        parentAngle = MathUtils.atan2(dy, dx) * MathUtils.radiansToDegrees;

        // Projections of the parent-to-bone vector on the sprite's rotated x and y axes. Since
        // sin(x + 180) = -sin(x), ratioC is ratioB with its sign flipped. Example: a vector at 30
        // degrees with length 10 and rotation 0 gives ratioA about 8.66, ratioB 5 and ratioC about
        // -5.
        ratioA = TrigLookup.cosDeg(MathUtils.atan2(dy, dx) * MathUtils.radiansToDegrees - target.getRotation()) * distance;
        ratioB = TrigLookup.sinDeg(MathUtils.atan2(dy, dx) * MathUtils.radiansToDegrees - target.getRotation()) * distance;
        ratioC = TrigLookup.sinDeg(MathUtils.atan2(dy, dx) * MathUtils.radiansToDegrees + (180f - target.getRotation())) * distance;
        
        final int corner = flagsToIndex(this.mode);

        // The width, height and point from measure are copied out at once, because getCorner later
        // overwrites scratchPoint.
        target.measure(parent.getGlobalX(), parent.getGlobalY(), 1.0f, scratchSize, scratchPoint);

        sizeWidth = scratchSize.width;
        twistScale = scratchSize.height;

        anchorX = scratchPoint.x;
        anchorY = scratchPoint.y;

        // With no corner (-1), target lies one full side length from the bone along the sprite's
        // axes. That is the height at rotation plus 90 for 0x40 or minus 90 for 0x10, otherwise
        // the width at rotation plus 0 for 0x80 or minus 180. Example: rotation 0, mode 0x80 and
        // width 40 put target 40 units right of the bone. targetAngle and the chain values are not
        // set on this path.
        if (corner == -1)
        {
            float ang;
            float len;

            if (((mode & 0x40) != 0) || ((mode & 0x10) != 0))
            {
                ang = target.getRotation() + (((mode & 0x40) != 0)?90:-90); 
                len = scratchSize.height; 
            }
            else
            {
                ang = target.getRotation() + (((mode & 0x80) != 0)?0:-180); 
                len = scratchSize.width; 
            }

            targetX = getGlobalX() + (len * TrigLookup.cosDeg(ang));
            targetY = getGlobalY() + (len * TrigLookup.sinDeg(ang));
        }
        else // ponto de controle no vértice oposto do sprite
        {
            // A corner index places target at a corner of the box, reached from scratchSize.x, y
            // by the half diagonal turned with the sprite. Before rotation the signs give 1 as
            // (-w/2, +h/2), 2 as (+w/2, +h/2), 4 as (+w/2, -h/2) and 8 as (-w/2, -h/2).
            final float halfWidth = (scratchSize.width * 0.5f);
            final float halfHeight = (scratchSize.height * 0.5f);

            float dx2 = halfWidth;
            float dy2 = halfHeight;

            float diagonal = (float)(Math.sqrt(dx2 * dx2 + dy2 * dy2));

            if (corner == 1)
                dx2 = -dx2;
            else if (corner != 2)
            {
                if (corner != 4)
                    dx2 = -dx2;
                dy2 = -dy2;
            }

            final float angle = MathUtils.atan2(dy2, dx2) * MathUtils.radiansToDegrees + target.getRotation();

            targetX = scratchSize.x + (diagonal * TrigLookup.cosDeg(angle));
            targetY = scratchSize.y + (diagonal * TrigLookup.sinDeg(angle));

            // targetAngle is the direction from target to the bone, and chainAngle with
            // chainLength is the polar form of target relative to the parent. getPointAt's
            // rotation path turns both by the same delta.
            targetAngle = MathUtils.atan2(getGlobalY() - targetY, getGlobalX() - targetX) * MathUtils.radiansToDegrees;

            float dx3 = targetX - parent.getGlobalX();
            float dy3 = targetY - parent.getGlobalY();

            chainAngle = MathUtils.atan2(dy3, dx3) * MathUtils.radiansToDegrees;
            chainLength = (float)(Math.sqrt(dx3 * dx3 + dy3 * dy3));
        }

        // Same projections as ratioA to ratioC but measured from target to the bone, floored at
        // five times Settings.minDistance. getPointAt divides pointer projections by stretchA,
        // stretchB and stretchC.
        final float dx2 = getGlobalX() - targetX;
        final float dy2 = getGlobalY() - targetY;

        float _distance = (float) Math.sqrt(dx2 * dx2 + dy2 * dy2);
        
        if (_distance < (Settings.minDistance * 5.0f))
            _distance = (Settings.minDistance * 5.0f);

        stretchA = TrigLookup.cosDeg(MathUtils.atan2(dy2, dx2) * MathUtils.radiansToDegrees - target.getRotation()) * _distance;
        stretchB = TrigLookup.sinDeg(MathUtils.atan2(dy2, dx2) * MathUtils.radiansToDegrees - target.getRotation()) * _distance;
        stretchC = TrigLookup.sinDeg(MathUtils.atan2(dy2, dx2) * MathUtils.radiansToDegrees + (180f - target.getRotation())) * _distance;
        
        // Corner-tip setup, only for sprites that are not free moving. The corner bit tested first
        // wins (1, then 2, then 4, else 8), the same order getPointAt uses when writing the tip,
        // so base holds the tip value being edited.
        if (!target.isFreeMoving())
        {
            if ((this.mode & 1) != 0)
            {
                baseX = target.getTipX1();
                baseY = target.getTipY1();

                target.getCorner(1, 1.0f, scratchPoint);
            }
            else if ((this.mode & 2) != 0)
            {
                baseX = target.getTipX2();
                baseY = target.getTipY2();

                target.getCorner(2, 1.0f, scratchPoint);
            }
            else if ((this.mode & 4) != 0)
            {
                baseX = target.getTipX4();
                baseY = target.getTipY4();

                target.getCorner(4, 1.0f, scratchPoint);
            }
            else
            {
                baseX = target.getTipX8();
                baseY = target.getTipY8();

                target.getCorner(8, 1.0f, scratchPoint);
            }

            // The corner from getCorner is added to the parent's world position, so it is taken as
            // relative to the parent, and tipEnd is the vector from that corner to the bone.
            // offset is chosen so that getPointAt's pointer vector is 0 while the bone and angle
            // are unchanged.
            final float tipEndX = getGlobalX() - (scratchPoint.x + parent.getGlobalX());
            final float tipEndY = getGlobalY() - (scratchPoint.y + parent.getGlobalY());

            tipDistance = (float)(Math.sqrt(tipEndX * tipEndX + tipEndY * tipEndY));
            tipAngle = MathUtils.atan2(tipEndY, tipEndX) * MathUtils.radiansToDegrees;

            offsetX = getX() - tipEndX;
            offsetY = getY() - tipEndY;

            // Averaging the four corners gives the sprite center relative to the parent. restAngle
            // is the bone's direction from that center, the reference angleDelta compares against
            // while dragging.
            float centerOffsetX = 0;
            float centerOffsetY = 0;

            target.getCorner(1, 1.0f, scratchPoint);
            centerOffsetX += (scratchPoint.x);
            centerOffsetY += (scratchPoint.y);
            target.getCorner(2, 1.0f, scratchPoint);
            centerOffsetX += (scratchPoint.x);
            centerOffsetY += (scratchPoint.y);
            target.getCorner(4, 1.0f, scratchPoint);
            centerOffsetX += (scratchPoint.x);
            centerOffsetY += (scratchPoint.y);
            target.getCorner(8, 1.0f, scratchPoint);
            centerOffsetX += (scratchPoint.x);
            centerOffsetY += (scratchPoint.y);

            final float spriteCenterX = parent.getGlobalX() + (centerOffsetX / 4f);
            final float spriteCenterY = parent.getGlobalY() + (centerOffsetY / 4f);

            final float deltaX2 = getGlobalX() - spriteCenterX;
            final float deltaY2 = getGlobalY() - spriteCenterY;

            restAngle = MathUtils.atan2(deltaY2, deltaX2) * MathUtils.radiansToDegrees;

            // Clearing the snap state makes every corner drag begin unarmed.
            snapDone = false;
            snapLatched = false;
            snapArmed = false;
        }
    }

    public void draw(final Renderer renderer, final float centerX, final float centerY, final float borderSize,
        final boolean highlighted, final boolean isSelect)
    {
        final boolean control = target.getLockState() == 1 || (target.getAlign() != 0);

        int bgFrame;
        float alpha;

        // A disabled sprite with lock state 1 or with non-zero align gets frames 12/14 at alpha 1.5. An
        // enabled one draws fixed frames and returns. Any other sprite gets frames 4/6.
        if ((!target.isEnabled()) && ((control)||(target.getAlign() != 0)))
        {
            bgFrame = highlighted?14:12;
            alpha = 1.5f;
        }
        else if (target.isEnabled())
        {
            if (highlighted)
            {
                // When highlighted, frame 2 is drawn and then frame 30 at the same center;
                // otherwise frame 28 is drawn alone.
                renderer.getFrame(2).draw(renderer.getCamera(), centerX, centerY, 1.0f);
                renderer.getFrame(30).draw(renderer.getCamera(), centerX, centerY, 1.0f);
            }
            else
                renderer.getFrame(28).draw(renderer.getCamera(), centerX, centerY, 1.0f);
            return;
        }
        else // outros
        {
            bgFrame = highlighted?6:4;
            alpha = 1.0f;
        }

        // Only the two disabled-style branches reach here, with bgFrame and alpha taken from the
        // branch above.
        renderer.getFrame(bgFrame).draw(renderer.getCamera(), centerX, centerY, alpha);
    }

    public Sprite getTarget()
    { return target; }

    /**
     * Sets the offset from the parent that getX, getY and the global getters read; captureState
     * and getPointAt both set it through here.
     */
    public void setPosition(final float x, final float y)
    {
        if (parent == null)
            return;

        localX = x;
        localY = y;
    }

    /**
     * Takes the bits as given. captureState reads them, so a change in the middle of a drag leaves
     * the stored drag state as it was until the next captureState.
     */
    public void setMode(final int mode)
    {
        this.mode = mode;
    }

    /**
     * Every path returns null. For a child, the bone is first moved to the pointer as an offset
     * from the parent, then the sprite is edited from the state captureState left.
     */
    @Override
    public Vector2 getPointAt(final float globalX, final float globalY, final float currZoom)
    {
        if (parent == null)
        {
            target.setPosition(globalX, globalY);

            return null;
        }
        
        setPosition(globalX - parent.getGlobalX(), globalY - parent.getGlobalY());

        if (target.isFreeMoving())
        {
            // mirrored is true unless the sprite is disabled with align 0, in which case
            // isScaleOriginBased decides. Mirrored paths measure from the parent; the other paths
            // measure from target and build a position shift in saveX, saveY.
            final boolean mirrored = ((!target.isEnabled()) && (target.getAlign() == 0))?target.isScaleOriginBased():true;

            /** ajusta o tamanho do sprite */
            if (((this.mode & 1) == 0) && ((this.mode & 2) == 0) &&
                ((this.mode & 4) == 0) && ((this.mode & 8) == 0))
            {
                // Scale path, taken when no corner bit is set. saveX and saveY collect the shift
                // from each axis, and the last step subtracts it from the saved position.
                float saveX = 0f;
                float saveY = 0f;

                final boolean reversed = target.isScaleLinked();
                // both is true when a horizontal and a vertical edge are both selected; together
                // with isScaleLinked it takes the diagonal path, which sets only scaleX.
                final boolean both = (
                    (((mode & 0x80) != 0) || ((mode & 0x20) != 0)) && 
                    (((mode & 0x10) != 0) || ((mode & 0x40) != 0)));
                
                if ((both) && (reversed))
                {
                    if (mirrored)
                    {
                        float deltaX5 = (globalX - parent.getGlobalX());
                        float deltaY5 = (globalY - parent.getGlobalY());

                        float newDistance5 = (float) Math.sqrt((deltaX5 * deltaX5) + (deltaY5 * deltaY5));

                        float newAngle = MathUtils.sinDeg(MathUtils.atan2(deltaY5, deltaX5) * MathUtils.radiansToDegrees + (180f - target.getRotation()));

                        // The new scale is the new projection over the captured one, times the
                        // captured scale (1 when that was 0). Example: ratioC -5 at capture, a
                        // projection of -10 now and savedScaleX 2 give 2 times 2 = 4.
                        float scaleMul = (newAngle * newDistance5) / ratioC;

                        scaleMul *= ((savedScaleX != 0)?savedScaleX:1f);                                

                        target.setScaleX(scaleMul);
                    }
                    else
                    {
                        // flipped follows the sign of the saved y scale and chooses which side of
                        // the height the anchorY-weighted shift below uses.
                        final boolean flipped = (savedScaleY < 0f);

                        float deltaX5 = (globalX - targetX);
                        float deltaY5 = (globalY - targetY);

                        float newDistance5 = (float) Math.sqrt((deltaX5 * deltaX5) + (deltaY5 * deltaY5));

                        float newAngle = MathUtils.sinDeg(MathUtils.atan2(deltaY5, deltaX5) * MathUtils.radiansToDegrees + (180f - target.getRotation()));

                        final float scale = (newAngle * newDistance5) / stretchC;

                        final float scaleMul = scale * ((savedScaleX == 0)?1f:savedScaleX);                                

                        target.setScaleX(scaleMul);

                        // expand moves the sprite along its x axis by the grown length times the
                        // excess of ratioA over stretchA. Example: stretchA 100, scale 1.2 and
                        // ratioA 150 give 20 times 0.5 = 10.
                        float expand = (stretchA * scale - stretchA) * ((ratioA / stretchA) - 1f);

                        saveX += TrigLookup.cosDeg(target.getRotation()) * expand;
                        saveY += TrigLookup.sinDeg(target.getRotation()) * expand;

                        // reverse is the growth in height at this scale; for example, height 30 at
                        // scale 1.2 gives 6. It is weighted by anchorY or 1 - anchorY along the
                        // sprite's plus or minus 90 direction.
                        float reverse = (scale * twistScale) - twistScale;
                        
                        if ((((mode & 0x10) != 0) && !flipped) || (((mode & 0x40) != 0) && flipped))
                        {
                            saveX -= TrigLookup.cosDeg(target.getRotation() + 90f) * reverse * anchorY;
                            saveY -= TrigLookup.sinDeg(target.getRotation() + 90f) * reverse * anchorY;
                        }
                        else
                        {
                            saveX -= TrigLookup.cosDeg(target.getRotation() - 90f) * reverse * (1f - anchorY);
                            saveY -= TrigLookup.sinDeg(target.getRotation() - 90f) * reverse * (1f - anchorY);
                        }
                    }
                }
                else
                {
                    // Horizontal and vertical edges are two separate ifs, so with both selected
                    // and scale not linked both axes change and their shifts add up. This block
                    // assigns saveX, saveY rather than adding, which gives the same result because
                    // it runs first, from 0.
                    if ((((mode & 0x80) != 0) || ((mode & 0x20) != 0)))
                    {
                        if (mirrored)
                        {
                            float deltaX2 = (globalX - parent.getGlobalX());
                            float deltaY2 = (globalY - parent.getGlobalY());

                            float newDistance2 = (float) Math.sqrt((deltaX2 * deltaX2) + (deltaY2 * deltaY2));

                            float newAngle = MathUtils.cosDeg((MathUtils.atan2(deltaY2, deltaX2) * MathUtils.radiansToDegrees) - target.getRotation());

                            // Example: ratioA 40 at capture and a projection of 60 now give 1.5,
                            // multiplied by the saved x scale.
                            float scaleMul = (newAngle * newDistance2) / ratioA;

                            scaleMul *= ((savedScaleX != 0)?savedScaleX:1f);

                            target.setScaleX(scaleMul);
                        }
                        else
                        {
                            float deltaX5 = (globalX - targetX);
                            float deltaY5 = (globalY - targetY);

                            float newDistance5 = (float) Math.sqrt((deltaX5 * deltaX5) + (deltaY5 * deltaY5));

                            float newAngle = MathUtils.cosDeg(MathUtils.atan2(deltaY5, deltaX5) * MathUtils.radiansToDegrees - target.getRotation());

                            final float scale = (newAngle * newDistance5) / stretchA;

                            target.setScaleX(savedScaleX * scale);

                            float expand = (stretchA * scale - stretchA) * ((ratioA / stretchA) - 1f);

                            saveX = TrigLookup.cosDeg(target.getRotation()) * expand;
                            saveY = TrigLookup.sinDeg(target.getRotation()) * expand;
                            
                            // With linked scale the height growth also shifts the sprite, weighted
                            // by anchorY - 0.5, so an anchor of 0.5 adds no shift.
                            if (reversed)
                            {
                                float reverse = (scale * twistScale) - twistScale;
                            
                                saveX -= TrigLookup.cosDeg(target.getRotation() + 90f) * reverse * (anchorY - 0.5f);
                                saveY -= TrigLookup.sinDeg(target.getRotation() + 90f) * reverse * (anchorY - 0.5f);
                            }
                        }
                    }
                    if ((((mode & 0x10) != 0) || ((mode & 0x40) != 0)))
                    {
                        if (mirrored)
                        {
                            float deltaX3 = (globalX - parent.getGlobalX());
                            float deltaY3 = (globalY - parent.getGlobalY());

                            float newDistance3 = (float) Math.sqrt((deltaX3 * deltaX3) + (deltaY3 * deltaY3));

                            float newAngle = MathUtils.sinDeg(MathUtils.atan2(deltaY3, deltaX3) * MathUtils.radiansToDegrees - target.getRotation());

                            float scaleMul = (newAngle * newDistance3) / ratioB;

                            scaleMul *= ((savedScaleY != 0)?savedScaleY:1f);                                

                            target.setScaleY(scaleMul);
                        }
                        else
                        {
                            float deltaX4 = (globalX - targetX);
                            float deltaY4 = (globalY - targetY);

                            float newDistance4 = (float) Math.sqrt((deltaX4 * deltaX4) + (deltaY4 * deltaY4));

                            float newAngle = MathUtils.sinDeg(MathUtils.atan2(deltaY4, deltaX4) * MathUtils.radiansToDegrees - target.getRotation());

                            final float scale = (newAngle * newDistance4) / stretchB;

                            target.setScaleY(savedScaleY * scale);

                            float expand = (stretchB * scale - stretchB) * ((ratioB / stretchB) - 1f);

                            saveX += TrigLookup.cosDeg(target.getRotation() + 90f) * expand;
                            saveY += TrigLookup.sinDeg(target.getRotation() + 90f) * expand;
                            
                            // The vertical counterpart uses the width growth weighted by anchorX -
                            // 0.5.
                            if (reversed)
                            {
                                float reverse = (scale * sizeWidth) - sizeWidth;
                                
                                saveX -= TrigLookup.cosDeg(target.getRotation()) * reverse * (anchorX - 0.5f);
                                saveY -= TrigLookup.sinDeg(target.getRotation()) * reverse * (anchorX - 0.5f);
                            }
                        }
                    }
                }

                // Only a disabled sprite is moved; an enabled one keeps its position while it
                // scales.
                if (! target.isEnabled())
                    target.setPosition(savedX - saveX, savedY - saveY);
            }
            else // ajusta a direção, rotação do sprite.
            {
                // Rotation path, taken when any corner bit is set. flagsToIndex then never returns
                // -1, so captureState has set targetAngle and the chain values. The mirrored case
                // turns the sprite about the parent by the change from parentAngle.
                final float newAngle;
                final float deltaAngle;

                if (mirrored)
                {
                    newAngle = (float) Math.atan2(getGlobalY() - parent.getGlobalY(), getGlobalX() - parent.getGlobalX()) * MathUtils.radiansToDegrees;

                    deltaAngle = angleDelta(parentAngle, newAngle);
                }
                else
                {
                    newAngle = (float) Math.atan2(getGlobalY() - targetY, getGlobalX() - targetX) * MathUtils.radiansToDegrees;

                    deltaAngle = angleDelta(targetAngle, newAngle);

                    // The sprite turns about target, and its position is target minus the chain
                    // vector turned by the same delta. Example: chainAngle 0, chainLength 10 and
                    // delta 90 give target minus (0, 10).
                    target.setPosition(targetX - (TrigLookup.cosDeg(chainAngle + deltaAngle) * chainLength), targetY - (TrigLookup.sinDeg(chainAngle + deltaAngle) * chainLength));
                }

                // Rotation is set from savedRotation rather than added, so repeated calls in one
                // drag do not pile up.
                target.setRotation(savedRotation + deltaAngle);
            }
        }
        else // move o vértice selecionado em relação ao centro do sprite
        {
            // Corner path, taken for sprites that are not free moving. It uses the same
            // four-corner center as captureState, turns the captured tip vector by the change in
            // angle, and treats what is left of the bone's move as the pointer vector.
            float centerOffsetX = 0;
            float centerOffsetY = 0;

            target.getCorner(1, 1.0f, scratchPoint);
            
            centerOffsetX += (scratchPoint.x);
            centerOffsetY += (scratchPoint.y);

            target.getCorner(2, 1.0f, scratchPoint);
            
            centerOffsetX += (scratchPoint.x);
            centerOffsetY += (scratchPoint.y);

            target.getCorner(4, 1.0f, scratchPoint);
            
            centerOffsetX += (scratchPoint.x);
            centerOffsetY += (scratchPoint.y);

            target.getCorner(8, 1.0f, scratchPoint);
            
            centerOffsetX += (scratchPoint.x);
            centerOffsetY += (scratchPoint.y);

            final float spriteCenterX = parent.getGlobalX() + (centerOffsetX / 4f);
            final float spriteCenterY = parent.getGlobalY() + (centerOffsetY / 4f);

            final float deltaX2 = getGlobalX() - spriteCenterX;
            final float deltaY2 = getGlobalY() - spriteCenterY;

            final float newAngle = MathUtils.atan2(deltaY2, deltaX2) * MathUtils.radiansToDegrees;
            
            final float deltaAngle = angleDelta(restAngle, newAngle);

            final float x = MathUtils.cosDeg(tipAngle + deltaAngle) * tipDistance;
            final float y = MathUtils.sinDeg(tipAngle + deltaAngle) * tipDistance;

            // At the captured position and angle, x and y equal the captured tip vector, so the
            // pointer is 0, 0 and the tip stays at its base value.
            final float pointerX = getX() - x - offsetX;
            final float pointerY = getY() - y - offsetY;

            // The pointer is turned into the sprite's frame, divided by Settings.minDistance and
            // the texture size, then by the axis scale, and added to the base tip. Example: 20
            // units along the sprite's x, minDistance 1, width 100 and axis scale 1 add 0.2.
            final float rotation = MathUtils.atan2(pointerY, pointerX) * MathUtils.radiansToDegrees - target.getRotation();
            final float distance = (float) Math.sqrt((pointerX * pointerX) + (pointerY * pointerY));

            final float texWidth = target.getWidth();
            final float texHeight = target.getHeight();

            final float pivotX = TrigLookup.cosDeg(rotation) * distance / Settings.minDistance / texWidth;
            final float pivotY = TrigLookup.sinDeg(rotation) * distance / Settings.minDistance / texHeight;

            final float calcPosX = (baseX + (pivotX / target.getAxisScaleX()));
            float calcPosY = (baseY + (pivotY / target.getAxisScaleY()));

            // Two ellipses around tip value 0 whose radii shrink with texture size and zoom. For
            // example, texture size 100 at zoom 1 gives 0.25 for the dead zone and 1.0 for the
            // wide one, and zoom 2 halves both.
            final float translateAlpha = 50f / texWidth / currZoom / 2f;
            final float translateBeta = 50f / texHeight / currZoom / 2f;
            final float elasticWithinX = 200f / texWidth / currZoom / 2f;
            final float elasticWithinY = 200f / texHeight / currZoom / 2f;

            final boolean withinDead = ((calcPosX * calcPosX) / (translateAlpha * translateAlpha) + (calcPosY * calcPosY) / (translateBeta * translateBeta)) <= 1.0f;

            final boolean beyondWide = ((calcPosX * calcPosX) / (elasticWithinX * elasticWithinX) + (calcPosY * calcPosY) / (elasticWithinY * elasticWithinY)) > 1.0f;

            // enquanto preso na zona menor, o vértice fica em zero
            float tipX = 0f;

            // Starting unarmed, the tip follows the pointer, and leaving the small ellipse arms
            // it. Re-entering while armed latches, and from the next call both tip values stay 0.
            // Leaving while latched sets done and the tip follows again. Once done, going past the
            // large ellipse re-arms it, so the cycle can repeat within one drag.
            if (! snapDone)
            {
                if (snapLatched)
                {
                    if (withinDead)
                        calcPosY = 0f;
                    else
                    {
                        snapLatched = false;
                        snapDone = true;

                        tipX = calcPosX;
                    }
                }
                else
                {
                    if (snapArmed)
                    {
                        if (withinDead)
                        {
                            snapArmed = false;
                            snapLatched = true;
                        }
                    }
                    else if (! withinDead)
                        snapArmed = true;

                    tipX = calcPosX;
                }
            }
            else
            {
                if (beyondWide)
                {
                    snapDone = false;
                    snapLatched = false;
                    snapArmed = true;
                }

                tipX = calcPosX;
            }

            // Writes the tip picked by the same bit priority that captureState used to read base.
            if ((mode & 1) != 0)
            {
                target.setTipX1(tipX);
                target.setTipY1(calcPosY);
            }
            else if ((mode & 2) != 0)
            {
                target.setTipX2(tipX);
                target.setTipY2(calcPosY);
            }
            else if ((mode & 4) != 0)
            {
                target.setTipX4(tipX);
                target.setTipY4(calcPosY);
            }
            else
            {
                target.setTipX8(tipX);
                target.setTipY8(calcPosY);
            }
        }

        return null;
    }

    /**
     * Gives the depth field: 0 for a root, 1 for a child or the value copied from a source bone.
     */
    @Override
    public int getIndex()
    { return depth; }

    /**
     * Always 0, for roots and children alike.
     */
    @Override
    public float getGlobalAngle()
    { return 0; }

    /**
     * Links to the parent like the other constructor, but copies depth and the local offset from
     * source, which must not be null. Mode is not copied and stays -1.
     */
    public Bone(final Sprite target, final Bone parent, final Bone source)
    {
        this.target = target;
        this.parent = parent;

        if (parent != null)
            parent.child = this;

        this.depth = source.depth;
        this.localX = source.localX;
        this.localY = source.localY;
    }
}
