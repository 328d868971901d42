/*
 * Drives MainActivity's gallery under Robolectric: the gallery button opens a picture grid dialog,
 * and handler messages sent to that grid and to the image viewer it opens move focus, change page
 * and start playback. Each test starts from reloaded settings with preview off, the app's service
 * bound and AsyncTasks run inline. The helpers idle the main looper after each click or message,
 * so the posted work has run before the assertions read the views.
 */
package com.zenrelor.xavi.weefine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.zenrelor.xavi.weefine.R;
import com.zenrelor.xavi.weefine.customView.DialogPicGrid;
import com.zenrelor.xavi.weefine.customView.DialogShowImages;
import com.zenrelor.xavi.weefine.entity.SettingsState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        SettingsState.get().reload();
        // Preview off, so taking a photo opens no preview dialog and the latest dialog after
        // openGallery is the grid itself.
        SettingsState.get().setPreview(false);
        MainActivityTest.bindTheService();
        // Every AsyncTask runs on the calling thread as soon as it is executed, so saved photos
        // exist before the gallery is opened.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Clicks the gallery button, lets the posted work run and returns the dialog shown last;
     * callers cast it to the dialog they expect.
     */
    private Dialog openGallery() {
        activity.findViewById(R.id.btn_gallery).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Posts an empty message with the given code and idles the main looper, so the handler has
     * acted before the caller asserts.
     */
    private static void send(android.os.Handler handler, int what) {
        handler.sendEmptyMessage(what);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void galleryListsTheAppsPhotosAndOpensTheOneClicked() throws Exception {
        // A picture from outside the app: the grid below still counts only two entries, both named
        // "Weefine-", so this one is not listed.
        MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "holiday", null);
        // Opens the camera with no preview surface, giving the photo button a camera to shoot
        // with.
        activity.cameraPhotoManager.openCamera(null);
        activity.findViewById(R.id.btn_photo).performClick();
        // Waits a moment so the second shot is taken at a later time than the first and both
        // photos appear in the grid.
        Thread.sleep(2);
        activity.findViewById(R.id.btn_photo).performClick();

        DialogPicGrid grid = (DialogPicGrid) openGallery();
        GridView cells = grid.findViewById(R.id.gv_pic);
        assertEquals(2, cells.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            assertTrue(((String) cells.getAdapter().getItem(i)).contains("Weefine-"));
        }
        View root = grid.getWindow().getDecorView();
        // Message 50 moves focus one cell on, here to cell 1, and message 40 moves it one cell
        // back, here to cell 0.
        send(grid.myHandler, 50);
        assertEquals(cells.getChildAt(1), root.findFocus());
        send(grid.myHandler, 40);
        assertEquals(cells.getChildAt(0), root.findFocus());
        send(grid.myHandler, 50);
        // With focus back on cell 1, message 30 opens the focused photo in the image viewer.
        send(grid.myHandler, 30);

        DialogShowImages images = (DialogShowImages) ShadowDialog.getLatestDialog();
        assertTrue(images.isShowing());
        ViewPager pager = images.findViewById(R.id.vp_images);
        // The viewer starts on the page of the cell that was opened, index 1.
        assertEquals(1, pager.getCurrentItem());
        send(images.myHandler, 40);
        assertEquals(0, pager.getCurrentItem());
        // Message 40 on the first page leaves the pager at 0, so paging back stops at the start.
        send(images.myHandler, 40);
        assertEquals(0, pager.getCurrentItem());
        send(images.myHandler, 50);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void anEmptyGalleryShowsTheHintAndBackClosesIt() {
        // No photos are taken in this test, so the grid shows its empty hint.
        Dialog grid = openGallery();
        assertEquals(View.VISIBLE, grid.findViewById(R.id.tv_nothing_tips).getVisibility());
        grid.findViewById(R.id.btn_back_normal).performClick();
        assertFalse(grid.isShowing());
    }

    @Test
    public void aVideoPageIsAPlayerThatMessage30Starts() {
        // Opens the viewer at index 1 of a two-entry list whose second entry is an .mp4 file.
        activity.onPicClickLisener(Arrays.asList("file:///sdcard/a.jpeg", "/sdcard/Weefine-b.mp4"), 1);
        DialogShowImages images = (DialogShowImages) ShadowDialog.getLatestDialog();
        // Lets the pager build its pages so the one tagged 1 can be found.
        ShadowLooper.idleMainLooper();
        View page = images.findViewById(R.id.vp_images).findViewWithTag(1);
        assertTrue(page instanceof JZVideoPlayerStandard);
        JZVideoPlayerStandard player = (JZVideoPlayerStandard) page;
        assertEquals(JZVideoPlayer.CURRENT_STATE_NORMAL, player.currentState);
        // Message 30 on a video page takes the player from normal to preparing.
        send(images.myHandler, 30);
        assertEquals(JZVideoPlayer.CURRENT_STATE_PREPARING, player.currentState);
    }
}
