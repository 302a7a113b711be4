/*
 * Shows one web page under a header with a back link and the page title. start() packs the URL and
 * title as intent extras; onCreate reads them back and builds a Compose column in which an
 * AndroidView hosts a WebView that loads the URL.
 */
package com.welritra.hbjzb.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import app.util.noRippleClickable

/** Shows a web page (the legal documents, coupon pages) under its title, with a back link. */
class WebActivity : ComponentActivity() {

    companion object {
        private const val EXTRA_URL = "url"
        private const val EXTRA_TITLE = "title"

        fun start(context: Context, url: String, title: String) {
            context.startActivity(
                Intent(context, WebActivity::class.java).putExtra(EXTRA_URL, url).putExtra(EXTRA_TITLE, title)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty string, so the title text and loadUrl still get
        // non-null values.
        val url = intent.getStringExtra(EXTRA_URL).orEmpty()
        val title = intent.getStringExtra(EXTRA_TITLE).orEmpty()
        setContent {
            Column(Modifier.fillMaxSize()) {
                Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                    // Tapping this text finishes the activity, with no ripple.
                    Text("返回", Modifier.noRippleClickable { finish() }, fontSize = 14.sp)
                    Text(title, Modifier.padding(start = 16.dp), fontSize = 17.sp, fontWeight = FontWeight.Bold)
                }
                // The factory runs only when the view is first created, so the URL is loaded once
                // and recompositions do not reload it.
                AndroidView(modifier = Modifier.fillMaxSize(), factory = { context ->
                    WebView(context).apply {
                        // A plain WebViewClient keeps link navigation inside this WebView instead
                        // of handing it to another app.
                        webViewClient = WebViewClient()
                        loadUrl(url)
                    }
                })
            }
        }
    }
}
