/*
 * Drives the index screen under Robolectric. One test waits for every grid thumbnail and checks
 * each cell's size and image against the assets; the other taps a cell and inspects the intent it
 * starts.
 */
package com.mivorio.dev680484.app724408;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Gallery214422Test
{
    static final String FOLDER = "Gallery214422/gallery_724408_680484_214422/";

    /**
     * JUnit makes a new instance per test, so each test gets a freshly set-up activity and grid.
     */
    private final Gallery214422 activity = Robolectric.buildActivity(Gallery214422.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    private final RecyclerView grid = activity.findViewById(R.id.recycler);

    @Test
    public void gridShowsEachPhotoSquareFromItsOwnAsset() throws Exception
    {
        StartApp.awaitImages(grid);
        String[] photos = activity.getResources().getStringArray(R.array.Gallery214422_photo_index_files);
        // Every photo has a laid-out child, so in this grid a child's index equals its adapter
        // position.
        assertEquals(photos.length, grid.getChildCount());
        // 320 px wide: a third of it is 106, so 4 columns of 80 px
        for (int i = 0; i < photos.length; i++)
        {
            ImageView cell = grid.getChildAt(i).findViewById(R.id.thumbnail);
            assertEquals(80, cell.getLayoutParams().width);
            assertEquals(80, cell.getLayoutParams().height);
            // The asset's first pixel, decoded at full size, must match the thumbnail's first
            // pixel, which ties each cell to its own file despite the scaling.
            int expected = BitmapFactory.decodeStream(activity.getAssets().open(FOLDER + photos[i])).getPixel(0, 0);
            assertEquals(expected, ((BitmapDrawable) cell.getDrawable()).getBitmap().getPixel(0, 0));
        }
    }

    @Test
    public void tappingCellOpensViewerOnThatPhoto()
    {
        // The third child is the cell at position 2, and the viewer must receive that position.
        grid.getChildAt(2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery214422_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("index_position", -1));
    }
}
