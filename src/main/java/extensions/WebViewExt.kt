/*
 * Turns on JavaScript in a WebView and silences the lint warning that this raises.
 */
package extensions

import android.annotation.SuppressLint
import android.webkit.WebView

@SuppressLint("SetJavaScriptEnabled")
fun WebView.setup() {
    settings.javaScriptEnabled = true
}
