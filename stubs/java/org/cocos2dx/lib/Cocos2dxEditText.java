// Stand-in for the cocos2d-x Java library org.cocos2dx.lib (not served by any registry): only the members this app uses.
// There is no native engine here: the surface view keeps its renderer but starts no GL thread.
package org.cocos2dx.lib;

import android.content.Context;
import android.widget.EditText;

public class Cocos2dxEditText extends EditText {

	public Cocos2dxEditText(Context context) {
		super(context);
	}
}
