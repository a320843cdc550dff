/*
 * Base class for the app's fragments: onCreateView inflates the subclass layout, scales it, looks
 * up an optional title bar, then calls initView, initListener and initData in that order. Title
 * helpers work on that title bar and do nothing to it when the layout has none. User and toast
 * helpers delegate to the hosting MainActivity captured in onAttach. Lifecycle callbacks maintain
 * pause and cancel flags that HTTP code reads through IHttpCancelListener.
 */
package com.fenrolor.wishplus.persion.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrolor.wishplus.persion.MainActivity;
import com.fenrolor.wishplus.persion.R;
import com.ww.bean.UserBean;
import com.ww.network.IHttpCancelListener;
import com.ww.util.ScreenUtil;

public abstract class BaseFragment extends Fragment implements View.OnClickListener,IHttpCancelListener{
  
  protected Activity activity;
  /**
   * Set only when the host is a MainActivity; otherwise it stays null and getUser, setUser and
   * showToast would dereference null.
   */
  protected MainActivity mActivity;  
  
  protected Button titleLeftBtn;
  protected Button titleRightBtn;
  protected TextView titleText;
  protected View titleView;
  private View contentView;
  
  public String tag;
  /**
   * True from onPause until the next onResume.
   */
  private boolean pause=false;
  /**
   * True from onStop until the next onStart.
   */
  private boolean cancel=false;
  
  protected abstract int getLayoutResId();
  
  /**
   * Returns false, meaning not handled; subclasses override it to consume a key.
   */
  public boolean onKeyDown(int keyCode,KeyEvent event){
    return false;
  }
  
  protected abstract void initView();

  protected abstract void initListener();

  protected abstract void initData();
  
  @Override
  public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
    tag=getClass().getSimpleName();
    contentView=inflater.inflate(getLayoutResId(),container,false);
    ScreenUtil.initScale(contentView);
    initTitle();
    initView();
    initListener();
    initData();
    return contentView;
  }
  
  /**
   * The cast is unchecked: requesting the wrong view type fails with a ClassCastException at the
   * caller's assignment, not here.
   */
  public <T extends View> T findView(int id){
    return (T) contentView.findViewById(id);
  }
  
  public <T extends View> T findView(View v,int id){
    return (T) v.findViewById(id);
  }

  @Override
  public void onAttach(Activity _activity){
    super.onAttach(_activity);
    activity=_activity;
    if(activity instanceof MainActivity){
      mActivity=(MainActivity)_activity;
    }
  }
  
  @Override
  public void onClick(View v){
    
  }


  @Override
  public void onDetach(){
    super.onDetach();
  }

  @Override
  public void onDestroy(){
    super.onDestroy();
  }

  @Override
  public void onResume(){
    super.onResume();
    pause=false;
  }

  @Override
  public void onPause(){
    super.onPause();
    pause=true;
  }

  /**
   * If the layout has no title_bar, titleView is null and every title helper skips its work.
   */
  public void initTitle(){
    if(contentView != null){
      titleView=findView(R.id.title_bar);
    } 
  }
  

  public BaseFragment addListener(View v){
    v.setOnClickListener(this);
    return this;
  }

  


  /**
   * An _id of zero or less leaves the icon unchanged, and the size is applied only when both
   * dimensions are positive, scaled by ScreenUtil; for example setTitleLeftBtn(0,l,0,0) only sets
   * the listener and shows the button.
   */
  public View setTitleLeftBtn(int _id,View.OnClickListener _listener,int _width,int _height){
    if(titleView != null){
      titleLeftBtn=(Button)findView(titleView,R.id.title_left_btn);
      if(_id > 0){
        Drawable left=getResources().getDrawable(_id);
        left=ScreenUtil.scaleBoundsDrawable(left);
        titleLeftBtn.setCompoundDrawables(left,null,null,null);
      }
      titleLeftBtn.setOnClickListener(_listener);
      titleLeftBtn.setVisibility(View.VISIBLE);
      if(_width > 0 && _height > 0){
        // Assumes the button sits in a RelativeLayout; other parent params would fail this cast.
        RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)titleLeftBtn.getLayoutParams();
        if(params == null){
          params=new RelativeLayout.LayoutParams(ScreenUtil.getScalePxValue(_width),
              ScreenUtil.getScalePxValue(_height));
        } else{
          params.width=ScreenUtil.getScalePxValue(_width);
          params.height=ScreenUtil.getScalePxValue(_height);
        }
        titleLeftBtn.setLayoutParams(params);
      }
    }
    return titleLeftBtn;
  }

  /**
   * Same rules as setTitleLeftBtn, with the icon on the right side of the text.
   */
  public View setTitleRightBtn(int _id,View.OnClickListener _listener,int _width,int _height){
    if(titleView != null){
      titleRightBtn=(Button)findView(titleView,R.id.title_right_btn);
      if(_id > 0){
        Drawable right=getResources().getDrawable(_id);
        right=ScreenUtil.scaleBoundsDrawable(right);
        titleRightBtn.setCompoundDrawables(null,null,right,null);
      }
      titleRightBtn.setOnClickListener(_listener);
      titleRightBtn.setVisibility(View.VISIBLE);
      if(_width > 0&&_height > 0){
        RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)titleRightBtn.getLayoutParams();
        if(params == null){
          params=new RelativeLayout.LayoutParams(ScreenUtil.getScalePxValue(_width),ScreenUtil.getScalePxValue(_height));
        }else{
          params.width=ScreenUtil.getScalePxValue(_width);
          params.height=ScreenUtil.getScalePxValue(_height);
        }
        titleRightBtn.setLayoutParams(params);
      }
    }
    return titleRightBtn;
  }

  /**
   * Returns the last looked-up title view, or null if there is no title bar and none was found
   * before.
   */
  public TextView setTitle(String _str){
    if(titleView != null){
      titleText=(TextView)findView(titleView,R.id.title_text);
      titleText.setText(_str);
    }
    return titleText;
  }

  /**
   * Adds a custom view to the title bar, which must be a RelativeLayout.
   */
  public void setTitle(View _view,RelativeLayout.LayoutParams _params){
    if(titleView != null){
      ((RelativeLayout)titleView).addView(_view,_params);
    }
  }
  
  public UserBean getUser(){
    return mActivity.getUser_2();
  }
  
  public void setUser(UserBean user){
    mActivity.setUser(user);
  }
  
  public void showToast(String msg){
    mActivity.showToast(msg);
  }

  @Override
  public boolean isCancel(){
    return cancel;
  }

  @Override
  public boolean isPause(){
    return pause;
  }

  


  
  @Override
  public void onStart(){
    cancel=false;
    super.onStart();
  }

  /**
   * Cancel is raised before the superclass call.
   */
  @Override
  public void onStop(){
    cancel=true;
    super.onStop();
  }
  
}
