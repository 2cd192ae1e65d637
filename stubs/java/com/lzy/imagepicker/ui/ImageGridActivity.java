// Stand-in for the lzy ImagePicker library (not served by any registry): its grid screen, started by the app.
// A plain picker: it lists the images on the device's storage (MediaStore.Images, newest first, as the library
// queries them) in a grid drawn by the ImagePicker's ImageLoader. In single mode a tap picks the image; in multi
// mode taps check images up to the select limit and "完成" hands them back. The picked images go back as the library
// hands them: result ImagePicker.RESULT_CODE_ITEMS with an ArrayList<ImageItem> under EXTRA_RESULT_ITEMS. It asks for
// the storage permission as the library does. There is no camera tile, preview or crop step: a picked file goes
// back as it is.
package com.lzy.imagepicker.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Process;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;

public class ImageGridActivity extends Activity implements AdapterView.OnItemClickListener {

	private static final int REQUEST_PERMISSION_STORAGE = 0x01;

	private final ImagePicker imagePicker = ImagePicker.getInstance();
	private final ArrayList<ImageItem> images = new ArrayList<>();
	/**
	 * Picks are kept only in this screen's own list, so each new grid starts with nothing checked;
	 * the library keeps them on the ImagePicker singleton (getSelectedImages) instead.
	 */
	private final ArrayList<ImageItem> selectedImages = new ArrayList<>();
	private Button doneButton;
	private ImageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout topBar = new LinearLayout(this);
		Button backButton = new Button(this);
		backButton.setText("返回");
		backButton.setOnClickListener(v -> finish());
		TextView title = new TextView(this);
		title.setText("图片");
		doneButton = new Button(this);
		doneButton.setOnClickListener(v -> {
			setResult(ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, selectedImages));
			finish();
		});
		doneButton.setVisibility(imagePicker.isMultiMode() ? View.VISIBLE : View.GONE);
		topBar.addView(backButton);
		topBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		topBar.addView(doneButton);
		root.addView(topBar);
		GridView gridView = new GridView(this);
		gridView.setNumColumns(3);
		adapter = new ImageAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		root.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		updateDoneButton();

		if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
			loadImages();
		} else {
			requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_STORAGE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_PERMISSION_STORAGE) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				loadImages();
			} else {
				Toast.makeText(this, "权限被禁止，无法选择本地图片", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void loadImages() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ImageItem item = new ImageItem();
				item.path = cursor.getString(0);
				images.add(item);
			}
			cursor.close();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ImageItem item = images.get(position);
		if (!imagePicker.isMultiMode()) {
			selectedImages.clear();
			selectedImages.add(item);
			doneButton.performClick();
			return;
		}
		if (selectedImages.contains(item)) {
			selectedImages.remove(item);
		} else if (selectedImages.size() >= imagePicker.getSelectLimit()) {
			Toast.makeText(this, "最多选择" + imagePicker.getSelectLimit() + "张图片", Toast.LENGTH_SHORT).show();
		} else {
			selectedImages.add(item);
		}
		adapter.notifyDataSetChanged();
		updateDoneButton();
	}

	private void updateDoneButton() {
		doneButton.setEnabled(!selectedImages.isEmpty());
		doneButton.setText(selectedImages.isEmpty() ? "完成" : "完成(" + selectedImages.size() + "/" + imagePicker.getSelectLimit() + ")");
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public ImageItem getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int size = getResources().getDisplayMetrics().widthPixels / 3;
			FrameLayout cell = (FrameLayout) convertView;
			if (cell == null) {
				cell = new FrameLayout(ImageGridActivity.this);
				cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
				ImageView imageView = new ImageView(ImageGridActivity.this);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				cell.addView(imageView, new FrameLayout.LayoutParams(size, size));
				CheckBox checkBox = new CheckBox(ImageGridActivity.this);
				checkBox.setClickable(false);
				checkBox.setFocusable(false);
				checkBox.setVisibility(imagePicker.isMultiMode() ? View.VISIBLE : View.GONE);
				cell.addView(checkBox);
			}
			ImageItem item = images.get(position);
			if (imagePicker.getImageLoader() != null) {
				imagePicker.getImageLoader().displayImage(ImageGridActivity.this, item.path, (ImageView) cell.getChildAt(0), size, size);
			}
			((CheckBox) cell.getChildAt(1)).setChecked(selectedImages.contains(item));
			return cell;
		}
	}
}
