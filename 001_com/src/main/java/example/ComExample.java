/*
 * A runnable walk through duplicate detection. It registers the Java profile and builds two small
 * Java files that differ in names and in one final statement. It then finds fragments with
 * matching hashes and prints each group with the profile's verdict and comment, plus each
 * occurrence's type and whether a fix is available. Next it applies the fix to one occurrence,
 * prints the changed file, checks a fragment of another language, and hands over to
 * RefactoringExample. The tests reuse javaFile and findDuplicates.
 */
package example;

import com.intellij.dupLocator.*;
import com.intellij.dupLocator.resultUI.CodeNode;
import com.intellij.dupLocator.resultUI.GroupNode;
import com.intellij.dupLocator.util.PsiFragment;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.*;
import com.intellij.psi.impl.PsiElementBase;

import java.util.*;

/** The host's duplicate finder over two Java files that share a block of statements and a method body. */
public class ComExample {
  public static void main(String[] args) throws Exception {
    Project project = new Project("shop");
    // Registration comes first so the profile lookups below find one for Java.
    DuplicatesProfile.register(new JavaDuplicatesProfile());
    // The two files share the first method's first three statements and the whole body of the
    // second method; the differing last statements keep the four-statement runs apart.
    PsiJavaFile cart = javaFile(project, "shop", "Cart", "total", "twice", new PsiExpressionStatement(t("count++;")));
    PsiJavaFile invoice = javaFile(project, "billing", "Invoice", "print", "doubled", new PsiExpressionStatement(t("send(items);")));
    DupInfo info = findDuplicates(cart, invoice);
    DuplicatesProfile profile = DuplicatesProfile.findProfileForLanguage(cart.getLanguage());
    JavaDuplicatesPresentation presentation = new JavaDuplicatesPresentation();
    for (int i = 0; i < info.getPatterns(); i++) {
      System.out.println("duplicate " + i + ": isMyDuplicate=" + profile.isMyDuplicate(info, i) + ", comment=" + profile.getComment(info, i));
      for (CodeNode node : new GroupNode(info.getFragmentOccurences(i)).getChildren()) {
        System.out.println("  " + node.getVirtualFile().getName() + ": " + presentation.getType(node) + ", fix available: " + presentation.isFixAvailable(node));
      }
    }
    System.out.println("applyFix on the first occurrence of duplicate 0:");
    presentation.applyFix(new GroupNode(info.getFragmentOccurences(0)).getChildren().get(0));
    System.out.println(cart.getText());

    PsiFragment note = new PsiFragment(new PsiElementBase(new Language("TEXT") { }, "a note"));
    System.out.println("TEXT duplicate: isMyDuplicate=" + profile.isMyDuplicate(new DupInfo(List.<PsiFragment[]>of(new PsiFragment[]{note, note})), 0));

    RefactoringExample.run();
  }

  /** Fragments of equal hash, cost over the lower bound and not inside other duplicates. */
  public static DupInfo findDuplicates(PsiFile... files) {
    // Profile and state come from the first file's language, so at least one file is needed and
    // every file is treated as that language.
    DuplicatesProfile profile = DuplicatesProfile.findProfileForLanguage(files[0].getLanguage());
    DuplocatorState state = profile.getDuplocatorState(files[0].getLanguage());
    Map<Integer, List<PsiFragment>> byHash = new LinkedHashMap<>();
    // The collector keeps only fragments whose cost reaches the lower bound, grouping them by hash
    // in the order they are first seen.
    DuplocateVisitor visitor = profile.createVisitor((hash, cost, fragment) -> {
      if (cost >= state.getLowerBound()) byHash.computeIfAbsent(hash, h -> new ArrayList<>()).add(fragment);
    });
    for (PsiFile file : files) visitor.visitNode(file);
    // A hash seen only once is no duplicate; only groups of two or more remain.
    List<List<PsiFragment>> found = byHash.values().stream().filter(group -> group.size() > 1).toList();
    // A group is dropped when some other group has, for each of its fragments, a fragment in the
    // same file with a strictly larger range. For example, the two-statement runs inside the
    // shared three-statement run disappear this way.
    return new DupInfo(found.stream().filter(group -> found.stream().noneMatch(o -> o != group && group.stream().allMatch(
      f -> o.stream().anyMatch(g -> f.getFile() == g.getFile() && g.getTextRange().contains(f.getTextRange())
        && !g.getTextRange().equals(f.getTextRange()))))
    ).map(group -> group.toArray(new PsiFragment[0])).toList());
  }

  public static PsiJavaFile javaFile(Project project, String pkg, String cls, String method, String bodyMethod, PsiStatement last) {
    // The block holds a declaration, a for statement, a call statement and the given last
    // statement, separated by whitespace that the hasher skips.
    PsiMethod withBlock = new PsiMethod(method, t("void " + method + "() "), new PsiCodeBlock(
      t("{"), nl(), new PsiDeclarationStatement(t("int sum = 0;")),
      nl(), new PsiStatement(t("for (int p : items) "), new PsiExpressionStatement(new PsiExpression(t("sum"), t(" += "), t("p")), t(";"))),
      nl(), new PsiExpressionStatement(new PsiExpression(t("log"), t("(sum)")), t(";")), nl(), last, new PsiWhiteSpace("\n  "), t("}")));
    // This body is identical in both files; the method name appears only in the header, outside
    // the block.
    PsiMethod withBody = new PsiMethod(bodyMethod, t("int " + bodyMethod + "(int x) "), new PsiCodeBlock(
      t("{"), new PsiWhiteSpace(" "), new PsiDeclarationStatement(t("int y = "), new PsiExpression(t("x * 2")), t(";")),
      new PsiWhiteSpace(" "), new PsiReturnStatement(t("return "), new PsiExpression(t("y")), t(";")), new PsiWhiteSpace(" "), t("}")));
    PsiClass aClass = new PsiClass(cls, t("class " + cls + " {\n  int[] items = {1, 2};"), new PsiWhiteSpace("\n  "), withBlock,
                                   new PsiWhiteSpace("\n  "), withBody, t("\n}"));
    // The virtual file gets the assembled PSI text, so PSI offsets and the file's content line up.
    VirtualFile vFile = new VirtualFile("src/" + pkg + "/" + cls + ".java");
    PsiJavaFile file = new PsiJavaFile(project, vFile, pkg, t("package " + pkg + ";\n\n"), aClass);
    vFile.setText(file.getText());
    return file;
  }

  private static PsiJavaToken t(String text) { return new PsiJavaToken(text); }

  private static PsiWhiteSpace nl() { return new PsiWhiteSpace("\n    "); }
}
