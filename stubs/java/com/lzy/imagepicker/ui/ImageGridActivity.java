// Stand-in for the lzy ImagePicker library (not served by any registry): its grid screen, started by the app.
// There is no gallery to pick from here: it ends at once with RESULT_CANCELED and no images.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.os.Bundle;

public class ImageGridActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
