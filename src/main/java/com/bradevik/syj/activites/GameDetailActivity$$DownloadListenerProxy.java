/*
 * Forwards each Aria DownloadTask callback to the matching annotated method on GameDetailActivity,
 * passing the task through unchanged. setListener must run before any callback, because it
 * supplies the activity that every other method calls.
 */
package com.bradevik.syj.activites;

import com.arialyy.aria.core.task.DownloadTask;
import com.arialyy.aria.core.scheduler.AptNormalTaskListener;

public final class GameDetailActivity$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
  private GameDetailActivity obj;

  @Override
  public void onTaskRunning(DownloadTask task) {
    obj.running(task);
  }

  @Override
  public void onTaskStart(DownloadTask task) {
    obj.taskStart(task);
  }

  @Override
  public void onTaskCancel(DownloadTask task) {
    obj.taskCancel(task);
  }

  @Override
  public void onTaskStop(DownloadTask task) {
    obj.taskStop(task);
  }

  @Override
  public void onWait(DownloadTask task) {
    obj.onWait(task);
  }

  @Override
  public void onPre(DownloadTask task) {
    obj.onPre(task);
  }

  @Override
  public void onTaskResume(DownloadTask task) {
    obj.taskResume(task);
  }

  @Override
  public void onTaskComplete(DownloadTask task) {
    obj.taskComplete(task);
  }

  @Override
  public void onTaskFail(DownloadTask task, Exception e) {
    obj.taskFail(task,e);
  }

  @Override
  public void setListener(Object obj) {
    // The cast throws ClassCastException if the object passed is not a GameDetailActivity.
    this.obj = (GameDetailActivity) obj;
  }
}
