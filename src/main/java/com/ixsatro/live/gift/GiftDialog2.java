/*
 * A right-docked, full-height side dialog with two tabs: one for picking a gift and a quantity and
 * sending it, one for listing the logged-in user's props and using the selected prop. The
 * constructor configures the window and inflates the layout, then builds the gift views and then
 * the prop views; building the prop views starts an asynchronous fetch of the user's props. The
 * fetch result goes to showProps or showEmptyState, which set showingEmptyProps so that switchTab
 * can restore the right prop view whenever the tab changes. Gift sending and recharge go out
 * through GiftDialogListener, prop use goes out through the PropUseListener, and consumeProp and
 * decrementProp keep the local prop counts in step.
 */
package com.ixsatro.live.gift;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.GetUserPropResult;
import com.ixsatro.common.http.rs.ResultList;
import com.ixsatro.common.model.GiftNumberDesc;
import com.ixsatro.common.model.Product;
import com.ixsatro.common.model.Prop;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.HorizonListView;
import com.ixsatro.common.view.LineGridView;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.activity.ShopMallActivity;
import com.ixsatro.dashen.view.ColorNameChoseDialog;
import com.ixsatro.dashen.view.EnterHomeCardDialog;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.wxapi.WXPayEntryActivity;
import com.ixsatro.live.adapter.GiftAdapter;
import com.ixsatro.live.adapter.PropAdapter;

import java.util.ArrayList;
import java.util.List;

public class GiftDialog2 extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, GiftAdapter.OnSelectListener, PropAdapter.PropSelectListener {

    private Context context;
    private GiftManager giftManager;
    private LineGridView giftGrid;
    private ImageView rechargeView;
    private TextView myXdText;
    private TextView myYbText;
    private GiftAdapter giftAdapter;
    private TextView giveButton;
    private HorizonListView numberList;
    private GiftDialogNumAdapter numberAdapter;
    private GiftDialogListener sendListener;
    private RadioGroup tabGroup;

    private TextView useButton;
    private TextView propTimeText;
    private TextView propTimeTipText;

    private PropAdapter propAdapter;
    private LineGridView propGrid;

    private View propHeadLayout;
    private View giftHeadLayout;

    private TextView propEmptyView;

    private View giftBottomLayout;
    private View propBottomLayout;

    private View contentView;

    /**
     * May stay null; every call on it is guarded, so prop use without a listener only updates
     * local counts.
     */
    private GiftDialog.PropUseListener propUseListener;

    /**
     * Set true by showEmptyState and false by showProps; switchTab reads it to choose between the
     * empty text and the prop grid when the prop tab is opened.
     */
    private boolean showingEmptyProps = false;

    public interface GiftDialogListener {
        /**
         * This dialog only passes 2, from the recharge button, and dismisses itself before calling
         * it.
         */
        void onRechargeRequested(int flag);

        /**
         * Called only after sendGift's login, selection, count and balance checks all pass; the
         * balance is not deducted here.
         */
        void onGiftSend(Product product, int num);
    }

    public GiftDialog2(Context context, GiftManager giftManager,
                       GiftDialogListener l) {
        super(context, R.style.MyDialogStyleRight);
        this.context = context;
        this.giftManager = giftManager;
        this.sendListener = l;
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Keeps the soft keyboard hidden when the dialog opens.
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
        window.setAttributes(params);

        window.setGravity(Gravity.RIGHT);
        // Wrap-content width, full height and right gravity together make the dialog a panel along
        // the right screen edge.
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        contentView = getLayoutInflater().inflate(R.layout.dailog_hor_gift, null);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // Width is fixed at 240dp and height is the smaller screen dimension, so on a 1920x1080
        // display the height is 1080 whichever way round the display reports its size.
        setContentView(contentView, new ViewGroup.LayoutParams(DensityUtils.dp2px(context, 240.0F), Math.min(width, height)));
        // Background taps arrive in onClick as contentView, which dismisses the dialog and opens
        // the payment activity.
        contentView.setOnClickListener(this);

        tabGroup = (RadioGroup) findViewById(R.id.gift_dialog_rg);
        tabGroup.setOnCheckedChangeListener(this);

        // Gift views come first; tabGroup must already be set because loadUserProps, run at the
        // end of initPropViews, can call showEmptyState synchronously and read the checked tab.
        initGiftViews();
        initPropViews();
    }

    /**
     * Shows the grid only when the prop tab is checked, so props that arrive while the gift tab is
     * active stay hidden until switchTab shows them; with neither button checked the grid
     * visibility is left as it is.
     */
    private void showProps(List<Prop> props) {
        showingEmptyProps = false;
        propEmptyView.setVisibility(View.GONE);
        if (tabGroup.getCheckedRadioButtonId() == R.id.gift_radiobtn_gift) {
            propGrid.setVisibility(View.GONE);
        } else if (tabGroup.getCheckedRadioButtonId() == R.id.gift_radiobtn_prop) {
            propGrid.setVisibility(View.VISIBLE);
        }
        propAdapter.setProps(props);
    }

    /**
     * Records the empty state even on the gift tab, where nothing visible changes, so a later
     * switch to the prop tab shows the hint.
     */
    private void showEmptyState() {
        showingEmptyProps = true;
        if (tabGroup.getCheckedRadioButtonId() == R.id.gift_radiobtn_gift) {
            propEmptyView.setVisibility(View.GONE);
            propGrid.setVisibility(View.GONE);
        } else if (tabGroup.getCheckedRadioButtonId() == R.id.gift_radiobtn_prop) {
            propEmptyView.setVisibility(View.VISIBLE);
            propGrid.setVisibility(View.GONE);
            showEmptyHint();
        }
    }

    /**
     * With no logged-in user, builds a "not logged in" message with a blue, underlined link that
     * opens LoginActivity and dismisses the dialog; otherwise shows grey text saying props come
     * from the mall, activities and tasks.
     */
    private void showEmptyHint() {
        if (UserController.getInstance(context).loadUser() == null) {
            SpannableStringBuilder spb = new SpannableStringBuilder();
            spb.append("你还没有登录哦~");
            // Marks where the link text begins, so both spans cover only the appended link and not
            // the leading message.
            int start = spb.length();
            spb.append("去登录");
            spb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_3297ea)), start, spb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    LoginActivity.start(context);
                    dismiss();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(true);
                }
            }, start, spb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            propEmptyView.setText(spb);
            // The ClickableSpan receives taps only when LinkMovementMethod is set on the TextView.
            propEmptyView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            propEmptyView.setText("可在道具商城、活动、任务中获得道具");
            propEmptyView.setTextColor(context.getResources().getColor(R.color.color_666666));
        }
    }

    /**
     * With no user, shows the empty state at once with no request; otherwise the request result is
     * handled in the callback.
     */
    public void loadUserProps() {
        User loginUser = UserController.getInstance(context).loadUser();
        if (loginUser != null) {
            ApiClient.getInstance(context).getUserPropList(loginUser.getUid(), new Callback<GetUserPropResult>() {
                @Override
                public void onCallback(GetUserPropResult result) {
                    handleUserProps(result);
                }

                public void handleUserProps(GetUserPropResult result) {
                    // A failed result shows the empty state; a successful result with null
                    // result_data leaves the current prop view unchanged.
                    if (result.isSuccess()) {
                        ResultList<Prop> result_data = result.getResult_data();
                        if (result_data != null) {
                            ArrayList<Prop> userProps = result_data.getResult();
                            ArrayList<Prop> newUserProps = new ArrayList<>();
                            if (userProps != null) {
                                for (Prop prop : userProps) {
                                    // Keeps only props with a positive count, so counts "0" and
                                    // "2" give a one-item list; a non-numeric count throws
                                    // NumberFormatException.
                                    if (Integer.valueOf(prop.getCount()) > 0) {
                                        newUserProps.add(prop);
                                    }
                                }
                            }
                            if (newUserProps.size() > 0) {
                                showProps(newUserProps);
                            } else {
                                showEmptyState();
                            }
                        }
                    } else {
                        showEmptyState();
                    }
                }
            });
        } else {
            showEmptyState();
        }
    }

    /**
     * The prop header opens the shop, and the expiry texts stay hidden until a prop with a
     * positive timeout is selected.
     */
    private void initPropViews() {
        propHeadLayout = findViewById(R.id.prop_head_layout);
        propHeadLayout.setOnClickListener(this);

        propGrid = (LineGridView) findViewById(R.id.gv_hor_prop);

        propEmptyView = (TextView) findViewById(R.id.hsv_prop_no_data_view);
        propEmptyView.setVisibility(View.GONE);

        propBottomLayout = findViewById(R.id.prop_bottom_layout);
        propTimeText = (TextView) findViewById(R.id.prop_bottom_text);
        propTimeTipText = (TextView) findViewById(R.id.prop_bottom_text_tip);
        propTimeText.setVisibility(View.GONE);
        propTimeTipText.setVisibility(View.GONE);

        useButton = (TextView) findViewById(R.id.btn_use);
        useButton.setOnClickListener(this);

        propAdapter = new PropAdapter(context, this);
        propGrid.setAdapter(propAdapter);

        // Runs after the adapter is attached, so props from the callback go into an adapter that
        // is already bound to the grid.
        loadUserProps();
    }

    private void initGiftViews() {
        giftHeadLayout = findViewById(R.id.gift_head_layout);
        giftBottomLayout = findViewById(R.id.gift_bottom_layout);
        myXdText = (TextView) findViewById(R.id.tv_hor_my_xd);
        myYbText = (TextView) findViewById(R.id.tv_hor_my_yb);
        rechargeView = (ImageView) findViewById(R.id.btn_hor_yb_recharge);
        giftGrid = (LineGridView) findViewById(R.id.gv_hor_gift);
        giftAdapter = new GiftAdapter(context, giftManager, this);
        List<Product> products = giftManager.getProducts();
        giftAdapter.setProducts(products);
        giftGrid.setAdapter(giftAdapter);

        giveButton = (TextView) findViewById(R.id.btn_hor_give);

        rechargeView.setOnClickListener(this);
        giveButton.setOnClickListener(this);

        numberList = (HorizonListView) findViewById(R.id.gift_dialog_hor_listview);
        numberAdapter = new GiftDialogNumAdapter(context);
        // The quantity choices are the numbers of the manager's GiftNumberDesc entries, kept in
        // their list order.
        List<GiftNumberDesc> decs = giftManager.getGiftNumberDescs();
        List<Integer> numbers = new ArrayList<Integer>();
        for (int i = 0; i < decs.size(); i++) {
            numbers.add(decs.get(i).getNumber());
        }
        numberAdapter.setNumbers(numbers);
        numberList.setAdapter(numberAdapter);
        // Fills the balance texts once the number adapter exists, because refreshBalance also
        // refreshes that adapter.
        refreshBalance();
    }

    public void refreshBalance() {
        User loginUser = UserController.getInstance(context).loadUser();
        // When logged out only a log line is written, and the balance texts keep whatever they
        // showed before.
        if (loginUser == null) {
            LogUtils.log("loginUser is null.");
        } else {
            myYbText.setText(FormatUtil.formatCount(context, FormatUtil.toDouble(loginUser.getYb())));
            myXdText.setText(FormatUtil.formatCount(context, FormatUtil.toDouble(loginUser.getXd())));
            numberAdapter.refresh();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == contentView) {
            dismiss();
            // The context must be an Activity here; any other context type makes this cast throw
            // ClassCastException.
            WXPayEntryActivity.launchForResult((Activity) context, 5);
        } else if (v == giveButton) {
            sendGift();
        } else if (v == rechargeView) {
            dismiss();
            if (this.sendListener != null) {
                sendListener.onRechargeRequested(2);
            }
        } else if (useButton == v) {
            useProp();
        } else if (propHeadLayout == v) {
            ShopMallActivity.start(context);
            dismiss();
        }
    }

    /**
     * Does nothing with no selected prop or with a prop id other than 1 to 4; only ids 2 and 4
     * decrement the count here, and only after their dialog reports success.
     */
    private void useProp() {
        final Prop prop = propAdapter.getSelectedProp();
        if (prop != null) {
            switch (prop.getProp_id()) {
                case 1:
                    // Id 1 closes this dialog and notifies the listener without touching the local
                    // count; a caller can use consumeProp to lower it.
                    dismiss();
                    if (propUseListener != null) {
                        propUseListener.onItemUsed();
                    }
                    break;
                case 2:
                    ColorNameChoseDialog dialog = new ColorNameChoseDialog(context);
                    dialog.setListener(new ColorNameChoseDialog.OnColorNameChoseListener() {
                        @Override
                        public void onSuccess() {
                            decrementProp(prop);
                            if (propUseListener != null) {
                                propUseListener.onColorNameUsed();
                            }
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                    dialog.show();
                    break;
                case 3:
                    // Id 3 notifies the listener and leaves the dialog open and the count
                    // unchanged.
                    if (propUseListener != null) {
                        propUseListener.onOtherItemUsed();
                    }
                    break;
                case 4:
                    EnterHomeCardDialog cardDialog = new EnterHomeCardDialog(context);
                    // The enter-home card dialog reuses the ColorNameChoseDialog listener type; a
                    // failure leaves the count unchanged.
                    cardDialog.setListener(new ColorNameChoseDialog.OnColorNameChoseListener() {
                        @Override
                        public void onSuccess() {
                            decrementProp(prop);
                            if (propUseListener != null) {
                                propUseListener.onEnterCardUsed();
                            }
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                    cardDialog.show();

                    break;
            }
        }
    }

    /**
     * Decrements every listed prop whose id matches, once each, so two entries with the same id
     * both lose one.
     */
    public void consumeProp(int propId) {
        if (propAdapter != null) {
            List<Prop> props = propAdapter.getProps();
            if (props != null && props.size() > 0) {
                // 遍历副本，decrementProp 可能从列表中移除道具
                for (Prop prop : new ArrayList<>(props)) {
                    if (propId == prop.getProp_id()) {
                        decrementProp(prop);
                    }
                }
            }
        }
    }

    /**
     * A count of 1 removes the prop from the list getProps returns and falls back to the empty
     * state when the list becomes empty; otherwise the count string drops by one, for example "3"
     * becomes "2".
     */
    private void decrementProp(Prop prop) {
        int count = Integer.parseInt(prop.getCount());
        if (count == 1) {
            List<Prop> props = propAdapter.getProps();
            props.remove(prop);
            if (props.size() > 0) {
                propAdapter.notifyDataSetChanged();
            } else {
                showEmptyState();
            }
        } else {
            count--;
            prop.setCount(String.valueOf(count));
            propAdapter.notifyDataSetChanged();
        }
    }

    public void setPropUseListener(GiftDialog.PropUseListener propUseListener) {
        this.propUseListener = propUseListener;
    }

    private void sendGift() {
        User loginUser = UserController.getInstance(context).loadUser();
        // Uids of zero or below count as logged out, and the send is dropped silently apart from a
        // log line.
        if (loginUser == null || loginUser.getUid() <= 0) {
            LogUtils.log("CurrentUser is invaild.");
            return;
        }
        Product product = giftAdapter.getSelectedProduct();
        if (product == null) {
            ToastUtil.showToastRes(
                    context.getApplicationContext(),
                    R.string.gift_choose_tip,
                    Toast.LENGTH_LONG);
            return;
        }
        int count = numberAdapter.getSelectedNumber();
        LogUtils.logWithTag("GiftHorDialog", "mBtnGive onclick count =" + count);
        // A selected quantity of 0 is rejected with a toast before any balance check.
        if (count == 0) {
            ToastUtil.showToastRes(
                    context.getApplicationContext(),
                    R.string.gift_num_invalid,
                    Toast.LENGTH_LONG);
            return;
        }

        // Types other than 1 and 2 fall through with no send and no message.
        int type = product.getCurrency_type();
        // 1: 秀豆, 2: 游币
        if (type == 1) {
            double xd = FormatUtil.toDouble(loginUser.getXd());
            double need = FormatUtil.toDouble(product.getNeed_xd());
            // The price is multiplied by the quantity, so with need_xd "10" and quantity 5 the
            // cost is 50 and a balance of 40 gets the insufficient-balance toast.
            if (xd < (need * count)) {
                ToastUtil.showToast(context.getApplicationContext(),
                        "您的秀豆不足！", Toast.LENGTH_LONG);
            } else if (this.sendListener != null) {
                sendListener.onGiftSend(product, count);
            }
        } else if (type == 2) {
            double yb = FormatUtil.toDouble(loginUser.getYb());
            double need = FormatUtil.toDouble(product.getNeed_yb());
            if (yb < (need * count)) {
                ToastUtil.showToast(context.getApplicationContext(),
                        "您的游币不足哦，赶快充值吧！", Toast.LENGTH_LONG);
            } else if (this.sendListener != null) {
                sendListener.onGiftSend(product, count);
            }
        }

    }

    /**
     * The flag is ignored; any change in gift selection just refreshes the quantity list.
     */
    @Override
    public void onSelected(boolean isSelected) {
        numberAdapter.refresh();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.gift_radiobtn_gift) {
            switchTab(0);
        } else if (checkedId == R.id.gift_radiobtn_prop) {
            switchTab(1);
        }
    }

    /**
     * Id 0 is the gift tab and 1 the prop tab; the gift tab hides the empty text whatever
     * showingEmptyProps says.
     */
    private void switchTab(int id) {
        switch (id) {
            case 0:
                giftHeadLayout.setVisibility(View.VISIBLE);
                propHeadLayout.setVisibility(View.GONE);
                giftGrid.setVisibility(View.VISIBLE);
                propGrid.setVisibility(View.GONE);
                propEmptyView.setVisibility(View.GONE);
                giftBottomLayout.setVisibility(View.VISIBLE);
                propBottomLayout.setVisibility(View.GONE);
                break;
            case 1:
                giftHeadLayout.setVisibility(View.GONE);
                propHeadLayout.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the gift grid's space in the layout while the
                // prop tab is shown.
                giftGrid.setVisibility(View.INVISIBLE);
                giftBottomLayout.setVisibility(View.GONE);
                propBottomLayout.setVisibility(View.VISIBLE);
                if (showingEmptyProps) {
                    propEmptyView.setVisibility(View.VISIBLE);
                    propGrid.setVisibility(View.GONE);
                    // Rebuilds the hint each time the tab opens, so it matches the login state at
                    // that moment.
                    showEmptyHint();
                } else {
                    propEmptyView.setVisibility(View.GONE);
                    propGrid.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onSelected(Prop prop) {
        // Timeout is read as seconds; 0 or less hides both texts, and a non-numeric value throws
        // NumberFormatException.
        int timeout = Integer.valueOf(prop.getTimeout());
        if (timeout <= 0) {
            propTimeText.setVisibility(View.GONE);
            propTimeTipText.setVisibility(View.GONE);
        } else {
            propTimeText.setVisibility(View.VISIBLE);
            propTimeTipText.setVisibility(View.VISIBLE);
            // Default suffix for the hour and day cases; only the under-an-hour case replaces it.
            propTimeTipText.setText("后失效");

            // 1800 shows "1小时内失效" (within an hour), 7200 shows "2小时后失效", 90000 shows "1天后失效", and
            // values of 1095 days or more hide both texts.
            if (timeout < 3600) {
                propTimeText.setText("1小时");
                propTimeTipText.setText("内失效");
            } else if (timeout < 3600 * 24) {
                int hour = timeout / 3600;
                propTimeText.setText(hour + "小时");
            } else if (timeout < 86400 * 1095) {
                int day = timeout / 86400;
                propTimeText.setText(day + "天");
            } else {
                propTimeText.setVisibility(View.GONE);
                propTimeTipText.setVisibility(View.GONE);
            }
        }
    }
}
