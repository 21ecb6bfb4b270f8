package cn.alderio.pdfviewer;

/**
 * One entry of a document's outline (table of contents): its title and the page it leads to.
 */
public class OutlineItem {
	/**
	 * Set once in the constructor; an item never changes.
	 */
	public final String title;
	public final int page;

	public OutlineItem(String title, int page) {
		this.title = title;
		this.page = page;
	}
}
