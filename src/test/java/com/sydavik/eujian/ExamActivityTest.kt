/*
 * Robolectric test that launches ExamActivity and reads back the last URL its WebView was asked to
 * load, first without and then with a URL_TARGET extra.
 */
package com.sydavik.eujian

import android.content.Intent
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ExamActivityTest {

    private fun loadedUrl(intent: Intent): String? {
        // setup() runs the activity through onCreate to resume, so loadUrl has already been called
        // when the shadow is read.
        val activity = Robolectric.buildActivity(ExamActivity::class.java, intent).setup().get()
        return shadowOf(activity.findViewById<WebView>(R.id.webview)).lastLoadedUrl
    }

    @Test
    fun loadsTheQrLinkElseTheDefaultExamAddress() {
        val context = RuntimeEnvironment.getApplication()
        val intent = Intent(context, ExamActivity::class.java)
        assertEquals(context.getString(R.string.url_ujian_default), loadedUrl(intent))
        // putExtra changes the same intent and returns it, so the default-address check must come
        // first.
        assertEquals("https://ujian.example.com/soal/1", loadedUrl(intent.putExtra("URL_TARGET", "https://ujian.example.com/soal/1")))
    }
}
