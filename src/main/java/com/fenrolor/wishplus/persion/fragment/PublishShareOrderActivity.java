/*
 * Lets the user compose a share post of up to 140 characters with photos taken by camera or picked
 * from the gallery, shown in a grid that ends with an "add" tile. On send, the text is checked,
 * the photos are uploaded to Alibaba OSS after a token check, and each upload callback records its
 * status on the photo and re-scans the whole batch. Once no photo is waiting or in flight, the
 * content and the photos' OSS keys go to ShareApi.upload. On server success, a ShareOrderBean
 * describing the post is published on EventBus and the screen closes. A full wake lock keeps the
 * screen on between onResume and onPause.
 */
package com.fenrolor.wishplus.persion.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.fenrolor.wishplus.persion.BaseActivity;
import com.fenrolor.wishplus.persion.R;
import com.ww.adapter.ABaseAdapter;
import com.ww.adapter.IViewHolder;
import com.ww.alioss.AliOss;
import com.ww.alioss.OSSBucketConfig;
import com.ww.bean.ResponseBean;
import com.ww.bean.ShareOrderBean;
import com.ww.bean.UserBean;
import com.ww.http.ShareApi;
import com.ww.network.HttpCallback;
import com.ww.util.FileUtils;
import com.ww.util.ImagePick;
import com.ww.wwalertdialog.WWDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传晒单
 */
public class PublishShareOrderActivity extends BaseActivity implements ImagePick.OnBitmapListener{
	private EditText editContent;
	private TextView textNum;
	/**
	 * Enforced by LimitTextWatcher, which truncates the text and shows the characters left.
	 */
	private static final int CONTENT_MAX_LEN= 140;
	/**
	 * Counts grid items including the add tile, so at most nine photos can be held (see
	 * onImgsChange).
	 */
	private static final int MAX_NUM=10; 
	/**
	 * Acquired in onResume and released in onPause, so each acquire is matched by one release.
	 */
	private PowerManager.WakeLock mWakeLock;
	private GridView gridView;
	private ImageAdapter mAdapter;
	private List<ImgBean> imgBeans;
	/**
	 * Placeholder tile recognised everywhere by the path "1"; it carries no bitmap and is never
	 * uploaded.
	 */
	private ImgBean addImgBean;
	private ImagePick imagePick; 
	private SubmitCallback submitCallback;
	/**
	 * Built just before the server request and posted on EventBus only after that request
	 * succeeds.
	 */
	private ShareOrderBean uploadShareBean;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_publish_share;
	}

	@Override
	protected void initView() {
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK,
				"mPublicShare");
		imgBeans=new ArrayList<ImgBean>();
		// The ImgBean constructor reads getUser_2().getId() to derive a file name, so a user must
		// be available here.
		addImgBean=new ImgBean("1", null);
		imgBeans.add(addImgBean);
		
		editContent=findView(R.id.editContent);
		gridView=findView(R.id.noScrollGridView);
		textNum=findView(R.id.textNum);
		String num=CONTENT_MAX_LEN+"";
		textNum.setText(num);
	}

	@Override
	protected void initListener() {
		setTitle("我要晒");
		setBtnBack((Button) setTitleLeftBtn(0, this, 0, 0));
		setTitleRightBtn(R.string.title_text_send, this); 
		editContent.addTextChangedListener(new LimitTextWatcher());
	}

	@Override
	protected void initData() {
		mAdapter=new ImageAdapter();
		gridView.setAdapter(mAdapter);
		mAdapter.addList(imgBeans);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// imagePick is created lazily in showSelectedImgDialog, so results arriving before any
		// pick are not forwarded.
		if(imagePick!=null){
			imagePick.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.title_right_btn:
			onSend(v);
			break;
		case R.id.title_left_btn:
			hideSoftKeyBord(v);
			onBackPressed();
			break;
		}
	}
	@Override
	protected void onResume() {
        super.onResume();
        mWakeLock.acquire();
	}
	@Override
	protected void onPause() {
		super.onPause();
		mWakeLock.release();
	}
	
	private void onSend(View v){ 
		String content=editContent.getText().toString().trim();
		if(TextUtils.isEmpty(content)){
			showToast("请输入内容");
		}else{
			hideSoftKeyBord(v);
			// Works on a copy without the add tile so the upload steps only see real photos.
			List<ImgBean> imgs=new ArrayList<ImgBean>();
			imgs.addAll(mAdapter.getList());
			imgs.remove(addImgBean);
			submitCallback=new SubmitCallback();
			boolean hasUnuploaded=false;
			for(ImgBean imgBean:imgs){
				if(imgBean.getUpload()!=UploadStaus.SUCCESS){
					hasUnuploaded=true;
					break;
				}
			}
			// With no photos, or with all already SUCCESS (such as a resend after a failed server
			// call), the upload step is skipped and the post is sent directly.
			if(!imgs.isEmpty()&&hasUnuploaded){
				upload(imgs);
			}else{
				uploadShareOrder(imgs);
			}
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ImagePick.clearImgCache();
	}
	
	@Override
	public void getToBitmap(String path, Bitmap bm) {
		if(!TextUtils.isEmpty(path)){
			ImgBean imgBean=new ImgBean(path, bm); 
			// New photos go to the front of the grid, keeping the add tile last.
			mAdapter.addFristItem(imgBean);
			onImgsChange();
		}
	}
	
	private void showSelectedImgDialog(){
		// Both the SD card check and a non-null external cache directory are required before the
		// picker can be used.
		if (!FileUtils.isSdcardExist()) {
			showToast("SDcard 被移除");
		} else {
			File file = getExternalCacheDir();
			if (file == null) {
				showToast("SDcard 被移除");
			} else {
				if (imagePick == null) {
					imagePick = new ImagePick(this,this);
					imagePick.setCrop(false);
				}
				WWDialog.showListDialog(this, "",
						getResources().getStringArray(R.array.select_photos), new WWDialog.DialogItemClickListener() {
							@Override
							public void confirm(int postion, String result) {
								// Position 0 takes a photo and 1 picks one from the gallery,
								// following the order of R.array.select_photos.
								switch (postion) {
								case 0:
									onCamera();
									break;
								case 1:
									onPhoto();
									break;
								default:
									break;
								}
							}

						});
			}
		}
	}
	
	private void onPhoto() {
		imagePick.getLocolPhoto();
	}

	private void onCamera() {
		 imagePick.getCameraPhoto();
	}
	
	private void delImage(ImgBean bean){
		mAdapter.delItem(bean);
		onImgsChange();
	}
	private void onImgsChange(){
		// Example: with 8 photos plus the add tile (9 items), adding a photo makes 10, so the tile
		// is removed; deleting one photo then leaves 8 items, and the tile is appended again.
		if(mAdapter.getCount()>=MAX_NUM){
			mAdapter.delItem(addImgBean);
		}else if(!mAdapter.getList().contains(addImgBean)){
			mAdapter.addItem(addImgBean);
		}
	}
	
	private void upload(final List<ImgBean> imgs){
		// When the no-argument check returns false, uploads start at once; otherwise the token is
		// fetched asynchronously and onSuccess re-enters this method, while onFail takes no
		// action.
		if(!AliOss.validateToken()){
			for(ImgBean imgBean:imgs){
				System.out.println("imgBean staus :"+imgBean.getUpload()+". name :"+imgBean.getFileName());
				// Retry counters restart at 0 for each send.
				imgBean.setUploadNum(0);
			}
			submitCallback.onStart();
			uploadImgs(imgs);
		}else{
			AliOss.validateToken(this,new AliOss.GetTokenCallBack() {
				
				@Override
				public void onSuccess(long userId) {
					upload(imgs);
				}
				
				@Override
				public void onFail() {
					
				}
			});
		}
	}
	private void uploadImgs(List<ImgBean> imgs){
		for(ImgBean bean:imgs){ 
			// Skips photos already uploaded, in flight, or with three retries used; the callback's
			// constructor marks a photo UPLOADING before the next iteration, so a photo is never
			// started twice by one pass.
			if(bean.getUpload()!=UploadStaus.SUCCESS&&bean.getUpload()!=UploadStaus.UPLOADING&&bean.getUploadNum()<3){
				AliOss.asyncUploadByPath(this, OSSBucketConfig.BUCKET, bean.getFileName(), bean.getPath(), OSSBucketConfig.CONTENT_TYPE_JPG, new UploadImgsCallback(imgs, bean));
			}
		} 
	}
	
	
	private void uploadShareOrder(List<ImgBean> imgs){ 
		String content=editContent.getText().toString().trim();
		List<String> ossKeys=new ArrayList<String>();
		for(ImgBean bean:imgs){
			// Any photo that is not SUCCESS, for example one that failed its last retry, ends the
			// send with onFail(-1, "") and nothing is posted.
			if(UploadStaus.SUCCESS!=bean.getUpload()){
				submitCallback.onEnd();
				submitCallback.onFail(-1, "");
				return;
			}
			ossKeys.add(bean.getFileName());
		}
		uploadShareBean =new ShareOrderBean();
		uploadShareBean.setContent(content);
		// Creation time in whole seconds since the epoch, as a string.
		uploadShareBean.setCreated(System.currentTimeMillis()/1000+"");
		uploadShareBean.setImages(ossKeys);
		UserBean user =getUser_2();
		uploadShareBean.setNick(user.getNick());
		uploadShareBean.setOss_key(user.getOss_key());
		// The server receives the text and OSS keys; uploadShareBean is only the local copy later
		// handed to EventBus subscribers.
		ShareApi.upload(content, ossKeys,submitCallback);
		
	}
	class SubmitCallback extends HttpCallback{
		public SubmitCallback() {
			super(PublishShareOrderActivity.this,true); 
		}
		@Override
		public void resultSuccess(ResponseBean response) {
			showToast("提交成功");
			EventBus.getDefault().post(uploadShareBean);
			finish();
			
		}
	}
	
	/**
	 * A photo moves from NORMAL to UPLOADING and then to SUCCESS or FAIL; FAIL can go back to
	 * UPLOADING on retry.
	 */
	private enum UploadStaus{NORMAL,UPLOADING,SUCCESS,FAIL}
	
	class UploadImgsCallback extends SaveCallback{
		private List<ImgBean> beans;
		private ImgBean bean;
		public UploadImgsCallback(List<ImgBean> beans,ImgBean bean){
			this.beans=beans;
			this.bean=bean;
			this.bean.setUpload(UploadStaus.UPLOADING);
		}

		// Callbacks of one send run one at a time, so only the last to finish sees every image done.
		@Override
		public void onSuccess(String key) {
			// All callbacks of one send share the same list object, so they synchronise on it
			// while updating status and scanning.
			synchronized (beans) {
				bean.setUpload(UploadStaus.SUCCESS);
				notifySubmit();
			}
		}

		@Override
		public void onFailure(String key, OSSException e) {
			synchronized (beans) {
				bean.setUpload(UploadStaus.FAIL);
				notifySubmit();
			}
		}

		@Override
		public void onProgress(String key, int currentSize, int totalSize) {
		}
		
		/**
		 * isLoad stays true only when every photo is SUCCESS or is FAIL with three retries used. A
		 * photo failing with uploadNum 0 is restarted and its count becomes 1; after a failure at
		 * count 3 it counts as finished, giving one first attempt plus three retries, and
		 * uploadShareOrder then reports the failure.
		 */
		public void notifySubmit(){//检查全部是否已经上传完毕或者上传失败，通知请求服务器提交。上传失败的继续上传三次
			boolean isLoad=true;
			for(ImgBean bean:beans){
				switch (bean.getUpload()) {
				case NORMAL: 
					System.out.println("1.有未加入队列的: "+bean.getFileName());
					// A photo not yet started is queued through uploadImgs on the UI thread.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							uploadImgs(beans);
						}
					});
					isLoad=false;
					break;
				case UPLOADING:
					System.out.println("2.正在上传: "+bean.getFileName());
					isLoad=false;
					break;
				case FAIL:
					System.out.println("3 load err: "+bean.getFileName());
					if(bean.getUploadNum()<3){
						uploadImgs(beans);
						System.out.println("3 load err replay: "+bean.getFileName());
						bean.setUploadNum(bean.getUploadNum()+1);
						isLoad=false;
					}
					break;
				default:
					System.out.println("4 上传图片成功:"+bean.getFileName());
					break;
				}
			}
			if(isLoad){
				System.out.println("5. 上传图片完成");
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Runs on the UI thread because it reads the EditText and starts the
						// server request.
						uploadShareOrder(beans);
					}
				});
			}
		}
	}
	
	class LimitTextWatcher implements TextWatcher{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Detached while limit() calls setText, which would otherwise re-enter
			// afterTextChanged.
			editContent.removeTextChangedListener(this);
			limit();
			editContent.addTextChangedListener(this);
		}
		
		private void limit(){
			String content=editContent.getText().toString();
			String num="";
			// Example: 150 characters are cut to 140 and the counter shows 0; 30 characters leave
			// the text as it is and show 110.
			if(content.length()>=CONTENT_MAX_LEN){
				num="0";
				content=content.substring(0, CONTENT_MAX_LEN);
			}else{
				num=CONTENT_MAX_LEN-content.length()+"";	
			}
			textNum.setText(num);
			editContent.setText(content);
			// setText resets the cursor, so it is moved back to the end.
			editContent.setSelection(editContent.length());
		}
		
	}

	private class ImageAdapter extends ABaseAdapter<ImgBean>{
		public ImageAdapter(){
			super(PublishShareOrderActivity.this, R.layout.item_img_selected);
		}
		@Override
		protected IViewHolder<ImgBean> getViewHolder(int position) {
			return new IViewHolder<ImgBean>() {
				View btnDel;
				ImageView img;
				
				@Override
				public void initView() {
					img=findView(R.id.img);
					btnDel=findView(R.id.btnDel);
					// Listeners are attached once per holder; which photo they act on comes from
					// the view tags set in buildData, so recycled views act on their current item.
					btnDel.setOnClickListener(delListener);
					img.setOnClickListener(addListener);
				}
				
				View.OnClickListener delListener=new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ImgBean bean=(ImgBean) v.getTag();
						if(bean!=null){
							delImage(bean);
						}
					}
				};
				View.OnClickListener addListener=new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ImgBean bean=(ImgBean) v.getTag();
						// Only the add tile opens the picker; taps on real photos are ignored.
						if(bean!=null&&"1".equals(bean.getPath())){
							showSelectedImgDialog();
						}
					}
				};
				
				@Override
				public void buildData(int position, ImgBean obj) {
					btnDel.setTag(obj);
					img.setTag(obj);
					if("1".equals(obj.getPath())){
						img.setImageResource(R.drawable.add_img);
						btnDel.setVisibility(View.GONE);
					}else{
						btnDel.setVisibility(View.VISIBLE);
						img.setImageBitmap(obj.getBm());
					}
				}
			};
		}
	}
	private class ImgBean{
		private String path;
		private Bitmap bm;
		private String fileName;
		private UploadStaus upload=UploadStaus.NORMAL;
		private int uploadNum=0;
		
		public int getUploadNum() {
			return uploadNum;
		}
		public void setUploadNum(int uploadNum) {
			this.uploadNum = uploadNum;
		}
		public ImgBean(String path,Bitmap bm){
			this.path=path;
			this.bm=bm;
			// Each ImgBean gets its own OSS object name from the user's id when created; the name
			// serves as both the upload key and the key sent in the post.
			this.fileName=AliOss.getUserShareFileName(getUser_2().getId());
		}
		public String getPath() {
			return path;
		}
		public Bitmap getBm() {
			return bm;
		}
		public String getFileName() {
			return fileName;
		}
		public void setUpload(UploadStaus upload) {
			this.upload = upload;
		}
		public UploadStaus getUpload() {
			return upload;
		}
		
	}
	
}
