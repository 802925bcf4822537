/*
 * Reaches ViewPhotoActivity the way a user does: it taps a grid cell in MainActivity and starts
 * the viewer from the intent that tap recorded. The tests check that the pager opens on the tapped
 * image, pages through every image and closes on Up. They also check that banners load on each
 * resume, that the interstitial opens every sixth page change, and that share and set-as-wallpaper
 * act on the shown image or start nothing when it can't be loaded or saved. openFromGrid builds
 * the viewer, showPage moves to a page and waits for its image, and choose clicks a menu item and
 * drains the task it starts, so assertions run only after that task and its main-thread results
 * are done.
 */
package com.tordevik.photostudio.viewphoto;

import static com.tordevik.photostudio.photolist.MainActivityTest.IMAGES;
import static com.tordevik.photostudio.photolist.MainActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.tordevik.photostudio.BaseActivity;
import com.tordevik.photostudio.R;
import com.tordevik.photostudio.photolist.MainActivity;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViewPhotoActivityTest {

    /** Launches the app, taps a grid cell and starts the viewer from the intent that it sends. */
    private static ActivityController<ViewPhotoActivity> openFromGrid(int cell) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.recyclerView);
        // A cell's view exists only after layout, so the helper waits for at least cell + 1
        // children; for example, cell 1 needs two.
        idleUntil(() -> grid.getChildCount() > cell);
        grid.getChildAt(cell).performClick();
        // Robolectric records the started intent instead of launching it, so the viewer is built
        // by hand from that intent, with the extras the tap put in it.
        return Robolectric.buildActivity(ViewPhotoActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /** Moves the pager to a page and waits until Glide shows its image there; returns the image's name. */
    private static String showPage(ViewPhotoActivity viewer, int position) throws InterruptedException {
        ViewPager pager = viewer.findViewById(R.id.mPager);
        pager.setCurrentItem(position);
        // The adapter returns the fragment for that position; its image view and its "image"
        // argument are read below.
        ImageSlideFragment page = (ImageSlideFragment) pager.getAdapter().instantiateItem(pager, position);
        // The image view is null until the fragment's view exists, and its drawable is null until
        // Glide delivers the image, so both are waited on.
        idleUntil(() -> page.getImageView() != null && page.getImageView().getDrawable() != null);
        assertEquals(position, pager.getCurrentItem());
        return page.getArguments().getString("image");
    }

    /** Chooses a viewer menu item and runs the task that it starts to its end, which must not throw. */
    private static void choose(ViewPhotoActivity viewer, int item) throws InterruptedException {
        Throwable[] failure = {null};
        // Sends AsyncTask work to a single thread the test can wait on. An exception on that
        // thread would otherwise go unseen, so its handler stores the exception in the one-slot
        // array.
        ExecutorService background = Executors.newSingleThreadExecutor(task -> {
            Thread thread = new Thread(task);
            thread.setUncaughtExceptionHandler((t, e) -> failure[0] = e);
            return thread;
        });
        ShadowPausedAsyncTask.overrideExecutor(background);
        shadowOf(viewer).clickMenuItem(item);
        // shutdown lets the submitted task finish but accepts no new ones; isTerminated turns true
        // once the task has ended.
        background.shutdown();
        idleUntil(background::isTerminated);
        // Runs what the task posted back to the main thread, such as onPostExecute and any toast
        // or startActivity it makes.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(failure[0]);
    }

    @Test
    public void tappedCellOpensViewerOnItsImage() throws Exception {
        ViewPhotoActivity viewer = openFromGrid(1).get();
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.mPager)).getCurrentItem());
        assertEquals("green.png", showPage(viewer, 1));

        // With only the image list and no position extra, the viewer opens on the first image.
        Intent withoutPosition = new Intent().putStringArrayListExtra("images", IMAGES);
        ViewPhotoActivity first = Robolectric.buildActivity(ViewPhotoActivity.class, withoutPosition).setup().get();
        assertEquals("blue.png", showPage(first, 0));
    }

    @Test
    public void swipingShowsEveryImageAndUpCloses() throws Exception {
        ViewPhotoActivity viewer = openFromGrid(0).get();
        for (int i = 0; i < IMAGES.size(); i++) {
            assertEquals(IMAGES.get(i), showPage(viewer, i));
        }
        // Going back from the last page to page 1 checks that a revisited page shows its image
        // again.
        assertEquals("green.png", showPage(viewer, 1));

        // android.R.id.home is the toolbar's Up button.
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void bannersLoadOnEachResumeAndInterstitialShowsEverySixthPageChange() throws Exception {
        assertBannerLoadsOnEachResume(Robolectric.buildActivity(MainActivity.class).setup());
        ActivityController<ViewPhotoActivity> controller = openFromGrid(0);
        assertBannerLoadsOnEachResume(controller);

        // The interstitial is read by reflection from the field where BaseActivity declares it.
        Field field = BaseActivity.class.getDeclaredField("mPublisherInterstitialAd");
        field.setAccessible(true);
        PublisherInterstitialAd interstitial = (PublisherInterstitialAd) field.get(controller.get());
        assertTrue(interstitial.isLoaded());
        // The app's own listener is kept and called on close. isLoaded is still true after each
        // show only because that close handler loads the next ad; show() itself clears the flag.
        AdListener app = interstitial.getAdListener();
        int[] shown = {0};
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                shown[0]++;
            }

            @Override
            public void onAdClosed() {
                app.onAdClosed();
            }
        });
        ViewPager pager = controller.get().findViewById(R.id.mPager);
        for (int change = 1; change <= 12; change++) {
            // change % 2 alternates the pager between pages 1 and 0, so each pass is a real page
            // change. The expected count change / 6 uses integer division: 0 for changes 1 to 5, 1
            // for changes 6 to 11, and 2 at change 12.
            pager.setCurrentItem(change % 2);
            assertEquals(change / 6, shown[0]);
            assertTrue(interstitial.isLoaded());
        }
    }

    private static void assertBannerLoadsOnEachResume(ActivityController<? extends Activity> controller) {
        int[] loads = {0};
        ((AdView) controller.get().findViewById(R.id.adView)).setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                loads[0]++;
            }
        });
        // Each pause and resume must load the banner once, and each load reports onAdLoaded at
        // once. The load during setup happened before this listener was set, so it is not counted;
        // two cycles give 2.
        controller.pause().resume();
        controller.pause().resume();
        assertEquals(2, loads[0]);
    }

    @Test
    public void shareImageOffersShownImageAsPng() throws Exception {
        ViewPhotoActivity viewer = openFromGrid(0).get();
        // Page 1 shows green.png, the image the decoded PNG below is checked against.
        showPage(viewer, 1);
        choose(viewer, R.id.menu_item_share_image);

        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Image", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        // The receiving app needs this flag to read the content URI.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is offered through a content provider with this authority, not as a file path.
        assertEquals("com.paramtech.venice.city.wallpapers.provider", uri.getAuthority());
        BitmapFactory.Options png = new BitmapFactory.Options();
        // Decoding through the content resolver proves the URI can be read; the options then
        // report the image as a 48 by 64 PNG.
        BitmapFactory.decodeStream(viewer.getContentResolver().openInputStream(uri), null, png);
        assertEquals("image/png", png.outMimeType);
        assertEquals(48, png.outWidth);
        assertEquals(64, png.outHeight);
    }

    @Test
    public void setAsWallpaperSetsShownImageUnlessViewerIsFinishing() throws Exception {
        WallpaperManager wallpapers = WallpaperManager.getInstance(RuntimeEnvironment.getApplication());
        ViewPhotoActivity viewer = openFromGrid(0).get();
        showPage(viewer, 3);
        // Finishing before choosing checks that the wallpaper task gives up once the viewer is
        // finishing: it sets no wallpaper and shows no toast.
        viewer.finish();
        choose(viewer, R.id.menu_item_set_as_wallpaper);
        assertNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertNull(ShadowToast.getTextOfLatestToast());

        viewer = openFromGrid(0).get();
        showPage(viewer, 1);
        choose(viewer, R.id.menu_item_set_as_wallpaper);
        Bitmap wallpaper = shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(48, wallpaper.getWidth());
        assertEquals(64, wallpaper.getHeight());
        assertEquals("Image set to Wallpaper.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageThatFailsToLoadOrSaveStartsNothing() throws Exception {
        // The list names an asset that doesn't exist, so the image never loads, and neither menu
        // action may set a wallpaper or start an Activity.
        Intent missing = new Intent().putStringArrayListExtra("images", new ArrayList<>(Arrays.asList("missing.png")));
        ViewPhotoActivity viewer = Robolectric.buildActivity(ViewPhotoActivity.class, missing).setup().get();
        choose(viewer, R.id.menu_item_set_as_wallpaper);
        assertNull(ShadowToast.getTextOfLatestToast());
        choose(viewer, R.id.menu_item_share_image);
        assertNull(shadowOf(viewer).getNextStartedActivity());

        viewer = openFromGrid(0).get();
        File pictures = viewer.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Replacing the pictures directory with a plain file makes saving the image there fail, so
        // sharing must start nothing.
        assertTrue(pictures.delete() && pictures.createNewFile());
        choose(viewer, R.id.menu_item_share_image);
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }
}
