/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.refactoring.extractMethod;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiCodeBlock;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiExpressionStatement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaToken;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiStatement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.util.duplicates.MethodDuplicatesHandler;

import java.util.Set;

/**
 * Extracts statements, or an expression, into a new method "extracted" of the enclosing class: the
 * new method's body holds copies of their text, and a call takes their place.
 */
public class ExtractMethodProcessor {
  private final Project project;
  private final PsiElement[] elements;
  private final PsiFile file;
  private PsiMethod extractedMethod;

  public ExtractMethodProcessor(Project project, PsiElement[] elements, PsiFile file) {
    this.project = project;
    this.elements = elements;
    this.file = file;
  }

  /** Whether the files hold other occurrences of the same text. */
  public boolean hasDuplicates(Set<VirtualFile> files) {
    for (VirtualFile f : files) if (!MethodDuplicatesHandler.findDuplicates(PsiManager.getInstance(project).findFile(f), elements).isEmpty()) return true;
    return false;
  }

  public PsiMethod getExtractedMethod() { return extractedMethod; }

  public void doRefactoring() {
    PsiClass aClass = PsiTreeUtil.getParentOfType(elements[0], PsiClass.class, true);
    if (aClass == null) return;
    boolean expression = elements[0] instanceof PsiExpression;
    PsiCodeBlock body = new PsiCodeBlock(new PsiJavaToken("{"));
    for (PsiElement e : elements) {
      body.add(new PsiWhiteSpace(" "));
      body.add(new PsiStatement(new PsiJavaToken(expression ? "return " + e.getText() + ";" : e.getText())));
    }
    body.add(new PsiJavaToken(" }"));
    extractedMethod = new PsiMethod("extracted", new PsiJavaToken((expression ? "Object" : "void") + " extracted() "), body);
    aClass.addBefore(extractedMethod, aClass.getChildren()[aClass.getChildren().length - 1]); // before the closing brace
    aClass.addBefore(new PsiWhiteSpace("\n  "), extractedMethod);
    PsiElement call = new PsiJavaToken(expression ? "extracted()" : "extracted();");
    elements[0].getParent().addBefore(expression ? new PsiExpression(call) : new PsiExpressionStatement(call), elements[0]);
    boolean inRange = false;
    for (PsiElement e : elements[0].getParent().getChildren()) { // the elements and the whitespace between them
      if (e == elements[0]) inRange = true;
      if (inRange) e.delete();
      if (e == elements[elements.length - 1]) break;
    }
    System.out.println("ExtractMethodProcessor: extracted " + elements.length + " element(s) of " + file.getName() + " into " + extractedMethod.getText());
  }
}
