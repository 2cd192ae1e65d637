/*
 * Shows a paged, pull-to-refresh list of the signed-in user's VIP order records. initView wires
 * the list, adapter and refresh listener and derives a page size from the screen height. Pulling
 * down resets pageIndex to 0, and pulling up advances it while hasMoreData holds; both then call
 * initData. The initData callback replaces the adapter's list for the first page, appends for
 * later pages, updates totalCount, and rolls pageIndex back on failure. getDateString is a
 * separate static helper that turns a timestamp into a relative or dated label.
 */
package com.bramelor.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bramelor.R;
import com.bramelor.common.BaseActivity;
import com.bramelor.common.Controller;
import com.bramelor.common.http.ResultCallback;
import com.ixsatro.common.http.rs.ResultList;
import com.bramelor.common.http.rs.VipOrderRecordResultList;
import com.bramelor.common.utils.AndroidUtils;
import com.bramelor.utils.DateUtil;
import com.bramelor.common.utils.StringUtils;
import com.bramelor.common.utils.ToastUtil;
import com.bramelor.zaldato.common.utils.LogUtils;
import com.bramelor.model.VipOrderRecord;
import com.bramelor.pullrefresh.OnRefreshListener;
import com.bramelor.pullrefresh.VipRefreshableListView;
import com.ixsatro.common.model.KillUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

public class VipRechargeRecordActivity extends BaseActivity {
	private VipRefreshableListView mListView;
	private RechargeRecordAdapter mAdapter;
	/**
	 * Total record count from the last successful page; it stays 0 until then, so hasMoreData is
	 * false before any load.
	 */
	private int totalCount;
	/**
	 * Rows per page as computed in initView; it is only used by hasMoreData and is not sent with
	 * the request.
	 */
	private int pageSize;
	/**
	 * Zero-based index of the last requested page; the request sends this value plus one.
	 */
	private int pageIndex;

	/**
	 * The Intent carries no extras.
	 */
	public static void actives(Context context) {
		Intent it = new Intent(context, VipRechargeRecordActivity.class);
		context.startActivity(it);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viprecharge_record);
		initView();
	}

	private void initView() {
		setBarTitle("交易记录");
		setLeftBackBtn();
		setLeftTitleOnClick();
		mListView = (VipRefreshableListView) findViewById(R.id.listview);
		mListView.setDividerHeight(0);
		mAdapter = new RechargeRecordAdapter();

		mListView.setup();
		mListView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onPullDownToRefresh() {
				// The first page makes the callback replace the adapter contents rather than
				// append to them.
				pageIndex = 0;
				initData();
			}

			@Override
			public void onPullUpToRefresh() {
				// 上拉加载更多
				if (hasMoreData()) {
					// Advanced before loading; the callback decrements it again if the request
					// fails.
					pageIndex++;
					initData();
				} else {
					// Stops the refresh indicator even though no request is made.
					loadFinished();
					ToastUtil.showToast(getApplicationContext(),
							R.string.no_more_data, Toast.LENGTH_SHORT);
				}
			}
		});
		mListView.setAdapter(mAdapter);
		mListView.openHeader();
		// 每页条数按屏幕高度除以单条高度计算
		int height = AndroidUtils.dip2px(mContext, 50);
		int ScreenHeight = getResources().getDisplayMetrics().heightPixels;
		// Integer division: if dip2px gives 150px and the screen is 1920px tall, pageSize is 1920
		// / 150 = 12.
		pageSize = ScreenHeight / height;
		LogUtils.d("xx", "heigth =" + height + ",pageSize=" + pageSize);
	}

	/**
	 * Values up to Integer.MAX_VALUE are read as seconds, larger ones as milliseconds. Under one
	 * minute gives the just-now text and under one hour gives minutes ago. After that it gives
	 * today's time, then month-day and time on two lines for this year, else the full date.
	 */
	public static String getDateString(long when) {
		if (when <= Integer.MAX_VALUE) {
			// 秒级时间戳转换为毫秒
			when *= 1000;
		}
		String result = "";
		long now = System.currentTimeMillis();
		long ago = now - when;
		if (ago < 60 * 1000) {
			result = "刚刚";
		} else if (ago < 3600 * 1000) {
			SimpleDateFormat minuteFormat = new SimpleDateFormat("mm分钟前");
			// The elapsed duration is formatted as a UTC clock time, so the minute field equals
			// whole minutes elapsed; 5 min 30 s gives 05, which the next step trims to 5.
			minuteFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			result = minuteFormat.format(ago);
			if (result.startsWith("0")) {
				result = result.substring(1);
			}
		} else if (StringUtils.isToday(when, now)) {
			result = new SimpleDateFormat("今天HH:mm").format(when);
		} else if (StringUtils.isThisYear(when, now)) {
			result = new SimpleDateFormat("MM月dd日").format(when);
			result += "\n" + new SimpleDateFormat("HH:mm").format(when);
		} else {
			result = DateUtil.formatDate(when, "yyyy-MM-dd HH:mm");
		}
		return result;
	}

	/**
	 * mlist stays null until the first changeData, so getCount returns 0 and addData does nothing
	 * before that.
	 */
	private class RechargeRecordAdapter extends BaseAdapter {
		private ArrayList<VipOrderRecord> mlist;

		/**
		 * Keeps the caller's list object itself, so later addData calls append into that same
		 * list.
		 */
		public void changeData(ArrayList<VipOrderRecord> list) {
			mlist = list;
			notifyDataSetChanged();
		}

		/**
		 * Ignores null or empty pages.
		 */
		public void addData(ArrayList<VipOrderRecord> list) {
			if (mlist != null && list != null && list.size() > 0) {
				mlist.addAll(list);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return mlist == null ? 0 : mlist.size();
		}

		@Override
		public VipOrderRecord getItem(int position) {
			// position must be below getCount.
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_viprecharge_record, null);
			TextView tv_name, tv_paid_amount, tv_month, tv_payment_time, tv_expire_time, tv_payment_type, tv_order_no;
			tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			tv_paid_amount = (TextView) convertView.findViewById(R.id.tvPrice);
			tv_month = (TextView) convertView.findViewById(R.id.tv_month);
			tv_payment_time = (TextView) convertView
					.findViewById(R.id.tv_payment_time);
			tv_expire_time = (TextView) convertView
					.findViewById(R.id.tv_expire_time);
			tv_payment_type = (TextView) convertView
					.findViewById(R.id.tv_payment_type);
			tv_order_no = (TextView) convertView.findViewById(R.id.tv_order_no);
			VipOrderRecord record = getItem(position);
			tv_name.setText(record.getName());
			String paid_amount = record.getPaid_amount();
			// A null or empty amount shows as ￥0; otherwise the server string is shown unchanged.
			tv_paid_amount.setText("￥"
					+ (TextUtils.isEmpty(paid_amount) ? 0 : paid_amount));
			tv_month.setText(record.getMonths() + "个月");
			tv_payment_time.setText(record.getPayment_time());
			tv_expire_time.setText(record.getExpire_time());
			tv_payment_type.setText(record.getPayment_type());
			tv_order_no.setText(record.getOrder_no());
			return convertView;
		}
	}

	/**
	 * Uses uid 0 when no user is signed in; pageIndex 0 asks the server for page 1.
	 */
	private void initData() {
		KillUser user = Controller.getInstance(getApplicationContext())
				.getUser();
		int uid = user == null ? 0 : user.getUid();
		mRequest.getVipOrderRecord(uid, pageIndex + 1,
				new ResultCallback<VipOrderRecordResultList>() {

					@Override
					public void onCallback(VipOrderRecordResultList result) {
						// The refresh indicator stops first, on success and failure alike.
						loadFinished();
						if (result.isSuccess()) {
							// An empty success disables further loading and shows the no-data
							// state for any page.
							if (result.isEmpty()) {
								mListView.setHasMoreData(false);
								mListView.noData();
							} else {
								ResultList<VipOrderRecord> resultList = result
										.getResult_data();
								// totalCount must be set before hasMoreData runs. With totalCount
								// 30 and pageSize 12: at pageIndex 1, 30 > 24, so more remains; at
								// pageIndex 2, 30 > 36 is false.
								totalCount = resultList.getCount();
								mListView.setHasMoreData(hasMoreData());
								ArrayList<VipOrderRecord> list = resultList
										.getResult();
								if (pageIndex == 0) {
									if (result.isEmpty()) {
										mListView.noData();
									} else {
										mAdapter.changeData(list);
									}
								} else {
									mAdapter.addData(list);
								}
								LogUtils.d("xx",
										"heigth="
												+ AndroidUtils
														.getTotalHeightofListView(mListView
																.getRefreshableView()));
							}
						} else {
							// Undoes the pull-up increment so the next pull retries the same page;
							// page 0 is left at 0.
							if (pageIndex > 0) {
								pageIndex--;
							}
							ToastUtil.showToast(getApplicationContext(),
									result.getMsg(mContext), Toast.LENGTH_LONG);
						}
					}
				});
	}

	/**
	 * True when the server total exceeds the rows covered by pages 0 through pageIndex.
	 */
	private boolean hasMoreData() {
		return totalCount > (pageIndex + 1) * pageSize;
	}

	private void loadFinished() {
		mListView.loadFinished();
	}
}
