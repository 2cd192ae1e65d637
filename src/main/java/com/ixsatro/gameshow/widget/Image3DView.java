/*
 * Draws its image as a snapshot bitmap turned about the vertical axis by a Camera, so a row of
 * these views reads as a 3D carousel. Each setImage call drops the snapshot and retakes it through
 * prepareBitmap, which also reads the carousel width from Image3DSwitchView.viewWidth.
 * setScrollState stores a mode from 0 to 4 and a pixel offset. onDraw turns these into a pivot, a
 * rotation and a depth in updateTransform, and draws nothing when isVisibleArea puts the view
 * outside the carousel.
 */
package com.ixsatro.gameshow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class Image3DView extends ImageView {

	public Image3DView(Context context) {
		this(context, null);
	}

	public Image3DView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	
	/**
	 * Captures the view's drawing cache as the bitmap that onDraw transforms. imageWidth adds 20
	 * px to the measured width, so a 180 px view gives 200.
	 */
	public void prepareBitmap(){
		if (cacheBitmap == null) {
			setDrawingCacheEnabled(true);
			buildDrawingCache();
			cacheBitmap = getDrawingCache();
		}
		switchWidth = Image3DSwitchView.viewWidth;
		imageWidth = getWidth() + 20;
	}
	
	private int mode;
	private int offset;
	public void setScrollState(int mode, int offset) {
		this.mode = mode;
		this.offset = offset;
	}
	
	public void recycleBitmap(){
		if ( cacheBitmap != null && !cacheBitmap.isRecycled()) {
			cacheBitmap.recycle();
		}
	}
	
	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		// Clearing the snapshot first makes prepareBitmap capture the new image instead of keeping
		// the old one.
		cacheBitmap = null;
		prepareBitmap();
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		cacheBitmap = null;
		prepareBitmap();
	}
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		cacheBitmap = null;
		prepareBitmap();
	}
	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		cacheBitmap = null;
		prepareBitmap();
	}

	private Matrix matrix = new Matrix();
	private Camera camera = new Camera();
	private float translateX, rotation, translateZ;
	private int imageWidth, switchWidth;
	private Bitmap cacheBitmap;
	
	@Override
	protected void onDraw(Canvas canvas) {
		// With no snapshot, the view draws as a plain ImageView.
		if (cacheBitmap == null) {
			super.onDraw(canvas);
			return;
		}
		
		if (!isVisibleArea()) {
			return;
		}
		
		updateTransform();
	
		camera.save();
		camera.translate(0, 0, translateZ);
		camera.rotateY(rotation);
		camera.getMatrix(matrix);
		camera.restore();

		// Moves the pivot (translateX, half the height) to the origin before the camera matrix is
		// applied and back afterwards, so the turn happens about that vertical line.
		matrix.preTranslate(-translateX, -getHeight() / 2);
		matrix.postTranslate(translateX, getHeight() / 2);

        canvas.drawBitmap(cacheBitmap, matrix, null);

	}

	private static final float ROTATION_FACTOR = 50f;
	private static final float DEPTH_FACTOR = 150f;
	private void updateTransform() {

		// With imageWidth 200 and switchWidth 1000, residueDegree is 0.25 degrees per pixel. depth
		// is 150 / 400 = 0.375, because the half gap (1000 - 200) / 2 is computed in integer math.
		final float residueDegree = ROTATION_FACTOR / imageWidth;
		final float depth = DEPTH_FACTOR / ((switchWidth - imageWidth) / 2);

		// With those numbers at offset 0: mode 1 turns 310 degrees about x = imageWidth, mode 3
		// turns 50 degrees about x = -20, and mode 2 is flat with no depth.
		switch (mode) {
		case 0: {
			translateX = imageWidth;

			rotation = 360f - residueDegree * (imageWidth * 2 + offset);

			if (offset < -imageWidth) {
				translateZ = 0;
			} else {
				translateZ = (imageWidth + offset) * depth;
			}
			break;
		}
		case 1: {

			if (offset > 0) {
				translateX = imageWidth;
				rotation = 310f - residueDegree * offset;
				translateZ = offset * depth;
				break;
			}

			if (offset < -imageWidth) {
				translateX = -20;
				rotation = residueDegree * (-offset - imageWidth);
			} else {
				translateX = imageWidth;
				rotation = 360f - residueDegree * (imageWidth + offset);
			}

			translateZ = 0;
			break;
		}
		case 2: {
			if (offset > 0) {
				translateX = imageWidth;
				rotation = 360f - residueDegree * offset;
				translateZ = 0;
				if (offset > imageWidth) {
					translateZ = (offset - imageWidth) * depth;
				}

			} else {
				translateX = -20;
				rotation = residueDegree * -offset;
				translateZ = 0;
				if (offset < -imageWidth) {
					translateZ = -(imageWidth + offset) * depth;
				}
			}
			break;
		}
		case 3: {
			if (offset < 0) {
				translateX = -20;
				rotation = 50f - residueDegree * offset;
				translateZ = -offset * depth;
				break;
			}

			if (offset > imageWidth) {
				translateX = imageWidth;
				rotation = 360f - residueDegree * (offset - imageWidth);
			} else {
				translateX = -20;
				rotation = 50f - residueDegree * offset;
			}
			translateZ = 0;
			break;
		}
		case 4: {
			translateX = -20;
			rotation = residueDegree * (imageWidth * 2 - offset);
			if (offset > imageWidth) {
				translateZ = 0;
			} else {
				translateZ = (imageWidth - offset) * depth;
			}
			break;
		}
		}

	}

	/**
	 * With the same widths the half gap is 400. Mode 0 draws while offset < 200, mode 1 while
	 * offset <= 400, mode 2 for offsets from -600 to 600, mode 3 while offset >= -400 and mode 4
	 * while offset > -200. Any other mode never draws.
	 */
	private boolean isVisibleArea() {
		switch (mode) {
		case 0:
			if (offset < (switchWidth - imageWidth) / 2 - imageWidth) {
				return true;
			}
			break;

		case 1:
			if (offset <= (switchWidth - imageWidth) / 2) {
				return true;
			}
			break;

		case 3:
			if (offset >= -(switchWidth - imageWidth) / 2) {
				return true;
			}
			break;

		case 4:
			if (offset > imageWidth - (switchWidth - imageWidth) / 2) {
				return true;
			}
			break;

		case 2:
			if (offset <= switchWidth / 2 + imageWidth / 2 && offset >= -switchWidth / 2 - imageWidth / 2) {
				return true;
			}
			break;

		default:
			return false;
		}

		return false;
	}

}
