package com.test;

import alderio.common.info.OtherInfo;
import alderio.common.info.ViewInfo;

import java.io.Serializable;

/**
 * One page description as JsonParser reads it: how it looks (view), what it shows (data) and its
 * paging links (other). The parser creates each part it fills.
 */
public class PageData implements Serializable {

	/**
	 * Every field type must also be Serializable, or writing a PageData fails.
	 */
	private static final long serialVersionUID = 1L;

	public ViewInfo view;
	public DataConfig data;
	public OtherInfo other;

}
