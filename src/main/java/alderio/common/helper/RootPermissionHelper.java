/*
 * Runs one shell command through su by writing the command and then exit to the root shell's
 * input, and waiting for the shell to end. The result only says that the shell started and ended
 * without a Java exception; it does not reflect the command's exit status.
 */
package alderio.common.helper;

import java.io.DataOutputStream;

/**
 * Root權限请求工具类
 */
public class RootPermissionHelper {

    /**
     * 请求Root權限
     * @param command
     * @return
     */
    public static boolean execRootCommand(String command) {
        Process process = null;
        DataOutputStream os = null;
        try {
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes(command + "\n");
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();
            MyLog.d("*** DEBUG ***", "Root SUC ");
            return true;
        } catch (Exception e) {
            MyLog.d("*** DEBUG ***", "ROOT REE" + e.getMessage());
            return false;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                process.destroy();
            } catch (Exception e) {
            }
        }

    }
}
