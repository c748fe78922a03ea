/*
 * Builds Handlers for a Looper and creates the main-looper dispatcher once, when the object is
 * initialized.
 */
package ui.choreographer

import android.os.Handler
import android.os.Looper
import android.view.Choreographer

internal object AndroidDispatchers {
    fun createHandler(looper: Looper, async: Boolean): Handler {
        if (!async) {
            return Handler(looper)
        }
        // Async handlers come from Handler.createAsync via reflection; where that method is
        // absent, the lookup throws.
        val method = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
        return method.invoke(null, looper) as Handler
    }

    @Volatile
    private var choreographer: Choreographer? = null

    // null when the main-looper handler cannot be created
    val dispatcher: HandlerDispatcher? =
        runCatching { HandlerContext(createHandler(Looper.getMainLooper(), true)) }.getOrNull()
}
