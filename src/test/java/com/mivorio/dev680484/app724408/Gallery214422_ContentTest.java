/*
 * Drives the photo viewer opened at position 2. It checks the shown page's image, title and
 * caption, the long-press menu, a swipe to the next page, and the captions toggle across pages and
 * across an activity recreation. Pages are reached through the adapter's fragmentRefs after the
 * main looper has been idled.
 */
package com.mivorio.dev680484.app724408;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Gallery214422_ContentTest
{
    private final ActivityController<Gallery214422_Content> controller = Robolectric.buildActivity(Gallery214422_Content.class,
            new Intent().putExtra("index_position", 2)).setup();

    private View page(int position)
    {
        // Idling first runs posted work, such as pending fragment transactions, so the page's
        // fragment has its view. The tests ask only for the current page and its neighbours, which
        // ViewPager keeps by default.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get().pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    private void assertShowsPhoto(int position) throws Exception
    {
        View page = page(position);
        ImageView photo = page.findViewById(R.id.photo);
        // Images can land after later looper runs, so this polls every 20 ms for up to 5 s. If
        // none arrives, the null drawable makes getBitmap below throw and fail the test.
        for (long end = System.currentTimeMillis() + 5000; photo.getDrawable() == null && System.currentTimeMillis() < end; Thread.sleep(20))
        {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The viewer uses photo_files while the grid uses photo_index_files. Titles and captions
        // are read at the same position, so the arrays must stay parallel.
        String file = controller.get().getResources().getStringArray(R.array.Gallery214422_photo_files)[position];
        int expected = BitmapFactory.decodeStream(controller.get().getAssets().open(Gallery214422Test.FOLDER + file)).getPixel(0, 0);
        assertEquals(expected, ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(0, 0));
        assertEquals(controller.get().getResources().getStringArray(R.array.Gallery214422_photo_titles)[position],
                ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(controller.get().getResources().getStringArray(R.array.Gallery214422_photo_captions)[position],
                ((TextView) page.findViewById(R.id.caption)).getText().toString());
    }

    @Test
    public void opensOnTheTappedPhotoAndSwipesToTheNext() throws Exception
    {
        assertEquals(2, controller.get().pager.getCurrentItem());
        assertShowsPhoto(2);
        page(2).findViewById(R.id.photo).performLongClick();
        ListAdapter menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        // Joining the first two entries checks both labels and their order in one assertion.
        assertEquals("Set as wallpaper Share", menu.getItem(0) + " " + menu.getItem(1));
        controller.get().pager.setCurrentItem(3, true);
        assertShowsPhoto(3);
    }

    @Test
    public void captionsToggleReachesEveryPageAndSurvivesRecreation()
    {
        View current = page(2).findViewById(R.id.caption_panel);
        View neighbour = page(1).findViewById(R.id.caption_panel);
        controller.get().onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        assertEquals(View.GONE, current.getVisibility());
        // Only the page on screen animates; the neighbour changes with no animation, yet both must
        // end up hidden.
        assertNotNull(current.getAnimation());
        assertEquals(View.GONE, neighbour.getVisibility());
        assertNull(neighbour.getAnimation());

        // The old views are stale after recreate, so every later check fetches pages anew. Page 5,
        // built only after the jump, must start hidden too.
        controller.recreate();
        assertEquals(View.GONE, page(1).findViewById(R.id.caption_panel).getVisibility());
        controller.get().pager.setCurrentItem(5, false);
        assertEquals(View.GONE, page(5).findViewById(R.id.caption_panel).getVisibility());
        controller.get().onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        assertEquals(View.VISIBLE, page(5).findViewById(R.id.caption_panel).getVisibility());
    }
}
