package app.editor;

import E2.i_2;
import app.render.AppContext;

class PhotoRequestTask extends i_2 {
  
  final MovieclipEditor editor;
  
  PhotoRequestTask(MovieclipEditor editor, AppContext context) {
    super(context);
    
    this.editor = editor;
  }
  
  @Override
  protected void onResult() {
    super.onResult();
    
    int eventCode = getResult();
    
    // The delay runs on a new thread, so onResult returns without waiting for the sleep.
    new Thread(new DelayedPermissionTask(this, eventCode)).start();
  }
}
