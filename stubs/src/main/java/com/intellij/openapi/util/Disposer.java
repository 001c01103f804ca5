/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.openapi.util;

import com.intellij.openapi.Disposable;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/** The tree of disposables: disposing a parent disposes its children first. */
public final class Disposer {
  private static final Map<Disposable, List<Disposable>> children = new IdentityHashMap<>();

  public static synchronized void register(Disposable parent, Disposable child) { children.computeIfAbsent(parent, p -> new ArrayList<>()).add(child); }

  public static void dispose(Disposable disposable) {
    List<Disposable> list;
    synchronized (Disposer.class) { list = children.remove(disposable); }
    if (list != null) list.forEach(Disposer::dispose);
    disposable.dispose();
  }
}
