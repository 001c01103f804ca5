// Stand-in for the host IDE's API: a plain replacement with only the members the parts call.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

interface FileEditor : Disposable {
  val file: VirtualFile
}

interface FileEditorNavigatable {
  val file: VirtualFile
  fun navigate(requestFocus: Boolean)
}

/** Creates an editor for a file it can show, null for any other file. */
fun interface FileEditorProvider {
  fun createEditor(project: Project, file: VirtualFile): FileEditor?
}

/** The editors open in a project, created by the registered providers. */
class FileEditorManager(private val project: Project) {
  private val providers = mutableListOf<FileEditorProvider>()
  private val openEditors = mutableMapOf<VirtualFile, List<FileEditor>>()

  fun registerProvider(provider: FileEditorProvider) { providers += provider }

  fun openFile(file: VirtualFile): List<FileEditor> =
    openEditors.getOrPut(file) { providers.mapNotNull { it.createEditor(project, file) } }

  fun closeFile(file: VirtualFile) { openEditors.remove(file)?.forEach { it.dispose() } }

  companion object {
    @JvmStatic fun getInstance(project: Project): FileEditorManager =
      project.getService(FileEditorManager::class.java) ?: FileEditorManager(project).also { project.registerService(FileEditorManager::class.java, it) }
  }
}
