/*
 * Declaration order fixes each constant's ordinal and its place in values().
 */
package app.mobile.ui;

public enum FilterType {
    ALL,
    STAFF,
    MINE,
    NEWS,
    GUIDES
}
