// Stand-in for the anbetter DanMu (danmaku) view library (com.anbetter.danmuku, not served by any
// registry): only the members this app uses. The view that shows the bullet comments.
package com.anbetter.danmuku.view;

import com.anbetter.danmuku.model.DanMuModel;

import java.util.List;

public interface IDanMuParent {
	void add(DanMuModel danMuModel);

	void add(int channelIndex, DanMuModel danMuModel);

	void jumpQueue(List<DanMuModel> danMuModels);

	void addAllTouchListener(List<DanMuModel> danMuModels);

	void remove(DanMuModel danMuModel);

	void clear();

	void release();

	boolean hasCanTouchDanMus();

	void lockDraw();

	void forceSleep();

	void forceWake();

	void hideNormalDanMuView(boolean hide);

	void hideAllDanMuView(boolean hide);
}
