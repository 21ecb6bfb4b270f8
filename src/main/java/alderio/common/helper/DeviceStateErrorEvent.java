/*
 * Holds one integer error code, set at construction and afterwards only read through its getter.
 */
package alderio.common.helper;

public class DeviceStateErrorEvent
{
    private int errorCode;

    public DeviceStateErrorEvent(int errorCode)
    {
        this.errorCode = errorCode;
    }

    public int getErrorCode()
    {
        return errorCode;
    }
}
