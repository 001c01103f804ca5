package example;

import com.intellij.dupLocator.DupInfo;
import com.intellij.dupLocator.DuplicatesProfile;
import com.intellij.dupLocator.DuplocateVisitor;
import com.intellij.dupLocator.DuplocatorState;
import com.intellij.dupLocator.JavaDuplicatesPresentation;
import com.intellij.dupLocator.JavaDuplicatesProfile;
import com.intellij.dupLocator.resultUI.CodeNode;
import com.intellij.dupLocator.resultUI.GroupNode;
import com.intellij.dupLocator.util.PsiFragment;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiCodeBlock;
import com.intellij.psi.PsiDeclarationStatement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiExpressionStatement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiJavaToken;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiReturnStatement;
import com.intellij.psi.PsiStatement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.impl.PsiElementBase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Plays the host's duplicate finder over two Java files that share a block of statements and a method body. */
public class ComExample {
  public static void main(String[] args) throws Exception {
    Project project = new Project("shop");
    DuplicatesProfile.register(new JavaDuplicatesProfile());
    PsiJavaFile cart = javaFile(project, "shop", "Cart", "total", "twice",
                                new PsiExpressionStatement(new PsiExpression(t("count++")), t(";")));
    PsiJavaFile invoice = javaFile(project, "billing", "Invoice", "print", "doubled",
                                   new PsiExpressionStatement(new PsiExpression(t("send"), t("(items)")), t(";")));
    DupInfo info = findDuplicates(cart, invoice);
    DuplicatesProfile profile = DuplicatesProfile.findProfileForLanguage(cart.getLanguage());
    JavaDuplicatesPresentation presentation = new JavaDuplicatesPresentation();
    CodeNode toFix = null;
    for (int i = 0; i < info.getPatterns(); i++) {
      System.out.println("duplicate " + (i + 1) + ": isMyDuplicate=" + profile.isMyDuplicate(info, i) +
                         ", comment=" + profile.getComment(info, i) +
                         ", shouldPutInIndex=" + profile.shouldPutInIndex(info.getFragmentOccurences(i)[0], i, profile.getDuplocatorState(cart.getLanguage())));
      for (CodeNode node : new GroupNode(info.getFragmentOccurences(i)).getChildren()) {
        System.out.println("  " + node.getVirtualFile().getName() + ": " + presentation.getType(node) + ", fix available: " + presentation.isFixAvailable(node));
        if (toFix == null) toFix = node;
      }
    }
    System.out.println("applyFix on the first occurrence:");
    presentation.applyFix(toFix);
    System.out.println(cart.getClasses()[0].getText());

    Language text = new Language("TEXT") { };
    PsiElement note = new PsiElementBase(text, "the same note");
    DupInfo other = new DupInfo(List.<PsiFragment[]>of(new PsiFragment[]{new PsiFragment(note), new PsiFragment(note)}));
    System.out.println("a TEXT duplicate: isMyDuplicate=" + profile.isMyDuplicate(other, 0) +
                       ", profile for TEXT: " + DuplicatesProfile.findProfileForLanguage(text));

    // Call point for the refactorings' example (example/RefactoringExample.java): RefactoringExample.run();
  }

  /**
   * The host's analysis: the profile's visitor hashes the files, fragments of equal hash that cost
   * at least the lower bound and occur more than once are duplicates, and a duplicate lying wholly
   * inside another is left out.
   */
  public static DupInfo findDuplicates(PsiFile... files) {
    DuplicatesProfile profile = DuplicatesProfile.findProfileForLanguage(files[0].getLanguage());
    DuplocatorState state = profile.getDuplocatorState(files[0].getLanguage());
    Map<Integer, List<PsiFragment>> byHash = new LinkedHashMap<>();
    DuplocateVisitor visitor = profile.createVisitor((hash, cost, fragment) -> {
      if (cost >= state.getLowerBound()) byHash.computeIfAbsent(hash, h -> new ArrayList<>()).add(fragment);
    });
    for (PsiFile file : files) visitor.visitNode(file);
    List<List<PsiFragment>> found = byHash.values().stream().filter(group -> group.size() > 1).toList();
    List<PsiFragment[]> duplicates = new ArrayList<>();
    for (List<PsiFragment> group : found) {
      if (found.stream().noneMatch(o -> o != group && group.stream().allMatch(f -> o.stream().anyMatch(g -> inside(f, g))))) {
        duplicates.add(group.toArray(new PsiFragment[0]));
      }
    }
    return new DupInfo(duplicates);
  }

  private static boolean inside(PsiFragment f, PsiFragment g) {
    TextRange r = f.getTextRange();
    return f.getFile() == g.getFile() && g.getTextRange().contains(r) && !g.getTextRange().equals(r);
  }

  /**
   * A file with a class holding a method (a block of statements ending in the given last one) and
   * a second method whose body is the same in every file.
   */
  public static PsiJavaFile javaFile(Project project, String pkg, String cls, String method, String bodyMethod, PsiStatement last) {
    VirtualFile vFile = new VirtualFile("src/" + pkg + "/" + cls + ".java");
    PsiMethod withBlock = new PsiMethod(method, t("void " + method + "() "), new PsiCodeBlock(
      t("{"), nl(), new PsiDeclarationStatement(t("int sum = "), new PsiExpression(t("0")), t(";")),
      nl(), new PsiStatement(t("for (int p : items) "), new PsiExpressionStatement(new PsiExpression(t("sum"), t(" += "), t("p")), t(";"))),
      nl(), new PsiExpressionStatement(new PsiExpression(t("log"), t("(sum)")), t(";")),
      nl(), last, new PsiWhiteSpace("\n  "), t("}")));
    PsiMethod withBody = new PsiMethod(bodyMethod, t("int " + bodyMethod + "(int x) "), new PsiCodeBlock(
      t("{"), new PsiWhiteSpace(" "), new PsiDeclarationStatement(t("int y = "), new PsiExpression(t("x"), t(" * "), t("2")), t(";")),
      new PsiWhiteSpace(" "), new PsiReturnStatement(t("return "), new PsiExpression(t("y")), t(";")), new PsiWhiteSpace(" "), t("}")));
    PsiClass aClass = new PsiClass(cls, t("class " + cls + " {"), new PsiWhiteSpace("\n  "), t("int[] items = {1, 2};"),
                                   new PsiWhiteSpace("\n  "), withBlock, new PsiWhiteSpace("\n  "), withBody, t("\n}"));
    PsiJavaFile file = new PsiJavaFile(project, vFile, pkg, t("package " + pkg + ";"), new PsiWhiteSpace("\n\n"), aClass);
    vFile.setText(file.getText());
    return file;
  }

  private static PsiJavaToken t(String text) { return new PsiJavaToken(text); }

  private static PsiWhiteSpace nl() { return new PsiWhiteSpace("\n    "); }
}
