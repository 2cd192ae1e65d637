/*
 * Opens the album screen for a freshly registered, logged-in user's own album. It waits until the
 * grid has drawn a single tile holding a bitmap, then checks that the tile shows the add picture
 * by comparing centre pixels.
 */
package com.ixsatro.gameshow.ui;

import static com.ixsatro.live.LiveServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixsatro.common.model.User;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.LiveServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The album screen, opened as AlbumActivity.start opens it (anchor id and the album owner's uid).
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    /** The owner's empty album shows the add tile with the add picture. */
    @Test
    public void ownAlbumShowsTheAddPicture() throws Exception {
        // newUser saves the session, so the uid passed below is the signed-in user's and the album
        // is his own.
        User user = LiveServer.newUser();
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class)
                        .putExtra("anchor_id", user.getAnchor_id()).putExtra("uid", user.getUid())).setup().get();
        GridView grid = album.gridView.getRefreshableView();
        // The grid fills after setup. Waiting for exactly one child whose drawable is already a
        // BitmapDrawable keeps the casts below from reading the tile before its image is set.
        waitFor(() -> grid.getChildCount() == 1
                && ((ImageView) grid.getChildAt(0)).getDrawable() instanceof BitmapDrawable);

        Bitmap shown = ((BitmapDrawable) ((ImageView) grid.getChildAt(0)).getDrawable()).getBitmap();
        Bitmap add = BitmapFactory.decodeResource(album.getResources(), R.drawable.add_photo);
        assertTrue(shown.getWidth() > 0);
        // Only the centre pixel is compared, so scaling the shown bitmap to the tile size does not
        // matter as long as the centre colour stays the same.
        assertEquals(add.getPixel(add.getWidth() / 2, add.getHeight() / 2),
                shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }
}
