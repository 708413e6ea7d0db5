/*
 * Exercises set-as-wallpaper and share from both screens at photo 4, with azure.png as the
 * expected bytes. It covers the copy into the shared Pictures folder and its media record, the
 * chooser, the direct set when no chooser resolves, the picker once one is registered, the
 * permission and rationale paths, and the shared stream. select hides the fact that the index acts
 * through a context menu item and the viewer through an options item.
 */
package com.mivorio.dev680484.app724408;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;

/** Both screens, at photo 4: the index through its long-press menu, the viewer through its options menu. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperAndShareTest
{
    private final Activity index = Robolectric.buildActivity(Gallery214422.class).setup().get();
    private final Activity viewer = Robolectric.buildActivity(Gallery214422_Content.class, new Intent().putExtra("index_position", 4)).setup().get();
    /**
     * All copies land in this folder under the public Pictures directory, which the tests list and
     * read.
     */
    private final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Solid Color Wallpapers");

    private static void select(Activity screen, int group, int viewerItem)
    {
        if (screen instanceof Gallery214422)
        {
            // The item ID carries the photo position, 4, matching the viewer's index_position. The
            // group ID picks the action: 1 sets a wallpaper and 3 shares.
            RoboMenuItem item = new RoboMenuItem(4);
            item.setGroupId(group);
            screen.onContextItemSelected(item);
        }
        else
        {
            screen.onOptionsItemSelected(new RoboMenuItem(viewerItem));
        }
    }

    private static byte[] read(InputStream in) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; )
        {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private byte[] photo() throws Exception
    {
        return read(index.getAssets().open(Gallery214422Test.FOLDER + "azure.png"));
    }

    private void grant()
    {
        shadowOf(index.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void setAsWallpaperCopiesToPicturesAndOffersTheChooser() throws Exception
    {
        grant();
        int copy = 0;
        // Index, viewer, index: each pass makes a new copy, named wallpaper.png, then
        // wallpaper1.png, then wallpaper2.png. The folder grows to 1, 2 and 3 files, so no copy
        // overwrites another.
        for (Activity screen : Arrays.asList(index, viewer, index))
        {
            select(screen, 1, R.id.set_as_wallpaper);
            File file = new File(folder, "wallpaper" + (copy == 0 ? "" : copy) + ".png");
            assertArrayEquals(photo(), read(new FileInputStream(file)));
            copy++;
            assertEquals(copy, folder.list().length);
            // Each copy is also recorded through the content resolver, one insert per pass in
            // order, with _data holding the file's path.
            assertEquals(file.getAbsolutePath(), shadowOf(index.getContentResolver()).getInsertStatements().get(copy - 1).getContentValues().getAsString("_data"));
            Intent chooser = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
            // The photo reaches the receiving app as a content URI, not as a file path.
            assertEquals("content", attach.getData().getScheme());
        }
    }

    @Test
    public void withNoChooserTheFallbackRunsOrTheWallpaperIsSetDirectly() throws Exception
    {
        grant();
        // With activity checks on, starting an intent that nothing resolves throws, so the chooser
        // fails and the screen sets the wallpaper itself through WallpaperManager.
        shadowOf(index.getApplication()).checkActivities(true);
        for (Activity screen : Arrays.asList(index, viewer))
        {
            // Reset per screen, so the toast count below belongs to this pass alone.
            ShadowToast.reset();
            select(screen, 1, R.id.set_as_wallpaper);
            assertEquals(0xFF1565C0, shadowOf(WallpaperManager.getInstance(screen)).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0));
            screen.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            screen.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
            // Two change broadcasts must still produce exactly one toast.
            assertEquals(1, ShadowToast.shownToastCount());
            assertEquals(screen.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        }

        ComponentName picker = new ComponentName("com.example.picker", "Picker");
        shadowOf(index.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The filter needs CATEGORY_DEFAULT, because implicit intents resolve only to activities
        // that declare it. Once a picker answers ACTION_SET_WALLPAPER, both screens open it
        // instead.
        shadowOf(index.getPackageManager()).addIntentFilterForActivity(picker, filter);
        for (Activity screen : Arrays.asList(index, viewer))
        {
            select(screen, 1, R.id.set_as_wallpaper);
            assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(screen).getNextStartedActivity().getAction());
        }
    }

    @Test
    public void withoutPermissionTheRequestComesFirstAndADenialSetsNothing()
    {
        for (Activity screen : Arrays.asList(index, viewer))
        {
            select(screen, 1, R.id.set_as_wallpaper);
            // The permission request comes first, under request code 2, before anything is copied.
            assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
            shadowOf(screen).getNextStartedActivity(); // the system's permission request
            screen.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
            // After a denial nothing further starts, and afterwards no copy exists in the folder.
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
        // The folder may never have been made, hence the exists check before listing it.
        assertEquals(false, folder.exists() && folder.list().length > 0);

        // With a rationale due, a dialog appears first, and its positive button leads to the
        // actual request once the looper runs.
        shadowOf(index.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        for (Activity screen : Arrays.asList(index, viewer))
        {
            select(screen, 1, R.id.set_as_wallpaper);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(true, dialog.isShowing());
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        }
    }

    @Test
    public void shareSendsAStreamThatOpensToThePhoto() throws Exception
    {
        // Share runs without grant(), so it needs no storage permission. The stream read back
        // through the content resolver must equal the asset byte for byte.
        for (Activity screen : Arrays.asList(index, viewer))
        {
            select(screen, 3, R.id.share);
            Intent chooser = shadowOf(screen).getNextStartedActivity();
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertArrayEquals(photo(), read(screen.getContentResolver().openInputStream(stream)));
        }
    }
}
