/*
 * Builds one photo viewer page: the path, title and caption travel in the fragment arguments, and
 * the photo comes from CaptionManager, either at once from its cache or later through a
 * ThumbnailCallback. The view's tag holds the path while a load is pending, so a late result lands
 * only on the view still waiting for it. setCaptionVisible records the wanted state even before
 * the view exists, and onCreateView applies it without animation.
 */
package com.mivorio.dev604137.app619734;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {
    private CaptionManager captionManager;
    private boolean captionVisible;
    private TextView caption;

    public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionVisible, CaptionManager captionManager) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString("path", path);
        args.putString("title", title);
        args.putString("caption", caption);
        fragment.setArguments(args);
        // These two are plain fields, not arguments, so a page the system recreates starts with
        // captionVisible false and a null manager.
        fragment.captionVisible = captionVisible;
        fragment.captionManager = captionManager;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        // Read before the caption setup, since it keys both the tag and the cache lookup.
        String path = getArguments().getString("path");
        ((TextView) view.findViewById(R.id.title)).setText(getArguments().getString("title"));
        caption = (TextView) view.findViewById(R.id.caption);
        caption.setText(getArguments().getString("caption"));
        // Applies the stored state without animation, so a page built with its caption hidden
        // never flashes it.
        setCaptionVisible(captionVisible, false);
        // A page restored by the pager after recreation gets the app's manager again.
        if (captionManager == null) {
            captionManager = CaptionManager.getInstance(getActivity());
        }
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // The tag marks the pending path; ThumbnailCallback sets the image only while the tag
        // still equals it.
        photo.setTag(path);
        BitmapDrawable drawable = captionManager.load(path, new ThumbnailCallback(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // A cache hit needs no callback, so the tag is cleared at once to show that the view
            // is filled.
            photo.setTag(null);
        }
        // A long press on the photo opens the hosting activity's context menu.
        getActivity().registerForContextMenu(photo);
        return view;
    }

    public void setCaptionVisible(boolean visible, boolean animate) {
        captionVisible = visible;
        // Before onCreateView the caption view is null, so only the flag is kept and applied when
        // the view is built.
        if (caption == null) {
            return;
        }
        caption.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (animate) {
            caption.startAnimation(AnimationUtils.loadAnimation(getActivity(), visible ? android.R.anim.fade_in : android.R.anim.fade_out));
        }
    }
}
