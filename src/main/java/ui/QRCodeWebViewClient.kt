package ui

import android.webkit.WebViewClient

// cliente da webview do qr: a página abre dentro da própria view
class QRCodeWebViewClient : WebViewClient()
