/*
 * Generic holder for one value of type T, stored in the integral field.
 */
package com.ixsatro.common.http.rs;

public class IntegralNodeResult<T> {

	private T integral;

	public T getIntegral() {
		return integral;
	}

	public void setIntegral(T integral) {
		this.integral = integral;
	}

}
