/*
 * Exercises PicEditActivity under Robolectric with native graphics. Each test writes a small red
 * JPEG, opens the editor with its path in the "path" extra, and waits until the render view
 * reports the image loaded. Tests then click menu items through RecyclerView view holders, or set
 * editManager's param state directly and call notifyListener. They check the result code, the
 * saved file's format, size and colour, media rows, and started activities. waitUntil gives both
 * real time and main-looper time, so work that completes on other threads and posts back can
 * finish. Media rows are only recorded in tests that call registerMedia first.
 */
package com.cydelor.selfiecam.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.VideoView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.cydelor.selfiecam.CourseActivity;
import com.cydelor.selfiecam.R;
import com.cydelor.selfiecam.camera.CameraTestSupport;
import com.cydelor.selfiecam.camera.CameraTestSupport.MediaRows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicEditActivityTest {

    /**
     * The application context; its cache dir receives the test photo and its files dir is where
     * the editor's private copy is checked.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** A 120x80 JPEG, red, written where the editor is told to open it. */
    private File writePhoto() throws Exception {
        // 120x80 so loading can be detected by a width of 120, and the saved size compared.
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(context.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Up to 1500 rounds of a 10 ms real sleep plus 20 ms of looper time, about 15 s real at
        // most; the condition is tested before each round.
        for (int i = 0; i < 1500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Rechecked so a timeout fails here.
        assertTrue(condition.call());
    }

    private ActivityController<PicEditActivity> open(String path) {
        Intent intent = new Intent(context, PicEditActivity.class).putExtra("path", path);
        // setup() runs create, start and resume; loading may not be done when it returns, which
        // openLoaded waits for.
        return Robolectric.buildActivity(PicEditActivity.class, intent).setup();
    }

    private PicEditActivity openLoaded() throws Exception {
        final PicEditActivity activity = open(writePhoto().getAbsolutePath()).get();
        // Width 120 means the render view holds the written photo.
        waitUntil(() -> activity.renderView.getImageWidth() == 120);
        return activity;
    }

    @Test
    public void editedPhotoIsSavedAsNewJpegAndReturned() throws Exception {
        CameraTestSupport.registerMedia();
        final PicEditActivity activity = openLoaded();
        // The filter menu opens first; a filter other than the original is an edit.
        assertTrue(activity.currentMenu instanceof com.cydelor.selfiecam.menu.filter.FilterMenu);
        RecyclerView filters = activity.currentMenu.findViewById(R.id.effect_list);
        // Position 1 is the first filter after the original.
        filters.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Runs the click's posted work before the edit state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // hasAnyParam is what lets save produce a file, as
        // saveWithoutEditDoesNothingAndExitAsksFirst shows.
        assertTrue(activity.editManager.hasAnyParam());

        activity.findViewById(R.id.save_button).performClick();
        // Save finishes the activity when done, so the wait ends on isFinishing.
        waitUntil(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("path");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads the format and size without decoding pixels; decodeFile then
        // returns null but fills options.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(120, options.outWidth);
        // Same 120x80 as the source, so the edit keeps the size.
        assertEquals(80, options.outHeight);
        int pixel = BitmapFactory.decodeFile(path).getPixel(60, 40);
        // The centre still reads as red after the filter: red above 200, green and blue below 60,
        // allowing for the filter and JPEG loss.
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60);
        assertEquals(1, MediaRows.rows.size());
        // The saved file is the only media row, with its path in DATA.
        assertEquals(path, MediaRows.rows.get(0).getAsString(MediaStore.Images.ImageColumns.DATA));
    }

    @Test
    public void mainMenuOpensEachMenu() throws Exception {
        PicEditActivity activity = openLoaded();
        Class<?>[] menus = {com.cydelor.selfiecam.menu.sticker.view.StickerMenu.class,
                com.cydelor.selfiecam.menu.beautyAndMakeup.BeautyAndMakeupMenu.class,
                com.cydelor.selfiecam.menu.captureframe.CaptureVirtualMenu.class,
                com.cydelor.selfiecam.menu.atmosphere.AtmosphereMenu.class,
                com.cydelor.selfiecam.menu.filter.FilterMenu.class};
        // Position i of the main list opens menus[i]. 0 comes last because the filter menu is
        // already open at the start, so returning to it is checked after the others.
        int[] positions = {1, 2, 3, 4, 0};
        for (int i = 0; i < menus.length; i++) {
            activity.mainMenu.findViewHolderForAdapterPosition(positions[i]).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(menus[i].isInstance(activity.currentMenu));
            // One child each time: opening a menu replaces the one before in menuContainer.
            assertEquals(1, activity.menuContainer.getChildCount());
        }
    }

    @Test
    public void stickerFilterCoversUsersFilterUntilNone() throws Exception {
        PicEditActivity activity = openLoaded();
        com.cydelor.selfiecam.params.mode.FilterModeState filter =
                activity.editManager.getParamStore().getFilterState();
        RecyclerView filters = activity.currentMenu.findViewById(R.id.effect_list);
        // Position 2 picks a user filter; its path is kept to compare after the sticker is
        // cleared.
        filters.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String userFilter = filter.getFilter().getPath();

        // Main menu position 1 opens the sticker menu, per the order in mainMenuOpensEachMenu.
        activity.mainMenu.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView stickers = activity.currentMenu.findViewById(R.id.effect_list);
        // None first: the sticker list keeps its selection across screens.
        stickers.findViewHolderForAdapterPosition(0).itemView.performClick();
        stickers.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("sticker/cat", activity.renderView.getCurrStickerRs());
        // The sticker brings its own filter, replacing the user's in the same FilterModeState.
        assertEquals("filters/warm", filter.getFilter().getPath());

        stickers.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the sticker reports the string "null", not a null reference, and restores the
        // user's filter.
        assertEquals("null", activity.renderView.getCurrStickerRs());
        assertEquals(userFilter, filter.getFilter().getPath());
    }

    @Test
    public void bodyToolChangeMakesPhotoSavable() throws Exception {
        final PicEditActivity activity = openLoaded();
        // A freshly loaded photo has no edit.
        assertFalse(activity.editManager.hasAnyParam());
        com.cydelor.selfiecam.params.mode.ModeState mode =
                activity.editManager.getParamStore().getModeState();
        // The neutral strength changes nothing; another one reshapes behind the loading dialog.
        mode.progressCommitted = true;
        // progressCommitted and lastProgress stand for a finished slider move; notifyListener(7)
        // makes the editor read them, the same call the help test uses.
        mode.lastProgress = 50;
        activity.editManager.notifyListener(7);
        // At 50 nothing changes, so there is still nothing to save.
        assertFalse(activity.editManager.hasAnyParam());
        mode.progressCommitted = true;
        mode.lastProgress = 80;
        activity.editManager.notifyListener(7);
        // At 80 the change lands later, so it is awaited rather than asserted at once.
        waitUntil(() -> activity.editManager.hasAnyParam());
    }

    @Test
    public void atmosphereAloneIsSaved() throws Exception {
        CameraTestSupport.registerMedia();
        final PicEditActivity activity = openLoaded();
        // Main menu position 4 opens the atmosphere menu.
        activity.mainMenu.findViewHolderForAdapterPosition(4).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView atmospheres = activity.currentMenu.findViewById(R.id.effect_list);
        // Position 1 picks an atmosphere; no other edit is made.
        atmospheres.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.save_button).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // One media row: an atmosphere alone is enough for save to write a photo.
        assertEquals(1, MediaRows.rows.size());
    }

    @Test
    public void saveWithoutEditDoesNothingAndExitAsksFirst() throws Exception {
        // The controller is kept so the activity can be destroyed at the end.
        ActivityController<PicEditActivity> controller = open(writePhoto().getAbsolutePath());
        final PicEditActivity activity = controller.get();
        waitUntil(() -> activity.renderView.getImageWidth() == 120);
        activity.findViewById(R.id.save_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Save with no edit leaves the activity open.
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back does not finish at once; it shows a dialog tagged "exit".
        assertFalse(activity.isFinishing());
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("exit");
        assertNotNull(dialog);
        // The dialog's positive button confirms leaving.
        dialog.getDialog().findViewById(R.id.positive_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // The editor's private copy of the photo goes; the photo stays.
        assertEquals(0, new File(context.getFilesDir(), "picedit").list().length);
        assertTrue(new File(context.getCacheDir(), "photo.jpg").exists());
        // Drives the rest of the lifecycle so the activity is torn down within the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void missingPhotoShowsErrorAndCancels() throws Exception {
        // The path names a file that is never written.
        final PicEditActivity activity = open(new File(context.getCacheDir(), "none.jpg")
                .getAbsolutePath()).get();
        waitUntil(activity::isFinishing);
        // The latest toast must be the missing-file message from resources.
        assertEquals(context.getString(R.string.edit_load_error_missing),
                ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void bodyToolHelpPlaysCourse() throws Exception {
        PicEditActivity activity = openLoaded();
        // videoRequested with notifyListener(7) asks for the help video instead of an edit.
        activity.editManager.getParamStore().getModeState().videoRequested = true;
        activity.editManager.notifyListener(7);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseActivity.class.getName(), started.getComponent().getClassName());
        // The started intent is used to build CourseActivity, so the video it plays is the one the
        // editor asked for.
        CourseActivity course = Robolectric.buildActivity(CourseActivity.class, started).setup()
                .get();
        VideoView video = course.findViewById(R.id.course_video);
        ShadowVideoView shadow = shadowOf(video);
        // START means the video was told to play during setup.
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        // The URI ends with the raw resource id of course_virtual.
        assertTrue(shadow.getVideoURIString().endsWith("/" + R.raw.course_virtual));
    }
}
