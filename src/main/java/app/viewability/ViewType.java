/*
 * Names the three kinds a scanned view can be given.
 */
package app.viewability;

public enum ViewType {
    PARENT_VIEW,
    OBSTRUCTION_VIEW,
    UNDERLYING_VIEW,
}
