/*
 * Plain holder pairing an integer module with an integer on value, set and read only through its
 * accessors.
 */
package com.ixsatro.common.model;

public class ModuleSwitch {
	private int module;
	private int on;

	public int getModule() {
		return module;
	}

	public void setModule(int module) {
		this.module = module;
	}

	public int getOn() {
		return on;
	}

	public void setOn(int on) {
		this.on = on;
	}

}
