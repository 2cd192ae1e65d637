package com.ixsatro.gameshow.view;

import android.content.Context;
import android.widget.ImageView;

import com.ixsatro.common.model.Album;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;

/**
 * One tile of an anchor's album strip (missing old class, written from its callers): the photo of
 * its album, or, for the owner's add tile, the add picture and an empty album.
 */
public class AlbumItemView extends ImageView {
    private Album mAlbum;

    public AlbumItemView(Context context, boolean isAddButton) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
        if (isAddButton) {
            // The add tile's album is an empty one (id 0): the screens send no request for it.
            mAlbum = new Album();
            setImageResource(R.drawable.add_photo);
        }
    }

    public Album getmAlbum() {
        return mAlbum;
    }

    public void setmAlbum(Album album) {
        mAlbum = album;
        if (album == null) {
            setImageDrawable(null);
        } else {
            ImageLoaderHelper.obtainImageLoader(getContext()).displayImage(album.getImage_url(), this,
                    ImageLoaderHelper.defaultOptions());
        }
    }
}
