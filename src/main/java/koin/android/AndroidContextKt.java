/*
 * Looks up the Android Context registered in a Koin scope, turning any lookup failure into
 * MissingAndroidContextException.
 */
package koin.android;

import android.content.Context;

import kotlin.jvm.internal.Reflection;

import org.koin.android.error.MissingAndroidContextException;
import org.koin.core.scope.Scope;

public final class AndroidContextKt {
   // Resolves the Android Context registered in the given Koin scope.
   public static final Context androidContext(Scope scope) throws MissingAndroidContextException {
      Context context;
      // Any Exception from the lookup is reported as the same exception with a setup hint.
      try {
         context = (Context)scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null);
      } catch (Exception e) {
         throw new MissingAndroidContextException("Can't resolve Context instance. Please use androidContext() function in your KoinApplication configuration.");
      }

      return context;
   }
}
