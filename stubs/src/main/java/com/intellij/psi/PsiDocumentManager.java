/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.psi;

import com.intellij.openapi.project.Project;

public class PsiDocumentManager {
  public static PsiDocumentManager getInstance(Project project) { return new PsiDocumentManager(); }

  /** The stand-in's PSI is built by hand and has no parser: there is nothing to reparse. */
  public void commitAllDocuments() { }
}
