package com.test;

import alderio.common.info.GalleryInfo;
import alderio.common.info.GridInfo;
import alderio.common.info.ImageInfo;
import alderio.common.info.ListInfo;
import alderio.common.info.MainSubInfo;
import alderio.common.info.SplitInfo;
import alderio.common.info.WebInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The "data" part of a page; only the part of the page's view type is set.
 */
public class DataConfig implements Serializable {

	/**
	 * Keep it at 1 unless the fields change incompatibly, or saved instances fail to read back.
	 */
	private static final long serialVersionUID = 1L;

	public List<GalleryInfo> galleryItems;
	public List<GridInfo> gridItems;
	public List<ListInfo> listItems;
	public MainSubInfo mainsubInfo;
	public SplitInfo splitInfo;
	public WebInfo webInfo;

	/** Creates the empty part for a view type (list, grid, gallery, web, split, mainsub). */
	public void initData(String type) {
		// type must not be null; an unknown type leaves every part null.
		if (type.equals("list")) {
			listItems = new ArrayList<ListInfo>();
		} else if (type.equals("grid")) {
			gridItems = new ArrayList<GridInfo>();
		} else if (type.equals("gallery")) {
			galleryItems = new ArrayList<GalleryInfo>();
		} else if (type.equals("web")) {
			webInfo = new WebInfo();
		} else if (type.equals("split")) {
			splitInfo = new SplitInfo();
		} else if (type.equals("mainsub")) {
			mainsubInfo = new MainSubInfo();
			// The inner lists are created here too, so images and list start empty, not null.
			mainsubInfo.images = new ArrayList<ImageInfo>();
			mainsubInfo.list = new ArrayList<ListInfo>();
		}
	}
}
