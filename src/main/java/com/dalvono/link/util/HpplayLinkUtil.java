/*
 * Keeps two lists about a cast receiver's apps. setLeBoAppsList fills mList from a JSONP reply
 * fetched from the device's HTTP port, and isContainsApp then checks a package and version against
 * it. downOtherApp asks the device to fetch a package. getUpdatePackageInfo posts to a fixed
 * endpoint, parses the reply with fromJson and caches the first parsed result; every network call
 * blocks the caller.
 */
package com.dalvono.link.util;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.dalvono.link.bean.LeboAppInfo;
import com.dalvono.link.bean.UpdatePackageInfo;
import com.dalvono.link.device.CastDevice;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HpplayLinkUtil {

	private Context mContext;
	private static HpplayLinkUtil mLeboRemoteUtil;
	private List<LeboAppInfo> mList = null;
	private List<UpdatePackageInfo> mUpdateList;
	private static final String URL = "https://api.vendor.example/?a=lebo_apk";

	public HpplayLinkUtil(Context context) {
		this.mContext = context;
		mList = new ArrayList<LeboAppInfo>();
	}

	/**
	 * Unsynchronized lazy init; once the instance exists, later contexts are ignored.
	 */
	public static HpplayLinkUtil getInstance(Context context) {
		if (mLeboRemoteUtil == null) {
			mLeboRemoteUtil = new HpplayLinkUtil(context);
		}
		return mLeboRemoteUtil;
	}

	public List<LeboAppInfo> getLeBoAppsList() {
		return mList;
	}

	/**
	 * Clearing first means any failure leaves the list empty rather than stale.
	 */
	public void setLeBoAppsList(CastDevice ip) {
		mList.clear();
		String searchUrl = "http://" + ip.getDeviceIp() + ":" + ip.getRemotePort() + "/www.vendor.example/tv/app/SearchInst?callback=123";
		String search = ConnectManager.getHttp(mContext, searchUrl);
		// A reply like 123({"apps":[...]}) becomes the bare JSON object; at least five characters
		// keep substring(4, length-1) in range.
		if (search != null && search.length() >= 5) {
			// strip the "123(" callback wrapper and the closing ")"
			search = search.substring(4, search.length() - 1);
			try {
				JSONObject object = new JSONObject(search);
				JSONArray array = (JSONArray) object.get("apps");
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = (JSONObject) array.get(i);
					LeboAppInfo appInfo = new LeboAppInfo();
					appInfo.setPackageName(json.getString("package"));
					appInfo.setVersionCode(json.getInt("ver"));
					appInfo.setUserServer(json.getString("usr"));
					appInfo.setFlag(json.getString("flag"));
					appInfo.setIcon(json.getString("icon"));
					mList.add(appInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Drops entries already added, so a malformed reply never leaves a partial list.
				mList.clear();
			}
		}
	}

	/**
	 * @return 0 if the list is empty, 1 if the app is missing or older than code, 2 otherwise
	 */
	public int isContainsApp(String name, int code) {
		// Trace: list [a, b], name b at version 500300000; a sets tag to 1, then b matches, so
		// code 500250000 gives 2 and code 500400000 gives 1. A matched version below 500200000
		// returns 2 for any code.
		LogCat.d("~~~~~isContainsApp~~~~~", code + "~~~~~~~~~~~~~" + name);
		int tag = 0;
		for (int i = 0; i < mList.size(); i++) {
			LeboAppInfo info = mList.get(i);
			if (info.getPackageName().equals(name)) {
				if (info.getVersionCode() >= 500200000) {
					tag = code <= info.getVersionCode() ? 2 : 1;
				} else {
					return 2;
				}
				break;
			} else {
				tag = 1;
			}
		}
		return tag;
	}

	public String downOtherApp(CastDevice ip, String packagename, String name) {
		// The name is Base64 encoded without line breaks, then URL-encoded because Base64 output
		// can contain +, / and =. Returns the raw reply or null.
		String downOtherUrl = "http://" + ip.getDeviceIp() + ":" + ip.getRemotePort() + "/www.vendor.example/tv/app/Download=" + packagename + "&callback=123&apkname=" + Uri.encode(Base64.encodeToString(name.getBytes(), Base64.NO_WRAP));
		String down = ConnectManager.post(mContext, downOtherUrl);
		return down;
	}

	public List<UpdatePackageInfo> getUpdatePackageInfo() {
		// Only a parsed result is cached, so after a failure the next call posts again; an empty
		// parsed list is cached too.
		if (mUpdateList != null) {
			return mUpdateList;
		}
		String list = ConnectManager.post(mContext, URL);
		List<UpdatePackageInfo> result = fromJson(list);
		if (result == null) {
			return new ArrayList<UpdatePackageInfo>();
		}
		mUpdateList = result;
		return mUpdateList;
	}

	/**
	 * Null input and malformed JSON both give null; a valid reply gives its entries, possibly
	 * none.
	 */
	private List<UpdatePackageInfo> fromJson(String string) {
		List<UpdatePackageInfo> list = new ArrayList<UpdatePackageInfo>();
		if (string != null) {
			try {
				JSONObject object = new JSONObject(string);
				JSONArray array = (JSONArray) object.get("list");
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = (JSONObject) array.get(i);
					UpdatePackageInfo info = new UpdatePackageInfo();
					info.setPackagename(json.getString("package_name"));
					info.setUpdateurl(json.getString("url"));
					info.setActivity(json.getString("activity"));
					info.setVersioncode(json.getInt("version_code"));
					info.setIcon(json.getString("package_icon"));
					info.setType(json.getInt("type"));
					list.add(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		return string == null ? null : list;
	}

}
