/*
 * Serializable holder for a text content plus lists of images and list rows; both lists start null
 * rather than empty, so readers must check them.
 */
package alderio.common.info;

import java.io.Serializable;
import java.util.List;

public class MainSubInfo implements Serializable {

	private static final long serialVersionUID = -9154181978378291834L;

	public String content;
	public List<ImageInfo> images = null;
	public List<ListInfo> list = null;

}
