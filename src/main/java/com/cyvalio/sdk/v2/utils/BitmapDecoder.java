/*
 * Decodes an image file into a Bitmap scaled down by a power of two so that neither side exceeds
 * 2000 pixels. The file is read twice, once for its bounds only and once for its pixels.
 */
package com.cyvalio.sdk.v2.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvalio.sdk.core.media.ImageItem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * bitmap解码的辅助类
 */
public class BitmapDecoder {
	
	public static int sampleSize;
	public static ArrayList<ImageItem> pendingList = new ArrayList<>();

	public static Bitmap decodeSampledBitmap(String imgPath)throws IOException{
		//获取大图尺寸
		BufferedInputStream reader = new BufferedInputStream(new FileInputStream(new File(imgPath)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled, so the stream is
		// reopened for the real decode.
		BitmapFactory.decodeStream(reader, null, options);
		reader.close();

		//宽或高超过2000像素时，逐级减半采样
		int sample = 0;
		// Each step halves both sides; for example, a 4500x3000 image needs sample 2, giving
		// 1125x750 and inSampleSize 4.
		while ((options.outWidth >> sample) > 2000 || (options.outHeight >> sample) > 2000) {
			sample++;
		}
		reader = new BufferedInputStream(new FileInputStream(new File(imgPath)));
		//android如果采样率为2的话，则实际尺寸会小2的sample次方
		options.inSampleSize = (int) Math.pow(2, sample);
		options.inJustDecodeBounds = false;

		Bitmap bitmap = BitmapFactory.decodeStream(reader, null, options);
		reader.close();
		return bitmap;
	}
}
