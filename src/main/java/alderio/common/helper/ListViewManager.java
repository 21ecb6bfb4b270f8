/*
 * Static helpers for a ListView: one sets its height to show every item at once, the other swaps
 * the fast-scroll thumb image through reflection.
 */
package alderio.common.helper;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;

public class ListViewManager {

	/**
	 * Sums the measured item heights and adds a divider between each pair, e.g. three 40 px items
	 * with a 2 px divider give 124. Items are measured with unspecified width and height.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView){

		//获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();

		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0,len = listAdapter.getCount(); i < len; i++) {
			//listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			//计算子项View的宽高
			listItem.measure(0, 0);
			//统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		//listView.getDividerHeight()获取子项间分隔符占用的高度
		//params.height最后得到整个ListView完整显示需要的高度
		params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));

		listView.setLayoutParams(params);
	}

	/**
	 * @param view ListView控件实例
	 * @param drawable 要设置的ScrollerBar样式资源
	 */
	public static void changeListViewFastScrollDrawable(ListView view, Drawable drawable) {
            // Reaches into AbsListView's private mFastScroller and replaces its mThumbDrawable, so
            // it depends on those platform field names; any reflection failure is rethrown
            // unchecked.
            try {
                Field f = AbsListView.class.getDeclaredField("mFastScroller");
                f.setAccessible(true);
                Object o = f.get(view);
                f = f.getType().getDeclaredField("mThumbDrawable");
                f.setAccessible(true);
                Drawable mThumbDrawable =(Drawable) f.get(o);
                f.set(o, drawable);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
	}
}
