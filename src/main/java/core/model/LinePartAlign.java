/*
 * Which side of a line part gets the padding.
 */
package core.model;

public enum LinePartAlign {
    LEFT, RIGHT
}
