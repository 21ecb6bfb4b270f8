/*
 * Serializable holder of the display strings for one gallery entry: three text lines, a full
 * image, a thumbnail and an onclick value, all starting null.
 */
package alderio.common.info;

import java.io.Serializable;

public class GalleryInfo implements Serializable {

	private static final long serialVersionUID = 7595960684657242089L;
	
	public String title;
	public String sub;
	public String third;
	public String image;
	public String thumbnail;
	public String onclick;
	
}
