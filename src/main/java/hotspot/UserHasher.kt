/*
 * The form a hotspot username takes in an attempt report: its SHA-256 as 64 lowercase hex digits,
 * so the server can count attempts per user without receiving the name itself.
 */
package hotspot

import java.security.MessageDigest

object UserHasher {
    @JvmStatic
    fun hash(user: String): String =
        MessageDigest.getInstance("SHA-256").digest(user.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
