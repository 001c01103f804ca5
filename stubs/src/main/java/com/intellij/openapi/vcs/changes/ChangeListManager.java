/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.openapi.vcs.changes;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;

/** The project's change lists; the host registers it as a project service. */
public abstract class ChangeListManager {
  public static ChangeListManager getInstance(Project project) { return project.getService(ChangeListManager.class); }

  /** Tells the listener of every change until the parent is disposed. */
  public abstract void addChangeListListener(ChangeListListener listener, Disposable parent);
}
