// Stand-in for the lzy ImagePicker library (not served by any registry): only the members this app calls.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {

	/** Local path of the picked image. */
	public String path;
}
