/*
 * Bottom dialog for choosing and sending a gift, with two currency areas, type 1 and type 2, whose
 * product list, balance label and recharge button text come from the GiftManager. initData(type)
 * switches the area and is first called with 2 in the constructor. onShow and a tap on the balance
 * label reload the user from the server to refresh that label. The give button checks the selected
 * product, the entered count and the balance for the product's currency type before calling
 * onSendGift, which, like onRecharge, is protected and ends by dismissing. ProductAdapter calls
 * back into chooseGift when a product is picked.
 */
package com.ixsatro.gameshow.gift;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.gameshow.Controller;
import com.ixsatro.gameshow.GameShowApp;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.adapter.GiftNumDescAdapter;
import com.ixsatro.gameshow.adapter.ProductAdapter;
import com.ixsatro.gameshow.http.Request;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.http.rs.DefaultUserResult;
import com.ixsatro.gameshow.model.GiftNumberDesc;
import com.ixsatro.gameshow.model.Product;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.tools.ToastUtil;

import java.util.ArrayList;

public class GiftDialog extends Dialog implements View.OnClickListener,DialogInterface.OnShowListener,DialogInterface.OnDismissListener,ProductAdapter.ChooseGiftCallBack{
	private static final String TAG = GiftDialog.class.getSimpleName();
	private Button mBtnRecharge;
	private Button mBtnGive;
	private RadioButton mBtnBuyArea, mBtnCashArea;
	private Context mContext;
	private GridView mGridView;
	private ProductAdapter mAdapter;
	private EditText mEdtGiftCount;
	private PopupWindow mPopupWindow;
	private GiftManager mGiftManager;
	/**
	 * Set only by initData; it picks the balance label when a server reply arrives and is the
	 * argument passed to onRecharge.
	 */
	private int mCurrentType;
	private LinearLayout mGridViewTipView;
	private FrameLayout mGiftCountChooseView;
	private TextView mTvMyYb;
	private View mViewOutside;

	public GiftDialog(Context context, GiftManager giftManager) {
		super(context, R.style.MyDialogStyleBottom);
		this.mContext = context;
		this.mGiftManager = giftManager;
		initView();
		// Runs after initView because it fills views found there, so the dialog opens on area 2.
		initData(2);

		setCanceledOnTouchOutside(true);

		Window dialogWindow = getWindow();
		WindowManager m = dialogWindow.getWindowManager();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.gravity = Gravity.BOTTOM;
		p.alpha = 0.9f;

		// 设置输入法显示的模型
		p.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;

		p.width = m.getDefaultDisplay().getWidth();

		// Example: on a display 1920 pixels tall, the dialog is (int)(1920 * 0.46) = 883 pixels
		// high, full width and anchored to the bottom.
		p.height = (int) (m.getDefaultDisplay().getHeight() * 0.46);

		dialogWindow.setAttributes(p);
		setOnShowListener(this);
		setOnDismissListener(this);
	}

    /**
     * Reapplies the constructor's window settings but at 75% of the display height, e.g. 1440 of
     * 1920 pixels.
     */
    public void update(){
        Window dialogWindow = getWindow();
        WindowManager m  = dialogWindow.getWindowManager();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.gravity = Gravity.BOTTOM;
        p.alpha = 0.9f;
        p.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
        p.width = m.getDefaultDisplay().getWidth();
        p.height = (int) (m.getDefaultDisplay().getHeight() * 0.75);
        dialogWindow.setAttributes(p);
    }

	private void initView() {
		setContentView(R.layout.dailog_gift);
		mGridViewTipView = (LinearLayout) findViewById(R.id.ll_tip_view);
		mEdtGiftCount = (EditText) findViewById(R.id.edt_gift_count);
		mBtnCashArea = (RadioButton) findViewById(R.id.rbtn_cash_area);
		mBtnBuyArea = (RadioButton) findViewById(R.id.rbtn_buy_area);
		// The radio buttons act as area tabs: the cash-area button selects type 1 and the buy-area
		// button selects type 2.
		mBtnCashArea.requestFocus();
		mBtnCashArea.setOnClickListener(this);
		mBtnBuyArea.setOnClickListener(this);
		mBtnRecharge = (Button) findViewById(R.id.btn_recharge);
		mBtnGive = (Button) findViewById(R.id.btn_give);
		mBtnRecharge.setOnClickListener(this);
		mBtnGive.setOnClickListener(this);
		mGiftCountChooseView = (FrameLayout) findViewById(R.id.fl_gift_count_choose);
		mGiftCountChooseView.setOnClickListener(this);
		mTvMyYb = (TextView) findViewById(R.id.tv_my_game_coin);
		mTvMyYb.setOnClickListener(this);
		mGridView = (GridView) findViewById(R.id.gridview);

		// The dialog passes itself as the callback, so a product tap reaches chooseGift.
		mAdapter = new ProductAdapter(mContext, mGiftManager,this);
		mGridView.setAdapter(mAdapter);

		mEdtGiftCount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int length = s.toString().length();
				if (length == 0) {
					// Clearing the field writes "0" back, so editing never leaves the count text
					// empty.
					mEdtGiftCount.setText("0");
					mEdtGiftCount.setSelection(1);
				} else {
					// Setting text here re-enters this listener, so leading zeros come off one at
					// a time: "007" becomes "07" and then "7", while a lone "0" stays.
					if (length > 1 && s.toString().startsWith("0")) {
						mEdtGiftCount.setText(s.subSequence(1, length));
						// The cursor goes to the end of the text left after any nested passes.
						mEdtGiftCount.setSelection(mEdtGiftCount.getText().length());
					}
				}
			}
		});
		
		mViewOutside = findViewById(R.id.v_outside);
		mViewOutside.setOnClickListener(this);
	}

	/**
	 * 根据类型初始化礼物区<br/>
	 * 
	 * @param type
	 *            礼物类型：1 秀豆，2 游币
	 */
	protected void initData(int type) {
		User currentUser = Controller.getInstance(mContext).getUser();
		if (currentUser != null) {
			if (type == 2) {
				// The grid view is handed to the manager for area 2 and null for any other type,
				// and onDismiss passes null as well.
				mGiftManager.managerGiftWatingBar(mGridView);
				mBtnBuyArea.setChecked(true);
				mTvMyYb.setText(mContext.getString(R.string.gift_my_yb,
						currentUser.getYb()));
				mBtnRecharge.setText("充值");
			} else {
				mGiftManager.managerGiftWatingBar(null);
				mBtnCashArea.setChecked(true);
				mTvMyYb.setText(mContext.getString(R.string.gift_my_xd,
						currentUser.getXd()));
				mBtnRecharge.setText("获取");
			}
		}
		mGridViewTipView.setVisibility(View.GONE);
		// Only the list matching the type is loaded, and only when the manager has it; any other
		// type leaves the grid's products in place but still becomes the current type.
		ArrayList<Product> giftXDList = mGiftManager.getGiftXDList();
		if (null != giftXDList && type == 1) {
			mAdapter.changeData(giftXDList);
		}

		ArrayList<Product> giftYBList = mGiftManager.getGiftYBList();
		if (null != giftYBList && type == 2) {
			mAdapter.changeData(giftYBList);
		}
		this.mCurrentType = type;
	}

    @Override
    public void onShow(DialogInterface dialog) {
        // Each time the dialog shows, the balance is refreshed from the server.
        getUserXdYb();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        mGiftManager.managerGiftWatingBar(null);
    }

    private void getUserXdYb(){
        final Controller instance = Controller.getInstance(mContext);
        User currentUser = instance.getUser();
        // A missing user counts as uid 0, which skips the request.
        int uid = currentUser == null ? 0 : currentUser.getUid();
        Request request = mGiftManager.getRequest();
        if (uid > 0 && request != null) {
            request.loadDefaultUserInfo(uid,
                    new ResultCallback<DefaultUserResult>() {
                        @Override
                        public void onCallback(DefaultUserResult result) {
                            if (result.isSuccess()) {
                                // The user is read again at reply time, so a logout during the
                                // request stops the update.
                                User loginUser = instance.getUser();
                                // 做一下防护
                                if (loginUser != null) {
                                    User newerUserInfo = result
                                            .getDefaultUser().getUser_info();
                                    // The server's user info replaces the stored user, so later
                                    // balance checks in onClick use the refreshed values.
                                    instance.setUser(newerUserInfo);

                                    // The label follows the area that is current when the reply
                                    // arrives, not when the request was sent.
                                    if (mCurrentType == 2) {
                                        mTvMyYb.setText(mContext.getString(
                                                R.string.gift_my_yb,
                                                newerUserInfo.getYb()));
                                    } else {
                                        mTvMyYb.setText(mContext.getString(
                                                R.string.gift_my_xd,
                                                newerUserInfo.getXd()));
                                    }
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mTvMyYb) {
            getUserXdYb();
        } else if (v == mBtnCashArea) {
            User currentUser = Controller.getInstance(mContext).getUser();
            if (currentUser != null) {
                mTvMyYb.setText(mContext.getString(R.string.gift_my_xd,
                        currentUser.getXd()));
            }
            mBtnRecharge.setText("获取");
            initData(1);
        } else if (v == mBtnBuyArea) {
            User currentUser = Controller.getInstance(mContext).getUser();
            if (currentUser != null) {
                mTvMyYb.setText(mContext.getString(R.string.gift_my_yb,
                        currentUser.getYb()));
            }
            mBtnRecharge.setText("充值");
            initData(2);
        } else if (v == mBtnRecharge) {
            onRecharge(mCurrentType);
        } else if (v == mGiftCountChooseView) {
            showPopupWindow(v);
        } else if (v == mBtnGive) {// 送礼

            User currentUser = Controller.getInstance(mContext).getUser();
            // Without a valid logged-in user the tap is only logged and no message is shown.
            if (currentUser == null || currentUser.getUid() <= 0) {
                LogUtils.e("CurrentUser is invaild.");
                return;
            }
            Product product = mAdapter.getSelectedProduct();
            if (product == null) {
                ToastUtil.showToast(mContext, R.string.gift_choose_tip, Toast.LENGTH_LONG);
                return;
            }
            String string = mEdtGiftCount.getText().toString();
            if (TextUtils.isEmpty(string)) {
                ToastUtil.showToast(mContext, R.string.gift_num_invalid, Toast.LENGTH_LONG);
                return;
            }
            // The text watcher keeps the field non-empty, so a plain "0" is the usual invalid
            // count, which the next check catches.
            Integer count = Integer.valueOf(string);

            if (count == null || count == 0) {
                ToastUtil.showToast(mContext, R.string.gift_num_invalid, Toast.LENGTH_LONG);
                return;
            }
            // Type 9 is checked against the manager's free count for this product id, and types 1
            // and 2 against the matching balance; any other type sends nothing.
            int giftTtype = product.getCurrency_type();
            if (giftTtype == 9) {
                long quantity = mGiftManager.getFreeGiftCount(product.getId());
                // Example: holding 2 free gifts and entering 3 shows the not-enough message.
                if (quantity < count) {
                    ToastUtil.showToast(mContext,
                            R.string.gift_count_not_enough, Toast.LENGTH_LONG);
                    return;
                } else {
                    onSendGift(currentUser.getUid(), product, count);
                }
            } else if (giftTtype == 1) {

                // 乘以数量
                if (StringUtils.toDouble(currentUser.getXd()) < StringUtils.toDouble(product.getNeed_xd()) * count) {
                    ToastUtil.showToast(mContext, "您的秀豆不足！", Toast.LENGTH_LONG);
                } else {

                    onSendGift(currentUser.getUid(), product, count);
                }
            } else if (giftTtype == 2) {
                // The balance and unit price are strings converted to doubles, and the price is
                // multiplied by the count: with a balance of "25" and need_yb "10", a count of 3
                // needs 30 and is refused, while a count of 2 is sent.
                if (StringUtils.toDouble(currentUser.getYb()) < StringUtils.toDouble(product.getNeed_yb()) * count) {
                    ToastUtil.showToast(mContext, "您的游币不足哦，赶快充值吧！", Toast.LENGTH_LONG);
                } else {
                    onSendGift(currentUser.getUid(), product, count);
                }
            }
        } else if (mViewOutside == v) {
            dismiss();
        }
    }

	private void showPopupWindow(View v) {

		ArrayList<GiftNumberDesc> giftNumberList = mGiftManager
				.getGiftNumberList();

		// With no preset numbers, the popup is skipped and focus moves to the count field for
		// typing instead.
		if (giftNumberList == null || giftNumberList.size() == 0) {
			mEdtGiftCount.requestFocus();
			LogUtils.i(TAG, "Gift Number Desc is empty.");
			return;
		}
		/* 获取widget的位置信息 */
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		ListView listView = new ListView(mContext);
		final GiftNumDescAdapter descAdapter = new GiftNumDescAdapter(
				giftNumberList);
		listView.setAdapter(descAdapter);
		// The popup is made exactly as wide as the tapped count chooser.
		int width = v.getWidth();
		/* 创建布局控件pop */
		mPopupWindow = new PopupWindow(listView, width,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		/* 设置背景框，响应回退键 */
		mPopupWindow.setBackgroundDrawable(v.getResources().getDrawable(
				R.drawable.ll_frame_bg));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);

		int x = location[0];
		int y = location[1];
		LogUtils.d("xx", "x=" + x + "y=" + y);
		// Gravity BOTTOM|LEFT makes the offsets count from the screen's bottom-left, so the popup
		// lines up with the anchor's left edge and sits the anchor's height plus 15 dp above the
		// bottom.
		mPopupWindow.showAtLocation(v, Gravity.BOTTOM + Gravity.LEFT, x, v.getHeight() + AndroidUtils.dip2px(getContext(), 15.0f));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mPopupWindow.dismiss();
				GiftNumberDesc desc = descAdapter.getItem(position);
				
				// Choosing a preset writes its number into the count field, and the text watcher
				// then normalizes it.
				mEdtGiftCount.setText(String.valueOf(desc.getNumber()));
			}
		});
	}

	/**
	 * Subclasses can override this; here it only closes the dialog, whatever the type.
	 */
	protected void onRecharge(int type) {
		dismiss();
	}

	/**
	 * Hides the keyboard from the count field and sets the application's refresh flag before
	 * dismissing; no request is made here, and overrides receive the uid, product and count.
	 */
	protected void onSendGift(int uid, Product gift, int num) {
		AndroidUtils.hideKeyboard(mEdtGiftCount);
		// 标记刷新
		GameShowApp.getInstance().isRefresh = true;
        dismiss();
	}

    @Override
    public void chooseGift(boolean isFree) {
        // Each new pick resets the count to 1; free gifts lock both the field and the preset
        // chooser at that value, and other gifts unlock them.
        mEdtGiftCount.setText("1");
        if (isFree) {
            mEdtGiftCount.setEnabled(false);
            mGiftCountChooseView.setEnabled(false);
        } else {
            mEdtGiftCount.setEnabled(true);
            mGiftCountChooseView.setEnabled(true);
        }
    }
}
