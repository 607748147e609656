/*
 * Lays out a reduced version of the same overlay: two click buttons stacked in the top column and
 * two slider buttons in the bottom row, each forwarding to AppContext. The constructor reads the
 * guides and creating flags from EditorState once to choose edge alignment, insets and button
 * order. onUpdate later adjusts only the two bottom buttons from a SceneNode, leaving the top pair
 * untouched.
 */
package app.settings;

import app.editor2.EditorState;
import app.render.AppContext;
import app.ui2.Metrics;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import scene.Connector;
import scene.SceneNode;

public class MinimalSettingsPanel extends MenuTable
{
    /**
     * Assigned only in the constructor; onUpdate reads autoplayToggle and skipToggle.
     */
    private SlidingButton easyButton;
    private SlidingButton hardButton;
    private SlidingButton autoplayToggle;
    private SlidingButton skipToggle;

    public MinimalSettingsPanel(AppContext context, Host host,
                                float w, float h)
    {
        super(context, host, w, h);

        EditorState es = Game.getEditorState();
        // guides anchors both tables to the left edge and reverses the bottom pair; edit adds
        // 200·scale to the bottom inset.
        final boolean guides = es.isShowingGuides();
        final boolean edit = es.isCreating();

        topTable = new Table();
        topTable.setTouchable(Touchable.childrenOnly);
        if (guides)
        {
            topTable.align(Align.topLeft);
            // The top inset is 378·scale in total; for example, 378 units at scale 1.
            topTable.padTop(358f * Metrics.scale + Metrics.scale * 20f).
                     padLeft(Metrics.scale * 40f);
        }
        else
        {
            topTable.align(Align.topRight);
            topTable.padTop(358f * Metrics.scale + Metrics.scale * 20f).
                     padRight(Metrics.scale * 40f);
        }
        topTable.defaults().uniform(false).space(Metrics.scale * 20f);
        add(topTable).expand().fill().row();

        bottomTable = new Table();
        bottomTable.setTouchable(Touchable.childrenOnly);
        if (guides)
        {
            bottomTable.align(Align.bottomLeft);
            if (edit)
            {
                // At scale 1 this puts the bottom row 240 units from the edge in creating mode,
                // against 40 otherwise.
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

        // The bottom block keeps the same two-row structure, with cornerTable above
        // bottomLeftTable.
        final Table cornerTable = new Table();
        cornerTable.align(guides ? Align.bottomLeft : Align.bottomRight);
        cornerTable.defaults().space(Metrics.scale * 20f);
        bottomTable.add(cornerTable).expandX().fillX().row();

        final Table bottomLeftTable = new Table();
        bottomLeftTable.align(guides ? Align.bottomLeft : Align.bottomRight);
        bottomLeftTable.defaults().space(Metrics.scale * 20f);
        bottomTable.add(bottomLeftTable).expandX().fillX();

        final Table difficultyTable = new Table();
        difficultyTable.align(Align.topRight);
        difficultyTable.defaults().space(Metrics.scale * 20f);
        // The only content of topTable; it stacks the two buttons that call onSaveOrLoad.
        topTable.add(difficultyTable).expandY().fillY();

        // easyButton passes true and hardButton passes false to onSaveOrLoad. Both are click-only,
        // and each runs super.wobble before the context call.
        easyButton = new SlidingButton(context.loadIcon((short) 15),
                                       context)
        {
            @Override
            protected void wobble()
            {
                super.wobble();
                MinimalSettingsPanel.this.context.onSaveOrLoad(true);
            }
        };
        easyButton.addListener(new ButtonClickListener(easyButton));
        difficultyTable.add(easyButton);
        difficultyTable.row();

        hardButton = new SlidingButton(context.loadIcon((short) 16),
                                       context)
        {
            @Override
            protected void wobble()
            {
                super.wobble();
                MinimalSettingsPanel.this.context.onSaveOrLoad(false);
            }
        };
        hardButton.addListener(new ButtonClickListener(hardButton));
        difficultyTable.add(hardButton);
        difficultyTable.row();


        // Besides the wobble action, the release is reported after the base tap sound, and the
        // context's reply to each slide step becomes the paused state.
        autoplayToggle = new SlidingButton(context.loadIcon((short) 19),
                                           context)
        {
            @Override
            protected void wobble()
            {
                super.wobble();
                MinimalSettingsPanel.this.context.onAutoplayToggle();
            }

            @Override
            protected void playTapSound()
            {
                super.playTapSound();
                MinimalSettingsPanel.this.context.onAutoplayRelease();
            }

            @Override
            protected void onSlide(float value, boolean end)
            {
                setPaused(MinimalSettingsPanel.this.context.
                                        onAutoplaySlide(value, end));
            }
        };
        autoplayToggle.setInteractive(true, false, false);
        autoplayToggle.addListener(new ButtonDragListener(autoplayToggle));
        autoplayToggle.setShowLabelWhenChecked(true);
        autoplayToggle.setPressIsTop(true);
        // The 60·scale hit margin below matches the 60·scale bottom padding, so touches in that
        // strip still reach the button.
        autoplayToggle.setHitBottom(Metrics.scale * 60f);

        // skipToggle sets the third interactive flag and forwards its toggle and angle changes to
        // onFlipToggle and onFlipAngle.
        skipToggle = new SlidingButton(context.loadIcon((short) 23),
                                       context)
        {
            @Override
            protected void wobble()
            {
                super.wobble();
                MinimalSettingsPanel.this.context.onFlipToggle();
            }

            @Override
            protected void onAngleChange(float value, boolean end)
            {
                MinimalSettingsPanel.this.context.onFlipAngle(value, end);

            }
        };
        skipToggle.setInteractive(false, false, true);
        skipToggle.addListener(new ButtonDragListener(skipToggle));
        skipToggle.setShowLabelWhenChecked(true);
        skipToggle.setHitBottom(Metrics.scale * 60f);

        // Mirrored so skipToggle always sits at the anchored edge and autoplayToggle just inside
        // it.
        if (es.isShowingGuides())
        {
            bottomLeftTable.add(skipToggle);
            bottomLeftTable.add(autoplayToggle);
        }
        else
        {
            bottomLeftTable.add(autoplayToggle);
            bottomLeftTable.add(skipToggle);
        }
    }

    /**
     * Throws IllegalStateException naming the class for anything that is not a SceneNode. Only the
     * bottom pair depends on the node.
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

        // A Connector forces autoplay unchecked, shows its link strength and disables skipToggle.
        // Any other node shows its stretchy flag and scale and re-enables skipToggle, so moving
        // off a Connector restores it.
        if (node instanceof Connector)
        {
            autoplayToggle.setChecked(false);
            autoplayToggle.setValueLabel(((Connector)node).getLinkStrength());
            skipToggle.setEnabled(false);
        }
        else
        {
            autoplayToggle.setChecked(node.isStretchyOn());
            autoplayToggle.setValueLabel(node.getScale());
            skipToggle.setEnabled(true);
        }
    }
}
