/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.refactoring.util.duplicates;

import com.intellij.analysis.AnalysisScope;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiWhiteSpace;

import java.util.ArrayList;
import java.util.List;

/** Finds the places that repeat a method's body statement by statement (by text) and reports them. */
public class MethodDuplicatesHandler {
  public static List<PsiElement[]> hasDuplicates(PsiFile file, PsiMethod method) {
    return findDuplicates(file, method.getBody().getStatements());
  }

  public static void invokeOnScope(Project project, PsiMethod method, AnalysisScope scope) {
    for (VirtualFile file : scope.getFiles()) {
      for (PsiElement[] match : hasDuplicates(PsiManager.getInstance(project).findFile(file), method)) {
        StringBuilder text = new StringBuilder();
        for (PsiElement e : match) text.append(text.length() == 0 ? "" : " ").append(e.getText());
        System.out.println("MethodDuplicatesHandler: in " + file.getName() + " replace with a call to " + method.getName() + "(): " + text);
      }
    }
  }

  /** The runs of sibling elements under the scope with the pattern's texts, other than the pattern itself. */
  public static List<PsiElement[]> findDuplicates(PsiElement scope, PsiElement[] pattern) {
    List<PsiElement[]> found = new ArrayList<>();
    if (scope == null || pattern.length == 0) return found;
    List<PsiElement> kids = new ArrayList<>();
    for (PsiElement child : scope.getChildren()) if (!(child instanceof PsiWhiteSpace)) kids.add(child);
    for (int i = 0; i + pattern.length <= kids.size(); i++) {
      boolean same = kids.get(i) != pattern[0];
      for (int j = 0; same && j < pattern.length; j++) same = kids.get(i + j).getText().equals(pattern[j].getText());
      if (same) found.add(kids.subList(i, i + pattern.length).toArray(PsiElement.EMPTY_ARRAY));
    }
    for (PsiElement child : kids) found.addAll(findDuplicates(child, pattern));
    return found;
  }
}
