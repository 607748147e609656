/*
 * Builds a settings overlay out of scene2d tables whose slider and click buttons forward each
 * action to the shared AppContext, then refreshes those buttons from a selected SceneNode. The
 * constructor reads the EditorState flags once. The guides flag anchors everything to the left
 * edge and reverses button order. The creating flag widens the bottom inset. Four cells
 * (buttonsCell, cornerCell, colorCell, footerCell) are kept during construction so onUpdate can
 * later swap the widget each one holds. The swap depends on the node's type, its polygon type,
 * whether it has sub-segments, and the document's editing state.
 */
package app.settings;

import app.editor2.EditorState;
import app.render.AppContext;
import app.ui2.Metrics;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import scene.Connector;
import scene.SceneNode;
import scene.Stickfigure;

public class GameSettingsPanel extends MenuTable
{
    /**
     * Column holding only soundToggle. It reaches the layout solely through buttonsCell, which
     * shows it for node types 0 and 1.
     */
    private final Table buttonsTable;
    private final SlidingButton soundToggle;

    /**
     * Alternate column with the music, speed, difficulty and hint buttons. It is swapped into
     * buttonsCell for node type 6, so it and buttonsTable are never shown at the same time.
     */
    private final Table altButtonsTable;
    private final SlidingButton musicToggle;
    private final SlidingButton speedToggle;
    private final SlidingButton difficultyToggle;
    private final SlidingButton hintToggle;
    private final SlidingButton quitButton;
    /**
     * Cell of circleTable below quitButton. onUpdate replaces its actor with one of the two
     * columns, or empties it for other node types.
     */
    private final Cell<Table> buttonsCell;

    private final SlidingButton saveButton;
    private final SlidingButton loadButton;
    private final ColorCheckBox primaryColorPicker;
    private final ColorCheckBox secondaryColorPicker;
    private final SlidingButton gridToggle;
    private final SlidingButton cornerButton;
    private final SlidingButton edgeButton;
    private final SlidingButton centerButton;
    /**
     * Second row of gridTable. It holds one of cornerButton, edgeButton or centerButton at a time,
     * chosen from the node's polygon type, and starts with cornerButton.
     */
    private final Cell<SlidingButton> cornerCell;
    private final ColorCheckBox accentColorPicker;
    private final SlidingButton autoplayToggle;
    private final SlidingButton skipButton;
    private final SlidingButton pauseToggle;
    private final SlidingButton zoomToggle;
    private final SlidingButton followToggle;
    private final SlidingButton resetButton;
    private final SlidingButton exitButton;
    private final SlidingButton previewToggle;
    /**
     * First cell of cornerTable. It holds primaryColorPicker while the node has sub-segments and
     * is emptied, with zero right spacing, otherwise.
     */
    private final Cell<ColorCheckBox> colorCell;
    /**
     * Outermost cell of the bottom row. It starts with resetButton and is switched to exitButton
     * while the document is editing.
     */
    private final Cell<SlidingButton> footerCell;

    public GameSettingsPanel(AppContext context, Host host,
                             float w, float h)
    {
        super(context, host, w, h);

        // The layout decisions below are fixed here; onUpdate never reads guides or creating
        // again, so later changes to these flags have no effect on an existing panel.
        EditorState es = Game.getEditorState();
        final boolean guides = es.isShowingGuides();
        final boolean edit = es.isCreating();
        // Only the four slider buttons of the top column use this: labels go on the right while
        // the panel hugs the left edge, and on the left otherwise.
        final int labelAlign = guides ? Align.right : Align.left;

        topTable = new Table();
        // With childrenOnly the table itself is never hit, so touches on its empty area fall
        // through to whatever lies beneath, while its buttons still receive them.
        topTable.setTouchable(Touchable.childrenOnly);
        if (guides)
        {
            topTable.align(Align.topLeft);
            // The top inset is 358·scale plus 20·scale; for example, scale 2 gives 756 units from
            // the top before the first button.
            topTable.padTop(358f * Metrics.scale + Metrics.scale * 20f).
                     padLeft(Metrics.scale * 40f);
        }
        else
        {
            topTable.align(Align.topRight);
            topTable.padTop(358f * Metrics.scale + Metrics.scale * 20f).
                     padRight(Metrics.scale * 40f);
        }

        // uniform(false) keeps each cell sized to its own widget instead of equalising sizes
        // across the row.
        topTable.defaults().uniform(false).space(Metrics.scale * 20f);
        // Both halves use expand, so the panel's spare height is shared between them; row() places
        // bottomTable beneath topTable.
        add(topTable).expand().fill().row();

        bottomTable = new Table();
        bottomTable.setTouchable(Touchable.childrenOnly);
        if (guides)
        {
            bottomTable.align(Align.bottomLeft);
            if (edit)
            {
                // In creating mode the bottom block is pushed in by an extra 200·scale. For
                // example, scale 1.5 gives 360 units from the left edge instead of 60.
                bottomTable.padLeft(200f * Metrics.scale +
                                    Metrics.scale * 40f).
                        padBottom(Metrics.scale * 60f);
            }
            else
            {
                bottomTable.padLeft(Metrics.scale * 40f).
                        padBottom(Metrics.scale * 60f);
            }
        }
        else
        {
            bottomTable.align(Align.bottomRight);
            if (edit)
            {
                bottomTable.padRight(200f * Metrics.scale +
                                     Metrics.scale * 40f).
                        padBottom(Metrics.scale * 60f);
            }
            else
            {
                bottomTable.padRight(Metrics.scale * 40f).
                        padBottom(Metrics.scale * 60f);
            }
        }

        bottomTable.defaults().uniform(false).space(Metrics.scale * 20f);
        add(bottomTable).expand().fill();

        // cornerTable forms the upper row of the bottom block (color pickers and the grid column).
        // bottomLeftTable is the row of toggles beneath it; both fill the width so their own
        // alignment decides the edge.
        final Table cornerTable = new Table();
        cornerTable.align(guides ? Align.bottomLeft : Align.bottomRight);
        cornerTable.defaults().space(Metrics.scale * 20f);
        bottomTable.add(cornerTable).expandX().fillX().row();

        final Table bottomLeftTable = new Table();
        bottomLeftTable.align(guides ? Align.bottomLeft : Align.bottomRight);
        bottomLeftTable.defaults().space(Metrics.scale * 20f);
        bottomTable.add(bottomLeftTable).expandX().fillX();

        buttonsTable = new Table();
        buttonsTable.align(Align.topRight);
        buttonsTable.defaults().space(Metrics.scale * 20f);

        // Each anonymous SlidingButton overrides wobble to call super first and then the matching
        // context action, so the button's own feedback runs before the action. Writing
        // GameSettingsPanel.this.context targets the panel's inherited context.
        soundToggle = new SlidingButton(context.loadIcon((short) 1),
                                        context)
        {
            @Override
            protected void wobble()
            {
                super.wobble();
                GameSettingsPanel.this.context.applyChanges();
            }

            @Override
            protected void onSlide(float value, boolean end)
            {
                // The context's boolean reply to every slide step, including the final one when
                // end is true, becomes this button's paused state.
                setPaused(GameSettingsPanel.this.context.
                                          onSoundSlide(value, end));
            }
        };
        // The top-column sliders all set the second interactive flag and use a drag listener. The
        // bottom-row sliders set the first flag, and buttons overriding onAngleChange set the
        // third.
        soundToggle.setInteractive(false, true, false);
        soundToggle.addListener(new ButtonDragListener(soundToggle));
        soundToggle.setShowLabelWhenChecked(true);
        soundToggle.setLabelAlign(labelAlign);
        buttonsTable.add(soundToggle);
        buttonsTable.row();

        altButtonsTable = new Table();
        altButtonsTable.align(Align.topRight);
        altButtonsTable.defaults().space(Metrics.scale * 20f);

        // musicToggle forwards the same applyChanges and onSoundSlide calls as soundToggle, and
        // onUpdate gives both the same text and checked state.
        musicToggle = new SlidingButton(context.loadIcon((short) 1),
                                        context)
        {
            @Override
            protected void wobble()
            {
                super.wobble();
                GameSettingsPanel.this.context.applyChanges();
            }

            @Override
            protected void onSlide(float value, boolean end)
            {
                setPaused(GameSettingsPanel.this.context.
                                          onSoundSlide(value, end));
            }
        };
        musicToggle.setInteractive(false, true, false);
        musicToggle.addListener(new ButtonDragListener(musicToggle));
        musicToggle.setShowLabelWhenChecked(true);
        musicToggle.setLabelAlign(labelAlign);
        altButtonsTable.add(musicToggle);
        altButtonsTable.row();

        speedToggle = new SlidingButton(context.loadIcon((short) 3),
                                        context)
        {
            @Override
            protected void wobble()
            {
                super.wobble();
                GameSettingsPanel.this.context.onSpeedToggle();
            }

            @Override
            protected void onSlide(float value, boolean end)
            {
                setPaused(GameSettingsPanel.this.context.
                                          onSpeedSlide(value, end));
            }
        };
        speedToggle.setInteractive(false, true, false);
        speedToggle.addListener(new ButtonDragListener(speedToggle));
        speedToggle.setShowLabelWhenChecked(true);
        speedToggle.setLabelAlign(labelAlign);
        altButtonsTable.add(speedToggle);
        altButtonsTable.row();

        difficultyToggle = new SlidingButton(context.
                                                    loadIcon((short) 2),
                                             context)
        {
            @Override
            protected void wobble()
            {
                super.wobble();
                GameSettingsPanel.this.context.onEffectToggle();
            }

            @Override
            protected void onSlide(float value, boolean end)
            {
                setPaused(GameSettingsPanel.this.context.
                                          onEffectSlide(value, end));
            }
        };
        difficultyToggle.setInteractive(false, true, false);
        difficultyToggle.addListener(new ButtonDragListener(difficultyToggle));
        difficultyToggle.setShowLabelWhenChecked(true);
        difficultyToggle.setLabelAlign(labelAlign);
        altButtonsTable.add(difficultyToggle);
        altButtonsTable.row();

        // hintToggle gets a click listener rather than a drag listener and overrides only wobble,
        // so it has no slide handling.
        hintToggle = new SlidingButton(context.loadIcon((short) 35),
                                        context)
        {
            @Override
            protected void wobble()
            {
                super.wobble();
                GameSettingsPanel.this.context.onHintToggle();
            }
        };
        hintToggle.addListener(new ButtonClickListener(hintToggle));
        altButtonsTable.add(hintToggle);
        altButtonsTable.row();

        // exitTable stacks the save and load buttons. circleTable stacks quitButton above the
        // swappable button column.
        final Table exitTable = new Table();
        exitTable.align(Align.topRight);
        exitTable.defaults().space(Metrics.scale * 20f);

        final Table circleTable = new Table();
        circleTable.align(Align.topRight);
        circleTable.defaults().space(Metrics.scale * 20f);

        quitButton = new SlidingButton(context.loadIcon((short) 28),
                                       context)
        {
            @Override
            protected void wobble()
            {
                super.wobble();
                GameSettingsPanel.this.context.onQuit();
            }
        };
        quitButton.addListener(new ButtonClickListener(quitButton));
        circleTable.add(quitButton);
        circleTable.row();
        // The cell is kept so onUpdate can replace buttonsTable. expandY and fillY give the column
        // the remaining height under quitButton.
        buttonsCell = circleTable.add(buttonsTable).expandY().fillY();

        // The order is mirrored so exitTable always sits at the anchored edge: leftmost when
        // aligned left, rightmost when aligned right.
        if (guides)
        {
            topTable.add(exitTable).expandY().fillY();
            topTable.add(circleTable).expandY().fillY();
        }
        else
        {
            topTable.add(circleTable).expandY().fillY();
            topTable.add(exitTable).expandY().fillY();
        }

        saveButton = new SlidingButton(context.loadIcon((short) 15),
                                       context)
        {
            @Override
            protected void wobble()
            {
                super.wobble();
                GameSettingsPanel.this.context.onSaveOrLoad(true);
            }
        };
        saveButton.addListener(new ButtonClickListener(saveButton));
        // The extra 60·scale hit margin goes on the side facing the anchored screen edge, so
        // touches in the 40·scale padding strip still reach the button.
        if (guides)
        {
            saveButton.setHitLeft(Metrics.scale * 60f);
        }
        else
        {
            saveButton.setHitRight(Metrics.scale * 60f);
        }
        exitTable.add(saveButton);
        exitTable.row();

        loadButton = new SlidingButton(context.loadIcon((short) 16),
                                       context)
        {
            @Override
            protected void wobble()
            {
                super.wobble();
                GameSettingsPanel.this.context.onSaveOrLoad(false);
            }
        };
        loadButton.addListener(new ButtonClickListener(loadButton));
        if (guides)
        {
            loadButton.setHitLeft(Metrics.scale * 60f);
        }
        else
        {
            loadButton.setHitRight(Metrics.scale * 60f);
        }
        exitTable.add(loadButton);
        exitTable.row();

        // Each picker's applyTint keeps the base tinting via super and then stores the color in
        // the context. A hold instead resets that same context color. Only this picker passes the
        // extra true argument.
        primaryColorPicker = new ColorCheckBox(context.getPrimaryColor(),
                                               context,
                                               true)
        {
            @Override
            protected void applyTint(Color c)
            {
                super.applyTint(c);
                GameSettingsPanel.this.context.setPrimaryColor(c);
            }

            @Override
            protected void onHoldStart()
            {
                GameSettingsPanel.this.context.resetPrimaryColor();
            }
        };

        primaryColorPicker.addListener(new ColorPickListener(primaryColorPicker));

        secondaryColorPicker = new ColorCheckBox(context.getPaletteColor(),
                                                 context)
        {
            @Override
            protected void applyTint(Color c)
            {
                super.applyTint(c);
                GameSettingsPanel.this.context.setSecondaryColor(c);
            }

            @Override
            protected void onHoldStart()
            {
                GameSettingsPanel.this.context.resetSecondaryColor();
            }
        };

        secondaryColorPicker.addListener(new ColorPickListener(secondaryColorPicker));

        // A narrow column with tighter 10·scale spacing and no padding, holding gridToggle above
        // the shape slot.
        final Table gridTable = new Table();
        gridTable.defaults().uniform(false).space(Metrics.scale * 10f).pad(0f);

        gridToggle = new SlidingButton(context.loadIcon((short) 17),
                                       context)
        {
            @Override
            protected void wobble()
            {
                super.wobble();
                GameSettingsPanel.this.context.onGridToggle();
            }
        };

        gridToggle.addListener(new ButtonClickListener(gridToggle));
        // Unlike the slider buttons, gridToggle and the three shape buttons pass false for every
        // interactive flag and rely on a click listener.
        gridToggle.setInteractive(false, false, false);
        gridTable.add(gridToggle);
        gridTable.row();

        // All three shape buttons call the same onCellTypeSelect, with no argument saying which
        // shape was tapped. Only the one currently placed in cornerCell is visible.
        cornerButton = new SlidingButton(context.loadIcon((short) 70),
                                         context)
        {
            @Override
            protected void wobble()
            {
                super.wobble();
                GameSettingsPanel.this.context.onCellTypeSelect();
            }
        };
        cornerButton.addListener(new ButtonClickListener(cornerButton));
        cornerButton.setInteractive(false, false, false);

        edgeButton = new SlidingButton(context.loadIcon((short) 71),
                                       context)
        {
            @Override
            protected void wobble()
            {
                super.wobble();
                GameSettingsPanel.this.context.onCellTypeSelect();
            }
        };
        edgeButton.addListener(new ButtonClickListener(edgeButton));
        edgeButton.setInteractive(false, false, false);


        centerButton = new SlidingButton(context.loadIcon((short) 72),
                                       context)
        {
            @Override
            protected void wobble()
            {
                super.wobble();
                GameSettingsPanel.this.context.onCellTypeSelect();
            }
        };
        centerButton.addListener(new ButtonClickListener(centerButton));
        centerButton.setInteractive(false, false, false);

        // Only cornerButton is added here; edgeButton and centerButton enter the layout solely
        // through cornerCell.setActor in onUpdate.
        cornerCell = gridTable.add(cornerButton);
        gridTable.row();

        accentColorPicker = new ColorCheckBox(context.getPaletteColor(),
                                              context)
        {
            @Override
            protected void applyTint(Color c)
            {
                super.applyTint(c);
                GameSettingsPanel.this.context.setAccentColor(c);
            }

            @Override
            protected void onHoldStart()
            {
                GameSettingsPanel.this.context.resetAccentColor();
            }
        };

        accentColorPicker.addListener(new ColorPickListener(accentColorPicker));

        // autoplayToggle combines four hooks. wobble runs the toggle action and playTapSound also
        // reports the release after the base sound. onAltPress handles the alternate press, and
        // onSlide turns the context's reply into the paused state.
        autoplayToggle = new SlidingButton(context.loadIcon((short) 19),
                                         context)
                         {
                             @Override
                             protected void wobble()
                             {
                                 super.wobble();
                                 GameSettingsPanel.this.context.onAutoplayToggle();
                             }

                             @Override
                             protected void playTapSound()
                             {
                                 super.playTapSound();
                                 GameSettingsPanel.this.context.onAutoplayRelease();
                             }

                             @Override
                             protected void onAltPress()
                             {
                                 GameSettingsPanel.this.context.onAutoplayAlt();
                             }

                             @Override
                             protected void onSlide(float value, boolean end)
                             {
                                 setPaused(GameSettingsPanel.this.context.
                                                           onAutoplaySlide(value, end));
                             }
                         };
        autoplayToggle.setInteractive(true, false, false);
        autoplayToggle.setShowArrows(true);
        autoplayToggle.addListener(new ButtonDragListener(autoplayToggle));
        autoplayToggle.setShowLabelWhenChecked(true);
        autoplayToggle.setPressIsTop(true);
        // The 60·scale hit margin below matches bottomTable's 60·scale bottom padding, so touches
        // in that strip under the row still count; the other bottom-row buttons repeat this.
        autoplayToggle.setHitBottom(Metrics.scale * 60f);

        // skipButton adds no action to wobble. Its alternate press clears the selection when the
        // selected node has type 6 and otherwise opens the node menu, and its slide feeds
        // onRotateSlide.
        skipButton = new SlidingButton(context.loadIcon((short) 21),
                                             context)
                         {
                             @Override
                             protected void onAltPress()
                             {
                                 final SceneNode selectedNode = GameSettingsPanel.this.context.getSelectedNode();
                                 // When no node is selected the test fails and the node menu is
                                 // shown.
                                 if (selectedNode != null &&
                                     selectedNode.getType() == 6)
                                 {
                                     GameSettingsPanel.this.context.resetSelection();
                                 }
                                 else
                                 {
                                     GameSettingsPanel.this.context.showNodeMenu();
                                 }
                             }

                             @Override
                             protected void onSlide(float value, boolean end)
                             {
                                 setPaused(GameSettingsPanel.this.context.
                                                           onRotateSlide(value, end));
                             }
                         };
        skipButton.setInteractive(true, false, false);
        skipButton.setShowArrows(true);
        skipButton.addListener(new ButtonDragListener(skipButton));
        skipButton.setShowLabelWhenChecked(true);
        skipButton.setHitBottom(Metrics.scale * 60f);

        pauseToggle = new SlidingButton(context.loadIcon((short) 22),
                                             context)
        {
            @Override
            protected void wobble()
            {
                super.wobble();
                GameSettingsPanel.this.context.onLayerToggle();
            }

            @Override
            protected void onSlide(float value, boolean end)
            {
                setPaused(GameSettingsPanel.this.context.
                                          onScaleSlide(value, end));
            }
        };
        pauseToggle.setInteractive(true, false, false);
        pauseToggle.addListener(new ButtonDragListener(pauseToggle));
        pauseToggle.setLabelVisibility(true, false);
        pauseToggle.setHitBottom(Metrics.scale * 60f);

        zoomToggle = new SlidingButton(context.loadIcon((short) 23),
                                       context)
                     {
                         @Override
                         protected void wobble()
                         {
                             super.wobble();
                             GameSettingsPanel.this.context.onFlipToggle();
                         }

                         @Override
                         protected void onAngleChange(float value, boolean end)
                         {
                             GameSettingsPanel.this.context.onFlipAngle(value, end);

                         }
                     };
        zoomToggle.setInteractive(false, false, true);
        zoomToggle.addListener(new ButtonDragListener(zoomToggle));
        zoomToggle.setShowLabelWhenChecked(true);
        zoomToggle.setHitBottom(Metrics.scale * 60f);

        followToggle = new SlidingButton(context.loadIcon((short) 24),
                                               context)
                     {
                         @Override
                         protected void wobble()
                         {
                             super.wobble();
                             GameSettingsPanel.this.context.onLimbToggle();
                         }

                         // Like autoplayToggle, followToggle reports the release through
                         // playTapSound after the base tap sound.
                         @Override
                         protected void playTapSound()
                         {
                             super.playTapSound();
                             GameSettingsPanel.this.context.onLimbRelease();
                         }

                         @Override
                         protected void onAngleChange(float value, boolean end)
                         {
                             GameSettingsPanel.this.context.onLimbAngle(value, end);

                         }
                     };
        followToggle.setInteractive(false, false, true);
        followToggle.setPressIsTop(true);
        followToggle.addListener(new ButtonDragListener(followToggle));
        followToggle.setLabelVisibility(true, false);
        followToggle.setHitBottom(Metrics.scale * 60f);

        previewToggle = new SlidingButton(context.loadIcon((short) 25),
                                       context)
        {
            @Override
            protected void wobble()
            {
                super.wobble();
                GameSettingsPanel.this.context.onPreviewToggle();
            }
        };

        previewToggle.addListener(new ButtonClickListener(previewToggle));
        previewToggle.setHitBottom(Metrics.scale * 60f);
        // Aliases used only to place skipButton and autoplayToggle in the bottom row below.
        final SlidingButton rightTop = skipButton;
        final SlidingButton leftTop = autoplayToggle;

        resetButton = new SlidingButton(context.loadIcon((short) 29),
                                        context)
                      {
                          @Override
                          protected void wobble()
                          {
                              super.wobble();
                              GameSettingsPanel.this.context.onReset();
                          }
                      };
        resetButton.addListener(new ButtonClickListener(resetButton));
        resetButton.setHitBottom(Metrics.scale * 60f);

        // exitButton is never added to a table here; it appears only when onUpdate sets it into
        // footerCell.
        exitButton = new SlidingButton(context.loadIcon((short) 30),
                                       context)
        {
            @Override
            protected void wobble()
            {
                super.wobble();
                GameSettingsPanel.this.context.onExit();
            }
        };
        exitButton.addListener(new ButtonClickListener(exitButton));
        exitButton.setHitBottom(Metrics.scale * 60f);

        // Reads the flag again from es, which matches the local guides. The bottom row is reversed
        // between branches, so footerCell always sits at the anchored edge and autoplayToggle is
        // innermost: leftmost reset when aligned left, rightmost when aligned right.
        if (es.isShowingGuides())
        {
            colorCell = cornerTable.add(primaryColorPicker);
            // spaceLeft(0) leaves the gap before the secondary picker to colorCell's right spacing
            // alone. onUpdate zeroes that spacing when the primary picker is removed, so no blank
            // gap remains.
            cornerTable.add(secondaryColorPicker).spaceLeft(0);
            cornerTable.add(gridTable);
            cornerTable.add(accentColorPicker);
            footerCell = bottomLeftTable.add(resetButton);
            bottomLeftTable.add(previewToggle);
            bottomLeftTable.add(followToggle);
            bottomLeftTable.add(zoomToggle);
            bottomLeftTable.add(pauseToggle);
            bottomLeftTable.add(rightTop);
            bottomLeftTable.add(leftTop);
        }
        else
        {
            colorCell = cornerTable.add(primaryColorPicker);
            cornerTable.add(secondaryColorPicker).spaceLeft(0);
            cornerTable.add(gridTable);
            cornerTable.add(accentColorPicker);
            bottomLeftTable.add(leftTop);
            bottomLeftTable.add(rightTop);
            bottomLeftTable.add(pauseToggle);
            bottomLeftTable.add(zoomToggle);
            bottomLeftTable.add(followToggle);
            bottomLeftTable.add(previewToggle);
            footerCell = bottomLeftTable.add(resetButton);
        }
    }

    /**
     * Accepts only a SceneNode; any other type throws IllegalStateException naming its class. It
     * first swaps the widget in each slot, then sets texts, checked and enabled states, and value
     * labels on every button, whether or not that button is currently in the layout.
     */
    @Override
    public void onUpdate(Object o)
    {
        if (!(o instanceof SceneNode))
        {
            throw new IllegalStateException("This table cannot update with an object of type " +
                                            o.getClass().getSimpleName());
        }

        final SceneNode node = (SceneNode)o;
        // The document supplies the selected node for previewToggle and the editing flag that
        // picks the footer button.
        final Stickfigure rootNode = node.getDocument();
        // Node types 0 and 1 show the main button column, type 6 the alternate one
        if (node.getType() == 0 ||
            node.getType() == 1)
        {
            if (buttonsCell.getActor() != buttonsTable)
            {
                buttonsCell.setActor(buttonsTable);
            }
        }
        else if (node.getType() == 6)
        {
            if (buttonsCell.getActor() != altButtonsTable)
            {
                buttonsCell.setActor(altButtonsTable);
            }
        }
        else
        {
            // For any type other than 0, 1 or 6 the slot under quitButton is left empty. For
            // example, a type 3 node shows quitButton alone.
            buttonsCell.clearActor();
        }

        // Concatenating with "" turns the numbers into label text. Sound and music show the same
        // order value, but only one of their columns is visible for a given type.
        soundToggle.setText(node.getOrder() + "");
        soundToggle.setChecked(node.isActive2());
        musicToggle.setText(node.getOrder() + "");
        musicToggle.setChecked(node.isActive2());
        difficultyToggle.setChecked(node.isOpen());
        // The width is rounded to the nearest whole number; for example, 12.6 shows "13" and 12.4
        // shows "12".
        difficultyToggle.setText(Math.round(node.getWidth()) + "");
        speedToggle.setChecked(node.isTailed());
        speedToggle.setText(Math.round(node.getTrapezoidThickness2Value()) + "");
        // Checked whenever span is above -1. For example, 0 or 2.5 check it, and -1 leaves it
        // unchecked.
        hintToggle.setChecked(node.getSpan() > -1f);

        // For a Connector, autoplay is forced unchecked and shows link strength instead of scale,
        // and the pause, zoom and follow toggles are disabled. Their labels below are still
        // refreshed.
        if (node instanceof Connector)
        {
            autoplayToggle.setChecked(false);
            autoplayToggle.setValueLabel(((Connector)node).getLinkStrength());
            pauseToggle.setEnabled(false);
            zoomToggle.setEnabled(false);
            followToggle.setEnabled(false);
        }
        else
        {
            autoplayToggle.setChecked(node.isStretchyOn());
            autoplayToggle.setValueLabel(node.getScale());
            pauseToggle.setEnabled(true);
            zoomToggle.setEnabled(true);
            followToggle.setEnabled(true);
        }
        // Type 6 nodes show "-" instead of an order value; for the same type, skipButton's
        // alternate press clears the selection.
        if (node.getType() == 6)
        {
            skipButton.setText("-");
        }
        else
        {
            skipButton.setText(node.getOrderValue() + "");
        }
        pauseToggle.setChecked(node.isSegmentScaleUsed());
        pauseToggle.setValueLabel(node.getScaleFactor());
        zoomToggle.setValueLabel(node.getGlobalAngle());
        followToggle.setChecked(node.isVisible());
        followToggle.setValueLabel(node.getExtent());
        // This is a reference comparison, so the toggle is checked only when this exact node
        // object is the document's selected node.
        previewToggle.setChecked(rootNode.getSelectedNode() == node);

        // The picker is configured before it is restored, so it shows the node's tint as it
        // reappears. spaceRight goes back to the table default because the else branch zeroed it.
        if (node.hasSubSegments())
        {
            primaryColorPicker.configure(node.getTintColor(), true);
            if (colorCell.getActor() != primaryColorPicker)
            {
                colorCell.setActor(primaryColorPicker);
                colorCell.spaceRight(colorCell.getTable().defaults().getSpaceRight());
            }
        }

        else
        {
            // Clearing leaves the first cell empty. Zero right spacing stops that empty cell from
            // leaving a gap before the secondary picker.
            if (colorCell.getActor() != null)
            {
                colorCell.clearActor();
                colorCell.spaceRight(0);
            }
        }
        secondaryColorPicker.configure(node.getColor(), node.isSegmentColorUsed());
        accentColorPicker.configure(node.getBaseColor(), node.isGradientUsed());
        gridToggle.setChecked(node.isHidden());
        // Polygon types 0, 1 and 2 select the edge, corner and center buttons respectively. Any
        // other value leaves the previously placed button in the slot.
        if (node.getPolyType() == 0)
        {
            if (cornerCell.getActor() != edgeButton)
            {
                cornerCell.setActor(edgeButton);
            }
        }
        else if (node.getPolyType() == 1)
        {
            if (cornerCell.getActor() != cornerButton)
            {
                cornerCell.setActor(cornerButton);
            }
        }
        else if (node.getPolyType() == 2)
        {
            if (cornerCell.getActor() != centerButton)
            {
                cornerCell.setActor(centerButton);
            }
        }
        // The grid toggle and all three shape buttons follow isGradientUsed, the same flag passed
        // to the accent picker above.
        if (node.isGradientUsed())
        {
            gridToggle.setEnabled(true);
            edgeButton.setEnabled(true);
            cornerButton.setEnabled(true);
            centerButton.setEnabled(true);
        }
        else
        {
            gridToggle.setEnabled(false);
            edgeButton.setEnabled(false);
            cornerButton.setEnabled(false);
            centerButton.setEnabled(false);
        }
        // Editing documents show exitButton in the footer slot and all others show resetButton;
        // setActor runs only when the slot holds the other one.
        if (rootNode.isEditing())
        {
            if (footerCell.getActor() != exitButton)
            {
                footerCell.setActor(exitButton);
            }
        }
        else
        {
            if (footerCell.getActor() != resetButton)
            {
                footerCell.setActor(resetButton);
            }
        }
    }
}
