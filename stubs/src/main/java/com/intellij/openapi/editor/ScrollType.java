/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.openapi.editor;

public enum ScrollType { MAKE_VISIBLE, CENTER }
