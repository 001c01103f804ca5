// Stand-in for the host IDE's API: a plain replacement with only the members the parts call.
package com.intellij.psi.util

import com.intellij.psi.PsiMethod

class MethodSignatureBackedByPsiMethod(val method: PsiMethod)
