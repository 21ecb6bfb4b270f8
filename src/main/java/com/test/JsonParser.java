/*
 * Turns a page description in JSON into a PageData. parse splits the root into view, data and
 * other objects, fills each through its own parser, and maps failures to an integer code. The view
 * must be parsed first because its main type selects which data parser runs. The parsers write
 * into objects PageData already holds and create them only when missing, so list entries from a
 * reused PageData are appended to rather than replaced. String fields pass through
 * nullIfLiteralNull, which turns a JSON null into a Java null.
 */
package com.test;

import alderio.common.info.GalleryInfo;
import alderio.common.info.GridInfo;
import alderio.common.info.ImageInfo;
import alderio.common.info.ListInfo;
import alderio.common.info.OtherInfo;
import alderio.common.info.ViewInfo;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

	/**
	 * 多个JSON解析处理类
	 * 
	 * @param jsonStr
	 *            json数据
	 * @param pageData
	 *            PageData对象，用于存储解析出的数据
	 * @return 0: 表示解析成功 非0：表示出错
	 * 
	 */
	public int parse(String jsonStr, PageData pageData) {
		Logger.info("JSonParser", "start to parser");
		Logger.info("JSonParser", "json data:" + jsonStr);
		// Starts as the load-failure code so that a JSONException from malformed text returns it
		// unchanged. The catch blocks below overwrite it with a BcuException's own status, or with
		// UNKNOWN_ERROR for anything else, such as a ClassCastException from a non-object array
		// element.
		int errCode = BcuException.LOAD_JSON_URL_FAILED;

		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			// optJSONObject gives null for a missing or non-object section; the parsers below turn
			// that into an error or skip it.
			JSONObject viewJO = jsonObject.optJSONObject("view");
			JSONObject dataJO = jsonObject.optJSONObject("data");
			JSONObject otherJO = jsonObject.optJSONObject("other");
			
			// Creates only the holders that are missing, so a caller may pass a PageData whose
			// parts are already set and have them updated in place.
			if (pageData.view == null) {
				pageData.view = new ViewInfo();
			}
			if (pageData.data == null) {
				pageData.data = new DataConfig();
			}
			if (pageData.other == null) {
				pageData.other = new OtherInfo();
			}
			doViewParser(viewJO, pageData.view);
			// Reads the main.type that doViewParser sets just above; putting this call first would
			// dispatch on a stale or unset type.
			doDataParser(dataJO, pageData.data, pageData.view.main.type);
			doOtherParser(otherJO, pageData.other);
			// Reached only when all three parsers return without throwing.
			errCode = 0;

		} catch (JSONException je) {
			// invalid json keeps the initial error code
		} catch (BcuException e) {
			errCode = e.getStatusCode();
		} catch (Exception e) {
			errCode = BcuException.UNKNOWN_ERROR;
		}

		return errCode;
	}

	/**
	 * 
	 * @Description作用:去除jsonarray数据中的值为NULL字符串的情况
	 * @param json
	 * @return
	 */
	private String nullIfLiteralNull(String json) {
		// org.json's optString renders a JSON null as the text null, so this maps that text, in
		// any letter case, back to a Java null. A missing key still yields the empty string. The
		// argument must not be null; this holds for every caller, since each passes an optString
		// result.
		return json.equalsIgnoreCase("null") ? null : json;
	}

	/**
	 * 
	 * @Description作用: view节点解析
	 * @param viewJO
	 * @param view
	 * @throws BcuException
	 * @return void
	 */
	private void doViewParser(JSONObject viewJO, ViewInfo view)
			throws BcuException {
		Logger.info("JSonParser", "start to doViewParser");
		// A missing view object is an error. titlebar, summary and filterbar below are each
		// optional and are left untouched when absent.
		if (viewJO == null) {
			throw new BcuException(BcuException.NO_JSON_DATA);
		}
		JSONObject tbJO = viewJO.optJSONObject("titlebar");
		if (tbJO != null) {
			if (view.titlebar == null)
				view.titlebar = new ViewInfo.TitleBarInfo();
			view.titlebar.text = nullIfLiteralNull(tbJO.optString("text"));
			view.titlebar.back = tbJO.optBoolean("back");
			view.titlebar.show = tbJO.optBoolean("show");
			view.titlebar.action = tbJO.optBoolean("action");
			view.titlebar.bg = nullIfLiteralNull(tbJO.optString("bg"));
			view.titlebar.a_name = nullIfLiteralNull(tbJO.optString("a_name"));
			view.titlebar.a_onclick = nullIfLiteralNull(tbJO
					.optString("a_onclick"));
		}
		
		JSONObject tabJo = viewJO.optJSONObject("tab");
		if (tabJo != null) {

		}
		JSONObject summary = viewJO.optJSONObject("summary");
		if (summary != null) {
			if (view.summary == null)
				view.summary = new ViewInfo.SummaryInfo();
			view.summary.text = nullIfLiteralNull(summary.optString("text"));
			view.summary.stretch = summary.optBoolean("stretch");
			view.summary.show = summary.optBoolean("show");
			view.summary.bg = nullIfLiteralNull(summary.optString("bg"));
			// Defaults to 4 lines when the key is absent or not a number.
			view.summary.lines = summary.optInt("lines", 4);
		}
		JSONObject filterbar = viewJO.optJSONObject("filterbar");
		if (filterbar != null) {
			if (view.filterbar == null)
				view.filterbar = new ViewInfo.FilterBarInfo();
			view.filterbar.url = nullIfLiteralNull(filterbar.optString("url"));
			view.filterbar.show = filterbar.optBoolean("show");
			view.filterbar.bg = nullIfLiteralNull(filterbar.optString("bg"));
			view.filterbar.group = filterbar.optInt("group");
			JSONArray items = filterbar.optJSONArray("items");
			if (items != null) {
				// Creates the list only once, so on a reused ViewInfo new items are appended after
				// the existing ones.
				if (view.filterbar.items == null)
					view.filterbar.items = new ArrayList<ViewInfo.FilterCaseInfo>();
				for (int i = 0; i < items.length(); i++) {
					JSONObject item = items.optJSONObject(i);
					// optJSONObject returns null for elements that are not JSON objects, so those
					// elements are skipped.
					if (item != null) {
						ViewInfo.FilterCaseInfo filteritem = new ViewInfo.FilterCaseInfo();
						filteritem.id = item.optInt("id");
						filteritem.name = nullIfLiteralNull(item
								.optString("name"));
						filteritem.param = nullIfLiteralNull(item
								.optString("param"));
						view.filterbar.items.add(filteritem);
					}
				}
			}
		}
		JSONObject mainJO = viewJO.optJSONObject("main");
		// Unlike the optional sections, main is required, and its absence is reported as a format
		// error rather than as missing data.
		if (mainJO == null) {
			throw new BcuException(BcuException.JSON_FORMAT_ERROR);
		}
		if(view.main == null)
		view.main = new ViewInfo.MainInfo();
		// Trimmed and lowercased so that " List " becomes "list" and matches the dispatch in
		// doDataParser. A missing key gives the empty string, which selects no data parser.
		view.main.type = nullIfLiteralNull(mainJO.optString("type").trim()
				.toLowerCase(Locale.getDefault()));
		view.main.style = nullIfLiteralNull(mainJO.optString("style").trim()
				.toLowerCase(Locale.getDefault()));
		view.main.style2 = nullIfLiteralNull(mainJO.optString("style2").trim()
				.toLowerCase(Locale.getDefault()));
		view.main.issubpage = mainJO.optBoolean("issubpage");
		// Defaults to 3 columns when absent.
		view.main.cols = mainJO.optInt("cols", 3);
		view.main.anim = nullIfLiteralNull(mainJO.optString("anim").trim()
				.toLowerCase(Locale.getDefault()));
		view.main.bg = nullIfLiteralNull(mainJO.optString("bg").trim());

	}

	/**
	 * 
	 * @Description作用: JSON解析方法
	 * @param dataJO
	 * @param data
	 * @param mainType
	 * @throws BcuException
	 * @return void
	 */
	private void doDataParser(JSONObject dataJO, DataConfig data,
			String mainType) throws BcuException {
		Logger.info("JSonParser", "start to doDataParser");
		// The type is null only when main.type held the text null after trimming, in any case. An
		// empty or unknown type falls through every branch below and leaves data untouched without
		// an error. dataJO may be null; each branch parser then does nothing.
		if (mainType == null) {
			throw new BcuException(BcuException.NO_JSON_DATA);
		}
		if (mainType.equals("list")) {
			doListParser(dataJO, data);
		} else if (mainType.equals("grid")) {
			doGridParser(dataJO, data);
		} else if (mainType.equals("web")) {
			doWebParser(dataJO, data);
		} else if (mainType.equals("gallery")) {
			doGalleryParser(dataJO, data);
		} else if (mainType.equals("split")) {
			doSplitParser(dataJO, data);
		} else if (mainType.equals("mainsub")) {
			doMainSubParser(dataJO, data);
		} 

	}

	/**
	 * 
	 * @Description作用: other节点解析
	 * @param otherJO
	 * @param other
	 * @throws BcuException
	 * @return void
	 */
	private void doOtherParser(JSONObject otherJO, OtherInfo other)
			throws BcuException {
		Logger.info("JSonParser", "start to doOtherParser");
		// The other section is required; a missing one fails the whole parse even though view and
		// data have already been filled.
		if (otherJO == null) {
			throw new BcuException(BcuException.NO_JSON_DATA);
		}

		// Page numbering defaults to 1 when currpage is absent.
		other.currpage = otherJO.optInt("currpage", 1);
		other.refresh = nullIfLiteralNull(otherJO.optString("refresh"));
		other.next = nullIfLiteralNull(otherJO.optString("next"));
		other.forward = nullIfLiteralNull(otherJO.optString("forward"));
		other.time = nullIfLiteralNull(otherJO.optString("time"));
	}

	/**
	 * 
	 * @Description:Split解析方法
	 * @param jo
	 * @param data
	 */
	private void doSplitParser(JSONObject jo, DataConfig data) {
		Logger.info("JSonParser", "start to doSplitParser");
		if (jo != null) {
			// initData is asked for the split structure only when it is not present yet, so images
			// from a second parse into the same DataConfig accumulate.
			if (data.splitInfo == null)
				data.initData("split");
			data.splitInfo.text = nullIfLiteralNull(jo.optString("text"));
			JSONArray items = jo.optJSONArray("images");
			if (items != null && items.length() > 0) {
				for (int i = 0; i < items.length(); i++) {
					// The cast throws ClassCastException for a non-object element, and parse
					// reports it as UNKNOWN_ERROR. doGridParser skips such elements instead.
					JSONObject item = (JSONObject) items.opt(i);
					if (item != null) {
						ImageInfo imageItem = new ImageInfo();
						imageItem.image = nullIfLiteralNull(item
								.optString("image"));
						imageItem.title = nullIfLiteralNull(item
								.optString("title"));
						imageItem.onclick = nullIfLiteralNull(item
								.optString("onclick"));
						data.splitInfo.images.add(imageItem);
					}
				}
			}
		}
	}

	/**
	 * @Description作用:mainsub解析方法
	 * @param jo
	 * @param data
	 * @return void
	 */
	private void doMainSubParser(JSONObject jo, DataConfig data) {
		Logger.info("JSonParser", "start to doMainSubParser");
		if (jo != null) {
			JSONArray imgItems = jo.optJSONArray("images");
			JSONArray listItems = jo.optJSONArray("list");
			// Initialized before the arrays are checked, so mainsubInfo exists whenever the data
			// object is present, even with no images or list.
			if (data.mainsubInfo == null)
				data.initData("mainsub");
			if (imgItems != null) {
				for (int i = 0; i < imgItems.length(); i++) {
					JSONObject item = (JSONObject) imgItems.opt(i);
					if (item != null) {
						ImageInfo MainSubItem = new ImageInfo();
						MainSubItem.image = nullIfLiteralNull(item
								.optString("image"));
						MainSubItem.title = nullIfLiteralNull(item
								.optString("title"));
						MainSubItem.onclick = nullIfLiteralNull(item
								.optString("onclick"));
						data.mainsubInfo.images.add(MainSubItem);
					}
				}
			}
			if (listItems != null) {
				for (int i = 0; i < listItems.length(); i++) {
					JSONObject item = (JSONObject) listItems.opt(i);
					if (item != null) {
						ListInfo listitem = new ListInfo();
						listitem.imgctrl = nullIfLiteralNull(item
								.optString("imgctrl"));
						listitem.image = nullIfLiteralNull(item
								.optString("image"));
						listitem.title = nullIfLiteralNull(item
								.optString("title"));
						listitem.sub = nullIfLiteralNull(item.optString("sub"));
						listitem.third = nullIfLiteralNull(item
								.optString("third"));
						listitem.onclick = nullIfLiteralNull(item
								.optString("onclick"));
						data.mainsubInfo.list.add(listitem);
					}
				}
			}
			// A missing content key stores the empty string, not null.
			String content = nullIfLiteralNull(jo.optString("content"));
			data.mainsubInfo.content = content;
		}
	}

	/**
	 * 
	 * @Description作用: gallery解析方法
	 * @param jo
	 * @param data
	 * @return void
	 */
	private void doGalleryParser(JSONObject jo, DataConfig data) {
		Logger.info("JSonParser", "start to doGalleryParser");
		if (jo != null) {
			JSONArray items = jo.optJSONArray("items");
			if (items != null) {
				// Unlike split and mainsub, the gallery list is prepared only when an items array
				// exists, so a data object without items leaves galleryItems as it was.
				if (data.galleryItems == null)
					data.initData("gallery");
				for (int i = 0; i < items.length(); i++) {
					JSONObject item = (JSONObject) items.opt(i);
					if (item != null) {
						GalleryInfo galleryItem = new GalleryInfo();
						galleryItem.image = nullIfLiteralNull(item
								.optString("image"));
						galleryItem.title = nullIfLiteralNull(item
								.optString("title"));
						galleryItem.sub = nullIfLiteralNull(item
								.optString("sub"));
						galleryItem.thumbnail = nullIfLiteralNull(item
								.optString("thumbnail"));
						galleryItem.third = nullIfLiteralNull(item
								.optString("third"));
						galleryItem.onclick = nullIfLiteralNull(item
								.optString("onclick"));
						data.galleryItems.add(galleryItem);
					}
				}
			}
		}
	}

	/**
	 * 
	 * @Description作用: web解析方法
	 * @param jo
	 * @param data
	 * @return void
	 */
	private void doWebParser(JSONObject jo, DataConfig data) {
		Logger.info("JSonParser", "start to doWebParser");
		if (jo != null) {
			if (data.webInfo == null)
				data.initData("web");
			data.webInfo.url = nullIfLiteralNull(jo.optString("url"));
			data.webInfo.encoding = nullIfLiteralNull(jo.optString("encoding"));
			// Absent flags read as false, and an absent layout reads as 0.
			data.webInfo.javascript = jo.optBoolean("javascript");
			data.webInfo.layout = jo.optInt("layout");
			data.webInfo.savepasswd = jo.optBoolean("savepasswd");
			data.webInfo.zoom = jo.optBoolean("zoom");
			data.webInfo.zoombar = jo.optBoolean("zoombar");
		}
	}

	/**
	 * 
	 * @Description作用: grid解析方法
	 * @param jo
	 * @param data
	 * @return void
	 */
	private void doGridParser(JSONObject jo, DataConfig data) {
		Logger.info("JSonParser", "start to doListParser");
		if (jo != null) {
			JSONArray items = jo.optJSONArray("items");
			if (items != null) {
				if (data.gridItems == null)
					data.initData("grid");
				for (int i = 0; i < items.length(); i++) {
					// optJSONObject skips non-object elements instead of failing the parse.
					JSONObject item = items.optJSONObject(i);
					if (item != null) {
						GridInfo gridItem = new GridInfo();
						gridItem.imgctrl = nullIfLiteralNull(item
								.optString("imgctrl"));
						gridItem.image = nullIfLiteralNull(item
								.optString("image"));
						gridItem.title = nullIfLiteralNull(item
								.optString("title"));
						gridItem.sub = nullIfLiteralNull(item.optString("sub"));
						gridItem.third = nullIfLiteralNull(item
								.optString("third"));
						gridItem.onclick = nullIfLiteralNull(item
								.optString("onclick"));
						data.gridItems.add(gridItem);
					}
				}
			}
		}
	}

	/**
	 * 
	 * @Description作用: list解析方法
	 * @param jo
	 * @param data
	 * @return void
	 */
	private void doListParser(JSONObject jo, DataConfig data) {
		Logger.info("JSonParser", "start to doListParser");
		if (jo != null) {
			JSONArray items = jo.optJSONArray("items");
			if (items != null) {
				// As with the other list types, entries are appended to any list that data already
				// holds.
				if (data.listItems == null)
					data.initData("list");
				for (int i = 0; i < items.length(); i++) {
					// Casts as doSplitParser does, so a non-object element aborts the parse with
					// UNKNOWN_ERROR.
					JSONObject item = (JSONObject) items.opt(i);
					if (item != null) {
						ListInfo listItem = new ListInfo();
						listItem.imgctrl = nullIfLiteralNull(item
								.optString("imgctrl"));
						listItem.image = nullIfLiteralNull(item
								.optString("image"));
						listItem.title = nullIfLiteralNull(item
								.optString("title"));
						listItem.sub = nullIfLiteralNull(item.optString("sub"));
						listItem.third = nullIfLiteralNull(item
								.optString("third"));
						listItem.onclick = nullIfLiteralNull(item
								.optString("onclick"));
						data.listItems.add(listItem);
					}
				}
			}
		}
	}
}
