/*
 * Shows a live camera preview that reads QR codes and reacts to what they resolve to. Camera
 * permission is checked at first composition and requested once if missing; without it only the
 * hint text is shown. The camera provider slot, a single-thread executor, a QR-only scanner and
 * the didScan flag are created once and handed to the preview-building ScanQrLambda. The result
 * handler gets scanEnabled, and each switch back to true clears didScan. These resources are
 * released when the screen leaves composition.
 */
package friends.ui

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import app.fraud.ui.TopBar
import com.garvira.zone.app.presentation.friends.ScanQrViewModel
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch

/**
 * 扫一扫：相机预览 + ML Kit 识别二维码，识别出的文本交给 [ScanQrResolver]，
 * 解析为用户时回调 [onNavigateToUser]，为群组时回调 [onNavigateToGroup]。
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun ScanQrScreen(
    onNavigateBack: () -> Unit,
    onNavigateToUser: (Long) -> Unit = {},
    onNavigateToGroup: (Long) -> Unit = {},
    viewModel: ScanQrViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    // Read once on first composition; after that it changes only through the permission result.
    val hasCameraPermission = remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        )
    }
    // The result is stored first; the notice is shown only when the permission is denied.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        hasCameraPermission.value = granted
        if (!granted) {
            scope.launch { snackbarHostState.showSnackbar("需要相机权限才能扫一扫") }
        }
    }
    // Runs once each time the screen enters composition, and asks for the camera only when it was
    // not already granted.
    LaunchedEffect(Unit) {
        if (!hasCameraPermission.value) permissionLauncher.launch(Manifest.permission.CAMERA)
    }

    val cameraProviderState = remember { mutableStateOf<ProcessCameraProvider?>(null) }
    // One background thread, created once and shut down on dispose, handed to the preview lambda.
    val executor = remember { Executors.newSingleThreadExecutor() }
    val barcodeScanner = remember {
        // Only QR_CODE is enabled, so other barcode types are not reported.
        BarcodeScanning.getClient(BarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_QR_CODE).build())
    }
    // Shared with the preview lambda, and cleared by the effect below whenever scanEnabled becomes
    // true, which includes first composition since it starts true.
    val didScan = remember { AtomicBoolean(false) }
    // false while a scanned value is being resolved; set back to true after an unreadable code,
    // which lets the next frame be scanned.
    val scanEnabled = remember { mutableStateOf(true) }
    LaunchedEffect(scanEnabled.value) {
        if (scanEnabled.value) didScan.set(false)
    }
    // Camera use is unbound only if a provider was obtained; the scanner and executor are always
    // released.
    DisposableEffect(Unit) {
        // Runs once when the screen leaves composition.
        onDispose {
            cameraProviderState.value?.unbindAll()
            barcodeScanner.close()
            executor.shutdown()
        }
    }

    // 识别出的文本交给 ScanQrResolver（ScanQrLambda 1），预览由 ScanQrLambda 0 建立
    val onQrScanned = remember {
        // Remembered without keys, so it keeps the viewModel and navigation callbacks from the
        // first composition even if later ones pass new values.
        ScanQrLambda(scope, scanEnabled as MutableState<Any?>, viewModel, onNavigateToUser, onNavigateToGroup, snackbarHostState)
    }

    Scaffold(
        topBar = { TopBar(title = "扫一扫", onBackClick = onNavigateBack) },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = Color.Black
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(Color.Black)
        ) {
            if (hasCameraPermission.value) {
                // The factory runs once to create the PreviewView; without permission none is made
                // and the area stays black.
                AndroidView(
                    factory = { ctx ->
                        ScanQrLambda(cameraProviderState as MutableState<Any?>, lifecycleOwner, executor, didScan, barcodeScanner, onQrScanned, 0)(ctx) as PreviewView
                    },
                    modifier = Modifier.fillMaxSize()
                )
            }
            // Drawn after the preview, so the hint lies over it, 48dp above the bottom.
            Text(
                text = "将二维码放入框内，即可自动扫描",
                color = Color.White,
                fontSize = 14.sp,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 48.dp)
            )
        }
    }
}
