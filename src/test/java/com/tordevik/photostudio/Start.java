/*
 * Launches whichever Activity the package manager reports as the app's launcher and lets the main
 * looper run for 100 ms so the grid can lay out. It then prints the toolbar title, the adapter's
 * item count, the number of cells attached as child views, and each name Utils returns from the
 * "images" asset folder. It asserts nothing; its output is meant to be read.
 */
package com.tordevik.photostudio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.tordevik.photostudio.utils.Utils;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: launches the manifest's launcher Activity under Robolectric and prints its screen. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when no Activity has a launcher filter, and the
        // next line then fails with a NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        System.out.println("Title: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        System.out.println("Grid: " + grid.getAdapter().getItemCount() + " photo cells, " + grid.getChildCount() + " on screen:");
        for (String image : new Utils().getAllAssetsImages(activity.getAssets(), "images")) {
            System.out.println("  " + image);
        }
    }
}
