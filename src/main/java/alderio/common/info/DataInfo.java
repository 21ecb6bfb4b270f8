/*
 * Abstract base for response bodies; its String constructor ignores the json, so each subclass
 * must read its own fields from it.
 */
package alderio.common.info;

import java.io.Serializable;

public abstract class DataInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public DataInfo(String json) {
		
	}

	public DataInfo() {
		
	}
	
}
