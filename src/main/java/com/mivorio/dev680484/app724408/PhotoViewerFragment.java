/*
 * Builds one viewer page from its arguments Bundle and fills the photo either at once from the
 * loader or later through ImageLoadCallback. The activity can then flip the caption panel through
 * setCaptionsVisible. Title, caption, asset path and the starting caption state live in the
 * arguments, so they survive recreation; the loader lives only in a field.
 */
package com.mivorio.dev680484.app724408;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, with its title and caption over it.
 */
public class PhotoViewerFragment extends Fragment
{
    private ImageLoader loader;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsVisible, ImageLoader loader)
    {
        Bundle args = new Bundle();
        args.putString("assetPath", assetPath);
        args.putString("title", title);
        args.putString("caption", caption);
        args.putBoolean("captionsVisible", captionsVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        fragment.loader = loader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString("title"));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString("caption"));
        view.findViewById(R.id.caption_panel).setVisibility(args.getBoolean("captionsVisible") ? View.VISIBLE : View.GONE);

        // A page that the fragment manager restores was not handed a loader.
        if (loader == null)
        {
            loader = ImageLoader.create(getActivity());
        }
        ImageView photo = view.findViewById(R.id.photo);
        String assetPath = args.getString("assetPath");
        // The tag must be in place before load, because ImageLoadCallback applies nothing unless
        // the tag equals the path.
        photo.setTag(assetPath);
        BitmapDrawable bitmap = loader.load(assetPath, new ImageLoadCallback(photo, assetPath));
        // A non-null result is an image that is ready now. Clearing the tag makes the pending
        // callback, if it still fires, drop its copy.
        if (bitmap != null)
        {
            photo.setImageDrawable(bitmap);
            photo.setTag(null);
        }

        // A long press on the photo opens the activity's context menu.
        getActivity().registerForContextMenu(photo);
        return view;
    }

    /**
     * Does nothing before the view exists or when the panel is already in the wanted state. Only
     * VISIBLE counts as shown, so INVISIBLE is treated as hidden.
     */
    public void setCaptionsVisible(boolean visible, boolean animated)
    {
        View panel = getView() == null ? null : getView().findViewById(R.id.caption_panel);
        if (panel != null && (panel.getVisibility() == View.VISIBLE) != visible)
        {
            if (animated)
            {
                AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
                fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
                panel.startAnimation(fade);
            }
            // Visibility is set whether or not the change animates, so a caller reading it
            // afterwards sees the new state at once.
            panel.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
