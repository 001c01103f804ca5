/*
 * Entry point that runs the inline completion scenario.
 */
package example

fun main() = runInlineCompletionScenario()
