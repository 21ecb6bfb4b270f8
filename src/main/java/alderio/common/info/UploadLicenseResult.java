/*
 * Body type for the license upload reply; it hands json to DataInfo and keeps nothing, so only its
 * String constructor matters.
 */
package alderio.common.info;

public class UploadLicenseResult extends DataInfo {
	
	public UploadLicenseResult(String json) {
		super(json);
	}
	
}
