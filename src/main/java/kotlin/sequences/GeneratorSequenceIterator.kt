/*
 * Iterates a generated sequence: the first value comes from H.b called with no argument, each
 * later one from H.c applied to the previous value, and a null result ends the iteration.
 */
package kotlin.sequences

class GeneratorSequenceIterator(private val H: GeneratorSequence) : Iterator<Any?> {
    private var F: Any? = null

    // -2: nothing computed yet, -1: value handed out, 0: sequence ended, 1: value ready
    private var G = -2

    @Suppress("UNCHECKED_CAST")
    private fun a() {
        F = if (G == -2) (H.b as () -> Any?).invoke()
            else (H.c as (Any) -> Any?).invoke(F!!)
        G = if (F == null) 0 else 1
    }

    override fun hasNext(): Boolean {
        if (G < 0) a()
        return G == 1
    }

    override fun next(): Any? {
        if (G < 0) a()
        if (G == 0) throw NoSuchElementException()
        val result = F
        // Marking the value as handed out makes the next hasNext or next call compute the
        // following one.
        G = -1
        return result
    }
}
