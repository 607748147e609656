package org.pelmelix.sticknodes.data.useractions;

import scene.SceneNode;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Disposable;

/** StickNodeProperties class - A struct holding every property of one stick figure node, as
 SceneNode.copyToProperties writes them and SceneNode.applyProperties reads them back (the undo
 snapshot of a node). SceneNode.toPropertiesArray makes one per node of a branch.
 */
public class StickNodeProperties implements Disposable {
    public float x = 0.0f, y = 0.0f, localX = 0.0f, localY = 0.0f;
    public float defaultLength = 0.0f, length = 0.0f;
    public int defaultThickness = 0, thickness = 0;
    public int segmentCurveRadius = 0;
    public boolean segmentCurveCirculization = false;
    public short segmentCurvePrecision = 1;
    public boolean halfArc = false;
    public short rightTriangleDirection = 0;
    public boolean triangleUpsideDown = false;
    public float trapezoidThickness1 = 0.0f, trapezoidThickness2 = 0.0f;
    public boolean trapezoidIsRounded1 = false, trapezoidIsRounded2 = false;
    public float trapezoidRatio = -1.0f;
    public short numPolygonVertices = 5;
    public float defaultLocalAngle = 0.0f, localAngle = 0.0f, defaultAngle = 0.0f, angle = 0.0f;
    public boolean useSegmentColor = false;
    public boolean useCircleOutline = false, circleIsHollow = false;
    public boolean useGradient = false, reverseGradient = false;
    public short gradientMode = 1;
    public boolean useSegmentScale = false;
    public float scale = 1.0f;
    public boolean isStretchy = false, mIsFloaty = false;
    public boolean isSmartStretch = false, doNotApplySmartStretch = false, mSmartStretchResetImpulse = false;
    public boolean isStatic = false;
    public int limbType = 0;
    public boolean usePolyfillColor = true;
    public boolean mIsAngleLocked = false, mAngleLockIsMainNode = true;
    public float mAngleLockOffset = 0.0f, mAngleLockRelativeStart = 0.0f, mAngleLockStickfigureStart = 0.0f;
    public byte mAngleLockRelativeMultiplier = 1;
    public boolean mIsDragLocked = false;
    public float mDragLockAngle = 0.0f;
    public float mSmartStretchMultiplier = 1.0f;
    //Color variables; copyToProperties copies into them, so they exist before it runs
    public Color color = new Color();
    public Color circleOutlineColor = new Color();
    public Color gradientColor = new Color();
    public Color polyfillColor = new Color();

    //Preset Properties class from a node
    public StickNodeProperties(SceneNode node) {
        node.copyToProperties(this);
    }

    @Override
    public void dispose() {
        // After this the four Color fields are null, so the object must not be applied again.
        color = null; circleOutlineColor = null; gradientColor = null; polyfillColor = null;
    }
}
