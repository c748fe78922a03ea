package c7;

/**
 * Common logging abstraction with level filtering.
 */
public abstract class c_2 {
    private b_2 a;

    public c_2(b_2 level) {
        this.a = level;
    }

    /**
     * True when lvl is at or above the configured threshold; NONE as threshold suppresses every
     * built-in level.
     */
    private final boolean a(b_2 lvl) {
        return this.a.compareTo(lvl) <= 0;
    }

    public abstract void h(b_2 lvl, String msg);

    private final void c(b_2 lvl, String msg) {
        if (a(lvl)) h(lvl, msg);
    }

    public final void b(String msg) {
        c(b_2.DEBUG, msg);
    }

    public final void d(String msg) {
        c(b_2.ERROR, msg);
    }

    public final b_2 e() {
        return this.a;
    }

    public final void f(String msg) {
        c(b_2.INFO, msg);
    }

    public final boolean g(b_2 lvl) {
        return this.a.compareTo(lvl) <= 0;
    }
}
