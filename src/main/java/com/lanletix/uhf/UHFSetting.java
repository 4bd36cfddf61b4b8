/*
 * Grants full permissions on the app's own package file by piping a chmod command into a spawned
 * shell process.
 */
package com.lanletix.uhf;

import android.content.Context;
import android.util.Log;

import java.io.DataOutputStream;

public class UHFSetting {

    public static void initRoot(Context context) {
        // getPackageCodePath gives the installed package file path, such as the APK; the boolean
        // from runRootCommand is discarded.
        runRootCommand("chmod 777 " + context.getPackageCodePath());
    }

    /**
     * 在 shell 中执行命令
     *
     * @param command 要执行的命令
     * @return 执行成功返回 true，出错返回 false
     */
    private static boolean runRootCommand(String command) {
        Process process = null;
        DataOutputStream os = null;
        try {
            process = Runtime.getRuntime().exec("sh");
            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes(command + "\n");
            // The exit line ends the shell after the command; without it the shell keeps reading
            // input and waitFor blocks.
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();
        } catch (Exception e) {
            Log.d("Phone Link",
                    "su root - the device is not rooted,  error message: "
                            + e.getMessage());
            return false;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (process != null) {
                    process.destroy();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // True means only that the shell ran; the command's exit status is not checked.
        return true;
    }
}
