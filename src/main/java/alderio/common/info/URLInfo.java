/*
 * Serializable holder pairing an id and a time string with a URL.
 */
package alderio.common.info;

import java.io.Serializable;

public class URLInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String url;
	public String time;

}
