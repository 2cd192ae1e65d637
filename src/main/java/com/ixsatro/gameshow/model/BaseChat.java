/*
 * Shared user fields for chat records, persisted through SugarRecord. copy pulls every field from
 * another record into this one. analysisExtend fills a record from the list that extend.c()
 * returns, matching each child's e() value against fixed keys.
 */
package com.ixsatro.gameshow.model;

import com.orm.SugarRecord;

import java.io.Serializable;
import java.util.List;

import telnolor.d.a.a.f.b;
import telnolor.d.a.a.f.g;

public class BaseChat extends SugarRecord implements Serializable {

	public String extendUserName;
	
	public String name;
	
	public String nick;
	
	public String uid;
	
	public String headimg;
	
	public String level;
	
	public String username;
	
	public void copy(BaseChat chatItem) {
		extendUserName = chatItem.extendUserName;
		name = chatItem.name;
		uid = chatItem.uid;
		nick = chatItem.nick;
		headimg = chatItem.headimg;
		level = chatItem.level;
		username = chatItem.username;
	}
	
	/**
	 * A null extend leaves chatItem unchanged, and keys that match nothing are skipped. The
	 * "username" key lands in extendUserName, not username. If a g is thrown partway through, it
	 * is printed, and any fields already set keep their values.
	 */
	public static void analysisExtend(b extend, BaseChat chatItem) {
		if (extend != null) {
			try {
				List<b> childs = extend.c();
				for (b child : childs) {
					if ("uid".equals(child.e())) {
						chatItem.uid = child.h();
					} else if ("username".equals(child.e())) {
						chatItem.extendUserName = child.h();
					} else if ("headimg".equals(child.e())) {
						chatItem.headimg = child.h();
					} else if ("level".equals(child.e())) {
						chatItem.level = child.h();
					} else if ("nick".equals(child.e())) {
						chatItem.nick = child.h();
					}
				}
			} catch (g e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public String toString() {
		return "extendUserName:" + extendUserName + " name:" + name + " nick:"
				+ nick + " uid:" + uid + " headimg:" + headimg + " username:"
				+ username + " level:" + level;
	}
}
