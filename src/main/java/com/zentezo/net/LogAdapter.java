/*
 * A thin wrapper over android.util.Log that maps a numeric level to a Log call and replaces a null
 * or empty tag with this class's simple name. The public methods reach only the debug (0) and
 * error (3) levels; the error methods pass an exception, which may be null.
 */
package com.zentezo.net;

import android.util.Log;

/**
 * 打印日志类
 * 
 */
public class LogAdapter {

    private static void printLog(int level, String tag, String msg, Exception ex)
    {
        if (level >= 0)
        {
            if (tag == null || tag.length() == 0)
                tag = LogAdapter.class.getSimpleName();
            // Negative levels log nothing, and level 1 or any unlisted value falls through to
            // info.
            switch (level)
            {
                case 0:
                    Log.d(tag, msg);
                    break;
                case 2:
                    Log.w(tag, msg);
                    break;
                case 3:
                    Log.e(tag, msg, ex);
                    break;
                default:
                case 1:
                    Log.i(tag, msg);
                    break;
            }

        }
    }

    /**
     * 打印错误日志
     * @param tag
     * @param errorMessage
     */
    public static void logError(String tag, String errorMessage)
    {
        printLog(3, tag, errorMessage, null);
    }

    /**
     * 打印详细错误日志
     * 
     * @param tag
     * @param msg
     * @param ex
     */
    public static void logErrorWithException(String tag, String msg, Exception ex)
    {
        printLog(3, tag, msg, ex);
    }

    /**
     * 打印调试日志
     * @param tag
     * @param debugMessage
     */
    public static void logDebug(String tag, String debugMessage)
    {
        printLog(0, tag, debugMessage, null);
    }
}
