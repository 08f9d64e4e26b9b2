package com.sydavik.eujian

import android.widget.ImageButton
import com.google.android.material.button.MaterialButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startShowsTheHomeScreenButtons() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("Kerjakan Ujian Anda", activity.findViewById<MaterialButton>(R.id.btn_mulai_ujian).text.toString())
        assertEquals("Scan QR", activity.findViewById<MaterialButton>(R.id.btn_scan_qr).text.toString())
        assertNotNull(activity.findViewById<ImageButton>(R.id.btn_wifi_settings))
    }
}
