/*
 * Serializable holder for a text with its images; unlike MainSubInfo, the image list starts empty,
 * so callers can add to it at once.
 */
package alderio.common.info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SplitInfo implements Serializable {

	private static final long serialVersionUID = -4556076093816077352L;
	
	public String text;
	public List<ImageInfo> images = new ArrayList<ImageInfo>();

}
