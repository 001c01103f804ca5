/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.refactoring.util.duplicates;

import com.intellij.analysis.AnalysisScope;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.*;

import java.util.ArrayList;
import java.util.List;

public class MethodDuplicatesHandler {
  public static List<PsiElement[]> hasDuplicates(PsiFile file, PsiMethod method) { return findDuplicates(file, method.getBody().getStatements()); }

  /**
   * Only prints where each duplicate starts; the IDE's handler replaces the duplicates with calls
   * to the method.
   */
  public static void invokeOnScope(Project project, PsiMethod method, AnalysisScope scope) {
    for (VirtualFile file : scope.getFiles()) {
      for (PsiElement[] match : hasDuplicates(PsiManager.getInstance(project).findFile(file), method)) {
        System.out.println("MethodDuplicatesHandler: call " + method.getName() + "() in " + file.getName() + " at " + match[0].getTextRange().getStartOffset());
      }
    }
  }

  /** Other runs of siblings with the pattern's texts, by text, whitespace left out. */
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
