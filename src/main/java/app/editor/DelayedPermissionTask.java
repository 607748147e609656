/*
 * Waits 250 ms on its own thread, then posts a PhotoPermissionRunnable wrapping itself to the
 * libGDX render thread; an interrupted sleep prints its stack trace and the post still happens.
 */
package app.editor;

import com.badlogic.gdx.Gdx;

class DelayedPermissionTask implements Runnable {
  
  final PhotoRequestTask requestTask;
  final int eventCode;
  
  DelayedPermissionTask(PhotoRequestTask requestTask, int eventCode) {
    this.requestTask = requestTask;
    this.eventCode = eventCode;
  }
  
  @Override
  public void run() {
    try {
      Thread.sleep(250);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    
    Gdx.app.postRunnable(new PhotoPermissionRunnable(this));
  }
}
