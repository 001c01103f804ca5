// Stand-in for the host IDE's API: a plain replacement with only the members the parts call.
package com.intellij.usageView

import com.intellij.psi.PsiElement

open class UsageInfo(val element: PsiElement)

interface UsageViewDescriptor {
  val elements: Array<PsiElement>
  val processedElementsHeader: String
}
