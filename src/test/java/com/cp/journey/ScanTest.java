/*
 * Drives the QR scanner end to end under Robolectric. A back camera is registered with
 * ShadowCamera and Scan is tapped on Connect. The fake preview surface is then created by hand so
 * the scanner opens the camera, and NV21 frames drawn with ZXing's QRCodeWriter are fed through
 * the shadow's preview callback. The scanner's private cameraManager, camera and preview handler
 * are read by reflection, to get the camera and to know when the scanner wants another frame.
 * Every MediaPlayer made is recorded so the beep can be checked.
 */
package com.cp.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.cp.journey.activity.ConnectActivity;
import com.cp.journey.activity.LoginActivity;
import com.cp.journey.reader.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/** Connect → Scan → the scanner decodes the site's QR code and Connect connects to it. */
@RunWith(AppTestRunner.class)
public class ScanTest {
    /**
     * Every MediaPlayer created during a test, in order; the first test expects the beep to be the
     * only one.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void beepPlays() {
        // Gives any data source a 150 ms clip with no preparation delay, so the beep player can be
        // prepared and started without a real sound file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
        // Records each player as it is constructed, which is how the first test finds the beep
        // player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @Test
    public void scannedSiteCodeFillsTheNameBeepsAndConnects() throws Exception {
        // Registered before launch so the scanner finds a back camera; the camera-failure test
        // leaves this out on purpose.
        addBackCamera();
        final AppDriver app = new AppDriver().launch();
        final ConnectActivity connect = app.top(ConnectActivity.class);
        final Camera camera = openScanner(app);
        final Activity scanner = app.top(CaptureActivity.class);
        assertTrue(app.shows("Place the QR code inside the frame"));
        assertTrue(shadowOf(camera).isPreviewing());

        // A frame without a code asks the camera for the next one.
        shadowOf(camera).invokePreviewCallback(frame(camera, null));
        // Waits until the preview callback holds a handler again, the sign that the scanner has
        // asked for another frame, so the coded frame that follows is passed on to be decoded.
        app.waitFor(() -> field(field(field(scanner, "cameraManager"), "previewCallback"), "previewHandler") != null);
        shadowOf(camera).invokePreviewCallback(frame(camera, "https://api-demo.apphost.example"));
        // It beeps, then hands the name to Connect, which connects.
        app.waitFor(() -> players.size() == 1 && shadowOf(players.get(0)).getState() == ShadowMediaPlayer.State.STARTED);
        // Connect's edit field must end up holding "demo", the site name taken from the scanned
        // code.
        app.waitFor(() -> "demo".equals(AppDriver.text(connect.getWindow().getDecorView(), R.id.edit)));
        app.top(LoginActivity.class);
        // Leaving the scanner must release the camera.
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void cameraThatFailsToOpenShowsTheErrorAndOkClosesTheScanner() {
        final AppDriver app = new AppDriver().launch();
        openScanner(app);
        // Without addBackCamera there is no camera, so opening fails and the scanner shows the
        // framework-bug message instead of a preview.
        assertEquals(app.top().getString(R.string.msg_camera_framework_bug), app.message());
        assertTrue(app.top() instanceof ConnectActivity);
    }

    @Test
    public void volumeKeysSwitchTheTorchBackCancelsAndInactivityCloses() {
        addBackCamera();
        final AppDriver app = new AppDriver().launch();
        Camera camera = openScanner(app);
        final Activity scanner = app.top();
        final View screen = scanner.getWindow().getDecorView();
        app.key(screen, KeyEvent.KEYCODE_VOLUME_UP);
        // Volume up turns the torch on and volume down turns it off, as read back from the
        // camera's parameters.
        assertEquals(Camera.Parameters.FLASH_MODE_ON, camera.getParameters().getFlashMode());
        app.key(screen, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        app.key(screen, KeyEvent.KEYCODE_BACK);
        // Back finishes the scanner with RESULT_CANCELED and leaves the edit field empty with no
        // alert behind.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
        assertTrue(app.top() instanceof ConnectActivity);
        assertEquals("", app.text(R.id.edit));
        assertNull(ShadowAlertDialog.getLatestDialog());

        camera = openScanner(app);
        final Activity again = app.top();
        // Four idle minutes leave the reopened scanner running and one more closes it, so the
        // inactivity timeout lies between 4 and 5 minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertFalse(again.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        app.settle();
        assertTrue(app.top() instanceof ConnectActivity);
        // Closing on inactivity also releases the camera.
        assertTrue(shadowOf(camera).isReleased());
    }

    private static void addBackCamera() {
        final Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers camera id 0 as a back-facing camera with ShadowCamera.
        ShadowCamera.addCameraInfo(0, info);
    }

    /** Taps Scan and lets the preview surface come up; returns the camera the scanner opened (null if none). */
    private static Camera openScanner(final AppDriver app) {
        app.click(R.id.btn_scan);
        final SurfaceView preview = (SurfaceView) app.top(CaptureActivity.class).findViewById(R.id.preview_view);
        final ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The fake holder never reports a surface by itself, so each callback is told by hand. A
        // copy of the list is iterated in case a callback adds or removes one.
        for (final SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        app.settle();
        // Read by reflection from the scanner's cameraManager; it is null when the camera failed
        // to open.
        return (Camera) field(field(app.top(), "cameraManager"), "camera");
    }

    /** A white NV21 preview frame, with a 200-pixel QR code of the text in its middle. */
    private static byte[] frame(final Camera camera, final String text) throws Exception {
        final Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        // NV21 is a full-size Y plane followed by interleaved V and U at quarter resolution, which
        // is 1.5 bytes per pixel: a 640x480 preview gives 307200 + 153600 = 460800 bytes.
        final byte[] nv21 = new byte[width * size.height * 3 / 2];
        // Luminance 255 makes the whole frame white and chroma 128 keeps it colourless; only the Y
        // plane is drawn into.
        Arrays.fill(nv21, 0, width * size.height, (byte) 255);
        Arrays.fill(nv21, width * size.height, nv21.length, (byte) 128);
        if (text != null) {
            final BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            for (int y = 0; y < 200; y++) {
                for (int x = 0; x < 200; x++) {
                    if (code.get(x, y)) {
                        // Dark modules set luminance to 0 in a 200x200 square centred in the
                        // frame. For 640x480, module (x, y) lands at row 140 + y, column 220 + x.
                        // The preview must be at least 200 pixels in each direction.
                        nv21[((size.height - 200) / 2 + y) * width + (width - 200) / 2 + x] = 0;
                    }
                }
            }
        }
        return nv21;
    }

    private static Object field(final Object owner, final String name) {
        return ReflectionHelpers.getField(owner, name);
    }
}
