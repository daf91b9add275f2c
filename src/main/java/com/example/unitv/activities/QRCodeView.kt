package com.example.unitv.activities

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView

import ui.QRCodeWebViewClient

class QRCodeView(
    context: Context,
    attrs: AttributeSet?
) : WebView(context, attrs) {

    /**
     * Every focus, click and accessibility flag is turned off so DPAD navigation and screen
     * readers skip this view.
     */
    init {
        // QRCodeView é somente exibição.
        // Desativar foco, eventos de clique e interceptação de DPAD.
        isFocusable = false
        isFocusableInTouchMode = false
        isClickable = false
        isLongClickable = false
        // Impedir que esta WebView receba eventos de foco quando DPAD navega por coordenadas
        isEnabled = false
        // Impedir foco da acessibilidade também
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO

        // JavaScript and DOM storage are on for the loaded page; zoom is off and textZoom 100
        // keeps the page at its own scale whatever the system font size.
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.loadsImagesAutomatically = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.setSupportZoom(false)
        settings.builtInZoomControls = false
        settings.displayZoomControls = false
        // LOAD_NO_CACHE fetches the page again on every load instead of showing a stored copy.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // Permitir conteúdo misto
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        settings.textZoom = 100

        webChromeClient = WebChromeClient()
        webViewClient = QRCodeWebViewClient()

        // Fundo transparente
        setBackgroundColor(Color.TRANSPARENT)

        val qrUrl = "https://qr-service.example/ibo4/api/qr.php"
        
        Log.d("QRCodeView", "Carregando QR: $qrUrl")
        
        // Loading starts in init, so every inflated instance requests the page as soon as it is
        // built.
        loadUrl(qrUrl)
    }
}
