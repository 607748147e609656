/*
 * Shows a loaded image in a zoomable, pannable widget and lets the user edit a crop rectangle, a
 * focus point inside it and a list of annotation shapes. The crop rectangle and shapes are stored
 * as fractions of the texture (0 to 1, y up) and become widget units when multiplied by
 * displayWidth and displayHeight. touchDown sorts each touch into dragMode bits and snapshots the
 * state, touchDragged rebuilds the state from that snapshot plus the drag distance, and touchUp
 * treats short taps as shape picks. draw builds imageTransform, and the touch handlers invert it
 * to map touches back into image space. setImage must run first, because most sizes read as zero
 * until imageLoaded is set, and each edit is reported through the protected on* methods.
 */
package app.imagecrop;

import app.editor.SkinnedGroup;
import app.ui.ScissorTiler;
import app.ui.ZoomAnimator;
import app.ui2.Settings;
import app.ui2.ShapeRenderer;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.viewport.Viewport;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Scaling;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class ImageCropView extends WidgetGroup implements Disposable {
	/**
	 * These temporaries are static, so every instance shares them; getSnappedCropRect and
	 * getPixelCropRect return tmpRect itself, so a caller must copy the result before either
	 * method is called again.
	 */
	protected static final Vector2 tmpVec2 = new Vector2();
	protected static final Vector3 tmpVec3 = new Vector3();
	protected static final Rectangle tmpRect = new Rectangle();

	protected static final Color lightGray = new Color(0.9f, 0.9f, 0.9f, 1);
	protected static final Color midGray = new Color(0.7f, 0.7f, 0.7f, 1);
	/**
	 * The constructor rewrites these three statics from Settings.uiScale, so the most recently
	 * built view sets them for all instances.
	 */
	protected static float minDisplaySize = 0;
	protected static float maxDisplaySize = 0;
	protected static float handleTolerance = 0;
	/**
	 * Display units per texture pixel, computed once in setImage as displayWidth divided by the
	 * texture width.
	 */
	private float displayScale;
	/**
	 * The unzoomed size of the image in widget units, chosen in setImage from the texture size and
	 * the widget width.
	 */
	private float displayWidth, displayHeight;

	private ZoomAnimator zoomAnimation;
	private Pixmap sourcePixmap;
	private Texture texture;
	/**
	 * Set to System.nanoTime() on touchDown; touchUp uses it to accept only taps shorter than 0.2
	 * seconds.
	 */
	private long lastTouchTime = 0;

	/**
	 * Stage coordinates of the touch down; every drag event is measured from here rather than from
	 * the previous event.
	 */
	private float touchStartX = 0;
	private float touchStartY = 0;

	private boolean imageLoaded = false;
	private boolean useBlurBackground = true;
	/**
	 * Set by setImage when any pixel has an alpha byte below 250.
	 */
	private boolean hasAlpha = false;

	/**
	 * The zoom is applied about the widget centre in draw; drag deltas and grab tolerances are
	 * divided by it so they stay constant on screen.
	 */
	private float zoom = 1;

	/**
	 * Values 0 to 5; 0 draws no crop shadows, and 1 to 5 are passed to drawEdgeShadows as the edge
	 * mode, in the order cycleCropMode steps through.
	 */
	private int cropMode = 0;
	// Drag target bits: 2 inside, 4 left edge, 8 lower edge, 0x10 right edge, 0x20 upper edge, 0x40 image pan, 0x80 focus point
	private int dragMode = 0;
	private boolean lockX = false;
	private boolean lockY = false;
	private boolean lockWidth = false;
	private boolean lockHeight = false;
	private boolean showGrid = true;
	/**
	 * Index into shapes of the highlighted shape, or -1 for none; only setSelectedIndex changes
	 * it.
	 */
	private int selectedIndex = -1;
	/**
	 * Line width restored at the end of draw, after the outlines are drawn at width 1.
	 */
	private float savedLineWidth = 0;

	/**
	 * 0 edits the crop rectangle and picks shapes on tap; 1 only hit-tests the focus point, so
	 * other touches pan the image and taps are ignored.
	 */
	private int interactionMode = 0;

	private ShapeRenderer shapeRenderer;
	/**
	 * Fractions of the texture with the origin at the bottom left; fitView places it at the top
	 * with y = 1 - height.
	 */
	private Rectangle cropRect;
	/**
	 * Fractions of the crop rectangle's size; getPanOffset and setPanOffset read and write this
	 * vector.
	 */
	private Vector2 focusPoint;
	/**
	 * Each component is kept between 0.01 and 99.99 in magnitude by setScaleX and setScaleY.
	 */
	private Vector2 scaleVector;
	/**
	 * Copy of focusPoint taken at touch down, used as the base for focus drags.
	 */
	private Vector2 cropAnchor;
	private Rectangle cropRectBackup;
	private Vector2 panStartOffset;
	/**
	 * Pan in unzoomed widget units; draw translates by -x and +y, so a larger x moves the image
	 * left and a larger y moves it up.
	 */
	private Vector2 imageOffset;
	private ArrayList<Annotation> shapes;

	private TextureRegion blurRegion;
	private TextureRegion plainRegion;
	private Texture sourceTexture;
	/**
	 * clipArea is the crop area in widget coordinates before the image transform; scissorRect
	 * receives the matching rectangle in screen pixels.
	 */
	private Rectangle clipArea;
	private Rectangle scissorRect;
	/**
	 * stageTransform is the batch transform saved at the start of draw, and imageTransform is the
	 * zoom and pan composed with it.
	 */
	private Matrix4 stageTransform;
	private Matrix4 imageTransform;
	/**
	 * The tint only colours the plain background region and does not reach the image.
	 */
	private Color tint;
	private Label loadingLabel;

	/**
	 * Sets up default crop and focus values, the loading label and the touch listener; the image
	 * arrives later through setImage.
	 */
	public ImageCropView (TextureRegion blur, TextureRegion plain, Texture source, ShapeRenderer shape, float savedLineWidth) {
		handleTolerance = 70 * Settings.uiScale;
		minDisplaySize = 512 * Settings.uiScale;
		maxDisplaySize = 2048 * Settings.uiScale;
		this.shapeRenderer = shape;
		this.savedLineWidth = savedLineWidth;
		cropRect = new Rectangle(0.4f, 0.4f, 0.2f, 0.2f);
		focusPoint = new Vector2(0.25f, 0.75f);
		scaleVector = new Vector2(1, 1);
		cropAnchor = new Vector2();
		cropRectBackup = new Rectangle();
		panStartOffset = new Vector2();
		imageOffset = new Vector2();
		shapes = new ArrayList<>();
		this.blurRegion = blur;
		this.plainRegion = plain;
		this.sourceTexture = source;
		this.clipArea = new Rectangle();
		this.scissorRect = new Rectangle();
		this.stageTransform = new Matrix4();
		this.imageTransform = new Matrix4();
		this.tint = new Color(0.9f, 0.9f, 0.9f, 1);
		loadingLabel = new Label("Loading image...", SkinnedGroup.getLoadingStyle());
		// Align value 1 centres the text inside the label.
		loadingLabel.setAlignment(1);
		loadingLabel.setWrap(false);
		addActor(loadingLabel);
		addListener(new ClickListener() {
			@Override
			public boolean touchDown (InputEvent evt, float x, float y, int i, int button) {
				// Returning false declines the touch, so no drag or up events follow until an
				// image is loaded.
				if (!imageLoaded) return false;
				boolean r = super.touchDown(evt, x, y, i, button);
				if (r) {
					// The event is stopped so ancestors do not also react to a touch that this
					// view handles.
					evt.stop();
					// The stage point goes through the inverse of imageTransform and then
					// stageTransform, which cancels the stage part and undoes only zoom and pan,
					// leaving tx and ty in the same units as cropRect times displayWidth.
					localToStageCoordinates(tmpVec2.set(x, y));
					tmpVec3.set(tmpVec2.x, tmpVec2.y, 0);
					tmpVec3.mul(new Matrix4(imageTransform).inv()).mul(stageTransform);
					stageToLocalCoordinates(tmpVec2.set(tmpVec3.x, tmpVec3.y));
					float tx = tmpVec2.x, ty = tmpVec2.y;
					// The tolerance is in unzoomed units; with handleTolerance 70 and zoom 2 it
					// becomes 35 units, which is 70 on screen again.
					float tolerance = handleTolerance / zoom;
					float dw = displayWidth;
					float dh = displayHeight;
					// The local name hides the field; hit tests use the texel-aligned rectangle
					// that draw outlines, and the field is reached below through
					// ImageCropView.this.
					Rectangle cropRect = getSnappedCropRect();
					float cx = cropRect.x;
					float cy = cropRect.y;
					float cw = cropRect.width;
					float ch = cropRect.height;
					dragMode = 0;
					if (interactionMode == 1) {
						// The focus point sits at its fractional position inside the crop
						// rectangle, and a hit is any touch within a circle of radius tolerance
						// around it.
						float ix = cx * dw + cw * dw * focusPoint.x;
						float iy = cy * dh + ch * dh * focusPoint.y;
						float dx = ix - tx;
						float dy = iy - ty;
						if (dx * dx + dy * dy < tolerance * tolerance) {
							dragMode |= 0x80;
						}
					} else {
						// The grab frame lies 5 * uiScale outside the crop rectangle, the same
						// margin as the border drawn in draw.
						float x1 = cx * dw - 5 * Settings.uiScale;
						float x2 = (cx + cw) * dw + 5 * Settings.uiScale;
						float y1 = cy * dh - 5 * Settings.uiScale;
						float y2 = (cy + ch) * dh + 5 * Settings.uiScale;
						// A touch inside the frame moves the whole rectangle with bit 2; a touch
						// outside can set one vertical and one horizontal edge bit, so a touch
						// near a corner resizes both edges.
						if (tx < x1 || tx > x2 || ty < y1 || ty > y2) {
							if (tx >= x1 - tolerance && tx <= x2 + tolerance) {
								// The lower edge is tested first, and else if means a touch sets
								// at most one of the lower and upper bits.
								if (Math.abs(ty - y1) <= tolerance) {
									dragMode |= 8;
								} else if (Math.abs(ty - y2) <= tolerance) {
									dragMode |= 0x20;
								}
							}
							if (ty >= y1 - tolerance && ty <= y2 + tolerance) {
								if (Math.abs(tx - x1) <= tolerance) {
									dragMode |= 4;
								} else if (Math.abs(tx - x2) <= tolerance) {
									dragMode |= 0x10;
								}
							}
						} else {
							dragMode |= 2;
						}
					}
					// A touch that hits nothing pans the image, which includes every touch in
					// focus mode that misses the point.
					if (dragMode == 0) dragMode = 0x40;
					touchStartX = evt.getStageX();
					touchStartY = evt.getStageY();
					// Snapshots of the raw field, the pan and the focus point let each drag event
					// recompute from the start state, so rounding does not build up over many
					// events.
					cropRectBackup.set(ImageCropView.this.cropRect);
					panStartOffset.set(imageOffset);
					cropAnchor.set(focusPoint);
					lastTouchTime = System.nanoTime();
				}
				return r;
			}

			@Override
			public void touchDragged (InputEvent evt, float x, float y, int i) {
				super.touchDragged(evt, x, y, i);
				float deltaX = (evt.getStageX() - touchStartX) / zoom;
				float deltaY = (evt.getStageY() - touchStartY) / zoom;
				// One texel as a fraction of the texture; drags only arrive after a load because
				// touchDown declines touches before it.
				float stepX = 1.0f / getTextureWidth();
				float stepY = 1.0f / getTextureHeight();
				float dispW = displayWidth;
				float dispH = displayHeight;

				if ((dragMode & 0x40) != 0) {
					// The signs mirror draw's translate(-x, +y), so the image follows the finger.
					imageOffset.x = panStartOffset.x - deltaX;
					imageOffset.y = panStartOffset.y + deltaY;
				} else if ((dragMode & 0x80) != 0) {
					Rectangle cropRect = getSnappedCropRect();
					float cw = cropRect.width * dispW;
					float ch = cropRect.height * dispH;
					// The anchor is turned into units inside the crop box, shifted and divided
					// back; with a box 200 units wide, anchor 0.5 and delta 50 the point becomes
					// (100 + 50) / 200 = 0.75.
					float newX = (cropAnchor.x * cw + deltaX) / cw;
					float newY = (cropAnchor.y * ch + deltaY) / ch;
					focusPoint.x = MathUtils.clamp(newX, 0, 1);
					focusPoint.y = MathUtils.clamp(newY, 0, 1);
				} else if (interactionMode == 0) {
					float normalizedDeltaX = deltaX / dispW;
					float normalizedDeltaY = deltaY / dispH;

					if ((dragMode & 2) != 0) {
						if (!lockX) {
							// The move is cut to whole texels; with a texture 1000 wide, a start
							// of 0.1 and a delta of 0.0337 give 133.7, cut to 133, so x becomes
							// 0.133.
							cropRect.x = (int)((cropRectBackup.x + normalizedDeltaX) * getTextureWidth()) / getTextureWidth();
						}
						if (!lockY) {
							cropRect.y = (int)((cropRectBackup.y + normalizedDeltaY) * getTextureHeight()) / getTextureHeight();
						}
						// Rounds x and y to texels and pushes the rectangle back inside the image
						// while keeping its size.
						clampCropRectToPixels();
					} else {
						if ((dragMode & 8) != 0) {
							if (!lockY && !lockHeight) {
								// Moving the lower edge keeps the top edge still, and newY is held
								// at least one texel below it.
								float newY = cropRectBackup.y + normalizedDeltaY;
								if (newY < 0) newY = 0;
								else if (newY > cropRectBackup.y + cropRectBackup.height - stepY) newY = cropRectBackup.y + cropRectBackup.height - stepY;
								else if (newY > 1) newY = 1;
								// Height changes by the step from the current y, so over many
								// events the top stays where it was at touch down.
								float deltaY2 = newY - cropRect.y;
								cropRect.y = newY;
								cropRect.height -= deltaY2;
								// Both values snap to whole texels after the change.
								cropRect.y = Math.round(cropRect.y / stepY) * stepY;
								cropRect.height = Math.round(cropRect.height / stepY) * stepY;
							}
						} else if ((dragMode & 0x20) != 0) {
							if (!lockHeight) {
								// The upper edge only changes height, so lockY does not block it;
								// the top is kept at or below 1.
								float newHeight = cropRectBackup.height + normalizedDeltaY;
								if (newHeight < 0) newHeight = 0;
								else if (cropRect.y + newHeight > 1) newHeight = 1 - cropRect.y;
								cropRect.height = newHeight;
								cropRect.height = Math.round(cropRect.height / stepY) * stepY;
							}
						}
						// The horizontal bits are handled separately from the vertical ones, so a
						// corner drag updates both axes in one event.
						if ((dragMode & 4) != 0) {
							if (!lockX && !lockWidth) {
								float newX = cropRectBackup.x + normalizedDeltaX;
								if (newX < 0) newX = 0;
								else if (newX > cropRectBackup.x + cropRectBackup.width - stepX) newX = cropRectBackup.x + cropRectBackup.width - stepX;
								else if (newX > 1) newX = 1;
								// As with the lower edge, width shrinks by the step of x, keeping
								// the right edge fixed.
								float deltaX2 = newX - cropRect.x;
								cropRect.x = newX;
								cropRect.width -= deltaX2;
								cropRect.x = Math.round(cropRect.x / stepX) * stepX;
								cropRect.width = Math.round(cropRect.width / stepX) * stepX;
							}
						} else if ((dragMode & 0x10) != 0) {
							if (!lockWidth) {
								// The right edge only changes width and stops at the image's right
								// border.
								float newWidth = cropRectBackup.width + normalizedDeltaX;
								if (newWidth < 0) {
									newWidth = 0;
								} else if (cropRect.x + newWidth > 1) {
									newWidth = 1 - cropRect.x;
								}
								cropRect.width = newWidth;
								cropRect.width = Math.round(cropRect.width / stepX) * stepX;
							}
						}
					}

					// normalizeCropRect keeps x and y in [0, 1] and the size at least one texel
					// before listeners are told.
					normalizeCropRect();
					onCropRectChanged();
				}
			}

			@Override
			public void touchUp (InputEvent evt, float x, float y, int i, int button) {
				super.touchUp(evt, x, y, i, button);
				// Only a tap counts: under 0.2 seconds and still inside the ClickListener tap
				// square.
				float duration = (System.nanoTime() - lastTouchTime) / 1000000000F;
				if (duration >= 0.2f || !inTapSquare(x, y)) return;
				if (interactionMode != 0) return;

				localToStageCoordinates(tmpVec2.set(x, y));
				tmpVec3.set(tmpVec2.x, tmpVec2.y, 0);
				tmpVec3.mul(new Matrix4(imageTransform).inv()).mul(stageTransform);
				stageToLocalCoordinates(tmpVec2.set(tmpVec3.x, tmpVec3.y));
				float tx = tmpVec2.x, ty = tmpVec2.y;
				// Taps use half the drag tolerance, so shape picking is tighter than edge
				// grabbing.
				float tolerance = handleTolerance / zoom * 0.5f;
				float w1 = displayWidth;
				float h1 = displayHeight;
				// With no shape selected, a tap on or near the crop rectangle ends here and
				// selects nothing; once a shape is selected this block is skipped.
				if (selectedIndex == -1) {
					float tx1 = MathUtils.clamp(getCropRect().x * w1, 0, w1);
					float ty1 = MathUtils.clamp(getCropRect().y * h1, 0, h1);
					// The far edges are cut to whole units, while the near edges keep their
					// fractional value.
					float tx2 = (int)MathUtils.clamp((getCropRect().x + getCropRect().width) * w1, 0, w1);
					float ty2 = (int)MathUtils.clamp((getCropRect().y + getCropRect().height) * h1, 0, h1);

					if (tx >= tx1 - tolerance && tx <= tx2 + tolerance && ty >= ty1 - tolerance && ty <= ty2 + tolerance) {
						return;
					}
				}
				// The search runs from the end of the list, so the shape drawn last (on top) wins
				// and only one shape is reported.
				for (int j = shapes.size() - 1; j >= 0; j--) {
					Annotation shape = shapes.get(j);
					float w2 = shape.width;
					float h2 = shape.height;
					float tx1 = shape.x;
					float ty1 = shape.y;
					float tx2 = shape.x + w2;
					float ty2 = shape.y + h2;
					tx1 = MathUtils.clamp(tx1 * w1, 0, w1);
					ty1 = MathUtils.clamp(ty1 * h1, 0, h1);
					tx2 = (int)MathUtils.clamp(tx2 * w1, 0, w1);
					ty2 = (int)MathUtils.clamp(ty2 * h1, 0, h1);
					if (tx >= tx1 - tolerance && tx <= tx2 + tolerance && ty >= ty1 - tolerance && ty <= ty2 + tolerance) {
						onShapeTouched(shape);
						return;
					}
				}
			}
		});
	}

	/**
	 * Rounds x and y to the nearest texel, then shifts the rectangle back into [0, 1] without
	 * resizing it; with width 0.3 and x 0.8, x becomes 0.7.
	 */
	private void clampCropRectToPixels () {
		cropRect.x = Math.round(cropRect.x * getTextureWidth()) / getTextureWidth();
		cropRect.y = Math.round(cropRect.y * getTextureHeight()) / getTextureHeight();
		if (cropRect.x < 0) {
			cropRect.x = 0;
		} else if (cropRect.x + cropRect.width > 1) {
			cropRect.x = 1 - cropRect.width;
		}
		if (cropRect.y < 0) {
			cropRect.y = 0;
		} else if (cropRect.y + cropRect.height > 1) {
			cropRect.y = 1 - cropRect.height;
		}
	}

	/**
	 * Keeps x and y in [0, 1] and forces width and height to at least one texel and at most 1; on
	 * a texture 1000 wide a width of 0.0004 (0.4 px) becomes 0.001. It reads texture directly, so
	 * an image must be loaded.
	 */
	private void normalizeCropRect () {
		cropRect.x = MathUtils.clamp(cropRect.x, 0, 1);
		cropRect.y = MathUtils.clamp(cropRect.y, 0, 1);
		cropRect.width = MathUtils.clamp(Math.max(cropRect.width * texture.getWidth(), 1) / texture.getWidth(), 0, 1);
		cropRect.height = MathUtils.clamp(Math.max(cropRect.height * texture.getHeight(), 1) / texture.getHeight(), 0, 1);
	}

	/**
	 * Draws up to four corner pieces of sourceTexture, each from the matching quadrant of that
	 * texture, scaled uniformly to fit the rectangle's shorter side.
	 */
	private void drawEdgeShadows (Batch batch, int edge, float x, float y, float width, float height) {
		Texture texture = sourceTexture;
		Texture.TextureFilter textureFilter = Texture.TextureFilter.Linear;
		// Linear filtering is set on each call because the pieces are usually drawn at a different
		// size from the texture.
		texture.setFilter(textureFilter, textureFilter);
		float shadowWidth = texture.getWidth();
		float shadowHeight = texture.getHeight() * 0.5f;
		float widthScale;
		float heightScale;
		// The larger of the two ratios decides the scale; with a 64x64 texture (pieces 64 by 32)
		// and a 200x100 rectangle, the ratios are 0.64 and 0.16, so the pieces become 100 by 50
		// and each corner is 50 by 50.
		if (height > width) {
			widthScale = shadowWidth / width;
			heightScale = shadowHeight / height;
		} else {
			widthScale = shadowWidth / height;
			heightScale = shadowHeight / width;
		}

		if (widthScale > 0 && widthScale > heightScale) {
			shadowWidth /= widthScale;
			shadowHeight /= widthScale;
		} else if (heightScale > 0) {
			shadowWidth /= heightScale;
			shadowHeight /= heightScale;
		}

		float halfWidth = shadowWidth * 0.5f;
		// Modes 1 to 5 choose which corners get a piece of the shadow texture
		if (edge == 1 || edge == 4 || edge == 5) {
			// Top-left piece, used by mode 1 (top corners), 4 (left corners) and 5 (all four).
			batch.draw(sourceTexture, getX() + x, getY() + y + height - shadowHeight, halfWidth, shadowHeight, 0, 0.5f, 0.5f, 0);
		}
		if (edge == 1 || edge == 2 || edge == 5) {
			// Top-right piece, used by modes 1, 2 (right corners) and 5.
			batch.draw(sourceTexture, getX() + x + width - halfWidth, getY() + y + height - shadowHeight, halfWidth, shadowHeight,
				0.5f, 0.5f, 1, 0);
		}
		if (edge == 3 || edge == 4 || edge == 5) {
			// Bottom-left piece, used by modes 3 (bottom corners), 4 and 5.
			batch.draw(sourceTexture, getX() + x, getY() + y, halfWidth, shadowHeight, 0, 1, 0.5f, 0.5f);
		}
		if (edge == 3 || edge == 2 || edge == 5) {
			// Bottom-right piece, used by modes 3, 2 and 5.
			batch.draw(sourceTexture, getX() + x + width - halfWidth, getY() + y, halfWidth, shadowHeight, 0.5f, 1, 1, 0.5f);
		}
	}

	/**
	 * Before a load these report 0, so draw and the listener treat the image as having no size.
	 */
	private float getDisplayHeight () {
		return imageLoaded ? displayHeight : 0;
	}

	private float getDisplayWidth () {
		return imageLoaded ? displayWidth : 0;
	}

	/**
	 * Moves by whole texels; a negative amount shrinks, and on a texture 500 high an amount of 3
	 * adds 0.006. The adjust methods below follow the same lock check, clamp, normalize and notify
	 * order.
	 */
	public void adjustHeight (int amount) {
		if (lockHeight) return;
		cropRect.height += 1f / texture.getHeight() * amount;
		clampCropRectToPixels();
		normalizeCropRect();
		onCropRectChanged();
	}

	public void adjustWidth (int amount) {
		if (lockWidth) return;
		cropRect.width += 1f / texture.getWidth() * amount;
		clampCropRectToPixels();
		normalizeCropRect();
		onCropRectChanged();
	}

	public void adjustX (int amount) {
		if (lockX) return;
		cropRect.x += 1f / texture.getWidth() * amount;
		clampCropRectToPixels();
		normalizeCropRect();
		onCropRectChanged();
	}

	public void adjustY (int amount) {
		if (lockY) return;
		cropRect.y += 1f / texture.getHeight() * amount;
		clampCropRectToPixels();
		normalizeCropRect();
		onCropRectChanged();
	}

	public boolean hasSelection () {
		return selectedIndex >= 0;
	}

	public boolean isImageLoaded () {
		return imageLoaded;
	}

	/**
	 * Matches by identity and removes only the last matching entry, telling listeners once.
	 */
	public void removeShape (Annotation shape) {
		for (int i = shapes.size() - 1; i >= 0; i--) {
			if (shapes.get(i) == shape) {
				shapes.remove(i);
				onShapeRemoved(shape);
				break;
			}
		}
	}

	/**
	 * Removes from the end so indexes stay valid, telling listeners once per shape.
	 */
	public void clearShapes () {
		for (int i = shapes.size() - 1; i >= 0; i--) {
			Annotation shape = shapes.remove(i);
			onShapeRemoved(shape);
		}
	}

	/**
	 * Works only after setImage, and then takes ownership of newPixmap as it is; the display size,
	 * alpha flag and crop rectangle keep their previous values.
	 */
	public void replaceImage (Pixmap newPixmap) {
		if (sourcePixmap == null) return;
		sourcePixmap.dispose();
		texture.dispose();

		sourcePixmap = newPixmap;
		texture = new Texture(sourcePixmap, false);
	}

	public void fitView () {
		fitViewWithPan(false);
	}

	/**
	 * Resets the crop to a square in pixels at the top left, 20 percent of the longer side but at
	 * most 300 px; for 1920x1080 that is 300 / 1920 = 0.15625 wide and 300 / 1080, about 0.278,
	 * high. With preservePan true, crop mode, focus point and scale are left alone.
	 */
	public void fitViewWithPan (boolean preservePan) {
		if (!imageLoaded) return;
		float previewSize = 0.2f;
		int targetSize = 300;

		float adjustedSize = previewSize;
		if (sourcePixmap.getWidth() > sourcePixmap.getHeight()) {
			if (sourcePixmap.getWidth() * previewSize > targetSize) {
				adjustedSize = targetSize / (float)sourcePixmap.getWidth();
			}
		} else {
			if (sourcePixmap.getHeight() * previewSize > targetSize) {
				adjustedSize = targetSize / (float)sourcePixmap.getHeight();
			}
		}
		float newW = Math.max(adjustedSize * sourcePixmap.getWidth(), 1) / sourcePixmap.getWidth();
		float newH = sourcePixmap.getWidth() * newW / sourcePixmap.getHeight();

		cropRect.set(0, 1 - newH, newW, newH);

		clampCropRectToPixels();
		normalizeCropRect();
		onCropRectChanged();
		if (preservePan) return;
		setCropMode(0);
		focusPoint.set(0.5f, 0.5f);
		scaleVector.set(1, 1);
	}

	public void setTint (Color tint) {
		this.tint.set(tint);
	}

	public void setSelectedIndex (int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	/**
	 * Values near zero are pushed to plus or minus 0.01 by sign, and 0 becomes 0.01. When linked,
	 * Y follows with the old ratio and its own link turned off to stop recursion; for a scale of
	 * (2, 4), setScaleX(3, true) gives (3, 6).
	 */
	public void setScaleX (float scaleX, boolean linkScale) {
		float ratio = scaleVector.y / scaleVector.x;
		if (scaleX >= 0 && scaleX < 0.01f) {
			scaleX = 0.01f;
		} else if (scaleX <= 0 && scaleX > -0.01f) {
			scaleX = -0.01f;
		}
		scaleVector.x = MathUtils.clamp(scaleX, -99.99f, 99.99f);
		if (linkScale) {
			setScaleY(scaleVector.x * ratio, false);
		}
	}

	public void setScaleY (float scaleY, boolean linkScale) {
		float ratio = scaleVector.x / scaleVector.y;
		if (scaleY >= 0 && scaleY < 0.01f) {
			scaleY = 0.01f;
		} else if (scaleY <= 0 && scaleY > -0.01f) {
			scaleY = -0.01f;
		}
		scaleVector.y = MathUtils.clamp(scaleY, -99.99f, 99.99f);
		if (linkScale) {
			setScaleX(scaleVector.y * ratio, false);
		}
	}

	public void setUseBlurBackground (boolean value) {
		this.useBlurBackground = value;
	}

	public void setLockHeight (boolean lock) {
		this.lockHeight = lock;
	}

	public void setLockWidth (boolean lock) {
		this.lockWidth = lock;
	}

	public void setLockX (boolean lock) {
		this.lockX = lock;
	}

	public void setLockY (boolean lock) {
		this.lockY = lock;
	}

	/**
	 * Listeners are told even when the mode does not change.
	 */
	public void setCropMode (int mode) {
		cropMode = mode;
		onCropModeChanged(mode);
	}

	/**
	 * Advances the zoom animation created by setImage.
	 */
	@Override
	public void act (float delta) {
		super.act(delta);
		if (zoomAnimation != null) {
			zoomAnimation.update(delta);
		}
	}

	public void setInteractionMode (int mode) {
		interactionMode = mode;
	}

	public void setShowGrid (boolean show) {
		showGrid = show;
	}

	/**
	 * Only the first image is accepted, and the input pixmap is copied into RGBA8888 and then
	 * disposed. Landscape and square images are capped at 1920x1080 and portrait ones at
	 * 1080x1920, keeping the aspect ratio; for example 4000x3000 fits by min(0.48, 0.36) = 0.36,
	 * giving 1440x1080.
	 */
	public void setImage (Pixmap newPixmap) {
		if (sourcePixmap != null) return;
		int w1 = newPixmap.getWidth();
		int h1 = newPixmap.getHeight();
		int maxWidth = 1080;
		int maxHeight = 1920;
		if (h1 <= w1) {
			maxWidth = 1920;
			maxHeight = 1080;
		}

		if (w1 <= maxWidth && h1 <= maxHeight) {
			sourcePixmap = new Pixmap(w1, h1, Pixmap.Format.RGBA8888);
			sourcePixmap.drawPixmap(newPixmap, 0, 0);
		} else {
			Vector2 newDim = Scaling.fit.apply(w1, h1, maxWidth, maxHeight);
			sourcePixmap = new Pixmap((int)newDim.x, (int)newDim.y, Pixmap.Format.RGBA8888);
			sourcePixmap.drawPixmap(newPixmap, 0, 0, w1, h1, 0, 0, (int)newDim.x, (int)newDim.y);
		}
		newPixmap.dispose();
		hasAlpha = false;
		// In RGBA8888 every fourth byte, starting at index 3, is alpha; the buffer is rewound
		// again so later readers start at position 0.
		ByteBuffer pixels = sourcePixmap.getPixels();
		pixels.rewind();
		byte[] bytes = new byte[pixels.remaining()];
		pixels.get(bytes);
		pixels.rewind();
		for (int i = 3; i < bytes.length; i += 4) {
			int a = bytes[i] & 0xFF;
			if (a < 250) {
				hasAlpha = true;
				break;
			}
		}
		texture = new Texture(sourcePixmap, false);
		imageLoaded = true;
		fitView();
		normalizeCropRect();
		clampCropRectToPixels();
		invalidateHierarchy();
		pack();
		validate();
		// The first matching rule wins and the aspect ratio is kept: cap the height, fit the
		// widget width, raise to the minimum height, widen to a quarter of the widget, or use the
		// natural size. A 1440x1080 texture in a widget 1000 wide at uiScale 1 gets 1000 by 750.
		if (texture.getHeight() > maxDisplaySize) {
			displayHeight = maxDisplaySize;
			displayWidth = maxDisplaySize * ((float)texture.getWidth() / texture.getHeight());
		} else if (texture.getWidth() > getWidth()) {
			displayWidth = getWidth();
			displayHeight = getWidth() * ((float)texture.getHeight() / texture.getWidth());
		} else if (texture.getHeight() < minDisplaySize) {
			displayHeight = minDisplaySize;
			displayWidth = minDisplaySize * ((float)texture.getWidth() / texture.getHeight());
		} else if (texture.getWidth() < getWidth() * 0.25f) {
			displayWidth = getWidth() * 0.25f;
			displayHeight = getWidth() * 0.25f * ((float)texture.getHeight() / texture.getWidth());
		} else {
			displayWidth = texture.getWidth();
			displayHeight = texture.getHeight();
		}

		displayScale = displayWidth / texture.getWidth();
		// Laying out again lets layout size the height from the new displayHeight.
		invalidate();
		layout();
		onImageLoaded();
		onCropRectChanged();
		if (loadingLabel.getStage() != null) {
			loadingLabel.remove();
		}
		// Centres a smaller image; x is negative and y positive because draw negates x and adds y.
		if (displayWidth < getWidth())
			imageOffset.x = -0.5f * (getWidth() - displayWidth);
		if (displayHeight < getHeight())
			imageOffset.y = 0.5f * (getHeight() - displayHeight);
		// If the image fills less than 90 percent of both axes, the axis that is relatively larger
		// is zoomed to 90 percent; a 400x300 image in a 1000x1000 widget gives 0.9 * 1000 / 400 =
		// 2.25, and otherwise zoom is 1.
		final float zoom = (displayWidth < 0.9f * getWidth() && displayHeight < 0.9f * getHeight()) ? (displayWidth / getWidth() > displayHeight
			/ getHeight() ? 0.9f * getWidth() / displayWidth : 0.9f * getHeight() / displayHeight) : 1;
		this.zoom = zoom;
		zoomAnimation = new ZoomAnimator(this, Settings.zoomInterpolation, 0.5f, 20, 20) {
			@Override
			protected void onProgress (float p) {
				// Each progress value scales the zoom computed above, held in the captured local,
				// so progress values scale from that fixed base.
				ImageCropView.this.zoom = p * zoom;
			}
		};
	}

	@Override
	public void dispose () {
		if (sourcePixmap != null) {
			sourcePixmap.dispose();
			sourcePixmap = null;
		}
		if (texture != null) {
			texture.dispose();
			texture = null;
		}
		cropRect = null;
		scaleVector = null;
		focusPoint = null;
		cropAnchor = null;
		shapeRenderer = null;
		blurRegion = null;
		plainRegion = null;
		sourceTexture = null;
		clipArea = null;
		scissorRect = null;
		loadingLabel = null;
		cropRectBackup = null;
		tint = null;
		panStartOffset = null;
		imageOffset = null;
		shapes = null;
		stageTransform = null;
		imageTransform = null;
		if (zoomAnimation != null) {
			zoomAnimation.dispose();
			zoomAnimation = null;
		}
		clear();
	}

	@Override
	public void draw (Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if (!imageLoaded) return;
		// Outlines use width 1 and the saved width is restored at the end.
		Gdx.gl.glLineWidth(1);
		Camera camera = getStage().getCamera();
		Color imageColor = getColor();
		float textureWidth = getTextureWidth();
		float textureHeight = getTextureHeight();
		float displayWidth = getDisplayWidth();
		float displayHeight = getDisplayHeight();
		float displayScale = getDisplayScale();

		// Flushing before clipBegin keeps earlier batched sprites out of this widget's clip.
		batch.flush();
		if (!clipBegin()) return;

		// Draw background
		if (useBlurBackground) {
			// The whole widget background is drawn at 40 percent brightness.
			batch.setColor(imageColor.r * 0.4f, imageColor.g * 0.4f, imageColor.b * 0.4f, imageColor.a * parentAlpha);
			ScissorTiler.drawTiled(camera, batch, blurRegion, getX(), getY(), getWidth(), getHeight());
		} else {
			batch.setColor(imageColor.r * tint.r * 0.4f, imageColor.g * tint.g * 0.4f, imageColor.b * tint.b * 0.4f, imageColor.a * parentAlpha);
			batch.draw(plainRegion, getX(), getY(), getWidth(), getHeight());
		}

		// Transform for zoom/pan
		batch.flush();
		// The zoom is applied about the widget centre in stage space, with the pan applied before
		// it, so pan is in unzoomed units like the drag deltas.
		stageTransform.set(batch.getTransformMatrix());
		Matrix4 t = imageTransform;
		localToStageCoordinates(tmpVec2.set(getWidth() * 0.5f, getHeight() * 0.5f));
		t.idt();
		t.translate(tmpVec2.x, tmpVec2.y, 0).scale(zoom, zoom, 1).translate(-tmpVec2.x, -tmpVec2.y, 0).translate(-imageOffset.x, imageOffset.y, 0);
		t.mul(stageTransform);
		batch.setTransformMatrix(t);

		// Draw dimmed background image
		batch.setColor(imageColor.r * 0.4f, imageColor.g * 0.4f, imageColor.b * 0.4f, imageColor.a * parentAlpha);
		// The whole image is drawn dimmed first; the crop area is redrawn bright inside the
		// scissor below.
		batch.draw(texture, getX(), getY(), displayWidth, displayHeight);
		batch.setColor(imageColor.r, imageColor.g, imageColor.b, imageColor.a * parentAlpha);

		// Calculate crop clip area
		Rectangle cropRegion = getPixelCropRect();
		float clipX = cropRegion.x * displayScale;
		float clipY = cropRegion.y * displayScale;
		float clipWidth = cropRegion.width * displayScale;
		float clipHeight = cropRegion.height * displayScale;

		// Apply scissor clipping for crop area
		batch.flush();
		float gx = getX();
		float gy = getY();
		clipArea.set(gx + clipX, gy + clipY, clipWidth, clipHeight);

		// Convert scissor area to screen coordinates
		Viewport viewport = getStage().getViewport();
		// Passing the zoomed batch transform turns the crop area into screen pixels that match
		// where the image was drawn.
		ScissorStack.calculateScissors(camera, viewport.getScreenX(), viewport.getScreenY(), viewport.getScreenWidth(), viewport.getScreenHeight(),
			batch.getTransformMatrix(), clipArea, scissorRect);

		// pushScissors returns false for an empty area, in which case the bright copy is skipped.
		if (ScissorStack.pushScissors(scissorRect)) {
			batch.flush();
			// Inside the crop, the background is redrawn at full brightness without zoom, so
			// transparent pixels of the image show the lighter background.
			batch.setTransformMatrix(stageTransform);
			if (useBlurBackground) {
				ScissorTiler.drawTiled(camera, batch, blurRegion, getX(), getY(), getWidth(), getHeight());
			} else {
				batch.setColor(imageColor.r * tint.r, imageColor.g * tint.g, imageColor.b * tint.b, imageColor.a * parentAlpha);
				batch.draw(plainRegion, getX(), getY(), getWidth(), getHeight());
				batch.setColor(imageColor.r, imageColor.g, imageColor.b, imageColor.a * parentAlpha);
			}
			batch.flush();
			batch.setTransformMatrix(t);
			// Draw bright image in crop area
			batch.draw(texture, getX(), getY(), displayWidth, displayHeight);
			batch.flush();
			// The scissor is popped before the shadows so they are not clipped to the crop.
			ScissorStack.popScissors();
		}
		float textureRenderWidth = textureWidth * displayScale;
		float textureRenderHeight = textureHeight * displayScale;

		// Draw edge shadows of the shapes
		Annotation shape;
		if (shapes.size() > 0) {
			// Shape shadows use half alpha, and each box is clamped inside the image and kept at
			// least 1 unit wide.
			batch.setColor(imageColor.r, imageColor.g, imageColor.b, imageColor.a * 0.5f * parentAlpha);
			int size = shapes.size();
			int i = 0;
			while (i < size) {
				shape = shapes.get(i);

				if (shape.edge != 0) {
					float localX = MathUtils.clamp(shape.x * textureRenderWidth, 0, textureRenderWidth);
					float localY = MathUtils.clamp(shape.y * textureRenderHeight, 0, textureRenderHeight);
					float localW = MathUtils.clamp(shape.width * textureRenderWidth, 1, textureRenderWidth);
					float localH = MathUtils.clamp(shape.height * textureRenderHeight, 1, textureRenderHeight);
					drawEdgeShadows(batch, shape.edge, localX, localY, localW, localH);
				}
				i++;
			}
		}

		// Draw edge shadows of the crop area
		if (cropMode != 0) {
			batch.setColor(imageColor.r, imageColor.g, imageColor.b, imageColor.a * parentAlpha);
			drawEdgeShadows(batch, cropMode, clipX, clipY, clipWidth, clipHeight);
		}
		batch.flush();
		// Outlines of image, shapes and crop area
		batch.setTransformMatrix(stageTransform);
		if (showGrid) {
			shapeRenderer.setTransformMatrix(imageTransform);
			shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
			shapeRenderer.drawColoredRectangle(getX(), getY(), displayWidth, displayHeight, Color.BLACK, Settings.shadowColor, Color.BLACK, Settings.shadowColor);
			shapeRenderer.end();

			if (shapes.size() > 0 && interactionMode == 0) {
				// Batch and shapeRenderer are not used together, so the batch is ended around each
				// shape pass and begun again afterwards.
				batch.end();
				shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
				int size = shapes.size();
				for (int i = 0; i < size; i++) {
					shape = shapes.get(i);
					Color c2 = lightGray;
					Color c3 = midGray;
					// The selected shape uses the selection colour for both dash colours.
					if (selectedIndex != -1 && i == selectedIndex) {
						c2 = Settings.selectedColor;
						c3 = c2;
					}
					float localX = MathUtils.clamp(shape.x * textureRenderWidth, 0, textureRenderWidth);
					float localY = MathUtils.clamp(shape.y * textureRenderHeight, 0, textureRenderHeight);
					float localW = MathUtils.clamp(shape.width * textureRenderWidth, 1, textureRenderWidth);
					float localH = MathUtils.clamp(shape.height * textureRenderHeight, 1, textureRenderHeight);
					shapeRenderer.drawDashedRectangle(getX() + localX, getY() + localY, localW, localH, 10 * Settings.uiScale, c2, c3);
				}
				shapeRenderer.end();
				batch.begin();
			}

			// Crop area border
			batch.end();
			shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
			// Same 5 * uiScale margin that touchDown uses for its grab frame.
			float borderOffset = 5 * Settings.uiScale;
			shapeRenderer.drawColoredRectangle(getX() + clipX - borderOffset, getY() + clipY - borderOffset, clipWidth + borderOffset * 2,
				clipHeight + borderOffset * 2, lightGray, midGray, lightGray, midGray);
			shapeRenderer.end();
			batch.begin();
			// Draw focus point marker
			float size = 18 * Settings.uiScale / zoom;
			float focusX = getX() + clipX + focusPoint.x * clipWidth;
			float focusY = getY() + clipY + focusPoint.y * clipHeight - size * 0.5f;
			batch.end();
			shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
			shapeRenderer.drawSquareMarker(focusX - size * 0.5f, focusY, 1);
			shapeRenderer.end();
			batch.begin();
			// Reset transform
			shapeRenderer.setTransformMatrix(shapeRenderer.getTransformMatrix().idt());
		}
		clipEnd();

		Gdx.gl.glLineWidth(savedLineWidth);
	}

	/**
	 * Sets focusPoint in crop fractions; getPanOffset returns the same live vector.
	 */
	public void setPanOffset (float x, float y) {
		focusPoint.set(x, y);
	}

	/**
	 * Takes fractions of the texture, then snaps, bounds and notifies in the same order as the
	 * drag edits.
	 */
	public void setCropRect (float x, float y, float width, float height) {
		cropRect.set(x, y, width, height);
		clampCropRectToPixels();
		normalizeCropRect();
		onCropRectChanged();
	}

	/**
	 * Copies the shape's fractional bounds into the crop rectangle.
	 */
	public void setCropRectFromShape (Annotation shape) {
		cropRect.set(shape.x, shape.y, shape.width, shape.height);
		clampCropRectToPixels();
		normalizeCropRect();
		onCropRectChanged();
	}

	/**
	 * Called by touchUp with the shape hit by a tap.
	 */
	protected void onShapeTouched (Annotation shape) {
		throw null;
	}

	protected void onShapeRemoved (Annotation shape) {
		throw null;
	}

	protected void onShapeAdded (Annotation shape) {
		throw null;
	}

	protected void onImageLoaded () {
		throw null;
	}

	protected void onCropModeChanged (int newMode) {
		throw null;
	}

	protected void onCropRectChanged () {
		throw null;
	}

	@Override
	public float getMinHeight () {
		return 0;
	}

	@Override
	public float getMinWidth () {
		return 0;
	}

	/**
	 * Preferred size equals the current size, so a parent keeps whatever size was last set.
	 */
	@Override
	public float getPrefHeight () {
		return getHeight();
	}

	@Override
	public float getPrefWidth () {
		return getWidth();
	}

	/**
	 * Shapes added later are drawn after the others and are hit first by taps.
	 */
	public void addShape (Annotation shape) {
		shapes.add(shape);
		onShapeAdded(shape);
	}

	/**
	 * Steps 0 through 5 and back to 0; any other value also returns to 0.
	 */
	public void cycleCropMode () {
		if (cropMode == 0) {
			setCropMode(1);
		} else if (cropMode == 1) {
			setCropMode(2);
		} else if (cropMode == 2) {
			setCropMode(3);
		} else if (cropMode == 3) {
			setCropMode(4);
		} else if (cropMode == 4) {
			setCropMode(5);
		} else {
			setCropMode(0);
		}
	}

	/**
	 * The animator exists only after setImage, which the imageLoaded check ensures.
	 */
	public void zoomIn () {
		if (!imageLoaded) return;
		zoomAnimation.animate(1);
	}

	public Color getTint () {
		return tint;
	}

	public void zoomOut () {
		if (!imageLoaded) return;
		zoomAnimation.animate(-1);
	}

	/**
	 * Returns the live vector, so writes to it skip the setter limits.
	 */
	public Vector2 getScaleVector () {
		return scaleVector;
	}

	/**
	 * Before a load the height is fixed at 500 * uiScale with the label centred; after, it is
	 * displayHeight + 400 * uiScale clamped to [minDisplaySize, maxDisplaySize], so 750 at uiScale
	 * 1 gives 1150.
	 */
	@Override
	public void layout () {
		super.layout();
		if (!imageLoaded) {
			setHeight(500 * Settings.uiScale);
			loadingLabel.setPosition((getWidth() - loadingLabel.getPrefWidth()) * 0.5f, (getHeight() - loadingLabel.getPrefHeight()) * 0.5f);
			return;
		}
		setHeight(MathUtils.clamp(getDisplayHeight() + 400 * Settings.uiScale, minDisplaySize, maxDisplaySize));
	}

	public boolean isUseBlurBackground () {
		return useBlurBackground;
	}

	public int getCropMode () {
		return cropMode;
	}

	public Pixmap getSourcePixmap () {
		return imageLoaded ? sourcePixmap : null;
	}

	public Vector2 getPanOffset () {
		return focusPoint;
	}

	/**
	 * Rounds x and y to the nearest texel and corrects the size by that shift, so the far edge
	 * stays put, keeping at least one texel; on 1000 px, x 0.1234 and width 0.2 give 0.123 and
	 * 0.2. The result is the shared tmpRect.
	 */
	public Rectangle getSnappedCropRect () {
		float pixW = getTextureWidth();
		float pixH = getTextureHeight();
		float minX = Math.round(cropRect.x * pixW) / pixW;
		float minY = Math.round(cropRect.y * pixH) / pixH;
		float w = (float)Math.max(Math.round((cropRect.getWidth() - (minX - cropRect.x)) * pixW), 1) / pixW;
		float h = (float)Math.max(Math.round((cropRect.getHeight() - (minY - cropRect.y)) * pixH), 1) / pixH;
		tmpRect.set(minX, minY, w, h);
		return tmpRect;
	}

	/**
	 * Same rounding as getSnappedCropRect but in texels, and it writes into the same tmpRect, so
	 * each call overwrites the other's result.
	 */
	public Rectangle getPixelCropRect () {
		float pixW = getTextureWidth();
		float pixH = getTextureHeight();
		float x1 = Math.round(cropRect.x * pixW);
		float y1 = Math.round(cropRect.y * pixH);
		float w1 = (float)Math.max(Math.round((cropRect.getWidth() - (x1 / pixW - cropRect.x)) * pixW), 1);
		float h1 = (float)Math.max(Math.round((cropRect.getHeight() - (y1 / pixH - cropRect.y)) * pixH), 1);

		tmpRect.set(x1, y1, w1, h1);
		return tmpRect;
	}

	public Rectangle getCropRect () {
		return cropRect;
	}

	public Texture getTexture () {
		return imageLoaded ? texture : null;
	}

	public float getTextureHeight () {
		return imageLoaded ? texture.getHeight() : 0;
	}

	public float getDisplayScale () {
		return imageLoaded ? displayScale : 0;
	}

	public float getTextureWidth () {
		return imageLoaded ? texture.getWidth() : 0;
	}

	/**
	 * Reflects the alpha scan done in setImage.
	 */
	public boolean hasAlpha () {
		return hasAlpha;
	}
}
