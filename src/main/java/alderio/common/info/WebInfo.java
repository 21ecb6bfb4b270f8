/*
 * Serializable settings for opening a web page: address, text encoding, layout mode, and switches
 * for zoom, zoom bar, JavaScript and password saving; the booleans start false and layout starts
 * at 0.
 */
package alderio.common.info;

import java.io.Serializable;

public class WebInfo implements Serializable {

	private static final long serialVersionUID = -3341680657504897554L;

	public String url;
	public String encoding;
	public int layout;			// 0:直接覆盖显示, 1:右侧返回按钮, 2:右侧返回按钮+菜单
	public boolean zoom;
	public boolean zoombar;
	public boolean javascript;
    public boolean savepasswd;
	
}
