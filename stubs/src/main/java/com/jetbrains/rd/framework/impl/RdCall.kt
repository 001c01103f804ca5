// Stand-in for the host IDE's API: a plain replacement with only the members the parts call.
package com.jetbrains.rd.framework.impl

/** A call of a protocol model: one side sets the handler, the other calls it. */
class RdCall<TReq, TRes> {
  private var handler: ((TReq) -> TRes)? = null

  fun set(handler: (TReq) -> TRes) { this.handler = handler }

  fun sync(request: TReq): TRes = handler!!(request)
}
