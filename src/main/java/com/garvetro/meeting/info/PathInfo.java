/*
 * Read-only Gson model of one annotation stroke: data lists its points in order, each exposing x,
 * y and t through getters.
 */
package com.garvetro.meeting.info;

import java.util.List;

/**
 * 批注笔迹（Gson）：{"data":[{"x":10.0,"y":20.0,"t":1},...]}，t为按下或移动
 */
public class PathInfo {
	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {
		private float x;
		private float y;
		private int t;

		public float getX() {
			return x;
		}

		public float getY() {
			return y;
		}

		public int getT() {
			return t;
		}
	}
}
