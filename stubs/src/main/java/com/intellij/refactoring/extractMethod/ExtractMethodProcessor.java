/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.refactoring.extractMethod;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.*;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.util.duplicates.MethodDuplicatesHandler;

import java.util.Set;

/** Moves the elements into a new method "extracted" of their class, with a call in their place. */
public class ExtractMethodProcessor {
  private final Project project;
  private final PsiElement[] elements;
  private PsiMethod extractedMethod;

  public ExtractMethodProcessor(Project project, PsiElement[] elements) { this.project = project; this.elements = elements; }

  public boolean hasDuplicates(Set<VirtualFile> files) {
    for (VirtualFile f : files) if (!MethodDuplicatesHandler.findDuplicates(PsiManager.getInstance(project).findFile(f), elements).isEmpty()) return true;
    return false;
  }

  public PsiMethod getExtractedMethod() { return extractedMethod; }

  public void doRefactoring() {
    PsiClass aClass = PsiTreeUtil.getParentOfType(elements[0], PsiClass.class, true);
    if (aClass == null) return;
    PsiCodeBlock body = new PsiCodeBlock(new PsiJavaToken("{"));
    for (PsiElement e : elements) {
      body.add(new PsiWhiteSpace(" "));
      body.add(new PsiStatement(new PsiJavaToken(e.getText())));
    }
    body.add(new PsiJavaToken(" }"));
    // The method is always named extracted, returns void and takes no parameters, whatever the
    // elements use; the IDE's processor works out the name, parameters and return type.
    extractedMethod = new PsiMethod("extracted", new PsiJavaToken("void extracted() "), body);
    PsiElement[] members = aClass.getChildren();
    aClass.addBefore(new PsiWhiteSpace("\n  "), members[members.length - 1]); // before the closing brace
    aClass.addBefore(extractedMethod, members[members.length - 1]);
    elements[0].getParent().addBefore(new PsiExpressionStatement(new PsiJavaToken("extracted();")), elements[0]);
    boolean inRange = false;
    for (PsiElement e : elements[0].getParent().getChildren()) {
      inRange |= e == elements[0];
      if (inRange) e.delete();
      if (e == elements[elements.length - 1]) break;
    }
    System.out.println("ExtractMethodProcessor: " + extractedMethod.getText());
  }
}
