/*
 * Drives MainActivity under Robolectric and checks the toolbar title, a three-column grid filled
 * from the asset images, the share and rate menu actions, and the rate prompt that appears from
 * the third launch. The share and rate tests first use addActivity to register an outside
 * Activity, so that the intents the app sends can resolve. ViewPhotoActivityTest reuses idleUntil
 * and IMAGES, the expected asset list in the order Utils returns it.
 */
package com.tordevik.photostudio.photolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.SubMenu;
import android.widget.ImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.tordevik.photostudio.R;
import com.tordevik.photostudio.utils.Utils;
import com.vorlonsoft.android.rate.AppRate;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** What the grid shows: the placeholder images and the one framework image Utils keeps. */
    public static final ArrayList<String> IMAGES =
            new ArrayList<>(Arrays.asList("blue.png", "green.png", "progress_font.png", "red.png"));

    /** Runs the main looper until the condition holds, as Glide and tasks finish on other threads. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times, advancing the main looper 10 ms and sleeping 10 ms of real time
        // on each pass, so the wait lasts at most about 5 s. The real sleep gives background
        // threads time to finish, which idling the looper alone does not.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so one that never held fails the test
        // here instead of letting the caller carry on.
        assertTrue(condition.getAsBoolean());
    }

    /** Installs another app's Activity that opens the given intents. */
    static void addActivity(ComponentName name, String action, String scheme, String type) throws Exception {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addActivityIfNotPresent(name);
        IntentFilter filter = new IntentFilter(action);
        // Implicit intents passed to startActivity carry CATEGORY_DEFAULT, so without this
        // category the filter would not match them.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // A null scheme or type leaves that part out of the filter. The share target matches on
        // MIME type alone and the rate target on the http scheme alone.
        if (scheme != null) filter.addDataScheme(scheme);
        if (type != null) filter.addDataType(type);
        packageManager.addIntentFilterForActivity(name, filter);
    }

    @Test
    public void launchShowsTitleAndGridOfAssetImages() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);

        assertEquals("Photo Studio", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The host's framework adds its own images to the folder; Utils leaves out all but one.
        assertEquals(IMAGES, new Utils().getAllAssetsImages(activity.getAssets(), "images"));
        assertEquals(4, grid.getAdapter().getItemCount());
        // Cells appear only after layout, and their images arrive after Glide loads them, so the
        // test waits for all four children and then for each drawable.
        idleUntil(() -> grid.getChildCount() == 4);
        for (int i = 0; i < 4; i++) {
            ImageView cell = grid.getChildAt(i).findViewById(R.id.imageView);
            idleUntil(() -> cell.getDrawable() != null);
        }
    }

    @Test
    public void shareActionOffersStoreLink() throws Exception {
        // Registers a text/plain receiver so the share submenu has an app at index 0 to choose.
        addActivity(new ComponentName("com.example.mail", "com.example.mail.Send"), Intent.ACTION_SEND, null, "text/plain");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work that setup posted to the main looper before the toolbar menu is read.
        shadowOf(Looper.getMainLooper()).idle();

        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // Performing the share item fills its submenu with the apps that can take the intent; the
        // first of those apps is then chosen.
        menu.performIdentifierAction(R.id.menu_item_share, 0);
        SubMenu apps = menu.findItem(R.id.menu_item_share).getSubMenu();
        apps.performIdentifierAction(apps.getItem(0).getItemId(), 0);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Download Photo Studio", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://play.google.com/store/apps/details?id=com.tordevik.photostudio",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensStoreLinkOnlyWhenSomeAppCanOpenIt() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Uri link = Uri.parse("http://play.google.com/store/apps/details?id=com.tordevik.photostudio");

        // While nothing can open an http link, the rate action starts no Activity.
        shadowOf(activity).clickMenuItem(R.id.menu_item_rate);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Once an http viewer is registered, the same click starts a VIEW intent carrying the
        // store link.
        addActivity(new ComponentName("com.example.store", "com.example.store.Open"), Intent.ACTION_VIEW, "http", null);
        shadowOf(activity).clickMenuItem(R.id.menu_item_rate);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(link, started.getData());
    }

    @Test
    public void rateDialogShowsFromTheThirdLaunch() {
        // AppRate is a static singleton that outlives each test's app: launches in earlier tests count.
        AppRate.with(RuntimeEnvironment.getApplication()).clearSettingsParam();
        for (int launch = 1; launch <= 2; launch++) {
            Robolectric.buildActivity(MainActivity.class).setup();
            // ShadowDialog.getLatestDialog stays null until some dialog has been shown in this
            // test, so after the settings are cleared the first and second launches show none.
            assertNull(ShadowDialog.getLatestDialog());
        }
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
