/*
 * Serializable description of a screen layout, with one nested holder per region: title bar,
 * filter bar, summary, tab bar and main area. Each region is a public static nested class, so it
 * can be built and passed around alone. All region references start null, so callers must check
 * for absent regions before use.
 */
package alderio.common.info;

import java.io.Serializable;
import java.util.List;

public class ViewInfo implements Serializable {

	private static final long serialVersionUID = 6289660691043650169L;

	public TitleBarInfo titlebar;
	public FilterBarInfo filterbar;
	public SummaryInfo summary;
	public TabBarInfo tab;
	public MainInfo main;

	/**
	 * Title bar settings: visibility, a back button, background and text, plus one optional action
	 * given by a_name and a_onclick.
	 */
	public static class TitleBarInfo implements Serializable {

		private static final long serialVersionUID = -1834879821967787334L;

		public boolean show;
		public boolean back;
		public String bg;
		public String text;
		public boolean action;
		public String a_name;
		public String a_onclick;
		
	}

	/**
	 * Filter bar settings: the list of filter choices, the url they apply to and the number of
	 * groups.
	 */
	public static class FilterBarInfo implements Serializable {

		private static final long serialVersionUID = -9114341944035375708L;
		
		public boolean show;
		public String bg;
		public List<FilterCaseInfo> items;
		public String url;
		public int group;		// 组的数量
		
	}

	/**
	 * One filter choice: a numeric id, the name shown and the parameter string it adds.
	 */
	public static class FilterCaseInfo implements Serializable {

		private static final long serialVersionUID = -9048019033919725468L;

		public int id;
		public String name;
		public String param;
		
	}

	public static class TabBarInfo implements Serializable {

		
		
	}

	/**
	 * Summary text block; lines starts at 4 and is the only field given a starting value among
	 * these holders, while the booleans start false.
	 */
	public static class SummaryInfo implements Serializable {

		private static final long serialVersionUID = 3194183900961201789L;

		public boolean show;
		public String bg;
		public int lines=4;		// 文字摘要的行数(实际上是最大可见行数)
		public boolean stretch;	// 是否可拉伸(看到全文的能力)
		public String text;
		
	}

	/**
	 * Main area layout: column count, arrangement strings, animation, background and whether the
	 * view is a sub page.
	 */
	public static class MainInfo implements Serializable {

		private static final long serialVersionUID = 6913031019747668081L;
		
		public int cols;
		public String style;	// 总排放方式
		public String type;		// 子阵的排放
		public String anim;
		public String bg;
		public String style2;	// 滚动条方向
		public boolean issubpage;

	}
	
}
