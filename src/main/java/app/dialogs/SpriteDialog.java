/*
 * Cuts parts of one Pixmap into separate sprite images. setImage() builds the whole dialog and
 * keeps the Pixmap until a queued action hands it to the crop view. Each added shape goes into
 * both the annotations list and the crop view, and the selection is an index into that list, kept
 * in step with the crop view. On create, every shape, plus the crop box unless it matches one, is
 * cut from the source into a new Pixmap that an EventSink job later passes to importImages.
 * dispose() frees the pixmaps, textures and views the dialog created.
 */
package app.dialogs;

import app.editor.SkinnedGroup;
import app.imagecrop.Annotation;
import app.imagecrop.ImageCropView;
import app.imagecrop.ScaledImageWidget;
import app.render.AppContext;
import app.ui.EventSink;
import app.ui.GameCallback;
import app.ui2.Settings;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates sprites from an image: the user marks shapes on the image (each one becomes a sprite,
 * and so does the current crop where it lies on none), and "create" opens the import options
 * for them. The image loads once the dialog is on a stage. The crop view, its list rows and the
 * delete confirmation reach the dialog's parts through the static accessors.
 */
public class SpriteDialog extends BaseDialog {

    private GameCallback owner;
    /**
     * Held from setImage() until the queued action gives it to the crop view. If the dialog is
     * disposed before that, dispose() frees it.
     */
    private Pixmap pendingImage;
    /**
     * A 1x1 white texture made here and shared by the crop view and the preview widget, so it is
     * disposed only after both of them.
     */
    private Texture whiteTexture;
    private ImageChooser imageCropView;
    private ScaledImageWidget cropView;
    private Table previewActor;
    private Table listTable;
    /**
     * Shapes in the order they were added; selectedIndex and the crop view's selected index refer
     * to positions in this list.
     */
    private final ArrayList<Annotation> annotations = new ArrayList<Annotation>();
    /**
     * -1 means no shape is selected.
     */
    private int selectedIndex = -1;
    private Label sizeLabel, maskLabel, xLabel, yLabel, widthLabel, heightLabel, alphaMaskLabel;
    private Image sizeIcon;

    public SpriteDialog(AppContext context, GameCallback owner) {
        super(context);
        this.owner = owner;
    }

    /**
     * Builds, in order: a header of zoom, mask and add controls, the crop view, a footer of
     * X/Y/W/H labels, the size and alpha-mask hints, a preview and the shape list. The Pixmap is
     * not used yet; once the queued action hands it over, the dialog no longer disposes it.
     */
    public void setImage(Pixmap image) {
        buildDialog(Settings.getString("createSpritesTitle"));
        pendingImage = image;
        TextureAtlas atlas = context.getAssetLoader().get(Settings.ATLAS_MAIN, TextureAtlas.class, true);
        TextureRegion grid = atlas.findRegion("transparentGrid");
        TextureRegion alphaMask = atlas.findRegion("alphaMask");
        // A one-pixel Pixmap filled white only to create the texture; it is freed right away
        // because the Texture has already uploaded its data.
        Pixmap white = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        white.setColor(Color.WHITE);
        white.fill();
        whiteTexture = new Texture(white);
        white.dispose();

        Table headerTable = new Table();
        Table footerTable = new Table();
        headerTable.defaults().space(20 * Settings.uiScale);
        footerTable.defaults().space(20 * Settings.uiScale);
        imageCropView = new ImageChooser(this, grid, alphaMask, whiteTexture, context.getRenderer().getShapeRenderer(),
                Settings.uiScale, headerTable, footerTable);

        ImageButton zoomIn = new ImageButton(SkinnedGroup.getSpriteZoomInButtonStyle());
        zoomIn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                imageCropView.zoomIn();
            }
        });
        ImageButton zoomOut = new ImageButton(SkinnedGroup.getSpriteZoomOutButtonStyle());
        zoomOut.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                imageCropView.zoomOut();
            }
        });
        TextButton mask = new TextButton(Settings.localize("mask"), SkinnedGroup.getTextButtonStyleNormal());
        mask.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Each press moves the crop view to its next crop mode; a shape added later
                // records whichever mode is current at that moment.
                imageCropView.cycleCropMode();
            }
        });
        TextButton add = new TextButton(Settings.localize("addSprite"), SkinnedGroup.getTextButtonStyleNormal());
        add.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                addCurrentShape();
            }
        });
        headerTable.add(zoomIn);
        headerTable.add(zoomOut);
        headerTable.add(mask);
        headerTable.add(add);
        maskLabel = new Label(Settings.localize("noMask"), SkinnedGroup.getLabelStyle());
        headerTable.add(maskLabel);

        xLabel = new Label("X: 0", SkinnedGroup.getLabelStyle());
        yLabel = new Label("Y: 0", SkinnedGroup.getLabelStyle());
        widthLabel = new Label("W: 0", SkinnedGroup.getLabelStyle());
        heightLabel = new Label("H: 0", SkinnedGroup.getLabelStyle());
        footerTable.add(xLabel);
        footerTable.add(yLabel);
        footerTable.add(widthLabel);
        footerTable.add(heightLabel);
        // Disabled until the image has loaded; ImageChooser.onImageLoaded enables them.
        for (Table table : new Table[] { headerTable, footerTable }) {
            table.setColor(1, 1, 1, 0.5f);
            table.setTouchable(Touchable.disabled);
        }

        addToContent(headerTable);
        newRow();
        addToContent(imageCropView).width(getXLargeWidth());
        newRow();
        addToContent(footerTable);
        newRow();

        sizeLabel = new Label("", SkinnedGroup.getLabelStyle());
        sizeLabel.setWrap(true);
        sizeLabel.setAlignment(Align.center);
        addToContent(sizeLabel).width(getXLargeWidth());
        newRow();
        sizeIcon = new Image(atlas.findRegion("sizeIcon"));
        // Starts fully transparent and ignores touches; the crop view reaches it through
        // getSizeIcon().
        sizeIcon.setColor(1, 1, 1, 0);
        sizeIcon.setTouchable(Touchable.disabled);
        addToContent(sizeIcon);
        newRow();
        alphaMaskLabel = new Label(Settings.localize("alphaMaskInfo"), SkinnedGroup.getLabelStyle());
        alphaMaskLabel.setWrap(true);
        alphaMaskLabel.setAlignment(Align.center);
        alphaMaskLabel.setVisible(false);
        addToContent(alphaMaskLabel).width(getXLargeWidth());
        newRow();

        // The preview shows the crop in its own widget, built from the same grid region and white
        // texture. Like the size icon, it starts invisible and untouchable.
        cropView = new ScaledImageWidget(grid, grid, whiteTexture);
        previewActor = new Table();
        previewActor.add(cropView).width(getMediumWidth());
        previewActor.setColor(1, 1, 1, 0);
        previewActor.setTouchable(Touchable.disabled);
        addToContent(previewActor);
        newRow();

        listTable = new Table();
        listTable.defaults().space(10 * Settings.uiScale);
        addToContent(listTable).width(getXLargeWidth());

        addButton(createDefaultTextButton(Settings.getString("create")), true);
        addButton(createDefaultTextButton(Settings.getString("cancel")), false);

        // The crop view can only load the image once it is on the stage with a size.
        imageCropView.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                // pendingImage is cleared before the hand-over so dispose() cannot free a Pixmap
                // the crop view now holds.
                Pixmap image = pendingImage;
                pendingImage = null;
                imageCropView.setImage(image);
                // Placing the loaded image ends the dialog's show actions (ImageChooser.onImageLoaded),
                // its fade-in too: the dialog is shown at full alpha.
                getDialog().getColor().a = 1f;
            }
        }));
    }

    /**
     * Adds the snapped crop box as a new shape with the current crop mode, then selects it so the
     * crop view and list rows show it. Does nothing before the image has loaded.
     */
    private void addCurrentShape() {
        if (!imageCropView.isImageLoaded()) return;
        Rectangle rect = imageCropView.getSnappedCropRect();
        Annotation shape = new Annotation(rect.x, rect.y, rect.width, rect.height, imageCropView.getCropMode());
        annotations.add(shape);
        imageCropView.addShape(shape);
        selectShape(this, shape);
    }

    @Override
    protected void onResult(Object object) {
        if (!(Boolean) object) return;
        // Pressing create before the image has loaded keeps the dialog open instead of importing
        // nothing.
        if (!imageCropView.isImageLoaded()) {
            keepOpen();
            return;
        }
        // Only the cut-out copies below are created here; the source Pixmap is not disposed by
        // this method.
        Pixmap source = imageCropView.getSourcePixmap();
        ArrayList<Rectangle> rects = new ArrayList<Rectangle>();
        for (Annotation shape : annotations) {
            rects.add(new Rectangle(shape.x, shape.y, shape.width, shape.height));
        }
        // The crop box is one more sprite, unless it lies on an added shape (just added or selected).
        if (!rects.contains(imageCropView.getSnappedCropRect())) {
            rects.add(new Rectangle(imageCropView.getSnappedCropRect()));
        }
        final ArrayList<Pixmap> images = new ArrayList<Pixmap>();
        for (Rectangle rect : rects) {
            // Rect values are fractions of the source size, with y counted from the bottom, while
            // Pixmap rows count from the top, hence 1 - y - height. For a 200x100 source and a
            // rect of x 0.25, y 0.1, width 0.5, height 0.4, this gives x 50, y round(0.5*100) =
            // 50, w 100 and h 40.
            int x = Math.round(rect.x * source.getWidth());
            int y = Math.round((1 - rect.y - rect.height) * source.getHeight());
            // At least one pixel in each direction, since a sliver such as width 0.001 of 200
            // would otherwise round to 0.
            int w = Math.max(1, Math.round(rect.width * source.getWidth()));
            int h = Math.max(1, Math.round(rect.height * source.getHeight()));
            Pixmap image = new Pixmap(w, h, Pixmap.Format.RGBA8888);
            image.drawPixmap(source, 0, 0, x, y, w, h);
            images.add(image);
        }
        // Final copies captured by the job, so it keeps these objects even after dispose() sets
        // the owner field to null.
        final AppContext appContext = context;
        final GameCallback callback = owner;
        // The job owns the cut images: dispatch() imports them with the chosen options, and
        // flush() disposes and clears them.
        EventSink job = new EventSink() {
            @Override
            public boolean handleEvent(GameCallback gameCallback, int param, boolean flag) {
                return false;
            }

            @Override
            public void flush() {
                for (Pixmap image : images) image.dispose();
                images.clear();
            }

            @Override
            public void dispatch(Object[] options) {
                appContext.importImages(images, options, callback);
            }
        };
        // The images are ready: the editor asks for the import options and hands them to the job.
        callback.onImportFinished(job, images.size(), images.size() == 1);
    }

    @Override
    public void dispose() {
        // Disposal order is the pending image, the crop view, the preview widget, then the base
        // dialog, with the shared white texture last, after everything built with it.
        annotations.clear();
        if (pendingImage != null) {
            pendingImage.dispose();
            pendingImage = null;
        }
        if (imageCropView != null) {
            imageCropView.dispose();
            imageCropView = null;
        }
        if (cropView != null) {
            cropView.dispose();
            cropView = null;
        }
        super.dispose();
        if (whiteTexture != null) {
            whiteTexture.dispose();
            whiteTexture = null;
        }
        owner = null;
    }

    static Table getListTable(SpriteDialog dialog) {
        return dialog.listTable;
    }

    static ImageCropView getImageCropView(SpriteDialog dialog) {
        return dialog.imageCropView;
    }

    static ScaledImageWidget getCropView(SpriteDialog dialog) {
        return dialog.cropView;
    }

    /**
     * Returns the live list, so changes made through it, such as removing a shape, are seen by
     * onResult() and refreshState().
     */
    static List<Annotation> getAnnotations(SpriteDialog dialog) {
        return dialog.annotations;
    }

    static int getSelectedIndex(SpriteDialog dialog) {
        return dialog.selectedIndex;
    }

    /**
     * Throws when nothing is selected, because index -1 is not valid for ArrayList.get; callers
     * check getSelectedIndex() first.
     */
    static Annotation getSelectedAnnotation(SpriteDialog dialog) {
        return dialog.annotations.get(dialog.selectedIndex);
    }

    /**
     * Clears the selection in both the dialog and the crop view, then updates the rows.
     */
    static void clearSelection(SpriteDialog dialog) {
        dialog.selectedIndex = -1;
        dialog.imageCropView.setSelectedIndex(-1);
        refreshState(dialog);
    }

    /**
     * A shape that is not in the list gives index -1, which clears the selection and leaves the
     * crop box where it is; otherwise the crop box moves to the shape.
     */
    static void selectShape(SpriteDialog dialog, Annotation shape) {
        dialog.selectedIndex = dialog.annotations.indexOf(shape);
        dialog.imageCropView.setSelectedIndex(dialog.selectedIndex);
        if (dialog.selectedIndex >= 0) dialog.imageCropView.setCropRectFromShape(shape);
        refreshState(dialog);
    }

    /**
     * The row of the selected shape shows at full alpha, the others dimmed.
     */
    static void refreshState(SpriteDialog dialog) {
        for (Actor child : dialog.listTable.getChildren()) {
            if (!(child instanceof ListItemBase)) continue;
            // Rows are matched to the selected Annotation by identity, not by position, and
            // children that are not ListItemBase rows are skipped.
            boolean selected = dialog.selectedIndex >= 0
                    && ((ListItemBase) child).getAnnotation() == dialog.annotations.get(dialog.selectedIndex);
            // With selectedIndex at -1, every row gets 0.6 alpha.
            child.setColor(1, 1, 1, selected ? 1f : 0.6f);
        }
    }

    static Label getSizeLabel(SpriteDialog dialog) {
        return dialog.sizeLabel;
    }

    static String getImageName(SpriteDialog dialog) {
        return Settings.localize("image");
    }

    static Actor getPreviewActor(SpriteDialog dialog) {
        return dialog.previewActor;
    }

    static Actor getSizeIcon(SpriteDialog dialog) {
        return dialog.sizeIcon;
    }

    /**
     * Only a 64x64 or 128x128 image is a valid size; the size icon shows only then.
     */
    static void setSizeValid(SpriteDialog dialog, boolean valid) {
        if (!valid) dialog.sizeIcon.setColor(1, 1, 1, 0);
    }

    static void setAlphaMaskVisible(SpriteDialog dialog, boolean visible) {
        dialog.alphaMaskLabel.setVisible(visible);
    }

    static Label getMaskLabel(SpriteDialog dialog) {
        return dialog.maskLabel;
    }

    static Label getXLabel(SpriteDialog dialog) {
        return dialog.xLabel;
    }

    static Label getYLabel(SpriteDialog dialog) {
        return dialog.yLabel;
    }

    static Label getWidthLabel(SpriteDialog dialog) {
        return dialog.widthLabel;
    }

    static Label getHeightLabel(SpriteDialog dialog) {
        return dialog.heightLabel;
    }
}
