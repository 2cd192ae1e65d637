package com.ixsatro.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a user's albums: the total count and the albums of the page.
 */
public class AlbumInfo implements Serializable {

	private int count;
	private List<Album> result;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<Album> getResult() {
		return result;
	}

	public void setResult(List<Album> result) {
		this.result = result;
	}
}
