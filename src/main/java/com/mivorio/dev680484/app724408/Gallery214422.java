/*
 * Shows a grid of photo thumbnails from bundled assets; tapping one opens a detail activity, and
 * long-pressing opens a context menu to set that photo as wallpaper or share it. onCreate
 * registers a receiver for wallpaper-changed broadcasts, sizes square columns from the display,
 * and binds PhotoAdapter, whose view holders report taps back through PhotoClickListener. Menu
 * items carry the action in their group id (1 wallpaper, 3 share) and the photo index in their
 * item id. Wallpaper requests first need external-storage write permission, with the index kept in
 * pendingItemPosition until the permission callback resumes. The wallpaperPending flag links a
 * direct WallpaperManager set to the receiver's success toast.
 */
package com.mivorio.dev680484.app724408;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery214422 extends MivorioActivity implements PhotoClickListener {
	/**
	 * Computed once when the class loads. It controls both whether the wallpaper menu entry
	 * appears and whether setWallpaper and the menu handler do anything.
	 */
	private static boolean wallpaperEnabled = !DeviceCheck.isWallpaperRestricted();

	/**
	 * Starts true and is never reassigned in this class, so the share entry and the context-menu
	 * listener are always enabled.
	 */
	private static boolean shareEnabled = true;

	/**
	 * Static, so every instance of this activity shares one trigger; shouldShowInterstitial asks
	 * it with the key "none".
	 */
	private static MivorioActivity.AdTrigger adTrigger = new MivorioActivity.AdTrigger();
	
	/**
	 * -1 means no theme has been resolved yet; onCreate fills it from ThemeHelper only in that
	 * case.
	 */
	int themeId = -1;

	private int selectedIndex = -1;

    // set while a wallpaper is being applied directly, so the receiver knows to show the success toast
    private boolean wallpaperPending = false;
    
    // layout related variables
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Side length in pixels of each square thumbnail, set in onCreate and passed to PhotoAdapter
     * as thumbnailSize.
     */
    private int columnWidth = 0;
    private int spanCount = 0;
    /**
     * 1 selects a GridLayoutManager plus spacing decoration in onCreate; 0 or any other value
     * falls back to a vertical LinearLayoutManager.
     */
    private int layoutType = 1;
    
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    
    // Photo index adapter used to populate the UI
    PhotoAdapter photoAdapter;

    // Permission related fields
    int permissionRequestCode;
    /**
     * Photo index saved before a permission request, so onRequestPermissionsResult can set that
     * wallpaper once access is granted.
     */
    private int pendingItemPosition;
    
    @Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery214422_activity_title);
	}

	@Override
	protected final String getActivityName() {
		return "Photo Index";
	}

	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected final boolean shouldShowInterstitial() {
		return adTrigger.shouldShow(this, "none");
	}
	
	@Override
	protected final boolean shouldShowAd() {
		return false;
	}

	// These classes and methods are used in generating the grid view of photo thumbnails
	public static final class PhotoAdapter extends RecyclerView.Adapter {
        /**
         * Thumbnail file names come from this array, while getPhotoPath reads full images from
         * Gallery214422_photo_files with the same position, so both arrays must list photos in the
         * same order.
         */
        int photoArrayId = R.array.Gallery214422_photo_index_files;

        private final LayoutInflater inflater;
        private ImageLoader imageCache = null;
        private PhotoClickListener itemListener;
        private int thumbnailSize;

        Resources resources;
        String[] photoFiles;

        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener itemListener) {
        	inflater = LayoutInflater.from(context);
            // One loader per adapter. onBindViewHolder asks it for each thumbnail and passes a
            // callback for loads that do not finish at once.
            imageCache = ImageLoader.create(context);

            this.resources = context.getResources();
            this.photoFiles = resources.getStringArray(photoArrayId);
            this.thumbnailSize = thumbnailSize;
            this.itemListener = itemListener;
        }

        @Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ThumbnailViewHolder thumbnailHolder = (ThumbnailViewHolder) holder;

            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
                // Thumbnails live in a fixed asset folder, and the file name comes from the
                // thumbnail array at this position.
                final String imagePath = "Gallery214422/gallery_724408_680484_214422/" + photoFiles[position];

                ImageLoadCallback callback = new ImageLoadCallback(thumbnailHolder.thumbnail, imagePath);

                thumbnailHolder.thumbnail.setTag(imagePath);

                final BitmapDrawable bitmap = imageCache.load(imagePath, callback);

                if(bitmap != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(bitmap);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            // Every holder gets the same square size and listener, so all cells are the same size.
            return new ThumbnailViewHolder(view, thumbnailSize, itemListener);
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener listener;

            public ThumbnailViewHolder(View itemView, int thumbnailSize, PhotoClickListener listener) {
                super(itemView);

                this.listener = listener;

                itemView.setOnClickListener(this);

                // When both features are disabled, no context-menu listener is attached and a long
                // press shows nothing.
                if (Gallery214422.wallpaperEnabled || Gallery214422.shareEnabled) {
                	 itemView.setOnCreateContextMenuListener(this);
				}

                thumbnail = itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Forces each thumbnail to a thumbnailSize by thumbnailSize square, regardless
                    // of the inflated layout.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
			public final void onClick(View view) {
                if (listener != null) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) for a holder
                    // that is not bound, and this value is passed on to onItemClick as is.
                    int position = getAdapterPosition();
                    listener.onItemClick(position);
                }
            }

            @Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// The position becomes each menu item's id, which onContextItemSelected reads back
				// as the photo index.
				int position = this.getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);
				
				if (Gallery214422.wallpaperEnabled) {
					// Add menu item to set the page photo as the wallpaper
					menu.add(1, position, 0,
							R.string.photo_context_menu_wallpaper);
				}
				
				if (Gallery214422.shareEnabled) {
					// Add menu item to share the page's photo
					menu.add(3, position, 0,
							R.string.photo_context_menu_share);
				}
				
			}

        }
    }
	
	// This method copies the specified image into the public Pictures directory and returns
	// its Uri. It returns null if there is no photo for the index.
	private Uri saveImageToGallery(int index, boolean isWallpaper) {
		String which = getPhotoPath(index);
		
		if (which != "") {
			
			Uri wallpaperUri = Uri.parse(which);
			File outFile = null;
			
			if (wallpaperUri != null) {
				String filename = wallpaperUri.getLastPathSegment();
				// The suffix keeps the dot, so "sunset.png" gives ".png".
				String suffix = filename.substring(filename.lastIndexOf("."));
				
				// Wallpaper copies always get the base name "wallpaper" with the source extension,
				// so "sunset.png" becomes "wallpaper.png"; other copies keep their original name.
				if (isWallpaper) {
					if (filename == null || "".equals(filename)) {
						filename = "wallpaper";
						suffix = ".jpg";
					} else {
						suffix = filename.substring(filename.lastIndexOf("."));
						filename = "wallpaper";
					}
				} else {
					if (filename == null || "".equals(filename)) {
						filename = "image";
						suffix = ".jpg";
					}
				}
				
				File outputPath;

				// From API 8 the public Pictures directory is asked for; older builds build the
				// same location by hand under the external storage root. Both end in the "Solid
				// Color Wallpapers" folder.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					outputPath = new File(
							Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 
							File.separator + "Solid Color Wallpapers");
				} else {
					outputPath = new File(
							Environment.getExternalStorageDirectory() + File.separator + "Pictures"
							+ File.separator + "Solid Color Wallpapers");
				}

				if (!outputPath.exists()) {
					// mkdirs also creates any missing parent folders.
					outputPath.mkdirs();
				}

				String newPath = outputPath.getAbsolutePath();
				
				if (newPath != null) {
					newPath = makeUniqueFilePath(newPath, filename, suffix);
				}
				
				Uri wallpaperOutputUri = null;
				
				if (newPath != null) {
					wallpaperOutputUri = Uri.parse(newPath);
					if (wallpaperOutputUri != null) {
						outFile = new File(wallpaperOutputUri.getPath());		
					}
				}
				
				if (outFile != null) {
					try {
						// openFd opens the asset by its full asset path, and the copy streams its
						// raw bytes into outFile.
						copyAssetToFile(getResources().getAssets().openFd(which), outFile);
						// The media scanner broadcast asks the system to index the new file, so
						// the MediaStore lookup in setWallpaper can find it.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, wallpaperOutputUri));
					} catch (IOException e) {
						e.printStackTrace();
						outFile.delete();
					}
				}
				
				// The URI is built before the copy, so it is returned even when the copy threw.
				// setWallpaper checks outFile.exists() before inserting into MediaStore, and a
				// failed copy has been deleted.
				return wallpaperOutputUri;
			}
		}
		
		return null;
	}
	
	private static String makeUniqueFilePath(String basePath, String filename, String fileExtension) {
		String newFilename = filename + fileExtension;
		File f = new File(basePath, newFilename);

		int counter = 0;
		while (f.exists()) {
			counter++;
			newFilename = filename + counter + fileExtension;
			f = new File(basePath, newFilename);
		}
		
		return "file://" + basePath + File.separator + newFilename;
	}	
	
	/**
	 * Streams the asset in 8 KB chunks through buffered streams. Each IOException is printed and
	 * rethrown, so saveImageToGallery can delete the partly written file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor fd, File toFile)
			throws IOException {
		InputStream is = null;
		OutputStream os = null;
		
		try {
			byte[] buffer = new byte[8192];
			int numBytesRead;
			is = new BufferedInputStream(fd.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(toFile));
			while ((numBytesRead = is.read(buffer)) != -1) {
				os.write(buffer, 0, numBytesRead);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					// Closing the buffered output stream also flushes the last chunk still held in
					// its buffer.
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;				
			}
		}
	}
	
	/**
	 * Returns "" when the array entry is empty, otherwise the asset path under the same folder the
	 * thumbnails use. The index must be within the array's bounds.
	 */
	private String getPhotoPath(int index) {
		String which = "";
		
		String[] photoPaths = getResources().getStringArray(R.array.Gallery214422_photo_files);
		
		if (photoPaths[index] != "") {
			which = "Gallery214422/gallery_724408_680484_214422/" + photoPaths[index];
		}
		
		return which;
	}
	
	private void setWallpaper(int index) {
		// On API 9 and above, or when the chooser can be used, the photo is copied to Pictures and
		// offered through a "Set as" chooser. Otherwise the asset stream is written to
		// WallpaperManager directly.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.canUseChooser()) {
			if (wallpaperEnabled) {
				String which = getPhotoPath(index);
				if (which != "") {
					// wallpaperEnabled is true on this path, so the copy is always named
					// "wallpaper" plus the source extension.
					Uri wallpaperOutputUri = saveImageToGallery(index, wallpaperEnabled);
					
		            File outFile = new File(wallpaperOutputUri.getPath());

		            String filePath = outFile.getAbsolutePath();

		            ContentResolver cr = getContentResolver();
		            Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
		                        new String[] { android.provider.MediaStore.Images.Media._ID }, 
		                        android.provider.MediaStore.Images.Media.DATA + "=? ", 
		                        new String[] { filePath }, null);
		            
		            Uri uri = null;
		            
		            if (cursor != null && cursor.moveToFirst()) {
		                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
		                uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		            } else if (outFile.exists()) {
		                ContentValues values = new ContentValues();
		                values.put(android.provider.MediaStore.Images.Media.DATA, filePath);
		                uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		            }
		            if (cursor != null) {
		                cursor.close();
		            }

		            // Without a MediaStore URI there is nothing to hand to other apps, so no
		            // chooser is shown.
		            if (uri == null) {
			        	return;
			        }
		            
		            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
		            intent.setDataAndType(uri, "image/*");
		            // The MIME type is sent both as the intent type and as a "mimeType" extra, for
		            // handlers that read either one.
		            intent.putExtra("mimeType", "image/*");
		            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
		                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

		            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
		            // NEW_TASK lets the chooser start in its own task.
		            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			    	
					try {
						startActivity(chooserIntent);
					} catch (ActivityNotFoundException e) {
						// no activity handles the chooser; use the wallpaper app if present,
						// otherwise set the wallpaper directly
						if (WallpaperHelper.hasWallpaperApp()) {
							WallpaperHelper.launchWallpaperApp(this);
						} else {
							try {
								if (which != "") {
									// hold on to this until the broadcast is received indicating we've been
				    				// successful; we'll decide then if we should show the success toast
				    				wallpaperPending = true;

				    				InputStream inputStream = getResources().getAssets().
                                            open(which);
				    				try {
				    					WallpaperManager.getInstance(this).setStream(inputStream);
				    				} finally {
				    					inputStream.close();
				    				}
				        		}
							} catch (IOException e1) {
								// Clearing the flag on failure keeps a later, unrelated wallpaper
								// change from showing the success toast.
								wallpaperPending = false;
								Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							} catch (NullPointerException e2) {
			        			return;
			        		}
						}	
					}
				} else {
	            	return;
	            }
			} else {
	            return;
	        }
		} else {
			// Older builds that cannot use the chooser write the asset straight to
			// WallpaperManager.
			try {
				if (wallpaperEnabled) {
					String which = getPhotoPath(index);
					if (which != "") {
						// hold on to this until the broadcast is received indicating we've been
	    				// successful; we'll decide then if we should show the success toast
	    				wallpaperPending = true;

	    				InputStream inputStream = getResources().getAssets().open(which);
	    				try {
	    					WallpaperManager.getInstance(this).setStream(inputStream);
	    				} finally {
	    					inputStream.close();
	    				}
					}
				}
			} catch (IOException e1) {
				wallpaperPending = false;
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
		}
	}
	
       
    @Override
    public final void onItemClick(int position) {
        // launch new activity to display the selected photo
    	try {
			Class<?> newActivityClass;
			
			// The detail activity is looked up by name; if the class cannot be found, the tap does
			// nothing.
			newActivityClass = Class.forName("com.mivorio.dev680484.app724408.Gallery214422_Content");

			Intent i = new Intent(this, newActivityClass);
			// CLEAR_TOP removes activities above an existing detail instance instead of stacking a
			// new one. The detail screen reads the photo index from "index_position".
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("index_position", position);

			ActivityLauncher.start(this, i);
		} catch (ClassNotFoundException e) {
			;
		}
    }
    
	/**
	 * Shows the success toast only when wallpaperPending is set, then clears it, so each direct
	 * set gives at most one toast.
	 */
	private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
        	if (wallpaperPending) {
	        	Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
	        	wallpaperPending = false;
        	}
        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position stored by ThumbnailViewHolder.onCreateContextMenu.
        int id = item.getItemId();
        // getAdapterPosition returns RecyclerView.NO_POSITION when the holder was not bound while
        // the menu was built, so such an item carries no photo index.
        if (id == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }
        // Group 1 is the wallpaper entry and group 3 is the share entry, as added by the view
        // holders.
        switch (item.getGroupId()) {
        	case 1:
        		if (wallpaperEnabled) {
	                // The request code 2 and the saved position must match what
	                // onRequestPermissionsResult checks before it can resume the wallpaper action.
	                permissionRequestCode = 2;
	                pendingItemPosition = id;
	                
	                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
	                    // When Android suggests showing a reason, a dialog explains first, and
	                    // only its OK button sends the permission request; Cancel drops the
	                    // action.
	                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
	                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
	                            public final void onClick(DialogInterface dialog, int which) {
	                                switch (which) {
	                                    case DialogInterface.BUTTON_POSITIVE:
	                                        ActivityCompat.requestPermissions(Gallery214422.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
	                                        break;
	                                    case DialogInterface.BUTTON_NEGATIVE:
	                                    default:
	                                        break;
	                                }
	                            }
	                        };

	                        String message = getString(R.string.file_save_permission_request);

	                        new android.support.v7.app.AlertDialog.Builder(this)
	                                .setMessage(message)
	                                .setPositiveButton(android.R.string.ok, listener)
	                                .setNegativeButton(android.R.string.cancel, listener)
	                                .create()
	                                .show();
	                    } else {
	                        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
	                    }

	                    // The event is consumed here; the wallpaper is set later from
	                    // onRequestPermissionsResult if access is granted.
	                    return true;
	                }
                
		            // set wallpaper for selected image
        			setWallpaper(id);
        		}
        		return true;
        	case 3:
        		if (shareEnabled) {
        			Intent sendIntent = null;
        			
    				if (shareEnabled) {
    		    		sendIntent = new Intent();
    					sendIntent.setAction(android.content.Intent.ACTION_SEND);
    					// The type is always image/jpeg, whatever the asset's real extension.
    					sendIntent.setType("image/jpeg"); 
    					
    					String which = getPhotoPath(id);
    					
    		    		if (which != "") {
							// The stream is a content URI whose path is the asset path, so the
							// receiving app reads it through this app's provider with no copy to
							// storage.
							Uri bmpUri = Uri.parse("content://com.mivorio.dev680484.app724408.provider.FileAssetProvider/" + which);
							sendIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
							sendIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
    		    		} else {
    		    			sendIntent = null;
    		    		}
    				}
        			
        			if (sendIntent != null) {
        				startActivity(sendIntent);
        				return true;
        			}
        		}
        		// falls through
        	case 2:
        		// The view holders never add group 2. Share requests that build no intent also
        		// fall through to here, so the event is still consumed.
        		return true;
        	default:
        		return super.onContextItemSelected(item);
        }
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();

        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

	// CALLED WHEN USER CLICKS BACK BUTTON
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected final void setUpContentView() {
		setContentView(R.layout.photo_index_main);
	}
	
	@Override
	public final void setUpAds() {
		super.setUpAds();

        LinearLayout ll = findViewById(R.id.contentAdLayout);

        AdHelper.loadBanner(this, ll);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2:
                // The wallpaper is set only when the first result is a grant; a denial or an empty
                // result leaves the action dropped.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                	setWallpaper(pendingItemPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		 // Registered before any wallpaper can be set from this screen, so a direct set always
		 // reaches WallpaperSetReceiver.
		 IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		 registerReceiver(wallpaperReceiver, filter);
		
		if (this.themeId == -1) {
			themeId = ThemeHelper.getThemeId(this);
		}
	    
        setUpLayout();

        recyclerView = this.findViewById(R.id.recycler);
        
        if (recyclerView != null) {
        	WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            
	        // Uses a third of the shorter screen side. For 1920x1080 that is 360; 1920/360 gives 5
	        // with a remainder, so spanCount rounds up to 6 and columnWidth becomes 1920/6 = 320.
	        // For 1080x1920 it stays 3 columns of 360.
	        columnWidth = (display.getWidth() / 3 < display.getHeight() / 3) ? display.getWidth() / 3 : display.getHeight() / 3;
	        spanCount = display.getWidth() / columnWidth;
	       
	        if (spanCount < (double) display.getWidth() / columnWidth) {
	        	spanCount += 1;
	       	}

	      	columnWidth = display.getWidth() / spanCount;

	        // use this setting to improve performance if you know that changes
	        // in content do not change the layout size of the RecyclerView
	        recyclerView.setHasFixedSize(true);
        
	        switch(layoutType) {
		        case 0:
		        	layoutManager = new LinearLayoutManager(this);
			        break;
		        case 1:
		        	layoutManager = new GridLayoutManager(this, spanCount);
		        	break;
		        default:
		        	layoutManager = new LinearLayoutManager(this);
		        	break;
	        }
        
	        recyclerView.setLayoutManager(layoutManager);
	        
	        photoAdapter = new PhotoAdapter(this, columnWidth, this);

	        if (layoutType == 1) {
	        	// Only the grid layout gets the spacing decoration; a linear list is left without
	        	// it.
	        	recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
	        }
	        
	        recyclerView.setAdapter(photoAdapter);
        }
        
        AdHelper.loadBanner(this, findViewById(R.id.contentAdLayout));
	}
}
