/*
 * Full-screen image pager for one moment's pictures or a single avatar, with saving on long press.
 * onCreate reads the mode from the intent, sizes picCount from the moment's image list or as 1 for
 * an avatar, and opens at picindex. onPageSelected keeps currentIndex in step for onLongClick. A
 * long press builds the image URL, takes the file from the image loader's disk cache, copies it
 * into a folder named after the app on external storage and asks the media scanner to index the
 * copy. Nothing is downloaded here, so only images already in the disk cache can be saved.
 */
package ideal.foogy.moments.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.selmeria.foogyc.ExitApplication;
import com.selmeria.foogyc.R;
import com.selmeria.foogyc.view.PictrueShowView;

import ideal.foogy.unit.MomentMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import ideal.foogy.utils.FoogyApi;

public class PicDetailBig extends Activity implements OnPageChangeListener,View.OnLongClickListener{
	private PictrueShowView pictureView;

	DisplayImageOptions imageOptions;
	MomentMessage item;
	ImageLoader imageLoader = ImageLoader.getInstance();
	int picCount = 0;//评论图片数量
	boolean isAvatar = false;//是否显示头像
	String avatarUrl = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pictrue_detail_big);
		ExitApplication.getInstance().addActivity(this);
		
		Intent intent = getIntent();
		isAvatar = intent.getBooleanExtra("isAvatar", false);
		if (!isAvatar) {
			item = (MomentMessage) intent.getSerializableExtra("itemInfo");
			// picindex defaults to 0. currentIndex is declared further down, but field
			// initializers run at construction, before onCreate, so this assignment stands.
			currentIndex = intent.getIntExtra("picindex", 0);
			// In picture mode the itemInfo extra must be present, since picCount comes from its
			// image list.
			picCount = item.images.size();
			
		}
		else {
			picCount = 1;
			avatarUrl = intent.getStringExtra("avatarUrl");
			Log.i("MomentsLog", "mAvatarUrl:"+avatarUrl);
		}
		// Loading, empty-URI and failure states all show the same placeholder. Images are cached
		// in memory and on disk, which the long-press save depends on, and fade in over 300 ms.
		imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_empty)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_empty)
		.resetViewBeforeLoading(true)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();

		pictureView= (PictrueShowView) findViewById(R.id.pictrue_pager_big);
		pictureView.setOnPageChangeListener(this);//设置滑动事件
		pictureView.setAdapter(new PicDetailPagerAdapter(this));
		// Set after the adapter, so the requested page exists when it is selected.
		pictureView.setCurrentItem(currentIndex);//设置显示当前图片
	
}
	
	private int currentIndex=0;
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int index) {
		currentIndex=index;
	}
	
	@Override
	public boolean onLongClick(View v) {
		String filePath;
		Log.e("MomentsLog1234567", "on long click");
		String imageUrl = "";
		// The disk cache is looked up by host plus relative path, using the avatar path or the
		// image at currentIndex.
		if (isAvatar) {
			imageUrl = FoogyApi.host("http://api.moments.example")+avatarUrl;
		}
		else {
			imageUrl = FoogyApi.host("http://api.moments.example")+item.images.get(currentIndex).url;
		}
		File imageFile = ImageLoader.getInstance().getDiskCache().get(imageUrl);
		// A null file means the image is not in the disk cache, so a toast reports failure and
		// nothing is written.
		if (imageFile!=null) {
			FileInputStream fi = null;
			FileOutputStream os = null;
			try {
				// The cached file is opened on its own, so a failure here returns before any
				// output file is created.
				fi = new FileInputStream(imageFile);
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(PicDetailBig.this, PicDetailBig.this.getString(R.string.savepicerr), Toast.LENGTH_SHORT).show();
				return false;
			}
			try {
		         String sdcard = Environment.getExternalStorageDirectory()
		                  .getAbsolutePath();
		         String path = sdcard + "/" + getString(R.string.app_name);
		         File file = new File(path);
		         if (!file.exists()) {
		               // mkdir makes only the last folder level. If it fails, opening the output
		               // below throws and the catch shows the error toast.
		               file.mkdir();
		         }
		         // Files are named .jpg only when the URL ends in jpg and .png otherwise, with the
		         // current time in milliseconds as the name. The bytes are copied unchanged either
		         // way.
		         if(imageUrl.endsWith("jpg")){
		        	 filePath = path + "/" + System.currentTimeMillis() + ".jpg";		        	 
		         }else{
		        	 filePath = path + "/" + System.currentTimeMillis() + ".png";
		         }
		         // 创建FileOutputStream对象
		         
		         os= new FileOutputStream(filePath);
		         byte[] buffer = new byte[8192];
		         int count = 0;
		         // 开始复制文件
		         while ((count = fi.read(buffer)) > 0) {
		            os.write(buffer, 0, count);
		         }
		         // Both streams are closed here and again in finally. Closing a file stream a
		         // second time has no effect.
		         os.close();
		         fi.close();
		         // The scanner broadcast makes the new copy visible to gallery apps.
		         Intent intent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE );
		       intent.setData( Uri.fromFile(new File(filePath)));
		       PicDetailBig.this.sendBroadcast(intent);
		       Toast.makeText(PicDetailBig.this, PicDetailBig.this.getString(R.string.savepicsucc,filePath), Toast.LENGTH_SHORT).show();
		      } catch (Exception e) {
		          e.printStackTrace();
		          Toast.makeText(PicDetailBig.this, PicDetailBig.this.getString(R.string.savepicerr), Toast.LENGTH_SHORT).show();
		      } finally {
		          try {
		              if (os != null) {
		                  os.close();
		              }
		          } catch (IOException e) {
		          }
		          try {
		              fi.close();
		          } catch (IOException e) {
		          }
		      }
		} 
		else {
			Toast.makeText(PicDetailBig.this, PicDetailBig.this.getString(R.string.savepicerr), Toast.LENGTH_SHORT).show();
		}
		// Every path returns false, so the long click is never marked as consumed.
		return false;
	}
	

	
}
