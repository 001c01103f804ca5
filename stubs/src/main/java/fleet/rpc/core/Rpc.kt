// Stand-in for the host IDE's API: a plain replacement with only the members the parts call.
package fleet.rpc.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlin.reflect.KClass

/** A flow sent over RPC. */
class RpcFlow<T>(flow: Flow<T>) : Flow<T> by flow {
  companion object {
    fun <T> empty(): RpcFlow<T> = RpcFlow(emptyFlow())
  }
}

fun <T> Flow<T>.toRpc(): RpcFlow<T> = this as? RpcFlow<T> ?: RpcFlow(this)

/** The RPC registry: the implementation serving each remote API. */
class RemoteApiRegistry {
  private val apis = HashMap<KClass<*>, Any>()
  fun <A : Any> register(api: KClass<A>, implementation: A) { apis[api] = implementation }
  fun <A : Any> get(api: KClass<A>): A? = api.java.cast(apis[api])
}

/** A plug-in's registration of its remote APIs, called by the host. */
fun interface RemoteApiProvider {
  fun register(registry: RemoteApiRegistry)
}
