// Stand-in for the host IDE's API: a plain replacement with only the members the parts call.
package com.jetbrains.rd.util.string

/** A protocol value that can be printed. */
interface IPrintable
