/*
 * A style proxy that keeps its own length and angle-lock flags, filled from the source node when
 * bound and set locally, while every other property still reads through to the shared Style.
 */
package scene;

public class OverrideStyle extends StyleProxy {
	private float fixedWidth;
	// Angle:
	private boolean wrapping;
	private boolean scrollable;

	public OverrideStyle(final Stickfigure scene, final SceneNode parent, final SceneNode o,
								final boolean cloneNoRepeat) {
		super(scene, parent, o, cloneNoRepeat);
	}

	@Override
	protected boolean isAngleLocked() {
		return this.wrapping;
	}

	@Override
	protected boolean setAngleLockIsMainNode(final boolean bln) {
		return this.scrollable = bln;
	}

	@Override
	protected float getLength() {
		return this.fixedWidth;
	}

	/**
	 * This runs from the parent constructor, before this class's constructor body. The fields have
	 * no initializers, so the values copied here are not reset afterwards.
	 */
	@Override
	protected void bind(final SceneNode o) {
		super.bind(o);

		this.fixedWidth = o.getLength();
		this.wrapping = o.isAngleLocked();
		this.scrollable = o.isAngleLockMain();
	}

	@Override
	protected boolean isAngleLockIsMainNode() {
		return this.scrollable;
	}

	@Override
	protected boolean setAngleLocked(final boolean angleLock2) {
		return this.wrapping = angleLock2;
	}

	@Override
	protected float setLength(final float length2) {
		return this.fixedWidth = length2;
	}
}
