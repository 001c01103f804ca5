/*
 * Adapts duplicate-search results for Java: it classifies a result node as a whole method body or
 * a text fragment, decides whether an extract-method fix can be offered, and applies that fix.
 * getEnclosingElement maps a node's range marker back to the smallest PSI element covering it, and
 * most other methods start from that element. getProcessor and getElements turn the node's text
 * range into an expression or statements for ExtractMethodHandler. applyFix extracts a method, or
 * reuses an existing one, and then searches the group's remaining affected files for duplicates of
 * it.
 */
package com.intellij.dupLocator;

import com.intellij.analysis.AnalysisScope;
import com.intellij.codeInsight.CodeInsightUtil;
import com.intellij.dupLocator.resultUI.BaseDuplicatesView;
import com.intellij.dupLocator.resultUI.CodeFragmentType;
import com.intellij.dupLocator.resultUI.CodeNode;
import com.intellij.dupLocator.resultUI.DuplicatesView;
import com.intellij.dupLocator.resultUI.GroupNode;
import com.intellij.dupLocator.resultUI.InvalidatedException;
import com.intellij.dupLocator.resultUI.MethodBodyType;
import com.intellij.dupLocator.resultUI.TextFragmentType;
import com.intellij.lang.Language;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiAnonymousClass;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtil;
import com.intellij.refactoring.extractMethod.ExtractMethodHandler;
import com.intellij.refactoring.extractMethod.ExtractMethodProcessor;
import com.intellij.refactoring.util.duplicates.MethodDuplicatesHandler;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaDuplicatesPresentation implements DuplicatesPresentation {
  private final static Logger LOG = Logger.getInstance("#" + JavaDuplicatesPresentation.class.getName());
  private final JavaLanguage language;

  public JavaDuplicatesPresentation() {
    language = Language.findInstance(JavaLanguage.class);
  }

  @Override
  @NotNull
  public DuplicatesProfile getProfile() {
    return DuplicatesProfile.findProfileForLanguage(language);
  }

  @Nullable
  private static PsiClass getContainingClass(@NotNull final CodeNode node) throws InvalidatedException {
    final PsiFile psiFile = PsiManager.getInstance(node.getProject()).findFile(node.getVirtualFile());
    if (psiFile == null) return null;
    final PsiElement element = psiFile.findElementAt(node.getRangeMarker().getStartOffset());
    PsiClass psiClass = PsiTreeUtil.getParentOfType(element, PsiClass.class, false);

    while (psiClass instanceof PsiAnonymousClass) {//pass anonymous class
      psiClass = PsiTreeUtil.getParentOfType(psiClass, PsiClass.class, true);
    }

    return psiClass;
  }

  @Nullable
  public static PsiElement getEnclosingElement(@NotNull final CodeNode node) throws InvalidatedException {
    final VirtualFile file = FileDocumentManager.getInstance().getFile(node.getRangeMarker().getDocument());
    if (file == null || !file.isValid()) return null;
    PsiFile psiFile = PsiManager.getInstance(node.getProject()).findFile(file);
    return psiFile != null ? PsiUtil.getElementInclusiveRange(psiFile, node.getTextRange()) : null;
  }

  @Override
  @Nullable
  public CodeFragmentType getType(@NotNull final CodeNode node) throws InvalidatedException {

    final PsiElement element = getEnclosingElement(node);
    if (element == null) return null;
    final RangeMarker rangeMarker = node.getRangeMarker();

    // A range smaller than its enclosing element is a partial fragment. For example, two
    // statements picked from a longer block resolve to the block; the ranges differ, so a
    // TextFragmentType is returned.
    if (!element.getTextRange().equals(node.getTextRange())) { // fragment
      return new TextFragmentType(getContainingClass(node), rangeMarker);
    }

    final PsiElement parent = element.getParent();

    // An element that exactly matches the range and sits directly under a method is reported as
    // that method's body.
    if (parent instanceof PsiMethod) {
      return new MethodBodyType((PsiMethod)parent);
    }
    else {
      return new TextFragmentType(getContainingClass(node), rangeMarker);
    }

  }

  @Override
  public boolean isFixAbilityProvided() {
    return true;
  }

  @Override
  public boolean isFixAvailable(@NotNull final CodeNode node) {
    try {
      final PsiElement enclosingElement = getEnclosingElement(node);
      if (enclosingElement == null) return false;
      final ExtractMethodProcessor processor = getProcessor(node.getTextRange(), enclosingElement, false);
      if (processor != null) {
        return processor.hasDuplicates(node.getParent().getAffectedFiles());
      }
      final PsiElement parent = enclosingElement.getParent();
      if (parent instanceof PsiMethod) {
        PsiMethod targetMethod = (PsiMethod)parent;
        // A method without a body, such as an abstract one, cannot be matched against duplicates.
        if (targetMethod.getBody() == null) return false;
        final PsiManager psiManager = PsiManager.getInstance(node.getProject());
        for (final VirtualFile file : node.getParent().getAffectedFiles()) {
          if (!MethodDuplicatesHandler.hasDuplicates(psiManager.findFile(file), targetMethod).isEmpty()) return true;
        }
      }
      return false;
    }
    catch (InvalidatedException e) {
      // if node is invalid there's no sense to display link to make it fixed
      return false;
    }
  }

  @Override
  public void applyFix(@NotNull final CodeNode node) {
    try {
      final Project project = node.getProject();
      // Committing first makes the PSI match the current document text before node offsets are
      // resolved against it.
      PsiDocumentManager.getInstance(project).commitAllDocuments();

      final GroupNode groupNode = node.getParent();
      final PsiElement element = getEnclosingElement(node);
      LOG.assertTrue(element != null);

      PsiMethod newMethod = null;
      final PsiFile file = element.getContainingFile();
      final PsiElement parent = element.getParent();
      final Set<VirtualFile> files = groupNode.getAffectedFiles();

      // When the node is exactly a method body, the existing method is reused and nothing is
      // extracted.
      if (parent instanceof PsiMethod && element.getTextRange().equals(node.getTextRange())) { // a whole method body
        newMethod = (PsiMethod)parent;
      }
      else {
        // Passes true for setExtractedVariables, unlike the availability check in isFixAvailable.
        final ExtractMethodProcessor processor = getProcessor(node.getTextRange(), element, true);
        LOG.assertTrue(processor != null);

        // Stops here when the extraction does not complete, leaving the other files untouched.
        if (!ExtractMethodHandler.invokeOnElements(project, processor, file, false)) return;
        newMethod = processor.getExtractedMethod();
        // Removes the file that received the extraction, so the scope below covers only the
        // group's other files.
        files.remove(file.getVirtualFile());
      }
      // Skips the duplicate search when no other files remain.
      if (!files.isEmpty()) {
        MethodDuplicatesHandler.invokeOnScope(project, newMethod, new AnalysisScope(project, files));
      }
    }
    catch (InvalidatedException e) { // TODO handle exception
      LOG.error(e);
    }
  }

  @Nullable
  private static ExtractMethodProcessor getProcessor(@NotNull final TextRange textRange,
                                                     @NotNull final PsiElement element,
                                                     boolean setExtractedVariables) {
    final PsiFile file = element.getContainingFile();

    final PsiElement[] physElements = getElements(textRange, element);
    return ExtractMethodHandler.getProcessor(element.getProject(), physElements, file, setExtractedVariables);
  }

  private static PsiElement[] getElements(@NotNull final TextRange textRange,
                                          @NotNull final PsiElement element) {
    final PsiFile file = element.getContainingFile();
    final PsiExpression expr = CodeInsightUtil.findExpressionInRange(file, textRange.getStartOffset(), textRange.getEndOffset());
    final PsiElement[] physElements;

    if (expr != null) {
      physElements = new PsiElement[]{expr};
    }
    else {
      physElements = CodeInsightUtil.findStatementsInRange(file, textRange.getStartOffset(), textRange.getEndOffset());
    }
    return physElements;
  }

  @Override
  @NotNull
  public DuplicatesView createView(@NotNull final Project project) {
    return new BaseDuplicatesView(project);
  }

  @Override
  @NotNull
  public DuplocatorSettingsEditor createEditor(@NotNull final DuplocatorState state) {
    return new JavaDuplocatorSettingsEditor();
  }
}
