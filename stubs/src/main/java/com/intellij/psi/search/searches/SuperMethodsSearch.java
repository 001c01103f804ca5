/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.psi.search.searches;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.util.MethodSignatureBackedByPsiMethod;

import java.util.ArrayList;
import java.util.List;

public class SuperMethodsSearch {
  /** The nearest method of the same signature in each supertype; with checkBases also their super methods. */
  public static List<MethodSignatureBackedByPsiMethod> search(PsiMethod method, PsiClass parentClass, boolean checkBases, boolean allowStaticMethod) {
    List<MethodSignatureBackedByPsiMethod> result = new ArrayList<>();
    for (PsiClass aSuper : method.getContainingClass().getSupers()) {
      PsiMethod superMethod = aSuper.findMethodBySignature(method, true);
      if (superMethod == null) continue;
      result.add(new MethodSignatureBackedByPsiMethod(superMethod));
      if (checkBases) result.addAll(search(superMethod, null, true, allowStaticMethod));
    }
    return result;
  }
}
