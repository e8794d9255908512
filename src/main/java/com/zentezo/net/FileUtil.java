/*
 * Static helpers for file paths and file I/O: base directory paths that end in a slash, a check
 * that external storage is mounted, one-level directory creation, and writing a string or an input
 * stream to a file. The write helpers catch and print every exception and report the outcome as a
 * boolean instead of throwing.
 */
package com.zentezo.net;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;

/**
 * 文件操作辅助类
 *
 */
public class FileUtil {
	/**
	 * 返回应用私有文件路径，以"/"结尾
	 */
	public static String getFilesDirPath(Context context) {
		return context.getFilesDir().getPath()+"/";
	}
	
	/**
	 * sd卡是否已经加载
	 */
	public static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 创建目录
	 * @param dir
	 * @return
	 */
	public static boolean makeDir(String dir) {
		// mkdir creates only the last path element and returns false when it already exists or its
		// parent is missing, so false does not mean the directory is absent.
		File appDir = new File(dir);
		return appDir.mkdir();
	}

	/**
	 * 写文件
	 * @param filename
	 * @param strData
	 * @return
	 */
	public static boolean writeText(String filename, String strData) {
		boolean ret = false;
		
		FileWriter writer = null;
		try {
			File file = new File(filename);
			// FileWriter truncates an existing file and writes with the platform default charset.
			writer = new FileWriter(file);
			writer.write(strData);
			writer.close();
			// 已关闭，finally中无需再关闭
			writer = null;
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (writer != null){
				try {
					writer.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return ret;
	}

	/**
	 * 写文件
	 * @param filename
	 * @param input
	 * @return
	 */
	public static boolean writeStream(String filename, InputStream input) {
		FileOutputStream fileOutputStream=null;
		BufferedOutputStream output=null;
		boolean ret = false;
		try {
			File file = new File(filename);
			// false opens the file for overwriting, not appending.
			fileOutputStream = new FileOutputStream(file, false);
			output = new BufferedOutputStream(fileOutputStream);

			int byteSize = 1024;
			final byte data[] = new byte[byteSize];
			int read = 0;
			// Copies in 1 KB chunks until read returns -1; the input stream is never closed here,
			// so the caller still owns it.
			while ((read = input.read(data)) != -1) {
				output.write(data, 0, read);
			}

			output.flush();
			output.close();
			fileOutputStream.close();
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				output.close();
				fileOutputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// true only when every byte was written and both streams closed without error.
		return ret;
	}

	/**
	 * 创建输入流
	 * @param filename
	 * @return 打开失败时返回null
	 */
	public static InputStream openInputStream(String filename){
		File file = new File(filename);
		InputStream input = null;
		try {
			input = new FileInputStream(file);
		} catch (Exception e) {
		}
		return input;
	}
	
	/**
	 * SD卡根目录，以"/"结尾
	 */
    public static String getSdCardPath() {
    	return Environment.getExternalStorageDirectory().getPath()+"/";
    }
}
