/*
 * Wraps a suspend block so it can run as a coroutine body taking a scope: the one-argument
 * constructor passes the scope and yields Unit, the two-argument constructor ignores the scope and
 * yields the block's result for the stored value.
 */
package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope

/**
 * A block executed as a coroutine. [kind] selects the shape:
 *  - 0: runs [block] with the coroutine's scope and returns Unit
 *  - anything else: runs [block] with [value] and returns its result
 */
class LifecycleCoroutineBlock private constructor(
    private val kind: Int,
    private val block: suspend (Any?) -> Any?,
    private val value: Any?
) : suspend (CoroutineScope) -> Any? {

    constructor(block: suspend (Any?) -> Any?, value: Any?) : this(1, block, value)

    @Suppress("UNCHECKED_CAST")
    constructor(block: suspend CoroutineScope.() -> Unit) :
        this(0, block as suspend (Any?) -> Any?, null)

    override suspend fun invoke(scope: CoroutineScope): Any? {
        // For kind 0 the block's own result is discarded, so the caller always sees Unit.
        if (kind == 0) {
            block(scope)
            return Unit
        }
        return block(value)
    }
}
