/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.refactoring.extractMethod;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class ExtractMethodHandler {
  public static ExtractMethodProcessor getProcessor(Project project, PsiElement[] elements, PsiFile file, boolean setExtractedVariables) {
    return elements.length == 0 ? null : new ExtractMethodProcessor(project, elements);
  }

  public static boolean invokeOnElements(Project project, ExtractMethodProcessor processor, PsiFile file, boolean directTypes) {
    processor.doRefactoring();
    return processor.getExtractedMethod() != null;
  }
}
