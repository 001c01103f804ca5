// Stand-in for the host IDE's API: a plain replacement with only the members the parts call.
package com.intellij.diff.chains

/** What a diff shows: a title and the texts of its sides (one or two). */
class DiffRequest(val title: String, vararg val contents: String)

fun interface DiffRequestProducer {
  fun process(): DiffRequest
}

interface DiffRequestChain {
  val requests: List<DiffRequestProducer>
}

class SimpleDiffRequestChain private constructor(override val requests: List<DiffRequestProducer>) : DiffRequestChain {
  constructor(request: DiffRequest) : this(listOf(DiffRequestProducer { request }))

  companion object {
    @JvmStatic fun fromProducers(producers: List<DiffRequestProducer>): SimpleDiffRequestChain = SimpleDiffRequestChain(producers)
  }
}
