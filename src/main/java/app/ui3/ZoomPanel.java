/*
 * Builds a zoom control made of a minus button and a plus button above a label showing the zoom
 * percentage and a node count out of 400. Button releases reach the zoom calls through the static
 * click helpers. The setters clamp and store values without touching the label, so refreshContent
 * must follow them before the label changes. The build method must run before refreshContent,
 * enableControls or disableControls, because those use the widgets it creates; dispose drops them
 * again.
 */
package app.ui3;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import app.editor.Assets;
import app.editor.SkinnedGroup;
import app.editor2.GameContext;
import app.editor2.EditorState;
import app.ui2.Settings;

public class ZoomPanel extends FormPanel {

   private ImageButton zoomOutButton;
   private ImageButton zoomInButton;
   private Label zoomLabel;
   private int zoomPercent = 0;
   private int nodeCount = 0;

   public ZoomPanel(Assets assets, GameContext context, EditorState state) {
      super(assets, context, state);
   }

   /**
    * Static entry points let the anonymous listeners in build trigger the private zoom methods
    * through the outer instance.
    */
   static void onZoomInClicked(ZoomPanel panel) {
      panel.zoomIn();
   }

   static void onZoomOutClicked(ZoomPanel panel) {
      panel.zoomOut();
   }

   private void zoomIn() {
      editAssetsRef.zoomIn();
   }

   private void zoomOut() {
      editAssetsRef.zoomOut();
   }

   private void updateLabel() {
      // The third argument is always the fixed node limit of 400, matching the upper clamp in
      // setNodeCount.
      this.zoomLabel.setText(Settings.format("zoomNodeCount", new Object[] {Integer.valueOf(this.zoomPercent), Integer.valueOf(this.nodeCount), Integer.valueOf(400)}));
   }

   @Override
   public void dispose() {
      // After this, refreshContent, enableControls and disableControls would throw until build
      // runs again.
      this.zoomOutButton = null;
      this.zoomInButton = null;
      this.zoomLabel = null;
      super.dispose();
   }

   @Override
   public void refreshContent() {
      this.updateLabel();
   }

   public void disableControls() {
      this.zoomOutButton.setColor(1.0F, 1.0F, 1.0F, 0.5F);
      this.zoomInButton.setColor(1.0F, 1.0F, 1.0F, 0.5F);
      this.zoomLabel.setColor(1.0F, 1.0F, 1.0F, 0.5F);
      // Dimming to half alpha only changes the look; turning off touch is what actually stops
      // clicks.
      this.setTouchable(Touchable.disabled);
   }

   public void enableControls() {
      this.zoomOutButton.setColor(1.0F, 1.0F, 1.0F, 1.0F);
      this.zoomInButton.setColor(1.0F, 1.0F, 1.0F, 1.0F);
      this.zoomLabel.setColor(1.0F, 1.0F, 1.0F, 1.0F);
      // childrenOnly lets the buttons receive touches while the panel background itself ignores
      // them.
      this.setTouchable(Touchable.childrenOnly);
   }

   public void build(com.badlogic.gdx.graphics.g2d.TextureAtlas font, Drawable background) {
      super.initLayout(background);
      // In libGDX alignment codes, 2 is top, 16 is right and 8 is left, so the two buttons meet in
      // the middle.
      this.align(2);
      boolean isTablet = !editorState.isCompactLayout();
      this.zoomOutButton = createImageButton(new ImageButton.ImageButtonStyle(SkinnedGroup.getZoomMinusStyle()));
      this.zoomOutButton.addListener(new ClickListener() {
         @Override
         public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
            // React only to the primary pointer released close to where it went down
            if(!(x <= -1.07374182E9F) && pointer == 0 && ZoomPanel.isWithinTouchRadius(this.getTouchDownX(), this.getTouchDownY(), x, y)) {
               ZoomPanel.onZoomOutClicked(ZoomPanel.this);
            }

         }
      });
      if(!isTablet) {
         // On the compact layout each button row is shrunk to three quarters of the button's own
         // height.
         this.add(this.zoomOutButton).align(16).height(this.zoomOutButton.getHeight() * 0.75F);
      } else {
         this.add(this.zoomOutButton).align(16);
      }

      this.zoomInButton = createImageButton(new ImageButton.ImageButtonStyle(SkinnedGroup.getZoomPlusStyle()));
      this.zoomInButton.addListener(new ClickListener() {
         @Override
         public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
            if(!(x <= -1.07374182E9F) && pointer == 0 && ZoomPanel.isWithinTouchRadius(this.getTouchDownX(), this.getTouchDownY(), x, y)) {
               ZoomPanel.onZoomInClicked(ZoomPanel.this);
            }

         }
      });
      if(!isTablet) {
         this.add(this.zoomInButton).align(8).height(this.zoomInButton.getHeight() * 0.75F);
      } else {
         this.add(this.zoomInButton).align(8);
      }

      this.row();
      // The label starts at 100 percent and 0 nodes; the fields set at the end of build only show
      // after refreshContent.
      this.zoomLabel = createLabel(Settings.format("zoomNodeCount", new Object[]{Integer.valueOf(100), Integer.valueOf(0), Integer.valueOf(400)}), 1);
      this.add(this.zoomLabel).colspan(2).fillX();
      this.pack();
      // On the non-compact layout the panel keeps a minimum height, e.g. 688 when Settings.scale
      // is 2.
      if(isTablet && this.getHeight() < 344.0F * Settings.scale) {
         this.setHeight(344.0F * Settings.scale);
      }

      this.zoomPercent = 100;
      this.nodeCount = 1;
   }

   public void setNodeCount(int count) {
      this.nodeCount = count;
      // Negative counts become 0, and anything above 400 becomes 400, e.g. 500 gives 400.
      if(this.nodeCount < 0) {
         this.nodeCount = 0;
      } else if(this.nodeCount > 400) {
         this.nodeCount = 400;
      }

   }

   public void setZoomPercent(float zoom) {
      // The cast truncates, so 0.999 gives 99, then the value is kept between 30 and 5000, e.g.
      // 0.25 becomes 30.
      this.zoomPercent = (int)(100.0F * zoom);
      if(this.zoomPercent < 30) {
         this.zoomPercent = 30;
      } else if(this.zoomPercent > 5000) {
         this.zoomPercent = 5000;
      }

   }
}
