/*
 * Callbacks reporting recording failure, start, pause, stop and a custom method id.
 */
package com.ds.luyoutools;

public interface RecordListener {

	void onRecordFail(int errorCode, String msg);

	void onRecordStart();
	
	void onRecordPause();

	void onRecordStop();
	
	void onCustomMethod(int currentMethodId);
}
