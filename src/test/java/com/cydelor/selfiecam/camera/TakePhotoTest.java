/*
 * Drives CameraActivity end to end under Robolectric with native graphics. Each test opens the
 * activity, feeds preview frames through the camera controller and draws them by calling the
 * render surface directly, then shoots and checks the saved JPEG by its pixels. The fields
 * controller, camera and surface are set by startWithPreview and used by every helper afterwards,
 * so it must run first in each test. Setting autoSave and captureNormal picks the path: in screen
 * mode the photo comes from the drawn frame, in normal mode from the JPEG that deliverJpeg hands
 * over. Media inserts are observed through MediaRows.rows after registerMedia.
 */
package com.cydelor.selfiecam.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;

import com.cydelor.selfiecam.R;
import com.cydelor.selfiecam.camera.setting.CameraManager2;
import com.cydelor.selfiecam.edit.PicEditActivity;
import com.cydelor.selfiecam.menu.captureframe.CaptureFrameMenu;
import com.lanrovo.camerabase.camera1.Camera1Imp;
import com.lanrovo.render.engine.view.RenderSurface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static com.cydelor.selfiecam.camera.CameraTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Taking a photo and capturing for another app: the camera gives preview frames and,
 * in normal mode, its JPEG; where the GL thread would draw, the test calls the renderer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TakePhotoTest {
    /**
     * The two colours differ strongly in red and blue, so the centre colour of a saved photo tells
     * whether it came from a preview frame or from the camera's JPEG; FRAME_COLOR's green of 30
     * also lets the menu check below tell the photo from a light panel.
     */
    private static final int FRAME_COLOR = Color.rgb(200, 30, 40);
    private static final int JPEG_COLOR = Color.rgb(30, 40, 210);

    private Camera1Imp controller;
    private Camera camera;
    private RenderSurface surface;

    @Before
    public void setUpPhone() {
        // Camera permission and devices must exist before startWithPreview builds the activity,
        // because it expects an opened camera right after setup.
        grantAndAddCameras();
    }

    /**
     * Opens the activity and lets the camera deliver frames of FRAME_COLOR until the preview runs.
     */
    private CameraActivity startWithPreview(Intent intent) throws Exception {
        // setup() runs create, start and resume; the intent is empty here except in the
        // capture-for-another-app test, where it carries ACTION_IMAGE_CAPTURE.
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        controller = openedCamera(activity.cameraView);
        surface = startSurface(activity.cameraView);
        camera = device(controller);
        // Each sendFrame both delivers a frame and draws it, as the GL thread would;
        // isCameraEnabled is checked only after frames have been drawn.
        sendFrame();
        sendFrame();
        assertTrue(activity.cameraView.isCameraEnabled());
        return activity;
    }

    private void sendFrame() throws Exception {
        // One preview step: the controller receives a FRAME_COLOR frame, then the surface draws it
        // with the shared GL object from CameraTestSupport.
        CameraTestSupport.sendFrame(controller, FRAME_COLOR);
        surface.onDrawFrame(GL);
    }

    /**
     * Runs the main thread and draws frames until the condition holds (the GL thread of the
     * surface runs its queued events on its own).
     */
    private void drawUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // At most 300 rounds with a 10 ms sleep each, roughly 3 s of waiting plus work; the
        // condition is tested before each round, so one already true runs no round. Each round
        // idles the main looper and then draws, so work posted between the main thread and the
        // renderer moves on.
        for (int i = 0; i < 300 && !done.call(); i++) {
            idle();
            surface.onDrawFrame(GL);
            Thread.sleep(10);
        }
        // Checked once more so a timeout fails here, rather than letting a later assertion fail on
        // half-finished state.
        assertTrue(done.call());
    }

    /** Sends and draws frames until the camera can take the next shot. */
    private void readyForNextShot(CameraActivity activity) throws Exception {
        drawUntil(() -> {
            // The condition sends a frame on every check, so the camera keeps producing preview
            // while the activity returns to NONE status and canCapture.
            sendFrame();
            return activity.captureStatus == CameraActivity.STATUS.NONE && activity.cameraView.canCapture();
        });
    }

    private static int colorOf(byte[] jpeg) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The centre pixel, well away from the bottom-right corner where the watermark goes.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static byte[] savedPhoto(int row) throws Exception {
        // DATA holds the path of the inserted image; the file itself is read so the check covers
        // what was written to disk.
        return Files.readAllBytes(new File(MediaRows.rows.get(row).getAsString(MediaStore.Images.ImageColumns.DATA)).toPath());
    }

    /** The device hands its JPEG of JPEG_COLOR to the picture callback. */
    private void deliverJpeg() {
        // Idles first so the capture started by takePicture or a key press has been handled before
        // the picture callback fires.
        idle();
        // A 640x480 picture filled with JPEG_COLOR and compressed at quality 95, so the decoded
        // centre stays close to JPEG_COLOR.
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(JPEG_COLOR);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        // Calls the controller's callback directly, with the camera taken from device(controller).
        controller.onPictureTaken(jpeg.toByteArray(), camera);
    }

    private static void pressKey(CameraActivity activity, int keyCode) {
        // Both down and up are sent, as a real press gives.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /** Shoots in screen mode and waits until the capture-frame menu has faded in. */
    private void shootToMenu(final CameraActivity activity) throws Exception {
        activity.takePicture(0);
        drawUntil(() -> activity.currentMenu instanceof CaptureFrameMenu && !activity.currentMenu.isHidden());
        // Advances the main looper's clock by one second so the menu's fade-in completes before
        // views are inspected or clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void screenCaptureShowsThePhotoWithItsMenuAndSaveInsertsIt() throws Exception {
        // registerMedia comes before the activity starts, so inserts land in MediaRows.rows.
        registerMedia();
        final CameraActivity activity = startWithPreview(new Intent());
        // Manual save in screen mode: the photo comes from the drawn frame and is held until
        // performSave.
        activity.setAutoSave(false);
        activity.setCaptureNormal(false);

        shootToMenu(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image_viewer).getVisibility());
        // No row yet, since autoSave is off.
        assertTrue(MediaRows.rows.isEmpty());
        // The faded top menu takes no taps while the photo's menu is up.
        activity.findViewById(R.id.top_menu_gallery).performClick();
        // Null means the gallery button started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // At 4:3 the menu's dark labels stand on the light panel under the photo.
        View root = activity.getWindow().getDecorView();
        // The whole window is drawn into a bitmap so the check sees what is on screen.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        int[] label = new int[2];
        activity.currentMenu.findViewById(R.id.back_text).getLocationInWindow(label);
        // One pixel in from the label's top-left corner. Green above 200 cannot come from the
        // photo, whose FRAME_COLOR green is 30, so the label sits on the panel.
        assertTrue(Color.green(screen.getPixel(label[0] + 1, label[1] + 1)) > 200);

        ((CaptureFrameMenu) activity.currentMenu).performSave();
        // The insert is awaited by drawing frames rather than asserted at once.
        drawUntil(() -> !MediaRows.rows.isEmpty());
        assertColor(FRAME_COLOR, colorOf(savedPhoto(0)));
        String data = MediaRows.rows.get(0).getAsString(MediaStore.Images.ImageColumns.DATA);
        // The row's display name must equal the saved file's own name.
        assertEquals(new File(data).getName(), MediaRows.rows.get(0).getAsString(MediaStore.Images.ImageColumns.DISPLAY_NAME));
    }

    /** With the watermark setting on, the saved photo carries it in its corner; off, not. */
    @Test
    public void watermarkSettingMarksThePhotoCorner() throws Exception {
        registerMedia();
        final CameraActivity activity = startWithPreview(new Intent());
        // With autoSave on, each shot inserts a row without the menu, so rows.size() counts the
        // shots.
        activity.setAutoSave(true);
        activity.setCaptureNormal(false);
        Bitmap mark = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.res_watermark);
        // Centre pixel of the watermark bitmap; cornerOf later samples the photo at the
        // watermark's centre.
        int markColor = mark.getPixel(mark.getWidth() / 2, mark.getHeight() / 2);

        CameraManager2.getInstance().setWatermarkEnabled(true);
        activity.takePicture(0);
        drawUntil(() -> MediaRows.rows.size() == 1);
        // Switched off right after the first insert, so the second shot is taken without the mark.
        CameraManager2.getInstance().setWatermarkEnabled(false);
        // The second shot needs the activity back at NONE status and able to capture.
        readyForNextShot(activity);
        activity.takePicture(0);
        drawUntil(() -> MediaRows.rows.size() == 2);

        assertColor(markColor, cornerOf(savedPhoto(0)));
        // Without the mark, the corner shows the preview frame's colour.
        assertColor(FRAME_COLOR, cornerOf(savedPhoto(1)));
    }

    /** The middle of where the watermark goes: a quarter of the width, 3% in from the bottom right. */
    private static int cornerOf(byte[] jpeg) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        int w = bitmap.getWidth();
        // 0.845 = 1 − 0.03 − 0.125 and 0.155 = 0.03 + 0.125: the centre of a square a quarter of
        // the width wide, inset 3% of the width from the right and bottom. For w = 640 this
        // samples x = 541, y = height − 99. Both offsets use the width, so the area is square in
        // pixels.
        return bitmap.getPixel(Math.round(w * 0.845f), bitmap.getHeight() - Math.round(w * 0.155f));
    }

    @Test
    public void withAutoSaveTheVolumeAndCameraKeysSaveAndInsertThePhoto() throws Exception {
        registerMedia();
        final CameraActivity activity = startWithPreview(new Intent());
        activity.setAutoSave(true);
        activity.setCaptureNormal(false);
        // Screen mode, so volume down shoots from the drawn frame.
        pressKey(activity, KeyEvent.KEYCODE_VOLUME_DOWN);
        drawUntil(() -> MediaRows.rows.size() == 1);
        // FRAME_COLOR proves the preview-frame path.
        assertColor(FRAME_COLOR, colorOf(savedPhoto(0)));

        // Normal mode for the second shot, so the photo must come from the camera's JPEG.
        activity.setCaptureNormal(true);
        readyForNextShot(activity);
        pressKey(activity, KeyEvent.KEYCODE_CAMERA);
        // The camera key only requests the picture; the JPEG arrives when deliverJpeg calls the
        // callback.
        deliverJpeg();
        drawUntil(() -> MediaRows.rows.size() == 2);
        // JPEG_COLOR, not FRAME_COLOR, shows the device picture was saved.
        assertColor(JPEG_COLOR, colorOf(savedPhoto(1)));
        // With autoSave on, the capture-frame menu does not show.
        assertFalse(activity.currentMenu instanceof CaptureFrameMenu);
    }

    @Test
    public void captureFrameMenuEditsDiscardsAndShares() throws Exception {
        registerMedia();
        putCameraFolderOnExternalStorage();
        final CameraActivity activity = startWithPreview(new Intent());
        activity.setAutoSave(false);
        activity.setCaptureNormal(false);
        shootToMenu(activity);

        // The editor may be started from posted work, so the test waits for it with peek before
        // taking it.
        activity.currentMenu.findViewById(R.id.edit_button).performClick();
        drawUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicEditActivity.class.getName(), edit.getComponent().getClassName());
        // The "path" extra names the photo file given to the editor; its centre colour shows it is
        // the shot frame.
        File photo = new File(edit.getStringExtra("path"));
        assertColor(FRAME_COLOR, colorOf(Files.readAllBytes(photo.toPath())));

        // Back discards the photo and the preview comes back: the next shot works.
        activity.currentMenu.findViewById(R.id.back_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The discarded photo's file is deleted, not just hidden.
        assertFalse(photo.exists());
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.image_viewer).getVisibility());
        // A fresh frame is drawn before the second shot.
        sendFrame();
        shootToMenu(activity);

        activity.currentMenu.findViewById(R.id.share_button).performClick();
        drawUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The share goes through a chooser whose EXTRA_INTENT holds the SEND intent.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Row 0 exists only because sharing inserted the photo (the discarded one never was), and
        // the shared Uri names that same file.
        assertEquals(new File(MediaRows.rows.get(0).getAsString(MediaStore.Images.ImageColumns.DATA)).getName(),
                stream.getLastPathSegment());
    }

    @Test
    public void normalCaptureForAnotherAppWritesTheCameraPictureToExtraOutput() throws Exception {
        // EXTRA_OUTPUT points at a file in the app's cache directory.
        File output = new File(RuntimeEnvironment.getApplication().getCacheDir(), "out.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        final CameraActivity activity = startWithPreview(intent);
        activity.setAutoSave(true);
        // Normal mode, so the output must hold the camera's JPEG.
        activity.setCaptureNormal(true);

        activity.takePicture(0);
        deliverJpeg();
        // Finishing shows that the result has been handed back.
        drawUntil(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The file at EXTRA_OUTPUT holds JPEG_COLOR, so the caller gets the device picture, not a
        // preview frame.
        assertColor(JPEG_COLOR, colorOf(Files.readAllBytes(output.toPath())));
    }
}
