/*
 * Checks the Java duplicates support on the two ComExample files, which here end their first
 * methods with different jump statements. The tests cover the profile's detection, its package
 * comment and its settings editor, and applyFix extracting the shared statements. They also cover
 * which fragments are indexed, how fragment types and their offsets are reported, and when a fix
 * is offered, including after the document has changed.
 */
package com.intellij.dupLocator;

import com.intellij.dupLocator.resultUI.CodeNode;
import com.intellij.dupLocator.resultUI.GroupNode;
import com.intellij.dupLocator.resultUI.InvalidatedException;
import com.intellij.dupLocator.resultUI.MethodBodyType;
import com.intellij.dupLocator.util.PsiFragment;
import com.intellij.lang.Language;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.*;
import com.intellij.psi.impl.PsiElementBase;
import example.ComExample;

import java.util.Arrays;
import java.util.List;
import javax.swing.JPanel;
import javax.swing.JSpinner;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class JavaDuplicatesTest {
  private final JavaDuplicatesPresentation presentation = new JavaDuplicatesPresentation();
  private PsiJavaFile cart;
  private PsiJavaFile invoice;

  @BeforeAll
  static void register() {
    // The guard keeps the profile from being registered a second time in the same JVM.
    if (DuplicatesProfile.findProfileForLanguage(JavaLanguage.INSTANCE) == null) DuplicatesProfile.register(new JavaDuplicatesProfile());
  }

  @BeforeEach
  void files() {
    Project project = new Project("p");
    // A return and a break as the last statements keep the two blocks apart beyond the three
    // shared statements.
    cart = ComExample.javaFile(project, "shop", "Cart", "total", "twice", new PsiReturnStatement(t("return;")));
    invoice = ComExample.javaFile(project, "billing", "Invoice", "print", "doubled", new PsiBreakStatement(t("break;")));
  }

  @Test
  void profileFindsJavaDuplicatesLabelledWithThePackageAndReadsTheEditedSettings() {
    DuplicatesProfile profile = presentation.getProfile();
    DupInfo info = ComExample.findDuplicates(cart, invoice);
    // Two groups survive containment: the three shared statements, which come first because they
    // are collected earlier, and the second method's body.
    assertEquals(2, info.getPatterns());
    assertEquals(3, info.getFragmentOccurences(0)[0].getElements().length);
    assertTrue(profile.isMyDuplicate(info, 0));
    // The comment is a package name, here shop from Cart.
    assertEquals("shop", profile.getComment(info, 0));

    // A fragment in an ad-hoc TEXT language is not Java, so it gets neither a verdict nor a
    // comment.
    DupInfo text = new DupInfo(List.<PsiFragment[]>of(new PsiFragment[]{new PsiFragment(new PsiElementBase(new Language("TEXT") { }, "x"))}));
    assertFalse(profile.isMyDuplicate(text, 0));
    assertNull(profile.getComment(text, 0));

    DuplocatorState state = profile.getDuplocatorState(JavaLanguage.INSTANCE);
    DuplocatorSettingsEditor editor = presentation.createEditor(state);
    ((JSpinner)((JPanel)editor.createComponent()).getComponent(1)).setValue(25);
    assertTrue(editor.isModified());
    editor.apply();
    assertEquals(25, state.getLowerBound());
    // apply wrote 25 to the shared singleton, which outlives this test, so the lower bound is set
    // back to 10.
    DuplocatorSettings.getInstance().LOWER_BOUND = 10;
  }

  @Test
  void applyFixExtractsTheSharedStatements() {
    // Cart's occurrence becomes a call as its first statement, and a new third method named
    // extracted appears; Invoice keeps its four statements.
    presentation.applyFix(shared());
    PsiMethod[] methods = cart.getClasses()[0].getMethods();
    assertEquals("extracted", methods[2].getName());
    assertEquals("extracted();", methods[0].getBody().getStatements()[0].getText());
    assertEquals(4, block(invoice).length);
  }

  @Test
  void shouldPutInIndexTakesStatementsButNoJumpsAndOnlyExpressionsThatAreWholeStatements() {
    PsiExpression whole = new PsiExpression(t("f()"));
    PsiExpression nested = new PsiExpression(t("g"));
    // Wrapping sets the parents: whole becomes the entire expression of a statement, while nested
    // is only part of a declaration.
    new PsiExpressionStatement(whole, t(";"));
    new PsiDeclarationStatement(t("int x = "), nested, t(";"));
    // An empty fragment is not indexed.
    assertFalse(index());
    assertTrue(index(new PsiDeclarationStatement(t("int y;")), new PsiReturnStatement()));
    // Each of these alone is refused, including an empty expression statement; a return statement
    // is accepted above only when it follows a declaration.
    for (PsiStatement jump : new PsiStatement[]{new PsiExpressionStatement(), new PsiLabeledStatement(), new PsiContinueStatement(),
                                                new PsiBreakStatement(), new PsiReturnStatement()}) {
      assertFalse(index(jump), jump.getClass().getSimpleName());
    }
    assertTrue(index(whole));
    assertFalse(index(nested));
    assertFalse(index(new PsiCodeBlock()));
  }

  @Test
  void getTypeTellsTextFragmentsFromMethodBodies() throws InvalidatedException {
    // In Cart, the package line takes 15 characters, the class header 36, the indent 3, "void
    // total() " 13, the brace 1 and the newline indent 5, so the first statement starts at 73. The
    // call statement ends at 133, and "int sum = 0;" alone ends at 85.
    assertEquals("text fragment (73-133) in class Cart", presentation.getType(shared()).toString());
    assertEquals("text fragment (73-85) in class Cart", presentation.getType(node(new PsiFragment(block(cart)[0]))).toString());
    assertInstanceOf(MethodBodyType.class, presentation.getType(body(cart)));

    PsiCodeBlock inner = new PsiCodeBlock(t("{"), new PsiDeclarationStatement(t("int a = 1;")), t("}"));
    PsiJavaFile file = new PsiJavaFile(new Project("q"), new VirtualFile("A.java"), "a",
                                       new PsiClass("A", t("class A { Object o = new Object() "), new PsiAnonymousClass(new PsiMethod("m", inner)), t("; }")));
    file.getVirtualFile().setText(file.getText());
    assertEquals("text fragment (35-45) in class A", presentation.getType(node(new PsiFragment(inner.getStatements()))).toString());
  }

  @Test
  void fixIsAvailableForAnExtractableRangeOrAMethodBodyWithDuplicatesOfAValidNode() {
    assertTrue(presentation.isFixAvailable(shared()));
    // A method body is fixable only with another occurrence: Cart together with Invoice qualifies,
    // Cart alone does not.
    assertTrue(presentation.isFixAvailable(body(cart, invoice)));
    assertFalse(presentation.isFixAvailable(body(cart)));
    CodeNode node = shared();
    // A space inserted at 80, inside Cart's declaration (73-85), invalidates the node that was
    // built beforehand.
    FileDocumentManager.getInstance().getDocument(cart.getVirtualFile()).insertString(80, " ");
    assertFalse(presentation.isFixAvailable(node));
  }

  private boolean index(PsiElement... elements) {
    return presentation.getProfile().shouldPutInIndex(new PsiFragment(elements), 0, null);
  }

  private CodeNode shared() {
    // copyOf keeps each file's first three statements and drops the differing last one.
    return node(new PsiFragment(Arrays.copyOf(block(cart), 3)), new PsiFragment(Arrays.copyOf(block(invoice), 3)));
  }

  private static CodeNode body(PsiJavaFile... files) {
    // Method 1 is the second method, whose body both files share.
    return node(Arrays.stream(files).map(f -> new PsiFragment(f.getClasses()[0].getMethods()[1].getBody())).toArray(PsiFragment[]::new));
  }

  private static CodeNode node(PsiFragment... occurrences) { return new GroupNode(occurrences).getChildren().get(0); }

  private static PsiStatement[] block(PsiJavaFile file) { return file.getClasses()[0].getMethods()[0].getBody().getStatements(); }

  private static PsiJavaToken t(String text) { return new PsiJavaToken(text); }
}
