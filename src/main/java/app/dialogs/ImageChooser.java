/*
 * Crop view that passes its shape and crop callbacks on to the owning sprite dialog's widgets
 * through SpriteDialog's static accessors. Adding a shape appends a list row, removing one
 * collapses that row, and touching one toggles selection. Loading an image places the dialog,
 * fills the size text and enables the preview, header and footer. Crop mode and crop rectangle
 * changes refresh the mask label, the coordinate labels and the preview region.
 */
package app.dialogs;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.graphics.Texture;
import app.imagecrop.Annotation;
import app.imagecrop.ImageCropView;
import app.ui2.ShapeRenderer;
import app.ui2.Settings;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.SnapshotArray;

import java.util.Locale;

class ImageChooser extends ImageCropView {
	final SpriteDialog spriteDialog;
	final Table headerTable;
	final Table footerTable;

	ImageChooser(
		SpriteDialog spriteDialog,
		TextureRegion transparentGridRegion,
		TextureRegion alphaMaskRegion,
		Texture whiteTex,
		ShapeRenderer shapeRenderer,
		float handleScale,
		Table headerTable,
		Table footerTable
	) {
		super(transparentGridRegion, alphaMaskRegion, whiteTex, shapeRenderer, handleScale);
		this.spriteDialog = spriteDialog;
		this.headerTable = headerTable;
		this.footerTable = footerTable;
	}

	@Override protected void onShapeAdded (Annotation shape) {
		// Each shape gets its own row; row() ends it so the next entry starts on a new line.
		SpriteDialog.getListTable(spriteDialog).add(new ImageEntry(this, shape));
		SpriteDialog.getListTable(spriteDialog).row();
	}

	@Override protected void onShapeRemoved (Annotation shape) {
		// Scans from the last child and stops at the first list item whose annotation is this
		// shape. Children that are not list items are skipped.
		SnapshotArray<Actor> children = SpriteDialog.getListTable(spriteDialog).getChildren();
		for (int i=children.size-1; i >= 0; i--) {
			if (!(children.get(i) instanceof ListItemBase)) continue;
			ListItemBase listItem = (ListItemBase) children.get(i);
			if (listItem.getAnnotation() == shape) {
				Cell cell = SpriteDialog.getListTable(spriteDialog).getCell(listItem);
				// The cell is emptied and shrunk to zero padding, spacing and height rather than
				// removed, so it takes no room. invalidate() then asks the table for a new layout.
				cell.setActor(null);
				cell.pad(0);
				cell.space(0);
				cell.height(0);
				cell.maxHeight(0);
				SpriteDialog.getListTable(spriteDialog).invalidate();
				break;
			}
		}
	}

	/**
	 * Touching the shape that is already selected clears the selection. A touch on any other
	 * shape, or when nothing is selected, selects the touched shape.
	 */
	@Override protected void onShapeTouched (Annotation shape) {
		// toggle selection
		if (SpriteDialog.getSelectedIndex(spriteDialog) != -1 && SpriteDialog.getSelectedAnnotation(spriteDialog) == shape) {
			SpriteDialog.clearSelection(spriteDialog);
		} else {
			SpriteDialog.selectShape(spriteDialog, shape);
		}
	}

	@Override protected void onImageLoaded () {
		// Skipped while the view has no stage, because the dialog's position is computed from the
		// stage height.
		if (getStage() == null) return;
		Dialog dialog = spriteDialog.getDialog();
		dialog.pack();
		dialog.clearActions();
		// Puts the dialog's top 40 scaled units below the stage top. Example: stage height 800,
		// preferred height 500, uiScale 1 gives y = 260.
		int y = Math.round(getStage().getHeight() - dialog.getPrefHeight() - (int)(Settings.uiScale * 40));
		dialog.setY(y);

		// Set size label.
		int textureWidth = (int)SpriteDialog.getImageCropView(spriteDialog).getTextureWidth();
		int textureHeight = (int)SpriteDialog.getImageCropView(spriteDialog).getTextureHeight();
		// Sizes are truncated to int. The text is the image name, a newline, then the localized
		// phrase with width x height, such as 64 x 64.
		SpriteDialog.getSizeLabel(spriteDialog).setText(SpriteDialog.getImageName(spriteDialog) + "\n"
			+ Settings.localize("belowImageSizedAt") + " " + textureWidth + " x " + textureHeight + ".");

		// Enable the preview actor.
		SpriteDialog.getPreviewActor(spriteDialog).setTouchable(Touchable.childrenOnly);
		// The preview shows the loaded texture cut to the snapped crop rectangle.
		SpriteDialog.getPreviewActor(spriteDialog).setColor(1, 1, 1, 1);
		SpriteDialog.getCropView(spriteDialog).setTexture(SpriteDialog.getImageCropView(spriteDialog).getTexture());
		Rectangle rect = SpriteDialog.getImageCropView(spriteDialog).getSnappedCropRect();
		SpriteDialog.getCropView(spriteDialog).setSourceRegion(rect.x, rect.y, rect.width, rect.height);

		// Enable the header table.
		headerTable.setColor(1, 1, 1, 1);
		headerTable.setTouchable(Touchable.childrenOnly);

		// Enable the footer table.
		footerTable.setColor(1, 1, 1, 1);
		footerTable.setTouchable(Touchable.childrenOnly);

		// Show text for alpha mask option.
		if (SpriteDialog.getImageCropView(spriteDialog).hasAlpha()) {
			// Alpha-mask text visibility follows whether the image has alpha.
			SpriteDialog.setAlphaMaskVisible(spriteDialog, true);
		} else {
			SpriteDialog.setAlphaMaskVisible(spriteDialog, false);
		}

		// If the size is 64x64 or 128x128, show the size icon.
		if ((textureWidth == 64 && textureHeight == 64) || (textureWidth == 128 && textureHeight == 128)) {
			// Only square 64 or 128 images pass; a 64 x 128 image fails both tests and is marked
			// invalid.
			SpriteDialog.getSizeIcon(spriteDialog).setColor(1, 1, 1, 1);
			SpriteDialog.getSizeIcon(spriteDialog).setTouchable(Touchable.enabled);
			SpriteDialog.setSizeValid(spriteDialog, true);
		} else {
			SpriteDialog.setSizeValid(spriteDialog, false);
		}

		// Stores the loaded size as a string such as 128x128.
		Settings.analytics.setProperty("latest_create_sprite_loaded_img", textureWidth + "x" + textureHeight);
	}

	/**
	 * Mode 1 shows top, 2 right, 3 bottom, 4 left, 5 circle, and any other value no mask. The same
	 * number is then passed unchanged as the preview's corner mode.
	 */
	@Override protected void onCropModeChanged (int cropMode) {
		switch (cropMode) {
			case 3:
				SpriteDialog.getMaskLabel(spriteDialog).setText(Settings.localize("bottom"));
				break;
			case 1:
				SpriteDialog.getMaskLabel(spriteDialog).setText(Settings.localize("top"));
				break;
			case 4:
				SpriteDialog.getMaskLabel(spriteDialog).setText(Settings.localize("left"));
				break;
			case 2:
				SpriteDialog.getMaskLabel(spriteDialog).setText(Settings.localize("right"));
				break;
			case 5:
				SpriteDialog.getMaskLabel(spriteDialog).setText(Settings.localize("circle"));
				break;
			default:
				SpriteDialog.getMaskLabel(spriteDialog).setText(Settings.localize("noMask"));
				break;
		}
		SpriteDialog.getCropView(spriteDialog).setCornerMode(cropMode);
	}

	@Override protected void onCropRectChanged () {
		// The labels use the pixel crop rectangle truncated to ints, while the preview region uses
		// the snapped rectangle.
		Rectangle crop = SpriteDialog.getImageCropView(spriteDialog).getPixelCropRect();
		SpriteDialog.getXLabel(spriteDialog).setText("X: " + (int)crop.x);
		SpriteDialog.getYLabel(spriteDialog).setText("Y: " + (int)crop.y);
		SpriteDialog.getWidthLabel(spriteDialog).setText(Settings.localize("width_letter").toUpperCase(Locale.ROOT) + ": " + (int)crop.width);
		SpriteDialog.getHeightLabel(spriteDialog).setText(Settings.localize("height_letter").toUpperCase(Locale.ROOT) + ": " + (int)crop.height);
		Rectangle rect = SpriteDialog.getImageCropView(spriteDialog).getSnappedCropRect();
		SpriteDialog.getCropView(spriteDialog).setSourceRegion(rect.x, rect.y, rect.width, rect.height);
	}
}
