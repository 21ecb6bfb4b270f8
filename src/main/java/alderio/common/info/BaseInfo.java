/*
 * Pairs a parsed response body of type T with the OtherInfo status block read from the same reply,
 * as one serializable envelope.
 */
package alderio.common.info;

import java.io.Serializable;
import java.lang.reflect.Constructor;

public class BaseInfo<T extends DataInfo> implements Serializable {

	private static final long serialVersionUID = 1L;

	public T data = null;
	public OtherInfo other = null;

	public BaseInfo(final T dataInfo, final OtherInfo otherInfo) {
		this.data = dataInfo;
		this.other = otherInfo;
	}

	/**
	 * Both parts parse the same full json. T is built by reflection, so it must declare a
	 * constructor taking one String, and any lookup or parse failure is thrown to the caller.
	 */
	public BaseInfo(final String json, Class<T> dataClass) throws Exception {
		other = new OtherInfo(json);
		Constructor<T> con = dataClass.getDeclaredConstructor(String.class);
		data = con.newInstance(json);
	}

}
