/*
 * Runs two entry actions only after a Google sign-in check, then opens the exam screen either
 * directly or with a web link read from a QR code. Each button stores its intended action in
 * targetAksi before calling cekLoginDanMulai. If a cached account exists, the action runs at once;
 * otherwise a warning dialog starts the sign-in launcher, whose success path runs that same stored
 * action after a two-second animation. The QR path checks or requests camera permission, scans one
 * code, accepts only http or https text and asks for confirmation before masukKeUjian starts
 * ExamActivity and closes this screen.
 */
package com.sydavik.eujian

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.Window
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.material.button.MaterialButton
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView

class MainActivity : AppCompatActivity() {

    private lateinit var mGoogleSignInClient: GoogleSignInClient
    /**
     * Kept as a field so the delayed callback after sign-in can dismiss it; each successful
     * sign-in replaces it with a new dialog.
     */
    private var lottieDialog: Dialog? = null

    // Variabel untuk mengingat aksi apa yang harus dijalankan SETELAH login selesai
    private var targetAksi: String = "DEFAULT" 

    // INISIALISASI MESIN MINTA IZIN KAMERA
    private val requestCameraPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        if (isGranted) {
            // Reached only after the system permission prompt opened by bukaScannerQR, so a grant
            // opens the scanner without checking again.
            tampilkanPopupScannerQR()
        } else {
            Toast.makeText(this, "Izin kamera diperlukan untuk scan QR", Toast.LENGTH_SHORT).show()
        }
    }

    // INISIALISASI MESIN LOGIN GMAIL
    private val signInLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // getResult below throws ApiException when the returned intent carries a failed
            // sign-in, which the catch turns into a toast.
            val task = GoogleSignIn.getSignedInAccountFromIntent(result.data)
            try {
                val account = task.getResult(ApiException::class.java)
                if (account != null) {
                    tampilkanPopupLottieSukses()
                    // The 2000 ms delay on the main looper lets the success animation play before
                    // continuing. targetAksi still holds the value set by the button that started
                    // the flow, so the user lands where they first aimed.
                    Handler(Looper.getMainLooper()).postDelayed({
                        lottieDialog?.dismiss()
                        eksekusiAksiLanjutan() // SETELAH GMAIL SUKSES, JALANKAN AKSINYA!
                    }, 2000)
                }
            } catch (e: ApiException) {
                Toast.makeText(this, "Login Gagal! Pastikan internet terhubung.", Toast.LENGTH_SHORT).show()
            }
        } else {
            // Any result code other than RESULT_OK, such as backing out of the account picker,
            // ends here and the stored action is not run.
            Toast.makeText(this, "Login dibatalkan", Toast.LENGTH_SHORT).show()
        }
    }

   override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // ==========================================
        // PENGATUR LOGIN GMAIL
        // ==========================================
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
            .requestEmail()
            .build()
        // Built once here; the lateinit client is read only from a click in the login dialog,
        // which cannot happen before onCreate finishes.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
        // ==========================================

        // TOMBOL: Kerjakan Ujian Anda (Cek login dulu)
        findViewById<MaterialButton>(R.id.btn_mulai_ujian).setOnClickListener {
            // Must be set before the check, because the sign-in callback reads it later; "DEFAULT"
            // leads to masukKeUjian with an empty URL.
            targetAksi = "DEFAULT"
            cekLoginDanMulai()
        }

        // TOMBOL: Scan QR (Cek login dulu)
        findViewById<MaterialButton>(R.id.btn_scan_qr).setOnClickListener {
            // "QR" sends eksekusiAksiLanjutan down the camera path instead of straight into the
            // exam.
            targetAksi = "QR"
            cekLoginDanMulai()
        }

        findViewById<ImageButton>(R.id.btn_wifi_settings).setOnClickListener {
            bukaPanelWifiLokal()
        }
    }

    // ==========================================
    // FUNGSI SENSOR: CEK LOGIN DULU SEBELUM NGAPA-NGAPAIN
    // ==========================================
    private fun cekLoginDanMulai() {
        // Reads the locally cached account, so a user who signed in earlier skips the login dialog
        // entirely.
        val account = GoogleSignIn.getLastSignedInAccount(this)
        if (account != null) {
            // Sudah login, silakan jalankan aksi yang dituju
            eksekusiAksiLanjutan()
        } else {
            // Belum login, arahkan ke login Gmail
            tampilkanPopupPeringatan()
        }
    }

    // ==========================================
    // JALUR BERCABANG SETELAH LOGIN SUKSES
    // ==========================================
    private fun eksekusiAksiLanjutan() {
        // Any value other than "QR" falls to the exam branch, and the empty string there means no
        // URL extra is sent.
        if (targetAksi == "QR") {
            bukaScannerQR()
        } else {
            // Jika aksi DEFAULT (Kerjakan Ujian Anda)
            masukKeUjian("")
        }
    }

    // ==========================================
    // SATPAM KAMERA QR
    // ==========================================
    private fun bukaScannerQR() {
        // With permission already granted the scanner opens straight away; otherwise the
        // permission launcher's callback opens it after the user agrees.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            tampilkanPopupScannerQR()
        } else {
            requestCameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    // ==========================================
    // POP-UP KAMERA QR
    // ==========================================
    private fun tampilkanPopupScannerQR() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_scan_qr_popup)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val barcodeView = dialog.findViewById<DecoratedBarcodeView>(R.id.barcode_scanner_view)
        val btnTutup = dialog.findViewById<MaterialButton>(R.id.btn_tutup_scanner)

        // Clears the scanner view's default prompt text so only the dialog's own layout is shown.
        barcodeView.setStatusText("")

        // decodeSingle delivers one result and stops decoding, so scanning again needs a new
        // dialog.
        barcodeView.decodeSingle(object : BarcodeCallback {
            override fun barcodeResult(result: BarcodeResult?) {
                if (result != null && result.text != null) {
                    val hasilScan = result.text

                    // Dismissing first also fires the dismiss listener, which pauses the camera
                    // before any follow-up dialog or toast.
                    dialog.dismiss() 

                    if (hasilScan.startsWith("http://") || hasilScan.startsWith("https://")) {
                        tampilkanPopupKonfirmasiQR(hasilScan)
                    } else {
                        Toast.makeText(this@MainActivity, "QR Code Salah! Harus berupa link website.", Toast.LENGTH_LONG).show()
                    }
                }
            }
            override fun possibleResultPoints(resultPoints: MutableList<ResultPoint>?) {}
        })

        btnTutup.setOnClickListener { dialog.dismiss() }

        // The camera preview runs only while the dialog is visible and pauses on every dismiss,
        // including the close button and a successful scan.
        dialog.setOnShowListener { barcodeView.resume() }
        dialog.setOnDismissListener { barcodeView.pause() }

        // Back and outside touches do nothing, so the dialog closes only through the close button
        // or a scan result.
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * Reuses the generic info dialog layout, overwriting its title, text and button label for the
     * confirmation step.
     */
    fun tampilkanPopupKonfirmasiQR(urlUjian: String) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_popup_info)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val tvTitle = dialog.findViewById<TextView>(R.id.tv_popup_title)
        val tvContent = dialog.findViewById<TextView>(R.id.tv_popup_content)
        val btnAksi = dialog.findViewById<MaterialButton>(R.id.btn_tutup_popup)

        tvTitle.text = "QR Code Terbaca"
        tvContent.text = "Tautan soal ujian berhasil didapatkan.\n\nKlik tombol di bawah ini untuk masuk ke layar ujian."
        btnAksi.text = "MULAI UJIAN"

        btnAksi.setOnClickListener {
            dialog.dismiss()
            // The scanned link is passed on unchanged; the http or https check above is the only
            // validation it gets here.
            masukKeUjian(urlUjian) // Masuk membawa URL hasil scan QR
        }

        dialog.setCancelable(false)
        dialog.show()
    }

    // ==========================================
    // FUNGSI SAKTI: MASUK KE HALAMAN UJIAN
    // ==========================================
    private fun masukKeUjian(urlUjian: String) {
        val intent = Intent(this, ExamActivity::class.java)

        // JIKA URL-nya ada isinya (dari QR), maka kirimkan ke ExamActivity
        if (urlUjian.isNotEmpty()) {
            // ExamActivity receives the link under the key "URL_TARGET"; for the empty string the
            // extra is left out, so the default path carries no URL at all.
            intent.putExtra("URL_TARGET", urlUjian)
        }

        startActivity(intent)
        // Finishing removes this screen from the back stack, so pressing back in the exam does not
        // return here.
        finish()
    }

    private fun tampilkanPopupLottieSukses() {
        // A new Dialog is created on each call and stored in the field that the sign-in callback
        // later dismisses.
        lottieDialog = Dialog(this)
        lottieDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        lottieDialog?.setContentView(R.layout.dialog_lottie_login)
        lottieDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        lottieDialog?.setCancelable(false)
        lottieDialog?.show()
    }

    // ==========================================
    // POP-UP PERINGATAN LOGIN GOOGLE
    // ==========================================
    private fun tampilkanPopupPeringatan() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_lottie_auth)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val btnLogin = dialog.findViewById<MaterialButton>(R.id.btn_login_sekarang)
        val btnBatal = dialog.findViewById<MaterialButton>(R.id.btn_batal_login)

        btnLogin.setOnClickListener {
            dialog.dismiss()
            // The warning dialog is dismissed before the sign-in screen opens; the outcome arrives
            // in signInLauncher's callback.
            val signInIntent = mGoogleSignInClient.signInIntent
            signInLauncher.launch(signInIntent) 
        }

        // Cancelling only closes the dialog; targetAksi keeps its value until the next button
        // press overwrites it.
        btnBatal.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    // FUNGSI WIFI LOKAL
    private fun bukaPanelWifiLokal() {
        // On Android 10 (API 29) and above a Wi-Fi panel opens over the app; older versions open
        // the full Wi-Fi settings screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startActivity(Intent(Settings.Panel.ACTION_WIFI))
        } else {
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }
    }
}
