package c7;

/**
 * Declaration order sets severity, so adding or reordering constants changes filtering.
 */
public enum b_2 {
    DEBUG, INFO, ERROR, NONE
}
