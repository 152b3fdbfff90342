/*
 * Declares three constants, TODAY, YESTERDAY and OLDER, in that fixed ordinal order.
 */
package app.api;

public enum DateGroup { TODAY, YESTERDAY, OLDER }
