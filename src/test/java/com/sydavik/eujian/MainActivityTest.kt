/*
 * Robolectric tests drive MainActivity through its home buttons, the login popup, Google sign-in,
 * the camera permission request and the QR scanner popup, and check the toasts, dialogs and
 * intents that result. The helpers build on each other: signIn answers the sign-in intent,
 * scanQrAnsweringPermission adds the permission answer, openScanner adds a camera and a running
 * preview, and scanQrCode feeds that preview a drawn QR frame. Scheduled work runs only when a
 * test idles the main looper.
 */
package com.sydavik.eujian

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.os.Looper
import android.provider.Settings
import android.view.TextureView
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.material.button.MaterialButton
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers.getField
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * The activity is built on first use, so openScanner can register a camera before anything
     * creates it.
     */
    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }

    private fun click(id: Int) = activity.findViewById<View>(id).performClick()
    private fun dialog() = ShadowDialog.getLatestDialog()
    private fun clickInDialog(id: Int) = dialog().findViewById<View>(id).performClick()
    /**
     * Advances the paused main looper's clock by the given seconds and runs every task due by
     * then; idle(0) runs only what is already due.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Idles the main looper while zxing works on its own threads, until [done] or 5 s. */
    private fun idleUntil(done: () -> Boolean) {
        // The deadline is wall-clock time, because the zxing threads do not follow the looper's
        // clock. If [done] is still false after five seconds, the assertion fails the test.
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) { Thread.sleep(10); idle(0) }
        assertTrue(done())
    }

    /** Taps [button] while signed out, then "login sekarang", and answers the sign-in intent as Google's service would. */
    private fun signIn(button: Int, resultCode: Int, status: Status = Status.RESULT_SUCCESS) {
        click(button)
        clickInDialog(R.id.btn_login_sekarang)
        // nextStartedActivity removes the intent it returns, so later checks in the same test see
        // only activities started after sign-in.
        val signInIntent = shadowOf(activity).nextStartedActivity
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", signInIntent.component?.className)
        val data = Intent().putExtra("googleSignInStatus", status)
        // The account extra goes in only on success. A failing status such as NETWORK_ERROR is
        // sent without an account.
        if (status.isSuccess) data.putExtra("googleSignInAccount", GoogleSignInAccount.createDefault())
        shadowOf(activity).receiveResult(signInIntent, resultCode, data)
    }

    /** Signs in from "Scan QR", then answers the camera permission request that follows. */
    private fun scanQrAnsweringPermission(granted: Boolean) {
        signIn(R.id.btn_scan_qr, Activity.RESULT_OK)
        // The permission request is expected only after two seconds of looper time following
        // sign-in.
        idle(2)
        val request = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), request.requestedPermissions)
        // Only the application shadow's grant changes what a later permission check reports; the
        // callback on the next line just delivers the answer.
        if (granted) shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
    }

    /** Opens the scanner popup with a back camera whose preview runs. */
    private fun openScanner(): Pair<Dialog, BarcodeView> {
        // A default CameraInfo has facing 0, which is the back camera, and it gets camera id 0.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo())
        scanQrAnsweringPermission(granted = true)
        idle(0)
        val scanner = dialog()
        val view = scanner.findViewById<DecoratedBarcodeView>(R.id.barcode_scanner_view).barcodeView
        // Nothing renders the TextureView here: give it a surface and report it as the system would.
        val texture = view.getChildAt(0) as TextureView
        texture.setSurfaceTexture(SurfaceTexture(0))
        // 320×240 is reported as the surface size. The scanner picks its preview size and framing
        // rect from it.
        texture.surfaceTextureListener!!.onSurfaceTextureAvailable(texture.surfaceTexture!!, 320, 240)
        idleUntil { view.isPreviewActive }
        return scanner to view
    }

    /** Shows the camera a QR code that holds [text], drawn inside the framing rect, until the scanner closes. */
    private fun scanQrCode(scanner: Dialog, view: BarcodeView, text: String) {
        // Reflection reaches the android.hardware.Camera inside the scanner's camera instance, so
        // its shadow can deliver preview frames.
        val camera = getField<Camera>(getField<Any>(view.cameraInstance, "cameraManager"), "camera")
        val rect = view.previewFramingRect
        // The code is drawn as a square that fits the framing rect, with a one-module quiet zone
        // from the margin hint.
        val size = minOf(rect.width(), rect.height())
        val qr = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, mapOf(EncodeHintType.MARGIN to 1))
        val width = view.previewSize.width
        // The frame is sized as an NV21 buffer: a full luminance plane plus half as many chroma
        // bytes. Every byte starts as -1, which is white luminance.
        val frame = ByteArray(width * view.previewSize.height * 3 / 2) { -1 }
        // Dark modules become 0 in the luminance plane at row (rect.top + y) and column (rect.left
        // + x). For example, with width 320, top 30 and left 40, pixel (0,0) lands at index
        // 30*320+40 = 9640.
        for (y in 0 until size) for (x in 0 until size) if (qr[x, y]) frame[(rect.top + y) * width + rect.left + x] = 0
        // The decoder asks for frames from its own thread: feed one until it has read the code.
        idleUntil { shadowOf(camera).invokePreviewCallback(frame); !scanner.isShowing }
    }

    @Test
    fun startShowsTheHomeScreenButtons() {
        // Checks the visible labels of the two main buttons and that the Wi-Fi button exists.
        assertEquals("Kerjakan Ujian Anda", activity.findViewById<MaterialButton>(R.id.btn_mulai_ujian).text.toString())
        assertEquals("Scan QR", activity.findViewById<MaterialButton>(R.id.btn_scan_qr).text.toString())
        assertNotNull(activity.findViewById<ImageButton>(R.id.btn_wifi_settings))
    }

    @Test
    fun examWhenSignedOutShowsTheLoginPopupThatBatalCloses() {
        // Signed out, the exam button opens a login popup. Batal closes it without starting any
        // activity.
        click(R.id.btn_mulai_ujian)
        val popup = dialog()
        assertTrue(popup.isShowing)
        clickInDialog(R.id.btn_batal_login)
        assertFalse(popup.isShowing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun signInShowsTheSuccessPopupThenStartsTheExamAfterTwoSeconds() {
        signIn(R.id.btn_mulai_ujian, Activity.RESULT_OK)
        val popup = dialog()
        // The success popup is still up after one second and gone after two, and only then is the
        // exam started.
        idle(1)
        assertTrue(popup.isShowing)
        idle(1)
        assertFalse(popup.isShowing)
        val exam = shadowOf(activity).nextStartedActivity
        assertEquals(ExamActivity::class.java.name, exam.component?.className)
        // No URL_TARGET extra is sent, so ExamActivity loads its default address. MainActivity
        // finishes itself after the start.
        assertFalse(exam.hasExtra("URL_TARGET"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun signInFailureAndCancelShowTheirMessages() {
        // Even with RESULT_OK, a failing status must give the failure toast.
        signIn(R.id.btn_mulai_ujian, Activity.RESULT_OK, Status(CommonStatusCodes.NETWORK_ERROR))
        assertEquals("Login Gagal! Pastikan internet terhubung.", ShadowToast.getTextOfLatestToast())
        // RESULT_CANCELED gives the cancel message, although the default status sent with it
        // reports success.
        signIn(R.id.btn_mulai_ujian, Activity.RESULT_CANCELED)
        assertEquals("Login dibatalkan", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun scanQrWithoutCameraPermissionShowsMessage() {
        // Refusing the camera permission must leave only a toast, without opening the scanner.
        scanQrAnsweringPermission(granted = false)
        assertEquals("Izin kamera diperlukan untuk scan QR", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun scannedLinkLeadsToTheExamWithThatUrl() {
        val (scanner, view) = openScanner()
        scanQrCode(scanner, view, "https://ujian.example.com/soal/7")
        // A link opens a "QR Code Terbaca" popup. Closing it starts the exam with the scanned link
        // as URL_TARGET.
        assertEquals("QR Code Terbaca", dialog().findViewById<TextView>(R.id.tv_popup_title).text.toString())
        clickInDialog(R.id.btn_tutup_popup)
        val exam = shadowOf(activity).nextStartedActivity
        assertEquals(ExamActivity::class.java.name, exam.component?.className)
        assertEquals("https://ujian.example.com/soal/7", exam.getStringExtra("URL_TARGET"))
    }

    @Test
    fun scannedTextThatIsNoLinkShowsError() {
        val (scanner, view) = openScanner()
        // Text that is not a link closes the scanner with an error toast and stops the camera
        // preview.
        scanQrCode(scanner, view, "SOAL-7")
        assertEquals("QR Code Salah! Harus berupa link website.", ShadowToast.getTextOfLatestToast())
        assertFalse(view.isPreviewActive)
    }

    @Test
    fun tutupClosesTheScannerAndStopsTheCamera() {
        val (scanner, view) = openScanner()
        clickInDialog(R.id.btn_tutup_scanner)
        // Closing the scanner posts its camera shutdown to the looper, so idle(0) runs that
        // shutdown before the checks.
        idle(0)
        assertFalse(scanner.isShowing)
        assertFalse(view.isPreviewActive)
    }

    @Test
    fun wifiButtonOpensTheWifiPanel() {
        click(R.id.btn_wifi_settings)
        // The Wi-Fi button must start the system Wi-Fi settings panel by its action.
        assertEquals(Settings.Panel.ACTION_WIFI, shadowOf(activity).nextStartedActivity.action)
    }
}
