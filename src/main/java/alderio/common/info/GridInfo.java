/*
 * Serializable holder for one grid cell: three text lines, an image reference, an image control
 * value and an onclick value, all starting null until filled in.
 */
package alderio.common.info;

import java.io.Serializable;

public class GridInfo implements Serializable {

	private static final long serialVersionUID = 8241043246798230389L;

	public String title;
	public String sub;
	public String third;
	public String image;		// 图片摘取自content中的某张图片: image="aaaa:1", 以下imgctrl相同
								// 图片为域名上的相对路径: image="image/grid/bag.png"
								// 图片为已带有域名的完整路径
	public String imgctrl;
	public String onclick;
	
}
