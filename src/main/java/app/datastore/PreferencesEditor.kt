/*
 * Two suspending helpers for editing MutablePreferences: one edits a fresh copy, the other edits
 * in place and freezes the result.
 */
package app.datastore

// Runs the block on a mutable copy, so the receiver itself is left unchanged.
suspend inline fun MutablePreferences.transact(
    block: suspend MutablePreferences.() -> Unit,
): MutablePreferences = toMutablePreferences().apply { block() }

// Runs the block on the receiver, then freezes the preferences it returns.
internal suspend infix fun MutablePreferences.editPreferences(
    block: suspend (MutablePreferences) -> MutablePreferences,
): MutablePreferences = block(this).also {
    // Only the instance the block returns is frozen, which may not be the receiver.
    it.freeze()
}
