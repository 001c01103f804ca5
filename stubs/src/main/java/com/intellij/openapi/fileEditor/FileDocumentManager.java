/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.HashMap;
import java.util.Map;

/** One document per file, made from the file's text when first asked for. */
public class FileDocumentManager {
  private static final FileDocumentManager INSTANCE = new FileDocumentManager();
  private final Map<VirtualFile, Document> documents = new HashMap<>();

  public static FileDocumentManager getInstance() { return INSTANCE; }

  public Document getDocument(VirtualFile file) { return documents.computeIfAbsent(file, f -> new Document(f.getText())); }

  public VirtualFile getFile(Document document) {
    return documents.keySet().stream().filter(file -> documents.get(file) == document).findFirst().orElse(null);
  }
}
