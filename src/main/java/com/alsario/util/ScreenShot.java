/*
 * Captures the root view that holds a given layout as a scaled bitmap and saves it as a JPEG in a
 * folder on external storage. takeSnapShot must run first: it stores the capture in the static
 * bitmap, and ScreenShotTake does nothing while that field is null. The folder is created on first
 * use, each file is named with the current date and time, and a send intent carrying the file's
 * Uri is then built. deleteSDCardFolder empties and removes the folder, and recycling frees the
 * held bitmaps. Because bitmap, file and the Uri are static, every instance shares them.
 */
package com.alsario.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;

import com.syretro.quizoholiclite.Common;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ScreenShot {
	public static File filepathData;
	View rootView=null;
	static Bitmap bitmap=null;
	Bitmap resizedImage=null;
	Bitmap bitmap1=null;
	private static Uri phototUri;
	private static File file;	

	public ScreenShot() {}
	public void takeSnapShot(LinearLayout linearLayout){
		bitmap=null;
		// A null layout makes takeScreenshot throw a NullPointerException; it is caught here, so
		// no file is written.
		try{
			bitmap=takeScreenshot(linearLayout);
			ScreenShotTake();
		}catch (NullPointerException e) { e.printStackTrace(); }
	}
	public Bitmap takeScreenshot(LinearLayout linearLayoutNew){	
		rootView = linearLayoutNew.getRootView();	
		rootView.setDrawingCacheEnabled(true);		
		System.out.println("............................111111111111111111");
		try{
			// Scales the drawing cache to two thirds of the screen size held in Common, using
			// integer division; for example, 1080x1920 becomes 720x1280.
			resizedImage=Bitmap.createScaledBitmap(rootView.getDrawingCache(),Common.width-Common.width/3, Common.height-Common.height/3, true);			
		}
		catch(OutOfMemoryError e)
		{
			e.printStackTrace();
			// On out-of-memory, frees any partial image and asks for garbage collection, then
			// tries again by calling itself; the retry writes the resizedImage field, so the
			// return below sees its result.
			if(resizedImage!=null)
				resizedImage.recycle();
			resizedImage=null;
			rootView=null;	
			System.gc();
			Runtime.getRuntime().gc();
			takeScreenshot(linearLayoutNew);
		}		
		return resizedImage;
	}	
	public static void ScreenShotTake(){			
		if(bitmap!=null){
			String fileHolder = "QuizOHolic";
			System.out.println("value of a---"+Environment.getExternalStorageDirectory().getPath());
			filepathData = new File(Environment.getExternalStorageDirectory().getPath() + "/"+fileHolder);
			System.out.println("value of a--->>1111");
			try {
				System.out.println("value of a--->>2222");
				// Only when the folder is missing: the directories are created and a small file
				// named after the folder is written inside it, containing "0".
				if (!filepathData.exists()) {
				    System.out.println("value of a--->>33333");
					filepathData.mkdirs();
					filepathData.createNewFile();
					FileWriter fw = new FileWriter(new File(filepathData, fileHolder));
					BufferedWriter out = new BufferedWriter(fw);
					out.write(String.valueOf(0));
					out.close();
				}
			} catch (IOException e1) {	
				 System.out.println("value of a--->>4444"+e1);
				}
				Calendar currentCalender = Calendar.getInstance();//for get date and time 
				// The name is built from date and time down to the second, with hh giving a
				// 12-hour clock hour.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_hh-mm-ss");//here we cn Specifiyed the date formate
				String currentDate = dateFormat.format(currentCalender.getTime());
				
				file = new File(Environment.getExternalStorageDirectory().getPath() + "/QuizOHolic/" +"image"+currentDate+ ".jpg");
			
			try {				
				file.createNewFile();
				FileOutputStream ostream = new FileOutputStream(file);
				// JPEG quality 30 on the 0 to 100 scale, which keeps the file small.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 30, ostream);			
				ostream.close();					
			} catch (Exception e) { 				
			System.out.println("value of a--->>66666"+e);
			}
			// The Uri is built even if the write above failed, because that exception is only
			// logged.
			phototUri=Uri.fromFile(file);
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_STREAM, phototUri);
			System.out.println("catId   "+phototUri);
		}		

	}
	/**
	 * Deletes only the folder's direct children and then the folder itself.
	 */
	public void deleteSDCardFolder() {
		String fileHolder = "/QuizOHolic";
		File folder = new File(Environment.getExternalStorageDirectory() +
				fileHolder);		
		if (folder.exists()) {
			if (folder.isDirectory()) {
				for (File child : folder.listFiles())
					child.delete();
			}
			folder.delete();
		}
	}

	public void recycling() {
		// After takeSnapShot, bitmap and resizedImage point to the same Bitmap, so both fields are
		// cleared here.
		if(bitmap!=null) { bitmap.recycle(); bitmap=null; System.out.println("recycling bitmap");}
		if(resizedImage!=null) { resizedImage.recycle(); resizedImage=null; rootView=null; System.out.println("recycling resizedImage");}
		System.gc();
		Runtime.getRuntime().gc();
	}
}
