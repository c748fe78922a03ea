/*
 * Filters messages before the subclass's log sees them: debug, info and error go through doLog,
 * which calls log only when the message's level is at or after the logger's own in Level's
 * declaration order. The level is set in the constructor and nothing here changes it; isAt offers
 * the same test to callers.
 */
package koin.logger;

/**
 * Common logging abstraction with level filtering.
 */
public abstract class Logger {
    private Level level;

    public Logger(Level level) {
        this.level = level;
    }

    private final boolean canLog(Level lvl) {
        return this.level.compareTo(lvl) <= 0;
    }

    public abstract void log(Level lvl, String msg);

    private final void doLog(Level lvl, String msg) {
        if (canLog(lvl)) log(lvl, msg);
    }

    public final void debug(String msg) {
        doLog(Level.DEBUG, msg);
    }

    public final void error(String msg) {
        doLog(Level.ERROR, msg);
    }

    public final Level getLevel() {
        return this.level;
    }

    public final void info(String msg) {
        doLog(Level.INFO, msg);
    }

    public final boolean isAt(Level lvl) {
        return this.level.compareTo(lvl) <= 0;
    }
}
