/*
 * Holds the pattern a login token must match in full: a fixed prefix followed by 64 letters or
 * digits.
 */
package app.api;

import kotlin.text.Regex;

public abstract class LoginTokens {
   public static final Regex tokenPattern = new Regex("^SAMPLEAPP-LOGIN:1:[A-Za-z0-9]{64}$");
}
