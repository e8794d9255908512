/*
 * Loads an image from the app's assets or from a file path, decodes it with BitmapFactory and,
 * when both a positive target width and height are given, rescales it to exactly that size with a
 * filtered matrix transform. Both methods follow the same steps: open a stream, decode, close the
 * stream in a finally block, optionally scale, and turn any exception into a null result.
 */
package com.zentezo.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 本地图片读取解码类
 * 
 */
public class BitmapLoader {

	/**
	 * 读取assets下的图片文件，并解码
	 * @param context
	 * @param path
	 * @param w
	 * @param h
	 * @return
	 */
    public static Bitmap decodeAsset(Context context, String path, int w, int h)
    {
        Bitmap bitmap = null;

        try
        {
            InputStream is = context.getResources().getAssets().open(path);
            try
            {
                bitmap = BitmapFactory.decodeStream(is);
            }
            finally
            {
                is.close();
            }

            // Each axis is scaled by target over source on its own, so the aspect ratio is not
            // kept; e.g. a 200x100 bitmap with w=50, h=50 gets sw=0.25, sh=0.5 and comes out
            // 50x50.
            if (w > 0 && h > 0)
            {

                int bitmapw = bitmap.getWidth();
                int bitmaph = bitmap.getHeight();

                Matrix matrix = new Matrix();
                float sw = ((float) w) / bitmapw;
                float sh = ((float) h) / bitmaph;
                matrix.postScale(sw, sh);

                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapw, bitmaph, matrix, true);
            }
        }
        catch (FileNotFoundException e)
        {
            // A missing asset path prints a stack trace and yields null.
            e.printStackTrace();
            bitmap = null;

        }
        catch (Exception e)
        {
            // Any other failure also yields null. This includes an undecodable stream:
            // decodeStream returns null, and getWidth then throws when scaling is requested.
            bitmap = null;
        }

        return bitmap;
    }

	/**
	 * 读取本地文件并解码
	 * @param path  文件路径
	 * @param w
	 * @param h
	 * @return
	 */
    public static Bitmap decodeFile(String path, int w, int h)
    {
        Bitmap bitmap = null;

        try
        {
            // Unlike decodeAsset, path here is an ordinary file-system path opened directly.
            FileInputStream is = new FileInputStream(path);
            try
            {
                bitmap = BitmapFactory.decodeStream(is);
            }
            finally
            {
                is.close();
            }

            // As with decodeAsset, there is no scaling unless w and h are both positive. Any
            // failure returns null, and the stream is closed even if decoding throws.
            if (w > 0 && h > 0)
            {

                int bitmapw = bitmap.getWidth();
                int bitmaph = bitmap.getHeight();

                Matrix matrix = new Matrix();
                float sw = ((float) w) / bitmapw;
                float sh = ((float) h) / bitmaph;
                matrix.postScale(sw, sh);

                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapw, bitmaph, matrix, true);
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            bitmap = null;

        }
        catch (Exception e)
        {
            bitmap = null;
        }

        return bitmap;
    }
}
