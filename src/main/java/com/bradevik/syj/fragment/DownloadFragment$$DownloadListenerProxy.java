/*
 * Relays each Aria download-task callback to the matching method of a DownloadFragment.
 * setListener stores the fragment, and each onXxx override then passes the same task, plus the
 * exception for failures, to one method on it. setListener has to run before the first callback,
 * because until then the field is null.
 */
package com.bradevik.syj.fragment;

import com.arialyy.aria.core.task.DownloadTask;
import com.arialyy.aria.core.scheduler.AptNormalTaskListener;

/**
 * Forwards Aria download callbacks to the annotated methods of DownloadFragment.
 */
public final class DownloadFragment$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {

  private DownloadFragment obj;

  @Override
  public void onTaskRunning(DownloadTask task) {
    this.obj.running(task);
  }

  @Override
  public void onTaskStart(DownloadTask task) {
    this.obj.taskStart(task);
  }

  @Override
  public void onTaskCancel(DownloadTask task) {
    this.obj.taskCancel(task);
  }

  @Override
  public void onTaskStop(DownloadTask task) {
    this.obj.taskStop(task);
  }

  @Override
  public void onWait(DownloadTask task) {
    this.obj.onWait(task);
  }

  @Override
  public void onPre(DownloadTask task) {
    this.obj.onPre(task);
  }

  @Override
  public void onTaskResume(DownloadTask task) {
    this.obj.taskResume(task);
  }

  @Override
  public void onTaskComplete(DownloadTask task) {
    this.obj.taskComplete(task);
  }

  @Override
  public void onTaskFail(DownloadTask task, Exception e) {
    this.obj.taskFail(task, e);
  }

  @Override
  public void setListener(Object object) {
    // The cast throws ClassCastException for any object that is not a DownloadFragment.
    this.obj = (DownloadFragment)object;
  }
}
