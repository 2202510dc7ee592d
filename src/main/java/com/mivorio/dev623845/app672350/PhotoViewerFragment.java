/*
 * One gallery page. Its asset path, title, caption and caption flag travel in the arguments
 * bundle, while the image cache is handed in directly. onCreateView fills the views and applies
 * the stored flag. setCaptions writes the flag back to the arguments, so a page that is created or
 * restored later starts in the same state.
 */
package com.mivorio.dev623845.app672350;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the gallery: the photo with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_ASSET = "asset";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

    private ImageCache imageCache;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String asset, String title, String caption,
            boolean captionsVisible, ImageCache imageCache) {
        Bundle args = new Bundle();
        args.putString(ARG_ASSET, asset);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);

        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        fragment.imageCache = imageCache;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);

        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));

        captionPanel = view.findViewById(R.id.caption_panel);
        // Applied immediately, so a new page appears with its final caption alpha instead of
        // fading in.
        setCaptions(args.getBoolean(ARG_CAPTIONS_VISIBLE), true);

        // A fragment restored by the fragment manager has no cache handed in.
        if (imageCache == null)
            imageCache = ImageCache.getInstance(getActivity());

        ImageView photo = view.findViewById(R.id.photo);
        imageCache.loadImage(args.getString(ARG_ASSET), photo);
        // Registers the photo so that a long press builds a context menu for it.
        registerForContextMenu(photo);

        return view;
    }

    /**
     * Shows or hides the title and caption: at once when immediate, otherwise with a fade. The
     * state is kept for a view created later.
     */
    public void setCaptions(boolean visible, boolean immediate) {
        // The fragment manager keeps the arguments across recreation, which is how a hidden
        // caption stays hidden after the activity is rebuilt; this requires a fragment made by
        // newInstance, since otherwise getArguments is null.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);

        // Null before onCreateView; there the stored flag is applied instead.
        if (captionPanel != null) {
            float alpha = visible ? 1f : 0f;

            // Cancelling first stops a running fade from overriding the new immediate alpha, or
            // from competing with a fade the other way.
            captionPanel.animate().cancel();

            if (immediate)
                captionPanel.setAlpha(alpha);
            else
                captionPanel.animate().alpha(alpha);
        }
    }
}
