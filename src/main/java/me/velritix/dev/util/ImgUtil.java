/*
 * Shows an image in an ImageView. A null or empty path sets the error drawable directly, and any
 * other path is loaded by Glide, scaled to fit and cached on disk.
 */
package me.velritix.dev.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import me.velritix.dev.app.MyApplication;

public class ImgUtil {
	
	//Glide
	public static void displayImageWithGlide(final ImageView holder, int errId, String path){
		if(TextUtils.isEmpty(path)){
			holder.setImageResource(errId);
		}else{
			Glide.with(MyApplication.getInstance().getApplicationContext())
					.load(path)
					.fitCenter()
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(holder);
		}
	}
}
