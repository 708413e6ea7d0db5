/*
 * Launches whatever activity the manifest marks as the launcher and waits for its grid thumbnails.
 * It then prints the title and one line per visible cell: file name, cell size and, once loaded,
 * the bitmap's size and first-pixel colour. awaitImages is shared with Gallery214422Test.
 */
package com.mivorio.dev680484.app724408;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher does, under Robolectric, and prints what its screen shows:
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity; setup()
        // runs the activity through resume, as a launch would.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        awaitImages(grid);

        System.out.println("Screen: " + activity.getTitle());
        String[] photos = activity.getResources().getStringArray(R.array.Gallery214422_photo_index_files);
        for (int i = 0; i < grid.getChildCount(); i++)
        {
            ImageView cell = grid.getChildAt(i).findViewById(R.id.thumbnail);
            Bitmap bitmap = cell.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) cell.getDrawable()).getBitmap() : null;
            // getChildAdapterPosition maps each child to its data position, so the file name is
            // right even if the grid does not start at the first photo.
            System.out.println("cell " + i + ": " + photos[grid.getChildAdapterPosition(grid.getChildAt(i))] + " "
                    + cell.getLayoutParams().width + "x" + cell.getLayoutParams().height + ", image "
                    + (bitmap == null ? "not loaded" : "loaded " + bitmap.getWidth() + "x" + bitmap.getHeight()
                    + String.format(" #%06X", bitmap.getPixel(0, 0) & 0xFFFFFF)));
        }
    }

    /** Runs the main looper until every grid cell holds an image, or five seconds pass. */
    static void awaitImages(RecyclerView grid) throws InterruptedException
    {
        // The deadline is checked before each pass, and the 20 ms sleep follows the pass. On
        // timeout the method simply returns, leaving the callers' assertions to fail.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20))
        {
            shadowOf(Looper.getMainLooper()).idle();
            // An empty grid starts as false, so a grid that is not yet populated keeps the wait
            // going.
            boolean all = grid.getChildCount() > 0;
            for (int i = 0; i < grid.getChildCount(); i++)
            {
                all &= ((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null;
            }
            if (all)
            {
                return;
            }
        }
    }
}
