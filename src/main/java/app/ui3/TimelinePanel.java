package app.ui3;

import app.editor.AnimateToolsModule;
import app.editor.Board;
import app.editor.MovieclipEditor;
import app.editor.SkinnedGroup;
import app.editor2.EditorState;
import app.editor2.GameContext;
import app.ui2.Settings;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

import org.pelmelix.sticknodes.data.useractions.MovieclipScreenEnterAction;
import org.pelmelix.sticknodes.data.useractions.UserAction;

/**
 * The frames panel. Built with build(atlas, icons, background) (animate module) it shows the
 * frame count, a button that adds a frame after the current one, a frame options button that
 * selects the current frame so its settings show, and a scrolling row of numbered frames: a tap
 * makes that frame the current one. Built with build(atlas, background) (movieclip editor) it is
 * the bar on top: the title, marked with "*" while the movieclip is unsaved, undo and redo, and a
 * bar that shows how far the timeline is scrolled.
 */
public class TimelinePanel extends FormPanel {
    private Label titleLabel;
    private ImageButton newFrameButton;
    private ImageTextButton frameOptionsButton;
    private ScrollPane framesPane;
    private Table framesTable;
    private Slider scrollBar;
    private boolean unsaved;
    private float scroll;

    public TimelinePanel(AnimateToolsModule animatePanelRef, GameContext gameContext, EditorState editorState) {
        super(animatePanelRef, gameContext, editorState);
    }

    public TimelinePanel(MovieclipEditor skeletonPanelRef, GameContext gameContext, EditorState editorState) {
        super(skeletonPanelRef, gameContext, editorState);
    }

    public void setGameContext(GameContext gameContext) {
        this.gameContext = gameContext;
    }

    public void build(TextureAtlas atlas, TextureAtlas icons, Drawable background) {
        initLayout(background);

        titleLabel = createLabel("", Align.center);
        add(titleLabel).colspan(2).fillX();
        row();
        newFrameButton = createImageButton(SkinnedGroup.getAddFrameButtonStyle());
        newFrameButton.addListener(new TapListener() {
            @Override
            protected void onTap() {
                getBoard().addFrame();
                animatePanelRef.refreshTimeline();
            }
        });
        add(newFrameButton).align(Align.right).minWidth(0);
        frameOptionsButton = createImageTextButton("", SkinnedGroup.getSettingsStyle());
        frameOptionsButton.addListener(new TapListener() {
            @Override
            protected void onTap() {
                editorState.selectFrame(getBoard().getCurrentFrame());
                animatePanelRef.onSelectionChanged();
            }
        });
        add(frameOptionsButton).align(Align.left).minWidth(0);
        row();

        framesTable = new Table();
        framesTable.defaults().space(10 * Settings.scale);
        framesPane = new ScrollPane(framesTable, SkinnedGroup.getScrollPaneStyleH());
        framesPane.setScrollingDisabled(false, true);
        framesPane.setOverscroll(false, false);
        add(framesPane).colspan(2).fillX();
    }

    public void build(TextureAtlas atlas, Drawable background) {
        initLayout(background);

        titleLabel = createStyledLabel("", Align.center, SkinnedGroup.getLabelStyleTitle());
        add(titleLabel).fillX();
        row();
        Table history = new Table();
        history.add(historyButton("undo", true)).fillX().minWidth(0).uniformX();
        history.add(historyButton("redo", false)).fillX().minWidth(0).uniformX();
        add(history).fillX().minWidth(0);
        row();
        scrollBar = new Slider(0, 1, 0.001f, false, SkinnedGroup.getToolsSliderStyle());
        scrollBar.setTouchable(Touchable.disabled);
        add(scrollBar).fillX().padLeft(20 * Settings.scale).padRight(20 * Settings.scale);
    }

    /** The movieclip editor's undo (or redo) of the steps recorded while it edits. */
    private TextButton historyButton(String key, final boolean undo) {
        TextButton button = createTextButton(Settings.getString(key), SkinnedGroup.getTextButtonStyleNormal());
        button.addListener(new TapListener() {
            @Override
            protected void onTap() {
                // Leaving the editor (its entry's undo) is for Done and the back key, which ask
                // about saving first; this button stops at the entry.
                if (undo && editorState.getLastAction() instanceof MovieclipScreenEnterAction) return;
                UserAction last = editorState.getLastAction();
                if (undo) editorState.undo();
                else editorState.redo();
                // A step undone or redone changes the clip.
                if (editorState.getLastAction() != last) skeletonPanelRef.setUnsaved(true);
                // A looping clip's loop frame follows the first frame the step changed.
                skeletonPanelRef.getContext().getShownBoard().refreshLoopFrame();
                skeletonPanelRef.updatePaneForSelection();
                skeletonPanelRef.expand();
            }
        });
        return button;
    }

    private Board getBoard() {
        return animatePanelRef.getContext().getBoard();
    }

    public Actor getNewFrameButton() {
        return newFrameButton;
    }

    public Actor getFrameOptionsButton() {
        return frameOptionsButton;
    }

    /**
     * Scrolls the row of frames so that the current frame shows.
     */
    public void scrollToCurrent() {
        int current = getBoard().getCurrentFrameIndex();
        if (current >= framesTable.getChildren().size) {
            return;
        }
        framesPane.validate();
        Actor cell = framesTable.getChildren().get(current);
        framesPane.scrollTo(cell.getX(), cell.getY(), cell.getWidth(), cell.getHeight());
    }

    /**
     * Where the timeline is scrolled, from 0 (start) to 1 (end); shown on the next refreshContent.
     */
    public void setScroll(float scroll) {
        this.scroll = scroll;
    }

    /**
     * Marks the movieclip as changed since it was opened; shown on the next refreshContent.
     */
    public void setUnsaved(boolean unsaved) {
        this.unsaved = unsaved;
    }

    @Override
    public void refreshContent() {
        if (newFrameButton == null) {
            titleLabel.setText(Settings.getString("movieclip") + (unsaved ? " *" : ""));
            scrollBar.setValue(scroll);
            return;
        }
        Board board = getBoard();
        int count = board.getFrameCount();
        int current = board.getCurrentFrameIndex();
        titleLabel.setText(Settings.getString("frames") + ": " + (current + 1) + " / " + count);
        framesTable.clearChildren();
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextButton frameButton = createTextButton(String.valueOf(i + 1), SkinnedGroup.getTextButtonStyleShortLarge());
            if (i == current) {
                frameButton.setColor(Settings.highlightColor);
            }
            frameButton.addListener(new TapListener() {
                @Override
                protected void onTap() {
                    getBoard().setCurrentFrame(index);
                    animatePanelRef.refreshTimeline();
                }
            });
            framesTable.add(frameButton);
        }
    }

    @Override
    public void dispose() {
        titleLabel = null;
        newFrameButton = null;
        frameOptionsButton = null;
        framesPane = null;
        framesTable = null;
        scrollBar = null;
        super.dispose();
    }
}
