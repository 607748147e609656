/*
 * A prompt dialog that, once its result arrives, starts a new thread running a
 * DelayedPermissionTask with that result as event code, keeping the editor and context for that
 * later step.
 */
package app.editor;

import app.dialogs.PromptDialog;
import app.render.AppContext;

class PhotoRequestTask extends PromptDialog {
  
  final MovieclipEditor editor;
  final AppContext host;
  
  PhotoRequestTask(MovieclipEditor editor, AppContext context) {
    super(context);
    
    this.editor = editor;
    this.host = context;
  }
  
  @Override
  protected void onResult() {
    super.onResult();
    
    int eventCode = getResult();
    
    new Thread(new DelayedPermissionTask(this, eventCode)).start();
  }
}
