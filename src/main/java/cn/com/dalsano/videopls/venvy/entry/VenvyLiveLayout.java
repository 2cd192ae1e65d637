/*
 * Public entry view that the host app drives. It forwards lifecycle calls, video and screen sizes,
 * observation keys and listener registrations to the presenter held in the inherited mPresenter
 * field, and does nothing when that field is null. Monitor reporting takes a separate path: it
 * hands monitor lists and the inherited mContext to static methods of j without touching the
 * presenter. The start method reaches only the presenter, while stop and destroy first run the
 * superclass step and then the presenter's.
 */
package cn.com.dalsano.videopls.venvy.entry;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import cn.com.dalsano.videopls.venvy.a.b;
import cn.com.dalsano.videopls.venvy.entry.monitors.OpenWalletMonitor;
import cn.com.dalsano.videopls.venvy.entry.monitors.WedgeMonitor;
import cn.com.dalsano.videopls.venvy.m.j;

import java.util.List;

public class VenvyLiveLayout extends b {
	/**
	 * 竖屏全屏
	 */
	public static final int VERTICAL_FULL_SCREEN = 0;
	/**
	 * 竖屏半屏
	 */
	public static final int VERTICAL_NONFULL_SCREEN = 1;

	public VenvyLiveLayout(Context context) {
		super(context);
	}

	public VenvyLiveLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VenvyLiveLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public ViewGroup getVerticalLayout() {
		return super.getVerticalLayout();
	}

	@Override
	public ViewGroup getLandscapeLayout() {
		return super.getLandscapeLayout();
	}

	@Override
	public void setDirection(int i) {
		super.setDirection(i);
	}

	/**
	 * 销毁引擎
	 */
	@Override
	public void destroy() {
		// Superclass teardown runs first; the presenter is destroyed afterwards, and that step is
		// skipped if the presenter was never set.
		super.destroy();
		if (mPresenter != null) {
			mPresenter.destroy();
		}
	}

	/**
	 * 停止引擎工作
	 */
	@Override
	public void stop() {
		// Same order as destroy: the superclass stops before the presenter does.
		super.stop();
		if (mPresenter != null) {
			mPresenter.stop();
		}
	}

	/**
	 * 用于开发者设置观测点
	 *
	 * @param customer 表的label或者key值
	 * @param val      监测点的值
	 */
	public void setKey(String customer, String val) {
		// The two-argument form forwards null as the plugin monitor info, so both overloads end in
		// the same presenter call.
		if (mPresenter != null) {
			mPresenter.setKey(customer, val, null);
		}
	}

	/**
	 * 用于开发者设置观测点,附带插件监测信息
	 *
	 * @param customer            表的label或者key值
	 * @param val                 监测点的值
	 * @param venvyMonitorUrlInfo 插件监测信息
	 */
	public void setKey(String customer, String val, String venvyMonitorUrlInfo) {
		if (mPresenter != null) {
			mPresenter.setKey(customer, val, venvyMonitorUrlInfo);
		}
	}

	/**
	 * 定义插值返回接口
	 */
	@Deprecated
	public void setWedgeListener(OnWedgeListener onWedgeListener) {
		// A null listener is ignored rather than forwarded, so passing null cannot clear a
		// listener already given to the presenter.
		if (mPresenter != null && onWedgeListener != null) {
			mPresenter.setWedgeListener(onWedgeListener);
		}
	}

	/**
	 * 定义插值返回接口
	 */
	@Deprecated
	public void setWedgeConcatListener(OnWedgeConCatListener onWedgeConCatListener) {
		if (mPresenter != null && onWedgeConCatListener != null) {
			mPresenter.setWedgeConcatListener(onWedgeConCatListener);
		}
	}

	/**
	 * 开始引擎工作
	 */
	public void start() {
		// Unlike stop and destroy, start has no superclass step and only reaches the presenter.
		if (mPresenter != null) {
			mPresenter.start();
		}
	}

	/**
	 * 楔子点击监测
	 */
	public void wedgeClickMonitor(List<WedgeMonitor> wedgeMonitors) {
		// Bypasses the presenter: the list goes with the context to j.b as given, even if it is
		// null or empty.
		j.b(mContext, wedgeMonitors);
	}

	/**
	 * 楔子曝光监测
	 */
	public void wedgeExposureMonitor(List<WedgeMonitor> wedgeMonitors) {
		// Same path as click monitoring, but through j.a.
		j.a(mContext, wedgeMonitors);
	}

	/**
	 * 清除楔子缓存
	 */
	public void cleanWedgeCache() {
		// Cache clearing is delegated to the presenter's jf.
		if (mPresenter != null) {
			mPresenter.jf();
		}
	}


	/**
	 * 钱包节点曝光监测
	 */
	public void walletExposureMonitor(OpenWalletMonitor openWalletMonitor) {
		// Reports only when the wallet monitor and its list exist and the list has entries;
		// otherwise the call does nothing.
		if(openWalletMonitor != null && openWalletMonitor.getWalletMonitors() != null
				&& !openWalletMonitor.getWalletMonitors().isEmpty()) {
			j.c(mContext, openWalletMonitor.getWalletMonitors());
		}
	}

	/**
	 * 钱包节点点击监测
	 */
	public void walletClickMonitor(OpenWalletMonitor openWalletMonitor) {
		// Same guard as exposure monitoring, then hands the list to j.d.
		if(openWalletMonitor != null && openWalletMonitor.getWalletMonitors() != null
				&& !openWalletMonitor.getWalletMonitors().isEmpty()) {
			j.d(mContext, openWalletMonitor.getWalletMonitors());
		}
	}

	/**
	 * 传入竖屏视频的宽度
	 */
	public void setVerticalVideoWidth(int verticalVideoWidth) {
		if (mPresenter != null) {
			mPresenter.setVerticalVideoWidth(verticalVideoWidth);
		}
	}

	/**
	 * 传入竖屏视频的高度
	 */
	public void setVerticalVideoHeight(int height) {
		if (mPresenter != null) {
			// Vertical height is forwarded to the presenter's ao.
			mPresenter.ao(height);
		}
	}

	/**
	 * 传入横屏视频宽度
	 */
	public void setLandscapeVideoWidth(int landscapeVideoWidth) {
		if (mPresenter != null) {
			mPresenter.setLandscapeVideoWidth(landscapeVideoWidth);
		}
	}

	/**
	 * 传入横屏视频高度
	 */
	public void setLandscapeVideoHeight(int landscapeVideoHeight) {
		if (mPresenter != null) {
			mPresenter.ap(landscapeVideoHeight);
		}
	}

	/**
	 * 传入屏幕的宽度
	 */
	public void setScreenWidth(int screenWidth) {
		if (mPresenter != null) {
			mPresenter.setScreenWidth(screenWidth);
		}
	}

	/**
	 * 传入屏幕的高度
	 */
	public void setScreenHeight(int screenHeight) {
		if (mPresenter != null) {
			mPresenter.aq(screenHeight);
		}
	}

	/**
	 * 设置竖屏视频播放器的尺寸类型（全屏、半屏）
	 */
	public void setVerticalSizeType(@VerticalScreen int verticalSizeType) {
		// Expects VERTICAL_FULL_SCREEN (0) or VERTICAL_NONFULL_SCREEN (1); the value is forwarded
		// without a range check here.
		if (mPresenter != null) {
			mPresenter.setVerticalSizeType(verticalSizeType);
		}
	}

	/**
	 * 主动关闭所有竖屏插件
	 */
	public void closeVerticalLayer() {
		if (mPresenter != null) {
			mPresenter.closeVerticalLayer();
		}
	}


	/**
	 * 设置钱包点击响应事件
	 */
	public void setOnWalletClickListener(OnWalletClickListener onWalletClickListener) {
		if (mPresenter != null && onWalletClickListener != null) {
			mPresenter.setOnWalletClickListener(onWalletClickListener);
		}
	}

	/**
	 * 设置购物袋识别地址
	 */
	public void setClickShoppingChartListener(OnClickShoppingChartListener onClickShoppingChartListener){
		if (mPresenter != null && onClickShoppingChartListener != null) {
			mPresenter.setClickShoppingChartListener(onClickShoppingChartListener);
		}
	}

	/**
	 * 设置下载楔子地址列表
	 */
	public void setDownLoadWedgeListener(OnDownLoadWedgeListener onDownLoadWedgeListener){
		if (mPresenter != null && onDownLoadWedgeListener != null) {
			mPresenter.setDownLoadWedgeListener(onDownLoadWedgeListener);
		}
	}

	/**
	 * 设置开通钱包控件监测链接
	 */
	public void setObtainOpenWalletMonitorListener(ObtainOpenWalletMonitorListener onObtainOpenWalletMonitorListener) {
		// Unlike the other listener setters, this one forwards the listener even when it is null.
		if (mPresenter != null) {
			mPresenter.setObtainOpenWalletMonitorListener(onObtainOpenWalletMonitorListener);
		}
	}

	/**
	 * 设置下载楔子地址列表
	 */
	public void setDownLoadWedgeConcatListener(OnDownLoadWedgeConCatListener onDownLoadWedgeConCatListener){
		if (mPresenter != null && onDownLoadWedgeConCatListener != null) {
			mPresenter.setDownLoadWedgeConcatListener(onDownLoadWedgeConCatListener);
		}
	}
}
