package example;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.*;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.impl.compiled.ClsClassImpl;
import com.intellij.psi.impl.compiled.ClsMethodImpl;
import com.intellij.psi.javadoc.PsiDocComment;
import com.intellij.refactoring.RefactoringActionHandler;
import com.ixretro.rpp.RefactorJConfig;
import com.ixretro.rpp.pulljavadocup.PullJavadocUpHandler;
import com.ixretro.rpp.pulljavadocup.PullJavadocUpIntention;

import java.lang.reflect.Constructor;

/**
 * The host's part for the three refactorings of com.ixretro.rpp: builds the PSI of small Java
 * files, puts the caret, calls the intention and the handlers, and prints the files' text.
 */
public class RefactoringExample {
  private static final Project PROJECT = new Project("example");
  private static final RefactorJConfig CONFIG = RefactorJConfig.getInstance();

  public static void run() {
    try {
      javadoc();
      annotations();
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  private static void javadoc() {
    PsiMethod area = new PsiMethod("area", new PsiDocComment("/** Area of this circle. */"), leaf("\n  double area() { return 3.14 * r * r; }"));
    PsiMethod name = new PsiMethod("name", new PsiDocComment("/** Name of this circle. */"), leaf("\n  String name() { return \"circle\"; }"));
    PsiDocComment classDoc = new PsiDocComment("/** A circle. */");
    PsiClass shape = new PsiClass("Shape", new PsiDocComment("/** Any shape. */"), leaf("\nclass Shape {\n  "),
        new PsiMethod("area", leaf("double area() { return 0; }")), leaf("\n  "),
        new PsiMethod("name", new PsiDocComment("/** The shape's name. */"), leaf("\n  String name() { return \"\"; }")), leaf("\n}\n"));
    PsiClass named = new ClsClassImpl("Named", leaf("interface Named {\n  "), new ClsMethodImpl("name", leaf("String name();")), leaf("\n}\n"));
    PsiClass circle = new PsiClass("Circle", classDoc, leaf("\nclass Circle extends Shape implements Named {\n  "), area, leaf("\n  "), name, leaf("\n}\n"));
    circle.addSuper(shape).addSuper(named);
    file("Named.class", named);
    PsiJavaFile file = file("Shapes.java", shape, leaf("\n"), circle);
    System.out.println("== Javadoc, before:\n" + file.getText() + "\n(compiled) " + named.getText());

    IntentionAction intention = new PullJavadocUpIntention();
    System.out.println("== " + intention.getText() + ", caret in Circle's doc comment (Shape documented, Named compiled): available "
        + intention.isAvailable(PROJECT, editor(file, classDoc), file));
    intention.invoke(PROJECT, editor(file, classDoc), file);
    System.out.println(shape.getText());
    System.out.println("== " + intention.getText() + ", caret in the doc comment of Circle.area():");
    intention.invoke(PROJECT, editor(file, area.getDocComment()), file);
    System.out.println(shape.getText());

    RefactoringActionHandler handler = new PullJavadocUpHandler();
    for (boolean replace : new boolean[]{false, true}) {
      CONFIG.PULL_JAVADOC_UP_REPLACE_EXISTING_JAVADOC = replace;
      System.out.println("== Pull Javadoc up from Circle to Shape, replace existing " + replace + ":");
      handler.invoke(PROJECT, editor(file, circle.getMethods()[0]), file, null);
      System.out.println(shape.getText());
    }
    System.out.println("== Pull Javadoc up from Shape, which has no superclass:");
    handler.invoke(PROJECT, editor(file, shape.getMethods()[0]), file, null);
  }

  private static void annotations() throws ReflectiveOperationException {
    PsiAnnotation classResource = ann("Resource(name = \"sub\")"), classSingleton = ann("Singleton"), methodDeprecated = ann("Deprecated(since = \"2\")");
    PsiAnnotation positive = ann("Positive"), inject = ann("Inject"), override = ann("Override"), rootSingleton = ann("Singleton");
    PsiClass base = new PsiClass("Base", mods(ann("Resource")), leaf("class Base {\n  "),
        new PsiMethod("run", mods(ann("Deprecated(since = \"1\")")), leaf("void run"), params(new PsiParameter("int", mods(), leaf("int times"))), leaf(" {}")), leaf("\n}\n"));
    PsiClass sub = new PsiClass("Sub", mods(classResource, classSingleton), leaf("class Sub extends Base {\n  "),
        new PsiMethod("run", mods(methodDeprecated), leaf("void run"), params(new PsiParameter("int", mods(positive), leaf("int times"))), leaf(" {}")), leaf("\n  "),
        new PsiElementBase(JavaLanguage.INSTANCE, mods(inject), leaf("int count;")), leaf("\n  "),
        new PsiMethod("stop", mods(override), leaf("void stop"), params(), leaf(" {}")), leaf("\n}\n"));
    sub.addSuper(base);
    PsiClass root = new PsiClass("Root", mods(rootSingleton), leaf("class Root {}\n"));
    PsiJavaFile file = file("Beans.java", base, leaf("\n"), sub, leaf("\n"), root);
    System.out.println("== Annotations, before:\n" + file.getText());

    // The host creates the handler by its class name, as its plug-in descriptor names it.
    Constructor<?> constructor = Class.forName("com.ixretro.rpp.pullannotationup.PullAnnotationUpHandler").getDeclaredConstructor();
    constructor.setAccessible(true);
    RefactoringActionHandler handler = (RefactoringActionHandler) constructor.newInstance();
    pullUp(handler, file, classSingleton, false, false, "@Singleton of class Sub");
    pullUp(handler, file, positive, false, true, "@Positive of parameter times");
    pullUp(handler, file, classResource, false, false, "@Resource of class Sub, Base has one");
    pullUp(handler, file, methodDeprecated, true, true, "@Deprecated of method run, Base.run has one");
    CONFIG.PULL_ANNOTATION_UP_REPLACE_EXISTING_ANNOTATION = true;
    CONFIG.PULL_ANNOTATION_UP_REMOVE_ANNOTATION = true;
    System.out.println("== From the elements (no editor): @Resource of class Sub, replace true, delete true:");
    handler.invoke(PROJECT, new PsiElement[]{classResource}, null);
    System.out.println(file.getText());

    System.out.println("== Error hints:");
    handler.invoke(PROJECT, editor(file, sub.getChildren()[1]), file, null);
    for (PsiAnnotation annotation : new PsiAnnotation[]{inject, rootSingleton, override}) {
      handler.invoke(PROJECT, editor(file, annotation), file, null);
    }
    System.out.println("After the error hints, unchanged:\n" + file.getText());
  }

  private static void pullUp(RefactoringActionHandler handler, PsiJavaFile file, PsiAnnotation annotation, boolean replace,
                             boolean delete, String what) {
    CONFIG.PULL_ANNOTATION_UP_REPLACE_EXISTING_ANNOTATION = replace;
    CONFIG.PULL_ANNOTATION_UP_REMOVE_ANNOTATION = delete;
    System.out.println("== Pull up " + what + ", replace " + replace + ", delete " + delete + ":");
    handler.invoke(PROJECT, editor(file, annotation), file, null);
    System.out.println(file.getText());
  }

  private static PsiJavaFile file(String name, PsiElement... children) {
    return new PsiJavaFile(PROJECT, new VirtualFile("/src/" + name), "", children);
  }

  /** An editor on the file with the caret just inside the element. */
  private static Editor editor(PsiJavaFile file, PsiElement element) {
    Editor editor = new Editor(PROJECT, new Document(file.getText()), file.getVirtualFile());
    editor.getCaretModel().moveToOffset(element.getTextRange().getStartOffset() + 1);
    return editor;
  }

  private static PsiElement leaf(String text) {
    return new PsiElementBase(JavaLanguage.INSTANCE, text);
  }

  private static PsiAnnotation ann(String text) {
    return new PsiAnnotation("example." + text.replaceAll("\\(.*", ""), "@" + text);
  }

  /** A modifier list of the annotations, each followed by a space. */
  private static PsiModifierList mods(PsiAnnotation... annotations) {
    PsiModifierList list = new PsiModifierList();
    for (PsiAnnotation annotation : annotations) {
      list.add(annotation);
      list.add(leaf(" "));
    }
    return list;
  }

  private static PsiParameterList params(PsiParameter... parameters) {
    PsiParameterList list = new PsiParameterList(leaf("("));
    for (PsiParameter parameter : parameters) list.add(parameter);
    list.add(leaf(")"));
    return list;
  }
}
