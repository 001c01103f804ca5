/* Stand-in for the host IDE's API: a plain replacement with only the members the parts call. */
package com.intellij.dupLocator.resultUI;

/** A node's text was edited away. */
public class InvalidatedException extends Exception { }
