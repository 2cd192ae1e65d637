/*
 * A dialog anchored to the bottom of the screen with two tabs picked by a RadioGroup: a gift tab
 * and a prop tab. The gift tab shows GiftManager's products with a quantity picker and the user's
 * two balances. The prop tab shows the user's props fetched through ApiClient, keeping only those
 * with a count above zero. The constructor builds every view and then loads both lists. The
 * showingNoProps flag carries the result of the asynchronous prop load into later tab switches.
 * Give and recharge end in overridable hooks, and prop use dispatches on prop id and lowers local
 * counts through consumeProp.
 */
package com.ixsatro.live.gift;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.HorizonListView;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.activity.ShopMallActivity;
import com.ixsatro.dashen.adapter.GiftProductAdapter;
import com.ixsatro.dashen.adapter.PropAdapter;
import com.ixsatro.dashen.view.ColorNameChoseDialog;
import com.ixsatro.dashen.view.EnterHomeCardDialog;
import com.ixsatro.gameshow.R;

import java.util.ArrayList;
import java.util.List;

public class GiftDialog extends Dialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener,
        View.OnClickListener, RadioGroup.OnCheckedChangeListener, GiftProductAdapter.OnSelectListener,
        PropAdapter.OnPropClickListener {
    private static final String TAG = GiftDialog.class.getSimpleName();
    private Context context;
    private GiftManager giftManager;
    private UserController userManager;

    // 使用礼物
    private View rootView;
    private RadioGroup tabGroup;
    private View giftHeadLayout;
    private HorizontalScrollView giftListScroll;
    // 礼物列表
    private GiftProductAdapter giftAdapter;
    private View giftBottomLayout;
    // 礼物 余额
    private TextView tvMyYb;
    private TextView tvMyXd;
    private TextView btnYbRecharge;
    // 礼物 赠送按钮
    private Button btnGive;
    // 礼物数量
    private HorizonListView giftListView;
    private GiftDialogNumAdapter numAdapter;

    // 使用道具
    private View propHeadLayout;
    private HorizontalScrollView propScroll;
    private TextView propNoDataView;
    /**
     * This is set by showNoProps and showProps even while the gift tab is showing, so that
     * switchTab(1) can later choose between the hint text and the list without reloading.
     */
    private boolean showingNoProps = false; // 当前是否正在显示无道具提示布局，当没有道具时，显示提示文字，否则显示列表
    private View propBottomLayout;
    private TextView propBottomText;
    private TextView propBottomTextTip;
    private Button btnUse;
    private PropAdapter propAdapter;
    private PropUseListener propListener;
    private PopupWindow popupWindow;
    /**
     * Optional. When it is set and canGive returns false, pressing give only dismisses the dialog.
     */
    private GiveChecker giveChecker;

    public void setGiveChecker(GiveChecker checker) {
        giveChecker = checker;
    }

    /**
     * initViews must run before loadData, because loadData writes into the adapters, scroll views
     * and balance TextViews that initViews creates.
     */
    public GiftDialog(Context context, GiftManager giftManager) {
        super(context, R.style.MyDialogStyleBottom_Gift);
        this.context = context;
        this.giftManager = giftManager;
        userManager = UserController.getInstance(this.context.getApplicationContext());
        applyWindowLayout();
        setCanceledOnTouchOutside(true);
        setOnShowListener(this);
        setOnDismissListener(this);
        initViews();
        loadData();
    }

    /**
     * Full width, height wrapped to content, pinned to the bottom, with the soft keyboard kept
     * hidden when the dialog opens.
     */
    public void applyWindowLayout() {
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void initViews() {
        rootView = getLayoutInflater().inflate(R.layout.dailog_gift, null);
        this.setContentView(rootView);
        // The matching branch in onClick is empty, so taps on the panel background are handled but
        // do nothing.
        rootView.setOnClickListener(this);
        tabGroup = (RadioGroup) findViewById(R.id.gift_dialog_rg);
        tabGroup.setOnCheckedChangeListener(this);
        initGiftViews();
        initPropViews();
    }

    private void initPropViews() {
        propHeadLayout = findViewById(R.id.prop_head_layout);
        propHeadLayout.setOnClickListener(this);
        propScroll = (HorizontalScrollView) findViewById(R.id.hsv_prop_list);
        propNoDataView = (TextView) findViewById(R.id.hsv_prop_no_data_view);// 暂无道具
        // The hint and the expiry texts stay hidden until a prop result or a prop selection
        // decides what to show.
        propNoDataView.setVisibility(View.GONE);
        propBottomLayout = findViewById(R.id.prop_bottom_layout);
        propBottomText = (TextView) findViewById(R.id.prop_bottom_text);
        propBottomTextTip = (TextView) findViewById(R.id.prop_bottom_text_tip);
        propBottomText.setVisibility(View.GONE);
        propBottomTextTip.setVisibility(View.GONE);
        btnUse = (Button) findViewById(R.id.btn_use);
        btnUse.setOnClickListener(this);
        // Passing this as the listener routes item taps to onPropSelected.
        propAdapter = new PropAdapter(context, this);
    }

    private void initGiftViews() {
        giftHeadLayout = findViewById(R.id.gift_head_layout);
        giftBottomLayout = findViewById(R.id.gift_bottom_layout);
        btnYbRecharge = (TextView) findViewById(R.id.btn_yb_recharge);
        btnYbRecharge.setOnClickListener(this);
        btnGive = (Button) findViewById(R.id.btn_give);
        btnGive.setOnClickListener(this);
        tvMyYb = (TextView) findViewById(R.id.tv_my_yb);
        tvMyYb.setOnClickListener(this);
        tvMyXd = (TextView) findViewById(R.id.tv_my_xd);
        tvMyXd.setOnClickListener(this);
        giftListScroll = (HorizontalScrollView) findViewById(R.id.hsv_gift_list);
        giftAdapter = new GiftProductAdapter(context, giftManager, GiftDialog.this);
        giftListView = (HorizonListView) findViewById(R.id.gift_dialog_hor_listview);
        numAdapter = new GiftDialogNumAdapter(context);
        // Each GiftNumberDesc is reduced to its number, in the same order, for the quantity
        // adapter. An empty list gives a picker with no choices.
        List<GiftNumberDesc> giftNumberDescList = giftManager.getGiftNumberDescs();
        List<Integer> nums = new ArrayList<Integer>();
        for (int i = 0; i < giftNumberDescList.size(); i++) {
            nums.add(giftNumberDescList.get(i).getNumber());
        }
        numAdapter.setNumbers(nums);
        giftListView.setAdapter(numAdapter);
    }

    protected void loadData() {
        refreshGiftList();
        loadProps();

    }

    /**
     * Rebuilds the strip by asking the adapter for every item with no view to reuse and stacking
     * them in a new LinearLayout. The old views are removed first so repeated calls don't pile up,
     * and when there are no products the scroll stays empty.
     */
    private void refreshGiftList() {
        refreshBalance();
        List<Product> products = giftManager.getProducts();
        giftAdapter.setProducts(products);
        int count = giftAdapter.getCount();
        giftListScroll.removeAllViews();
        if (count > 0) {
            LinearLayout linearLayout = new LinearLayout(context);
            for (int i = 0; i < count; i++) {
                linearLayout.addView(giftAdapter.getView(i, null, linearLayout));
            }
            giftListScroll.addView(linearLayout);
        }
    }

    /**
     * Without a logged-in user no request is made and the empty state is shown at once, which for
     * the prop tab includes the login link.
     */
    public void loadProps() {
        User user = UserController.getInstance(context).loadUser();
        if (user == null) {
            showNoProps();
            return;
        }
        ApiClient.getInstance(context).getUserPropList(user.getUid(), new Callback() {
            @Override
            public void onCallback(Object data) {
                GetUserPropResult result = (GetUserPropResult) data;
                handlePropResult(result);

            }

            // Only a successful result can lead to showProps. A failure always goes to the empty
            // state.
            public void handlePropResult(GetUserPropResult result) {
                if (result.isSuccess()) {
                    ResultList<Prop> result_data = (ResultList<Prop>) result.getResult_data();
                    if (result_data != null) {
                        ArrayList<Prop> propList = result_data.getResult();
                        ArrayList<Prop> props = new ArrayList<Prop>();
                        if (propList != null) {
                            for (Prop prop : propList) {
                                // The count arrives as a string and is parsed. For example, props
                                // with counts "0" and "3" leave only the second in the list.
                                if (Integer.valueOf(prop.getCount()) > 0) {
                                    props.add(prop);
                                }
                            }
                        }
                        if (props.size() > 0) {
                            showProps(props);
                        } else {
                            showNoProps();
                        }
                    }
                } else {
                    showNoProps();
                }
            }
        });
    }

    /**
     * Marks the empty state for later tab switches. It changes visibility only as the checked tab
     * requires: on the gift tab both prop views are kept hidden, and on the prop tab the hint
     * replaces the list.
     */
    private void showNoProps() {
        showingNoProps = true;
        if (tabGroup.getCheckedRadioButtonId() == R.id.gift_radiobtn_gift) {
            propNoDataView.setVisibility(View.GONE);
            propScroll.setVisibility(View.GONE);
        } else if (tabGroup.getCheckedRadioButtonId() == R.id.gift_radiobtn_prop) {
            propNoDataView.setVisibility(View.VISIBLE);
            propScroll.setVisibility(View.GONE);
            showLoginTip();
        }
    }

    /** 提示去登录的文字显示 **/
    private void showLoginTip() {
        if (UserController.getInstance(context).loadUser() == null) {
            final SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append("你还没有登录哦~");
            // The start index is taken after the first phrase, so the color and click spans cover
            // only the appended link text.
            int start = sb.length();
            sb.append("去登录");
            ForegroundColorSpan span = new ForegroundColorSpan(context.getResources()
                    .getColor(R.color.color_3297ea));
            sb.setSpan(span, start, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Tapping the link opens the login screen and closes this dialog. The underline is
            // drawn by the overridden updateDrawState.
            sb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    LoginActivity.start(context);
                    dismiss();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(true);
                }
            }, start, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            propNoDataView.setText(sb);
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
            propNoDataView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // For a logged-in user the hint is plain grey text with no link.
            propNoDataView.setText("可在道具商城、活动、任务中获得道具");
            this.propNoDataView.setTextColor(context.getResources().getColor(R.color.color_666666));
        }
    }

    /**
     * Clears the empty flag and rebuilds the prop strip in the same way refreshGiftList builds the
     * gift strip. The list becomes visible only when the prop tab is checked.
     */
    private void showProps(List<Prop> props) {
        showingNoProps = false;
        propNoDataView.setVisibility(View.GONE);
        if (tabGroup.getCheckedRadioButtonId() == R.id.gift_radiobtn_gift) {
            propScroll.setVisibility(View.GONE);
        } else if (tabGroup.getCheckedRadioButtonId() == R.id.gift_radiobtn_prop) {
            propScroll.setVisibility(View.VISIBLE);
        }
        propAdapter.setProps(props);
        int count = propAdapter.getCount();
        propScroll.removeAllViews();
        if (count > 0) {
            LinearLayout linearLayout = new LinearLayout(context);
            for (int i = 0; i < count; i++) {
                linearLayout.addView(propAdapter.getView(i, null, linearLayout));
            }
            propScroll.addView(linearLayout);
        }
    }

    public void refreshBalance() {
        User user = userManager.loadUser();
        String yb = "0";
        String xd = "0";
        if (user != null) {
            yb = user.getYb();
            xd = user.getXd();
        }
        tvMyYb.setText(FormatUtil.formatCount(context, FormatUtil.toDouble(yb)));
        tvMyXd.setText(FormatUtil.formatCount(context, FormatUtil.toDouble(xd)));
    }

    /**
     * The balance is re-read every time the dialog appears, so a reused instance doesn't show
     * stale amounts.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        refreshBalance();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    @Override
    public void onClick(View v) {
        // Tapping the balance text re-reads the user and redraws both amounts.
        if (v == tvMyYb) {
            refreshBalance();
        } else if (v == btnYbRecharge) {
            // The base onRecharge only dismisses. Subclasses decide what 2 selects.
            onRecharge(2);
        } else if (v == btnGive) {
            // Checks run in this order: the external checker, login, selected product, selected
            // quantity, then the balance for the product's currency type.
            if (giveChecker != null && !giveChecker.canGive()) {
                dismiss();
                return;
            }
            User user = userManager.loadUser();
            if (user == null) {
                LoginActivity.start(context);
                dismiss();
                return;
            }
            Product product = giftAdapter.getSelectedProduct();
            if (product == null) {
                ToastUtil.showToastRes(context.getApplicationContext(), R.string.gift_choose_tip, Toast.LENGTH_LONG);
            } else {
                int count = numAdapter.getSelectedNumber();
                LogUtils.log("GiftDialog", "mBtnGive onclick count =" + count);
                if (count == 0) {
                    ToastUtil.showToastRes(context.getApplicationContext(), R.string.gift_num_invalid, Toast.LENGTH_LONG);
                } else {
                    int currencyType = product.getCurrency_type();
                    // The cost is the unit price times the quantity. For example, need_xd "10"
                    // with count 5 needs 50, so a balance of 40 shows the shortage toast. Currency
                    // types other than 1 and 2 do nothing.
                    if (currencyType == 1) {
                        if (FormatUtil.toDouble(user.getXd()) < FormatUtil.toDouble(product.getNeed_xd()) * count) {
                            ToastUtil.showToast(context.getApplicationContext(), "您的秀豆不足！", Toast.LENGTH_LONG);
                        } else {
                            // Both hooks are no-ops here. The logged-in user's own uid is what
                            // reaches onGiftSend as touid.
                            setGiveBusy(false);
                            onGiftSend(user.getUid(), product, count);
                        }

                    } else if (currencyType == 2) {
                        if (FormatUtil.toDouble(user.getYb()) < FormatUtil.toDouble(product.getNeed_yb()) * count) {
                            ToastUtil.showToast(context.getApplicationContext(), "您的游币不足哦，赶快充值吧！", Toast.LENGTH_LONG);
                        } else {
                            setGiveBusy(false);
                            onGiftSend(user.getUid(), product, count);
                        }

                    }
                }
            }
        } else if (rootView == v) {
        } else if (propHeadLayout == v) { // 跳转商城
            // Tapping the prop header opens the shop and closes the dialog.
            ShopMallActivity.start(context);
            dismiss();
        } else if (btnUse == v) {
            useSelectedProp();
        }
    }

    /***
     * 当使用道具
     * */
    private void useSelectedProp() {
        // Nothing happens without a selection. Ids 1 and 3 only notify the listener (1 also closes
        // the dialog) and don't lower the count here. Ids 2 and 4 open a follow-up dialog and
        // consume one unit only on its success. Other ids are ignored.
        final Prop selectedProp = propAdapter.getSelectedProp();
        if (selectedProp == null) return;
        switch (selectedProp.getProp_id()) {
            case 1:
                dismiss();
                if (propListener != null) {
                    propListener.onItemUsed();
                }

                break;
            case 2: {
                ColorNameChoseDialog c = new ColorNameChoseDialog(context);
                c.setListener(new ColorNameChoseDialog.OnColorNameChoseListener() {
                    @Override
                    public void onSuccess() {
                        // The local count is lowered before the listener hears of the use, so the
                        // strip is already redrawn when the listener runs.
                        consumeProp(selectedProp);
                        if (propListener != null) {
                            propListener.onColorNameUsed();
                        }
                    }

                    @Override
                    public void onFailure() {
                    }
                });

                c.show();
                break;
            }
            case 3:

                if (propListener != null) {
                    propListener.onOtherItemUsed();
                }

                break;
            case 4:// 入场卡
                EnterHomeCardDialog c = new EnterHomeCardDialog(context);
                // The enter-card dialog takes the same listener type as the color-name dialog, so
                // its success path matches case 2.
                c.setListener(new ColorNameChoseDialog.OnColorNameChoseListener() {
                    @Override
                    public void onSuccess() {
                        consumeProp(selectedProp);
                        if (propListener != null) {
                            propListener.onEnterCardUsed();
                        }
                    }

                    @Override
                    public void onFailure() {
                    }
                });
                c.show();
                break;
            default:
                break;
        }

    }

    /**
     * Iterates over a copy because consumeProp may remove items from the adapter's list. Every
     * prop with a matching id is lowered by one.
     */
    public void consumePropById(int propId) {
        if (propAdapter != null) {
            List<Prop> props = propAdapter.getProps();
            if (props == null || props.size() <= 0) return;
            for (Prop prop : new ArrayList<Prop>(props)) {
                if (propId == prop.getProp_id()) {
                    consumeProp(prop);
                }
            }
        }
    }

    /**
     * A count of 1 removes the prop and redraws the remaining list, or switches to the empty state
     * if nothing is left. A larger count is lowered in place, for example "3" becomes "2", and the
     * strip is redrawn.
     */
    private void consumeProp(Prop prop) {
        int count = Integer.parseInt(prop.getCount());
        if (count == 1) {
            List<Prop> props = propAdapter.getProps();
            props.remove(prop);
            if (props.size() > 0) {
                showProps(props);
            } else {
                showNoProps();
            }
        } else {
            --count;
            prop.setCount(String.valueOf(count));
            showProps(propAdapter.getProps());
        }
    }

    /**
     * Consulted on each give press. Returning false closes the dialog instead of sending.
     */
    public interface GiveChecker {
        boolean canGive();
    }

    /**
     * Receives one callback per prop id that useSelectedProp handles: 1 onItemUsed, 2
     * onColorNameUsed, 3 onOtherItemUsed, 4 onEnterCardUsed.
     */
    public interface PropUseListener {

        void onColorNameUsed();

        void onEnterCardUsed();

        void onItemUsed();

        void onOtherItemUsed();
    }

    public void setPropUseListener(PropUseListener listener) {
        this.propListener = listener;
    }

    /**
     * Hook for subclasses. The base version only closes the dialog.
     */
    protected void onRecharge(int type) {
        dismiss();
    }

    /**
     * Called only after every check in onClick has passed. The base version sends nothing.
     */
    protected void onGiftSend(int touid, Product product, int count) {
    }

    protected void setGiveBusy(boolean busy) {
    }

    /** GiftProductAdapter.OnSelectListener 监听礼物的点击 item **/
    @Override
    public void onSelected(boolean multi) {
        // Picking a gift clears the quantity choice, whatever the multi flag says.
        numAdapter.resetSelection();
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
     * Index 0 shows the gift views and hides every prop view. Index 1 reverses that, and the gift
     * list becomes INVISIBLE rather than GONE, so it still takes up its layout space.
     */
    private void switchTab(int tabIndex) {
        switch (tabIndex) {
            case 0:
                giftHeadLayout.setVisibility(View.VISIBLE);
                propHeadLayout.setVisibility(View.GONE);
                giftListScroll.setVisibility(View.VISIBLE);
                propScroll.setVisibility(View.GONE);
                propNoDataView.setVisibility(View.GONE);
                giftBottomLayout.setVisibility(View.VISIBLE);
                propBottomLayout.setVisibility(View.GONE);
                break;
            case 1:
                giftHeadLayout.setVisibility(View.GONE);
                propHeadLayout.setVisibility(View.VISIBLE);
                giftListScroll.setVisibility(View.INVISIBLE);
                giftBottomLayout.setVisibility(View.GONE);
                propBottomLayout.setVisibility(View.VISIBLE);
                // The flag recorded by the last prop load or consume decides between the hint text
                // (with the login check redone) and the list.
                if (showingNoProps) {
                    propNoDataView.setVisibility(View.VISIBLE);
                    propScroll.setVisibility(View.GONE);
                    showLoginTip();
                } else {
                    propNoDataView.setVisibility(View.GONE);
                    propScroll.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPropSelected(Prop prop) {
        // The timeout is in seconds. Values of zero or less, and values of three years (94608000)
        // or more, hide both texts.
        int second = Integer.valueOf(prop.getTimeout());
        if (second <= 0) {
            propBottomText.setVisibility(View.GONE);
            propBottomTextTip.setVisibility(View.GONE);
            return;
        }
        propBottomText.setVisibility(View.VISIBLE);
        propBottomTextTip.setVisibility(View.VISIBLE);
        // This suffix is the default and is replaced only in the under-an-hour branch.
        propBottomTextTip.setText("后失效");
        if (second < 3600) {// 小于1h
            propBottomText.setText("1小时");
            propBottomTextTip.setText("内失效");
        } else if (second < 3600 * 24) { // 小于1天
            // Integer division rounds down, so 5400 seconds shows 1小时 and 7200 shows 2小时.
            int hour = second / 3600;
            propBottomText.setText(hour + "小时");
        } else if (second < 3600 * 24 * 365 * 3) { // 小于3年
            // For example, 172800 seconds shows 2天 followed by 后失效.
            int day = second / (3600 * 24);
            propBottomText.setText(day + "天");
        } else {
            propBottomText.setVisibility(View.GONE);
            propBottomTextTip.setVisibility(View.GONE);
        }
    }
}
