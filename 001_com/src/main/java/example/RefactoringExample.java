/*
 * Scripted runs of the plug-in's refactorings on hand-built PSI. run first builds Shape and Circle
 * with doc comments and drives the Javadoc intention and handler. It then builds Base, Sub and
 * Root with annotations and drives the annotation handler through several option pairs, and
 * finally through a few more caret positions without printing. show either rebuilds the static
 * file from new classes or reprints the current one, and at places the caret in that file, so each
 * invoke acts on the file last shown.
 */
package example;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.*;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.javadoc.PsiDocComment;
import com.intellij.refactoring.RefactoringActionHandler;
import com.ixretro.rpp.RefactorJConfig;
import com.ixretro.rpp.pulljavadocup.PullJavadocUpHandler;
import com.ixretro.rpp.pulljavadocup.PullJavadocUpIntention;

/** The host's part for com.ixretro.rpp: builds PSI, puts the caret, runs the refactorings, prints the file. */
public class RefactoringExample {
  private static final Project PROJECT = new Project("example");
  private static final RefactorJConfig CONFIG = RefactorJConfig.getInstance();
  private static PsiJavaFile file;

  /**
   * A supertype marked with PsiCompiledElement; Circle gets it alongside the source class Shape.
   */
  private static class CompiledInterface extends PsiClass implements PsiCompiledElement {
    CompiledInterface() { super("Named", new PsiMethod("name")); }
  }

  public static void run() {
    PsiDocComment classDoc = doc("A circle."), areaDoc = doc("Area of this circle.");
    PsiClass shape = new PsiClass("Shape", doc("Any shape."), leaf("\nclass Shape {\n  "), new PsiMethod("area", leaf("int area() {}")), leaf("\n  "),
        new PsiMethod("name", doc("The shape's name."), leaf("\n  String name() {}")), leaf("\n}\n"));
    PsiClass circle = new PsiClass("Circle", classDoc, leaf("\nclass Circle extends Shape implements Named /* compiled */ {\n  "), new PsiMethod("area", areaDoc, leaf("\n  int area() {}")),
        leaf("\n  "), new PsiMethod("name", doc("Name of this circle."), leaf("\n  String name() {}")), leaf("\n}\n"));
    // addSuper returns the class, so the calls chain.
    circle.addSuper(shape).addSuper(new CompiledInterface());
    show("Javadoc", shape, circle);
    // at puts the caret one character into the doc comment, so the intention's upward search
    // starts inside it.
    new PullJavadocUpIntention().invoke(PROJECT, at(classDoc), file);
    show("Copy Javadoc to ancestors, caret in Circle's doc comment");
    new PullJavadocUpIntention().invoke(PROJECT, at(areaDoc), file);
    show("Copy Javadoc to ancestors, caret in Circle.area()'s doc comment");
    // The handler runs twice from Circle.area()'s doc comment; each pass first sets the config
    // value that seeds the dialog's replace box, first false, then true.
    for (boolean replace : new boolean[]{false, true}) {
      CONFIG.PULL_JAVADOC_UP_REPLACE_EXISTING_JAVADOC = replace;
      new PullJavadocUpHandler().invoke(PROJECT, at(areaDoc), file, null);
      show("Pull Javadoc up from Circle to Shape, replace " + replace);
    }

    PsiAnnotation resource = ann("Resource(name = \"sub\")"), singleton = ann("Singleton"), deprecated = ann("Deprecated(since = \"2\")"), positive = ann("Positive");
    PsiAnnotation inject = ann("Inject"), override = ann("Override"), rootSingleton = ann("Singleton");
    PsiClass base = new PsiClass("Base", mods(ann("Resource")), leaf("class Base {\n  "), method(mods(ann("Deprecated(since = \"1\")")), "run", mods()), leaf("\n}\n"));
    PsiClass sub = new PsiClass("Sub", mods(resource, singleton), leaf("class Sub extends Base {\n  "), method(mods(deprecated), "run", mods(positive)), leaf("\n  "),
        new PsiElementBase(JavaLanguage.INSTANCE, mods(inject), leaf("int count;")), leaf("\n  "), method(mods(override), "stop", mods()), leaf("\n}\n"));
    sub.addSuper(base);
    show("Annotations", base, sub, new PsiClass("Root", mods(rootSingleton), leaf("class Root {}\n")));
    RefactoringActionHandler handler;
    // getDeclaredConstructor together with setAccessible also reaches a constructor that is not
    // public.
    try { // The host creates the handler by the class name its plug-in descriptor gives.
      var constructor = Class.forName("com.ixretro.rpp.pullannotationup.PullAnnotationUpHandler").getDeclaredConstructor();
      constructor.setAccessible(true);
      handler = (RefactoringActionHandler) constructor.newInstance();
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
    // Each step is the annotation, the replace option and the delete option. For example,
    // Deprecated(since = "2") with replace true meets Base.run's Deprecated(since = "1"), which
    // has the same qualified name.
    Object[][] steps = {{singleton, false, false}, {positive, false, true}, {resource, false, false}, {deprecated, true, true}};
    for (Object[] step : steps) {
      CONFIG.PULL_ANNOTATION_UP_REPLACE_EXISTING_ANNOTATION = (Boolean) step[1];
      CONFIG.PULL_ANNOTATION_UP_REMOVE_ANNOTATION = (Boolean) step[2];
      // The text is captured before invoke because a step with delete true may remove the
      // annotation from Sub.
      String text = ((PsiElement) step[0]).getText();
      handler.invoke(PROJECT, at((PsiElement) step[0]), file, null);
      show("Pull up " + text + ", replace " + step[1] + ", delete " + step[2]);
    }
    // The element-array entry point runs with the options left by the last step, replace and
    // delete both true; resource is still in Sub because its step did not delete.
    handler.invoke(PROJECT, new PsiElement[]{resource}, null);
    show("From the elements: " + resource.getText() + ", replace true, delete true");
    // The carets go on Sub's header leaf, the field's Inject, Root's Singleton (Root has no
    // supers) and Override; these runs are not printed.
    for (PsiElement element : new PsiElement[]{sub.getChildren()[1], inject, rootSingleton, override}) handler.invoke(PROJECT, at(element), file, null);
  }

  private static void show(String title, PsiElement... classes) {
    // With classes, a new file replaces the static one; with none, the current file is reprinted
    // after a refactoring.
    if (classes.length > 0) file = new PsiJavaFile(PROJECT, new VirtualFile("/" + title + ".java"), "", classes);
    System.out.println("== " + title + ":\n" + file.getText());
  }

  /** An editor on the file with the caret just inside the element. */
  private static Editor at(PsiElement element) {
    Editor editor = new Editor(PROJECT, new Document(file.getText()), file.getVirtualFile());
    // The offset comes from the element's range in the shown file, so the element must be part of
    // that file.
    editor.getCaretModel().moveToOffset(element.getTextRange().getStartOffset() + 1);
    return editor;
  }

  private static PsiElement leaf(String text) { return new PsiElementBase(JavaLanguage.INSTANCE, text); }

  private static PsiDocComment doc(String text) { return new PsiDocComment("/** " + text + " */"); }

  /**
   * The qualified name is "example." plus the text before any '('. For example, Deprecated(since =
   * "2") and Deprecated(since = "1") both give example.Deprecated, which is how replace finds its
   * match.
   */
  private static PsiAnnotation ann(String text) { return new PsiAnnotation("example." + text.replaceAll("\\(.*", ""), "@" + text); }

  private static PsiModifierList mods(PsiAnnotation... annotations) {
    PsiModifierList list = new PsiModifierList();
    // add returns the annotation, and its parent is the list, so each annotation is followed by a
    // space leaf; e.g. mods(resource, singleton) reads @Resource(name = "sub") @Singleton followed
    // by a space.
    for (PsiAnnotation annotation : annotations) list.add(annotation).getParent().add(leaf(" "));
    return list;
  }

  private static PsiMethod method(PsiModifierList modifiers, String name, PsiModifierList parameterModifiers) {
    // Every method gets one int parameter, whose modifier list carries any parameter annotations,
    // such as Positive on Sub.run.
    return new PsiMethod(name, modifiers, leaf("void " + name), new PsiParameterList(leaf("("), new PsiParameter("int", parameterModifiers, leaf("int times")), leaf(")")), leaf(" {}"));
  }
}
