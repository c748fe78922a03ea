/*
 * Logger severity levels in ascending order, with NONE after ERROR.
 */
package koin.logger;

public enum Level {
    DEBUG, INFO, ERROR, NONE
}
