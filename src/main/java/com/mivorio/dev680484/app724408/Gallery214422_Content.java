/*
 * Shows the gallery's photos, which are packaged as app assets, in a swipeable pager with one
 * PhotoViewerFragment per entry of the Gallery214422_photo_files array, each given its matching
 * title and caption. A long-press context menu offers wallpaper and share, and the options menu
 * adds a captions toggle. Wallpaper requests pass through ensureStoragePermission. That method
 * either calls setAsWallpaper at once or leaves it to onRequestPermissionsResult with request code
 * 2. setAsWallpaper then either streams the asset into WallpaperManager or copies it to public
 * storage and offers it through an ATTACH_DATA chooser. captionsVisible is the shared caption
 * state: it is saved under "CaptionState", handed to new fragments and pushed onto loaded pages as
 * they scroll or are toggled.
 */
package com.mivorio.dev680484.app724408;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Listens to its own pager so that caption state can be reapplied to pages as they scroll in or
 * become selected.
 */
public class Gallery214422_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
    int pendingIndex = -1;
    /**
     * When true, onCreate opens the pager at the page given by the launching intent's
     * "index_position" extra.
     */
    private boolean restorePosition = true;
    
    /**
     * Created in onCreate. Its fragmentRefs map is read by the caption toggle in
     * onOptionsItemSelected.
     */
    PhotoPagerAdapter pagerAdapter;
    /**
     * Wallpaper menu entries and actions are turned off when DeviceCheck.isWallpaperRestricted()
     * returns true as the activity is constructed.
     */
    private boolean wallpaperEnabled = !DeviceCheck.isWallpaperRestricted();
    /**
     * Fixed true in this code. It gates the share entries in both menus and in createShareIntent.
     */
    private boolean shareEnabled = true;
    /**
     * Fixed true here. When false, onCreateOptionsMenu drops the captions item, and
     * captionsVisible starts false on a fresh start.
     */
    private boolean captionsAllowed = true;
    /**
     * Set to 2 by ensureStoragePermission before the rationale dialog's listener reads it, so that
     * request lands in case 2 of onRequestPermissionsResult.
     */
    private int permissionRequestCode;
    
    /**
     * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangedReceiver();
	/**
	 * Raised just before this activity calls WallpaperManager.setStream and lowered on
	 * IOException, so a success toast appears only for a wallpaper change this activity started.
	 */
	private boolean wallpaperSetPending = false;
    /**
     * Field initializers run in textual order, so captionsAllowed already holds true here.
     * onCreate overwrites this value, from the saved bundle when there is one.
     */
    private boolean captionsVisible = captionsAllowed;
    /**
     * This is static, so every instance of this activity shares one AdTrigger.
     */
    private static MivorioActivity.AdTrigger adTrigger = new MivorioActivity.AdTrigger();
    
	@Override
    protected final boolean shouldShowAd()
    {
        return true;
    }
    
    private final class WallpaperChangedReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(final Context context, final Intent intent)
        {
            // Clearing the flag after the toast stops later wallpaper changes made elsewhere from
            // showing it again.
            if (Gallery214422_Content.this.wallpaperSetPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery214422_Content.this.wallpaperSetPending = false;
            }
        }
    }

    PhotoViewPager pager;
    /**
     * Built in onCreate and handed to each PhotoViewerFragment in getItem, so all pages share one
     * loader.
     */
    private ImageLoader imageLoader = null;

    private Uri copyWallpaperToStorage(int photoIndex, boolean highRes)
    {
        String assetPath = getPhotoAssetPath(photoIndex);
        Uri uri = null;
        File imageFile = null;
        
        if (assetPath != "")
        {
            uri = Uri.parse(assetPath);
            if (uri != null)
            {
                // The extension is the text from the last dot of the asset's last path segment
                // onward, so "sunset.png" gives ".png".
                String ext = ".jpg";
                String filename = uri.getLastPathSegment();
                ext = filename.substring(filename.lastIndexOf("."));
                // highRes replaces the base name with the fixed name "wallpaper" and keeps the
                // asset's extension; otherwise the segment itself is passed on as the name.
                if (highRes)
                {
                    if (filename != null && !"".equals(filename))
                    {
                        ext = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    }
                    else
                    {
                        ext = ".jpg";
                        filename = "wallpaper";
                    }
                }
                else
                {
                    if (filename != null && !"".equals(filename))
                    {
                        ext = filename.substring(filename.lastIndexOf("."));
                    }
                    else
                    {
                        ext = ".jpg";
                        filename = "image";
                    }
                }
                
                // getExternalStoragePublicDirectory exists from API 8 (FROYO), so older releases
                // build the same "Pictures" folder by hand under the external storage root.
                String path = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO ?
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() :
                        Environment.getExternalStorageDirectory().toString() + File.separator + "Pictures";
                File exportFolder = new File(path + File.separator + "Solid Color Wallpapers");
                if (!exportFolder.exists())
                {
                    exportFolder.mkdirs();
                }

                String fullPath = exportFolder.getAbsolutePath();
                String newFile = null;
                if (fullPath != null)
                {
                    newFile = uniqueFilePath(fullPath, filename, ext);
                }
                if (newFile != null)
                {
                    uri = Uri.parse(newFile);
                    if (uri != null)
                    {
                        imageFile = new File(uri.getPath());
                    }
                }
                else
                {
                    uri = null;
                }

                if (imageFile != null)
                {
                    // Need to create the file and copy the asset contents to it
                    try
                    {
                        // AssetManager.openFd works only for assets stored uncompressed in the
                        // APK; for others it throws FileNotFoundException, an IOException that the
                        // catch below handles.
                        copyAssetToFile(getResources().getAssets().openFd(assetPath), imageFile);
                        // Notify photo manager that a new image has been added to the library
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    }
                    catch (IOException e)
                    {
                        // The IOException is logged and not rethrown, and the method still returns
                        // the target URI; the failed copy is deleted so it is not offered.
                        e.printStackTrace();
                        imageFile.delete();
                    }
                }
            }
        }
        return uri;
    }

    private static String uniqueFilePath(String parentFolder, String name, String ext)
    {
        int i = 0;
        String newname = name + ext;
        File file = new File(parentFolder, newname);

        while (file.exists())
        {
            i++;
            newname = name + i + ext;
            file = new File(parentFolder, newname);
        }

        return "file://" + parentFolder + File.separator + newname;
    }

    @Override
    public final void onPageScrollStateChanged(final int state)
    {
    }

    /**
     * During a drag, the page at position and the next page are both partly on screen, so both get
     * the current caption state without animation. On the last page, position + 1 is out of range
     * and applyFragmentCaptions ignores it.
     */
    @Override
    public final void onPageScrolled(final int position, final float percent, final int positionOffsetPixels)
    {
        applyFragmentCaptions(position, captionsVisible, false /* animated */);
        applyFragmentCaptions(position + 1, captionsVisible, false /* animated */);
    }

    /**
     * Resets the pager's activeGesture and then reapplies caption state to the page that has just
     * become current.
     */
    @Override
    public final void onPageSelected(final int position)
    {
        pager.activeGesture = null;

        applyFragmentCaptions(position, captionsVisible, false /* animated */);
    }

    /**
     * Reaches the fragment through instantiateItem. In FragmentStatePagerAdapter that returns the
     * fragment already held for the position or creates one through getItem, and the override
     * below also refreshes fragmentRefs. Positions outside 0 to getCount() - 1 are ignored.
     */
    private void applyFragmentCaptions(final int position, final boolean visible, final boolean animated)
    {
        if (position >= 0 && position < pagerAdapter.getCount())
        {
            PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
            if (fragment != null)
            {
                fragment.setCaptionsVisible(visible, animated);
            }
        }
    }

    /**
     * Streams the asset into dstFile in 8 KB chunks until read returns -1. A read or write
     * IOException is logged and rethrown to the caller. The finally block then closes the input
     * before the output, and closing the buffered output writes out the bytes it still holds.
     */
    private static void copyAssetToFile(AssetFileDescriptor srcFile, File dstFile) throws IOException
    {
        byte readBuffer[] = new byte[8192];
        int count;
        InputStream in = null;
        OutputStream out = null;

        try
        {
            in = new BufferedInputStream(srcFile.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dstFile));

            while ((count = in.read(readBuffer)) != -1)
            {
                out.write(readBuffer, 0, count);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }
                if (out != null)
                {
                    out.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }
    
    /**
     * Builds an ACTION_SEND for the photo, whose EXTRA_STREAM is the FileAssetProvider content URI
     * with the asset path appended, and wraps it in a chooser titled share_using. Returns null
     * when sharing is off or the index has no asset path; onContextItemSelected checks for null
     * before starting it. The MIME type is image/jpeg whatever the asset's extension.
     */
    private Intent createShareIntent(int position)
    {
        Intent intent = null;
        if (shareEnabled)
        {
            if (shareEnabled)
            {
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                String assetPath = getPhotoAssetPath(position);
                if (assetPath != "")
                {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev680484.app724408.provider.FileAssetProvider/" + assetPath));
                }
                else
                {
                    intent = null;
                }
            }
            if (intent != null)
            {
                intent = Intent.createChooser(intent, getString(R.string.share_using));
            }
        }
        
        return intent;
    }

    /**
     * Maps a pager index to its asset path by putting the gallery folder in front of the matching
     * Gallery214422_photo_files entry; the array is read again on each call. Example: an entry
     * "p1.jpg" at index 0 gives "Gallery214422/gallery_724408_680484_214422/p1.jpg". An index out
     * of range yields "", the no-photo value that callers test for.
     */
    private String getPhotoAssetPath(int photoIndex)
    {
        Resources res = getResources();
        String[] photoFiles = res.getStringArray(R.array.Gallery214422_photo_files);
        if (photoIndex >= 0 && photoIndex < photoFiles.length)
        {
            if (photoFiles[photoIndex] != "")
            {
                return "Gallery214422/gallery_724408_680484_214422/" + photoFiles[photoIndex];
            }
        }
        return "";
    }
    
    /**
     * Sets the photo as wallpaper by one of two routes. The direct route is taken only when
     * wallpaper is enabled, the API level is below GINGERBREAD and WallpaperHelper.canUseChooser()
     * is false; it streams the asset into WallpaperManager. Otherwise, with wallpaper enabled, the
     * asset is copied to public storage, matched to or added as a MediaStore row, and offered
     * through an ACTION_ATTACH_DATA chooser. Both callers reach this only after write permission
     * is confirmed.
     */
    private void setAsWallpaper(int photoIndex)
    {
        if (wallpaperEnabled && Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.canUseChooser())
        {
            // Set the wallpaper directly from the asset
            String assetPath = getPhotoAssetPath(photoIndex);
            if (assetPath != "")
            {
                try
                {
                    // Set before setStream so that the flag is already up when the
                    // ACTION_WALLPAPER_CHANGED broadcast reaches WallpaperChangedReceiver.
                    wallpaperSetPending = true;
                    InputStream in = getResources().getAssets().open(assetPath);
                    WallpaperManager wm = WallpaperManager.getInstance(this);
                    try
                    {
                        wm.setStream(in);
                    }
                    finally
                    {
                        in.close();
                    }
                    // A failure on this route shows the toast and ends the method; it does not
                    // fall back to the chooser route.
                    return;                   
                }
                catch (IOException e)
                {
                    wallpaperSetPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
        else if (wallpaperEnabled)
        {
            String assetPath = getPhotoAssetPath(photoIndex);
            if (assetPath != "")
            {
                // wallpaperEnabled is true on this branch, so the copy is named "wallpaper" plus
                // the asset's extension, with a number added when that name is taken.
                Uri uri = copyWallpaperToStorage(photoIndex, wallpaperEnabled);
                File imageFile = new File(uri.getPath());
                String path = imageFile.getAbsolutePath();
                int mediaID = -1;

                // Double check if the file is in the MediaStore
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{path}, null);

                // If a row matches the copy's absolute path, its _ID is appended to
                // EXTERNAL_CONTENT_URI; for example, _ID 42 gives that URI plus "/42". With no row
                // but an existing file, a row holding only the DATA path is inserted. If neither
                // applies, photoUri stays null and nothing is launched.
                Uri photoUri = null;
                if (cursor != null && cursor.moveToFirst())
                {
                    mediaID = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(mediaID));
                }
                else if (imageFile.exists())
                {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.ImageColumns.DATA, path);
                    photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                if (cursor != null)
                {
                    cursor.close();
                }
                if (photoUri != null)
                {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(photoUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The grant flags let the chosen app open the MediaStore URI, and
                    // FLAG_ACTIVITY_NEW_TASK on the chooser starts it in a new task.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
                    try 
                    {
                        startActivity(chooser);
                    }
                    catch (ActivityNotFoundException e)
                    {
                        // When no app handles ATTACH_DATA, the device's wallpaper app is
                        // preferred. Only without one is the asset streamed directly into
                        // WallpaperManager, using the same pending-flag handling as the first
                        // route.
                        if (WallpaperHelper.hasWallpaperApp())
                        {
                            WallpaperHelper.launchWallpaperApp(this);
                        }
                        else
                        {
                            try
                            {
                                assetPath = getPhotoAssetPath(photoIndex);
                                if (assetPath != "")
                                {
                                    try
                                    {
                                        wallpaperSetPending = true;
                                        InputStream in = getResources().getAssets().open(assetPath);
                                        WallpaperManager wm = WallpaperManager.getInstance(this);
                                        try
                                        {
                                            wm.setStream(in);
                                        }
                                        finally
                                        {
                                            in.close();
                                        }
                                        return;                   
                                    }
                                    catch (IOException ioe)
                                    {
                                        wallpaperSetPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                            catch (NullPointerException npe1)
                            {
                                
                            }
                        }
                    }
                    return;
                }
            }
        }
    }

    /**
     * Supplies one PhotoViewerFragment per entry of the photo files array. fragmentRefs maps each
     * position to a weak reference to the fragment last instantiated there, so the caption toggle
     * can reach loaded pages without keeping destroyed ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        /**
         * Clears the weak reference of a destroyed page but keeps its map key. The entry is
         * replaced when the page is instantiated again, and readers treat a cleared reference as
         * no fragment.
         */
        @Override
        public final void destroyItem(final ViewGroup container, final int position, final Object object)
        {
            super.destroyItem(container, position, object);

            WeakReference<Fragment> oldFragment = fragmentRefs.get(position);
            if (oldFragment != null)
            {
                oldFragment.clear();
            }
        }

        @Override
        public final int getCount()
        {
            Resources res = getResources();
            String[] photoFiles = res.getStringArray(R.array.Gallery214422_photo_files);
            return photoFiles.length;
        }

        /**
         * Builds the page from three parallel string arrays indexed by position. The titles and
         * captions arrays must therefore be at least as long as the files array, or this throws
         * ArrayIndexOutOfBoundsException. The fragment starts with the current captionsVisible, so
         * pages created after a toggle match it.
         */
        @Override
        public final Fragment getItem(final int position)
        {
            Fragment fragment = null;
            Resources res = getResources();
            if (res != null)
            {
                String photoFilesArray[] = res.getStringArray(R.array.Gallery214422_photo_files);
                String photoTitlesArray[] = res.getStringArray(R.array.Gallery214422_photo_titles);
                String photoCaptionsArray[] = res.getStringArray(R.array.Gallery214422_photo_captions);
                if (photoFilesArray != null && photoTitlesArray != null && photoCaptionsArray != null)
                {
                    fragment = PhotoViewerFragment.newInstance("Gallery214422/gallery_724408_680484_214422/" + photoFilesArray[position], photoTitlesArray[position], photoCaptionsArray[position], captionsVisible, imageLoader);
                }
            }
            return fragment;
        }

        /**
         * Items come from getItem, so the cast to PhotoViewerFragment holds. The previous
         * reference for the position is cleared before the new one is stored, which leaves one
         * live entry per position.
         */
        @Override
        public final Object instantiateItem(final ViewGroup container, final int position)
        {
            Object object = super.instantiateItem(container, position);
            if (object != null)
            {
                PhotoViewerFragment fragment = (PhotoViewerFragment)object;

                WeakReference<Fragment> oldFragment = fragmentRefs.get(position);
                if (oldFragment != null)
                {
                    oldFragment.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return object;
        }
    }
    
    /**
     * Delegates to the static adTrigger shared by every instance of this activity, passing "none"
     * as its second argument.
     */
    @Override
    protected final boolean shouldShowInterstitial()
    {
        return adTrigger.shouldShow(this, "none");
    }

    @Override
    protected final void setUpContentView()
    {
        setContentView(R.layout.photo_main);
    }

    /**
     * onCreate also calls AdHelper.setUpAdLayout on the same contentAdLayout view.
     */
    @Override
    public final void setUpAds()
    {
        super.setUpAds();
        final LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdHelper.setUpAdLayout(this, adLayout, AdConfig.Size.CONTENT);        
    }
    
    /**
     * Swaps each of the two unpinned detail themes for its pinned counterpart and passes any other
     * theme through unchanged.
     */
    @Override
    protected final int getActivityTheme()
    {
        int theme = super.getActivityTheme();

        if (theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
        {
            theme = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (theme == R.style.DetailOverrides_UnpinnedNoImage)
        {
            theme = R.style.DetailOverrides_PinnedNoImage;
        }
        
        return theme; 
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
    
    // Keep track of which storage permission I am asking for
    private void ensureStoragePermission()
    {
        // Checks for WRITE_EXTERNAL_STORAGE because setAsWallpaper may write a copy to public
        // storage. If it is granted, setAsWallpaper runs at once on the current page. If a
        // rationale should be shown, a dialog explains why, and its OK button sends the request;
        // Cancel does nothing. Otherwise the request is sent straight away. Both requests use code
        // 2, which onRequestPermissionsResult handles.
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                String permission_prompt = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        switch (which)
                        {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery214422_Content.this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                break;

                            default:
                                break;
                        }
                    }
                    
                };

                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                alertBuilder.setMessage(permission_prompt).setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .create()
                        .show();
            }
            else
            {
                // Request without bothering user
                ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        }
        else
        {
            // Permission already granted
            setAsWallpaper(pager.getCurrentItem());
        }        
    }
    
    /**
     * Dispatches on the item's group id, because onCreateContextMenu sets the group to 1 for
     * wallpaper and 3 for share while giving both items id 0. The action applies to the pager's
     * current page. Group 2 is consumed with no action, and other groups go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(final MenuItem item)
    {
        final int photoIndex = pager.getCurrentItem();
        if (photoIndex == -1)
        {
            return super.onContextItemSelected(item);
        }
        final int id = item.getGroupId();
        switch (id)
        {
            case 1: // Wallpaper
            {
                if (wallpaperEnabled)
                {
                    ensureStoragePermission();
                }
                break;
            }
            case 2:
            {
                break;
            }
            case 3: // Share
            {
                if (shareEnabled)
                {
                    Intent intent = createShareIntent(photoIndex);
                    if (intent != null)
                    {
                        startActivity(intent);
                    }
                }
                break;
            }
            default:
            {
                return super.onContextItemSelected(item);
            }
        }
        
        return true;
    }
    
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setUpActivity();
        if (savedInstanceState != null)
        {
            // The same "CaptionState" key is written by onSaveInstanceState, and it defaults to
            // true if the bundle lacks it. This value is settled before setAdapter, so the first
            // fragments built by getItem start with the restored state.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        else
        {
            captionsVisible = captionsAllowed;
        }
        imageLoader = ImageLoader.create(this);
        // Register for wallpaper changed
        final IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangedReceiver, wallpaperChangedFilter);

        // Base the adapter on this activity's fragment manager
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Set the space between images
        int pageMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, this.getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        pager.setAdapter(pagerAdapter);

        pager.setOnPageChangeListener(this);

        if (restorePosition)
        {
            int pos = -1;
            final Bundle extras = getIntent().getExtras();
            if (extras != null)
            {
                pos = extras.getInt("index_position", -1);
            }
            // A missing extra or a value of -1 leaves the pager on its first page. Passing false
            // to setCurrentItem jumps there without a scroll animation.
            if (pos != -1)
            {
                pager.setCurrentItem(pos, false);
            }
        }
        final LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdHelper.setUpAdLayout(this, adLayout, AdConfig.Size.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        // Group ids 1 and 3 here are the keys that onContextItemSelected switches on.
        if (wallpaperEnabled)
        {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled)
        {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        // Inflated items for captions and wallpaper are removed when those features are off. The
        // share item is added in code with id R.id.share, so that onOptionsItemSelected can match
        // it, and is pinned to the action bar with a share icon.
        if (menu != null)
        {
            if (!captionsAllowed)
            {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled)
            {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        
        if (shareEnabled)
        {
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null)
            {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (item != null)
                {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Unregister from wallpaper changed broadcasts
        unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle presses on the action bar items
        switch (item.getItemId())
        {
            case R.id.set_as_wallpaper:
            {
                ensureStoragePermission();
                return true;
            }
            case R.id.share:
            {
                Intent intent = createShareIntent(pager.getCurrentItem());
                startActivity(intent);
                return true;
            }
            case R.id.captions:
            {
                // The shared flag is flipped first so that fragments built later by getItem start
                // in the new state. The current page animates, while the other loaded pages,
                // reached through fragmentRefs, change without animation; cleared references give
                // null and are skipped.
                captionsVisible = !captionsVisible;
                final int position = pager.getCurrentItem();
                applyFragmentCaptions(position, captionsVisible, true /* animated */);

                // Update all of the other fragments that are used for preloading, but not visible or animated.
                for (int i = 0; i < pagerAdapter.getCount(); i++)
                {
                    Fragment cached = null;
                    WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
                    if (fragmentRef != null)
                    {
                        cached = fragmentRef.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment)cached;
                    if (i != position && fragment != null)
                    {
                        fragment.setCaptionsVisible(captionsVisible, false /* animated */);
                    }
                }
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            // Code 2 is the one sent by ensureStoragePermission; other codes go to the superclass.
            case 2: 
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // permission was granted, yay! Do the wallpaper operation you need to do.
                    setAsWallpaper(pager.getCurrentItem());
                }
                break;
            }
            default:
            {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }    

    /**
     * Reads the caption flag before the superclass restores the view hierarchy. onCreate has
     * already read the same key, so the two reads agree.
     */
    @Override
    protected void onRestoreInstanceState(Bundle state)
    {
        if (state != null)
        {
            captionsVisible = state.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(final Bundle state)
    {
        super.onSaveInstanceState(state);
        if (state != null)
        {
            state.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

	@Override
	public final String[] getActivityClasses() {
		Resources res = getResources();
		return res.getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getActivityName() {
		return "Photo";
	}

	@Override
	protected final String getActivityTitle() {
	    return getString(R.string.Gallery214422_activity_title);
	}
}
