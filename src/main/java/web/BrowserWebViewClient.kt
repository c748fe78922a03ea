/*
 * Reports the browser WebView's loads to BrowserViewModel: progress shows when a page starts, and
 * on finish it hides and the finished page's URL is passed on.
 */
package web

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient
import com.obroto.reorderapp.feature.browser.BrowserViewModel

class BrowserWebViewClient(private val viewModel: BrowserViewModel) : WebViewClient() {
    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        viewModel.showProgress()
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        viewModel.hideProgress()
        viewModel.updateUrl(url)
    }
}
