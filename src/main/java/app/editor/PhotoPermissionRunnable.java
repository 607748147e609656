/*
 * On the render thread, sets the editor's pending action to 1, then passes the prompt's event code
 * to the platform handler; when the handler returns false, the host shows a localized denial
 * message naming the app by isPro().
 */
package app.editor;

import app.ui2.Settings;

class PhotoPermissionRunnable implements Runnable {
  final DelayedPermissionTask task;
  
  PhotoPermissionRunnable(DelayedPermissionTask task) {
    this.task = task;
  }
  
  @Override
  public void run() {
    MovieclipEditor.setPendingAction(task.requestTask.editor, 1);
    if (!Settings.platform.handleEvent(task.requestTask.editor, task.eventCode, false)) {
      task.requestTask.host
        .showMessage(
          Settings.getString("photosDeniedTitle"),
          Settings.formatString("iosPhotosDenied", (Settings.platform.isPro() ? "Stick Nodes Pro" : "Stick Nodes")));
    }
  }
}
