package app.resources;

/**
 * A compile-time constant, so using classes embed the value and must be recompiled if it changes.
 */
public final class ResourceIds {
   // Raw Android resource identifier.
   public static final int resourceId = 2131230923;
}
