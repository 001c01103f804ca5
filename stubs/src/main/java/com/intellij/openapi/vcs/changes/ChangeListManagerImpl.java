/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.openapi.vcs.changes;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The change lists and the other file sets of a project (switched and locked files map to a branch or an owner). */
public class ChangeListManagerImpl extends ChangeListManager {
  private final List<LocalChangeList> changeLists = new CopyOnWriteArrayList<>();
  private final List<VirtualFile> deletedFiles = new ArrayList<>(), modifiedWithoutEditing = new ArrayList<>(), lockedFolders = new ArrayList<>(), unversionedFiles = new CopyOnWriteArrayList<>();
  private final Map<VirtualFile, String> switchedFiles = new LinkedHashMap<>(), switchedRoots = new LinkedHashMap<>(), logicallyLocked = new LinkedHashMap<>();
  private final List<ChangeListListener> listeners = new CopyOnWriteArrayList<>();

  public static ChangeListManagerImpl getInstanceImpl(Project project) { return (ChangeListManagerImpl)getInstance(project); }

  /**
   * Returns the live list, so adding to it here fires no listener; IntelliJ's
   * ChangeListManagerImpl returns a copy of its change lists.
   */
  public List<LocalChangeList> getChangeLists() { return changeLists; }

  public List<VirtualFile> getDeletedFiles() { return deletedFiles; }

  public List<VirtualFile> getModifiedWithoutEditing() { return modifiedWithoutEditing; }

  public Map<VirtualFile, String> getSwitchedFilesMap() { return switchedFiles; }

  public Map<VirtualFile, String> getSwitchedRoots() { return switchedRoots; }

  public List<VirtualFile> getLockedFolders() { return lockedFolders; }

  public Map<VirtualFile, String> getLogicallyLockedFolders() { return logicallyLocked; }

  public List<VirtualFile> getUnversionedFilesPaths() { return unversionedFiles; }

  @Override
  public void addChangeListListener(ChangeListListener listener, Disposable parent) {
    listeners.add(listener);
    Disposer.register(parent, () -> listeners.remove(listener));
  }

  public LocalChangeList addChangeList(String name) { LocalChangeList list = new LocalChangeList(name, null); changeLists.add(list); fireChanged(); return list; }

  public void addChange(LocalChangeList list, Change change) { list.getChanges().add(change); fireChanged(); }

  public void addUnversionedFile(VirtualFile file) { unversionedFiles.add(file); fireChanged(); }

  private void fireChanged() { listeners.forEach(ChangeListListener::changeListsChanged); }
}
