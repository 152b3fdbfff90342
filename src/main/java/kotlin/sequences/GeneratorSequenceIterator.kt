/*
 * Iterates a generated sequence: the first value comes from sequence.getInitialValue called with no argument, each
 * later one from sequence.getNextValue applied to the previous value, and a null result ends the iteration.
 */
package kotlin.sequences

class GeneratorSequenceIterator(private val sequence: GeneratorSequence) : Iterator<Any?> {
    private var nextItem: Any? = null

    // -2: nothing computed yet, -1: value handed out, 0: sequence ended, 1: value ready
    private var nextState = -2

    @Suppress("UNCHECKED_CAST")
    private fun calcNext() {
        nextItem = if (nextState == -2) (sequence.getInitialValue as () -> Any?).invoke()
            else (sequence.getNextValue as (Any) -> Any?).invoke(nextItem!!)
        nextState = if (nextItem == null) 0 else 1
    }

    override fun hasNext(): Boolean {
        if (nextState < 0) calcNext()
        return nextState == 1
    }

    override fun next(): Any? {
        if (nextState < 0) calcNext()
        if (nextState == 0) throw NoSuchElementException()
        val result = nextItem
        // Marking the value as handed out makes the next hasNext or next call compute the
        // following one.
        nextState = -1
        return result
    }
}
