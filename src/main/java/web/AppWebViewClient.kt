/*
 * Reports the main WebView's page loads to MainViewModel as loading and idle states, and decides
 * which links stay in that WebView.
 */
package web

import android.content.Intent
import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.obroto.reorderapp.feature.browser.BrowserActivity
import com.obroto.reorderapp.feature.main.MainViewModel

class AppWebViewClient(private val viewModel: MainViewModel) : WebViewClient() {
    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        viewModel.emitLoadingState()
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        viewModel.emitIdleState()
    }

    // Links off the shop's site open in the in-app browser instead of this WebView.
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        if (request.url.host == "order.app.example") {
            return false
        }
        // BrowserActivity gets the full URL under the INITIAL_URL_KEY extra; returning true stops
        // this WebView from loading it.
        view.context.startActivity(
            Intent(view.context, BrowserActivity::class.java).putExtra("INITIAL_URL_KEY", request.url.toString())
        )
        return true
    }
}
