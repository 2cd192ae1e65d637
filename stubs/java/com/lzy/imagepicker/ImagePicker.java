// Stand-in for the lzy ImagePicker library (not served by any registry): only the members this app calls.
// It keeps the settings the app makes; the picker screen (ui.ImageGridActivity) uses the image loader, the multi
// mode and the select limit, and hands the picked images back under the library's result code and extra key.
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;

public class ImagePicker {

	public static final int RESULT_CODE_ITEMS = 1004;
	public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

	private static ImagePicker instance;

	private ImageLoader imageLoader;
	private boolean multiMode = true;
	private int selectLimit = 9;
	private boolean crop = true;
	private boolean showCamera = true;
	private boolean saveRectangle = false;
	private CropImageView.Style style = CropImageView.Style.RECTANGLE;
	private int focusWidth = 280;
	private int focusHeight = 280;
	private int outPutX = 800;
	private int outPutY = 800;

	private ImagePicker() {
	}

	public static synchronized ImagePicker getInstance() {
		if (instance == null) {
			instance = new ImagePicker();
		}
		return instance;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public boolean isMultiMode() {
		return multiMode;
	}

	public int getSelectLimit() {
		return selectLimit;
	}

	public void setMultiMode(boolean multiMode) {
		this.multiMode = multiMode;
	}

	public void setSelectLimit(int selectLimit) {
		this.selectLimit = selectLimit;
	}

	public void setCrop(boolean crop) {
		this.crop = crop;
	}

	public void setShowCamera(boolean showCamera) {
		this.showCamera = showCamera;
	}

	public void setSaveRectangle(boolean saveRectangle) {
		this.saveRectangle = saveRectangle;
	}

	public void setStyle(CropImageView.Style style) {
		this.style = style;
	}

	public void setFocusWidth(int focusWidth) {
		this.focusWidth = focusWidth;
	}

	public void setFocusHeight(int focusHeight) {
		this.focusHeight = focusHeight;
	}

	public void setOutPutX(int outPutX) {
		this.outPutX = outPutX;
	}

	public void setOutPutY(int outPutY) {
		this.outPutY = outPutY;
	}
}
