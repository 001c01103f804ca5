// Stand-in for the host IDE's API: a plain replacement with only the members the parts call.
package com.intellij.openapi.actionSystem.ex

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.DataContext
import java.awt.event.InputEvent

object ActionUtil {
  fun invokeAction(action: AnAction, dataContext: DataContext, place: String, inputEvent: InputEvent?, onDone: Runnable?) {
    action.actionPerformed(dataContext)
    onDone?.run()
  }
}
