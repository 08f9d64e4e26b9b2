/*
 * Shows an exam page in a full-screen WebView with JavaScript on. The address comes from the
 * launching intent's URL_TARGET extra, and the page falls back to a default address from the
 * resources when that extra is absent.
 */
package com.sydavik.eujian

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

class ExamActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exam)

        val webView = findViewById<WebView>(R.id.webview)
        // JavaScript is switched on before the first load, so the first page already runs with it.
        webView.settings.javaScriptEnabled = true
        // Link soal ujian tetap dibuka di dalam aplikasi, bukan di browser luar.
        webView.webViewClient = WebViewClient()

        // Link dari QR (URL_TARGET), atau alamat ujian bawaan dari strings.xml.
        webView.loadUrl(intent.getStringExtra("URL_TARGET") ?: getString(R.string.url_ujian_default))
    }
}
