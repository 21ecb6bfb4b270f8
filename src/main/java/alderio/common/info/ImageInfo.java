/*
 * Serializable holder for one titled image and its onclick value; image takes one of the three
 * reference forms noted on that field.
 */
package alderio.common.info;

import java.io.Serializable;

public class ImageInfo implements Serializable {

	private static final long serialVersionUID = 5096410836593698893L;

	public String title;
	public String image;		// 图片摘取自content中的某张图片: image="aaaa:1"
								// 图片为域名上的相对路径: image="image/grid/bag.png"
								// 图片为已带有域名的完整路径
	public String onclick;
	
}
