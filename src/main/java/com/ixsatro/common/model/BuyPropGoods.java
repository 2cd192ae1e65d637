/*
 * Wraps a PropGoodsUserInfo holding the two String values yb and xd; toString nests the inner
 * record's own toString.
 */
package com.ixsatro.common.model;

public class BuyPropGoods {

	private PropGoodsUserInfo user_info;
	
	public PropGoodsUserInfo getUser_info() {
		return user_info;
	}

	public void setUser_info(PropGoodsUserInfo user_info) {
		this.user_info = user_info;
	}
	
	/**
	 * Non-static inner class, so each instance is tied to an enclosing BuyPropGoods and cannot be
	 * created without one.
	 */
	public class PropGoodsUserInfo {
		private String yb;
		private String xd;

		public String getYb() {
			return yb;
		}

		public void setYb(String yb) {
			this.yb = yb;
		}

		public String getXd() {
			return xd;
		}

		public void setXd(String xd) {
			this.xd = xd;
		}
		
		@Override
		public String toString() {
			return "PropUserInfo{" +
					"yb='" + yb + '\'' +
					", xd='" + xd + '\'' +
					'}';
		}
	}



	@Override
	public String toString() {
		return "BuyPropGoods{" +
				"user_info=" + user_info +
				'}';
	}
}
