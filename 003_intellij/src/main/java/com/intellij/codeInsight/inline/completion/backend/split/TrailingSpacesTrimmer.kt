package com.intellij.codeInsight.inline.completion.backend.split

import com.intellij.codeInsight.inline.completion.InlineCompletionRequest

/** Removes the spaces and tabs that end the request's line after its offset, so that an insert leaves none behind. */
object TrailingSpacesTrimmer {
  fun trimTrailingSpaces(request: InlineCompletionRequest) {
    val document = request.document
    val lineEnd = document.getLineEndOffset(document.getLineNumber(request.offset))
    var start = lineEnd
    while (start > request.offset && document.charsSequence[start - 1].let { it == ' ' || it == '\t' }) start--
    if (start < lineEnd) document.deleteString(start, lineEnd)
  }
}
