package scene;

/**
 * The proxy that a figure copy gives a static node below a smart-stretch node (see the SceneNode
 * copy constructor). Smart stretch changes such a node's length and resets its default length and
 * thickness as the stretch baseline (rotateTowards, resetPosition), so this proxy keeps those
 * three values, and the angle-lock flags of OverrideStyle, as its own. Everything else is read
 * from the shared Style.
 */
public class PathFollowerStyle extends OverrideStyle {
	/**
	 * No initializers, for the same reason as in OverrideStyle: bind runs inside the superclass
	 * constructor.
	 */
	private float defaultLength;
	private int defaultThickness;

	public PathFollowerStyle(final Stickfigure scene, final SceneNode parent, final SceneNode o,
								final boolean cloneNoRepeat) {
		super(scene, parent, o, cloneNoRepeat);
	}

	@Override
	protected void bind(final SceneNode o) {
		super.bind(o);

		this.defaultLength = o.getDefaultLength();
		this.defaultThickness = o.getDefaultThickness();
	}

	@Override
	protected float getDefaultLength() {
		return this.defaultLength;
	}

	@Override
	protected float setDefaultLength(final float defaultLength) {
		return this.defaultLength = defaultLength;
	}

	@Override
	protected int getDefaultThickness() {
		return this.defaultThickness;
	}

	@Override
	protected int setDefaultThickness(final int defaultThickness) {
		return this.defaultThickness = defaultThickness;
	}
}
