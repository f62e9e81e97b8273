/*
 * Shows one photo page. newInstance stores the path, title, caption and caption state in the
 * arguments bundle. onCreateView inflates the page, fills in the texts and asks ImageLoader for
 * the photo, and setCaptionVisibility shows or hides the caption panel. The arguments also serve
 * as the page's saved state, so a fragment rebuilt by the system comes back with the same photo
 * and the last caption choice.
 */
package com.mivorio.dev518376.app530813;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo pager: the photo with its title and caption over it.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String PATH = "path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_SHOWN = "captionsShown";

    private ImageLoader imageLoader;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean captionsShown, ImageLoader imageLoader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(PATH, path);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_SHOWN, captionsShown);
        fragment.setArguments(args);
        // The loader is a plain field, not an argument, so it is lost when the system recreates
        // the fragment. onCreateView fetches the shared one in that case.
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        // A long press on the page opens the pager screen's context menu.
        registerForContextMenu(view);
        // Applied without animation, so the page appears already in its saved caption state.
        setCaptionVisibility(args.getBoolean(CAPTIONS_SHOWN), false);

        // A page that the pager restored after recreation was not handed a loader.
        if (imageLoader == null) {
            imageLoader = ImageLoader.with(inflater.getContext());
        }
        String path = args.getString(PATH);
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // The tag must be set before the load starts. ImageLoadTask shows its result only in a
        // view whose tag still equals this path, so a view retagged with a newer path ignores
        // older results.
        photo.setTag(path);
        BitmapDrawable drawable = imageLoader.load(path, new ImageLoadTask(photo, path));
        // Null means the photo was not cached yet and the task will set it later; on a cache hit
        // the drawable is shown at once.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
        }
        return view;
    }

    /**
     * Shows or hides the title and caption, fading them when animate is true. The choice is kept
     * for when the page view is made again.
     */
    public void setCaptionVisibility(final boolean show, boolean animate) {
        // Stored first so the choice survives even before the view exists; in that case nothing
        // else happens.
        getArguments().putBoolean(CAPTIONS_SHOWN, show);
        if (captionPanel == null) {
            return;
        }
        // Cancels a fade still running, so a quick second toggle's state is not overwritten by the
        // earlier fade's end action.
        captionPanel.animate().cancel();
        if (animate) {
            // Made visible first so a fade-in from GONE can be seen. The end action then sets the
            // final alpha and hides the panel after a fade-out.
            captionPanel.setVisibility(View.VISIBLE);
            captionPanel.animate().alpha(show ? 1f : 0f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    showCaptions(show);
                }
            });
        } else {
            showCaptions(show);
        }
    }

    private void showCaptions(boolean show) {
        captionPanel.setAlpha(show ? 1f : 0f);
        // GONE rather than INVISIBLE, so a hidden panel takes no layout space and gets no touches.
        captionPanel.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
