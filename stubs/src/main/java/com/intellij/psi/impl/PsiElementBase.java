/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.psi.impl;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a PSI tree: a leaf holds its text, a composite's text is that of its children. Offsets
 * follow from the texts of the elements before it.
 */
public class PsiElementBase implements PsiElement {
  private final List<PsiElement> children = new ArrayList<>();
  private final String leafText;
  private final Language language;
  private PsiElement parent;
  private boolean valid = true;

  /** A leaf with its own text. */
  public PsiElementBase(Language language, String leafText) {
    this.language = language;
    this.leafText = leafText;
  }

  /** A composite made of the given children. */
  public PsiElementBase(Language language, PsiElement... children) {
    this(language, (String)null);
    for (PsiElement child : children) add(child);
  }

  @Override
  public Project getProject() {
    PsiFile file = getContainingFile();
    return file == null || file == this ? null : file.getProject();
  }

  @Override
  public PsiManager getManager() { return PsiManager.getInstance(getProject()); }

  @Override
  public Language getLanguage() { return language; }

  @Override
  public PsiElement getParent() { return parent; }

  @Override
  public PsiElement[] getChildren() { return children.toArray(PsiElement.EMPTY_ARRAY); }

  @Override
  public PsiElement getFirstChild() { return children.isEmpty() ? null : children.get(0); }

  @Override
  public PsiFile getContainingFile() {
    PsiElement element = this;
    while (element != null && !(element instanceof PsiFile)) element = element.getParent();
    return (PsiFile)element;
  }

  @Override
  public String getText() {
    if (leafText != null) return leafText;
    StringBuilder text = new StringBuilder();
    for (PsiElement child : children) text.append(child.getText());
    return text.toString();
  }

  @Override
  public TextRange getTextRange() {
    int start = 0;
    if (parent != null) {
      start = parent.getTextRange().getStartOffset();
      for (PsiElement sibling : parent.getChildren()) {
        if (sibling == this) break;
        start += sibling.getText().length();
      }
    }
    return new TextRange(start, start + getText().length());
  }

  @Override
  public boolean isValid() { return valid && (parent == null ? this instanceof PsiFile : parent.isValid()); }

  @Override
  public PsiElement add(PsiElement element) {
    return addBefore(element, null);
  }

  @Override
  public PsiElement addBefore(PsiElement element, PsiElement anchor) {
    int index = anchor == null ? children.size() : children.indexOf(anchor);
    children.add(index < 0 ? children.size() : index, element);
    ((PsiElementBase)element).parent = this;
    return element;
  }

  @Override
  public void delete() {
    if (parent != null) ((PsiElementBase)parent).children.remove(this);
    parent = null;
    valid = false;
  }

  @Override
  public String toString() { return getClass().getSimpleName() + ":" + getText(); }

  /** The first child of the class, or null. */
  protected <T extends PsiElement> T findChildOfType(Class<T> aClass) {
    for (PsiElement child : children) if (aClass.isInstance(child)) return aClass.cast(child);
    return null;
  }

  /** The children of the class, in order. */
  protected <T extends PsiElement> List<T> findChildrenOfType(Class<T> aClass) {
    List<T> found = new ArrayList<>();
    for (PsiElement child : children) if (aClass.isInstance(child)) found.add(aClass.cast(child));
    return found;
  }
}
