/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.refactoring.psi;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiCompiledElement;
import com.intellij.psi.PsiMethod;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MethodInheritanceUtils {
  /** All superclasses and interfaces, nearest first, that are not compiled library classes. */
  public static PsiClass[] getNonLibrarySuperClasses(PsiClass aClass) {
    Set<PsiClass> supers = new LinkedHashSet<>();
    collect(aClass, supers);
    return supers.toArray(new PsiClass[0]);
  }

  private static void collect(PsiClass aClass, Set<PsiClass> supers) {
    for (PsiClass aSuper : aClass.getSupers()) if (!(aSuper instanceof PsiCompiledElement) && supers.add(aSuper)) collect(aSuper, supers);
  }

  /** The non-library superclasses that declare a method of the method's signature. */
  public static PsiClass[] findAvailableSuperClassesForMethod(PsiMethod method) {
    List<PsiClass> classes = new ArrayList<>();
    for (PsiClass aSuper : getNonLibrarySuperClasses(method.getContainingClass())) if (aSuper.findMethodBySignature(method, false) != null) classes.add(aSuper);
    return classes.toArray(new PsiClass[0]);
  }
}
