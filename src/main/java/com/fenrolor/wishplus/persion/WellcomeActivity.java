/*
 * Runs the startup screen: it checks for a network, requests configuration with the five locally
 * stored config flags, and hands the reply to ConfigCallback. ConfigCallback parses the reply on a
 * background thread, saves the system bean, inserts all config lists into SQLite in one call, and
 * only then stores the new flags. Back on the main thread, checkVersion reads the saved system
 * bean and either opens MainActivity or shows an update or maintenance dialog. Every failure path
 * ends in a dialog whose retry button calls initData again, restarting the whole sequence.
 */
package com.fenrolor.wishplus.persion;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ww.bean.BankTypeBean;
import com.ww.bean.CityBean;
import com.ww.bean.IDao;
import com.ww.bean.QuestionBean;
import com.ww.bean.ResponseBean;
import com.ww.bean.ShopEventTypeBean;
import com.ww.bean.ShopTypeBean;
import com.ww.bean.SystemBean;
import com.ww.db.DaoUtils;
import com.ww.http.VersionApi;
import com.ww.network.HttpCallback;
import com.ww.util.Util;
import com.ww.wwalertdialog.WWAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class WellcomeActivity extends BaseActivity {

  private ProgressBar progressBar;
  /**
   * Status label whose text is replaced at each stage: loading, initialising, done or failed.
   */
  private TextView textLoad;

  @Override
  protected int getLayoutResId(){
    return R.layout.activity_wellcome;
  }

  @Override
  protected void initView(){
    progressBar=findView(R.id.progressBar);
    textLoad=findView(R.id.textLoad);
  }

  @Override
  protected void initListener(){

  }

  /**
   * Entry point of the sequence, also called by the retry buttons of both failure dialogs; without
   * a network no request is sent and the settings dialog is shown instead.
   */
  @Override
  protected void initData(){
    if(isNetworkAvailable()){
      loadConfig();
    } else{
      showNonetworkToast();
    }
  }

  /**
   * The five flags are the values saved by the last successful ConfigCallback run, after its
   * database insert; on the first run they are whatever baseApp returns before any save.
   */
  private void loadConfig(){
    textLoad.setText("加载中...");
    String city_flag=baseApp.getCityFlag();
    String bank_type_flag=baseApp.getBankTypeFlag();
    String shop_type_flag=baseApp.getShopTypeFlag();
    String shop_event_type_flag=baseApp.getShopEventTypeFlag();
    String security_question_flag=baseApp.getSecurityQuestionFlag();

    progressBar.setVisibility(View.VISIBLE);
    VersionApi.get_info(city_flag,bank_type_flag,shop_type_flag,shop_event_type_flag,security_question_flag,new ConfigCallback(this, false));
  }

  private boolean isNetworkAvailable(){
    return Util.isNetworkAvailable(this);
  }

  /**
   * Only the exit and retry buttons dismiss the dialog; the settings button just launches the
   * settings screen and leaves this dialog and activity in place.
   */
  private void showNonetworkToast(){
    new WWAlertDialog.Builder(this).setTitle("提示").setMessage("当前无可用网络,去设置").setPositiveButton("设置", new DialogInterface.OnClickListener(){
      @Override
      public void onClick(DialogInterface dialog,int which){
        try{
          Intent mIntent;
          // Above GINGERBREAD_MR1 (API 10) the generic settings action is used; on API 10 and
          // below the wireless settings component is targeted explicitly.
          if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1){
            mIntent=new Intent(Settings.ACTION_SETTINGS);
          } else{
            mIntent=new Intent();
            ComponentName comp=new ComponentName("com.android.settings","com.android.settings.WirelessSettings");
            mIntent.setComponent(comp);
            mIntent.setAction(Intent.ACTION_VIEW);
          }
          startActivity(mIntent);
        } catch (Exception e){
        }
      }
    }).setNegativeButton("退出",new DialogInterface.OnClickListener(){
      @Override
      public void onClick(DialogInterface dialog,int which){
        dialog.dismiss();
        finish();
      }
    }).setNeutralButton("重试",new DialogInterface.OnClickListener(){
      @Override
      public void onClick(DialogInterface dialog,int which){
        dialog.dismiss();
        initData();
      }
    }).setOnKeyListener(new DialogInterface.OnKeyListener(){
      @Override
      public boolean onKey(DialogInterface dialog,int keyCode,KeyEvent event){
        // Consuming the back key keeps the dialog up, so the user must choose settings, exit or
        // retry.
        if(keyCode == KeyEvent.KEYCODE_BACK){
          return true;
        }
        return false;
      }
    }).create().show();
  }

  /**
   * A null system bean is shown as maintenance with an empty URL, whose only button finishes the
   * app. A bean that fails isPass gets the update or maintenance dialog. Only a passing bean opens
   * MainActivity and closes this screen.
   */
  private void checkVersion(){
    SystemBean bean=baseApp.getSystemBean();
    if(bean == null){
      showUpdate("",false,true);
    } else if(!bean.isPass(this)){
      showUpdate(bean.getAppstore_uri(),bean.isForceUpdate(),bean.isMaintain());
    } else{
      tranceActivity();
      finish();
    }
  }

  /**
   * Maintenance takes precedence over forced update. For example, isWeifu=false with
   * isForceUpdate=true shows the forced message; its single button opens the store URL and
   * finishes without starting MainActivity. An optional update opens the URL and also starts
   * MainActivity.
   */
  private void showUpdate(final String url,final boolean isForceUpdate,final boolean isWeifu){
    String message="";
    String pos="更新";
    if(isWeifu){
      message="系统维护中，请稍后再试。";
      pos="确定";
    } else{
      if(isForceUpdate){
        message="检查到有新版本(请务必更新)";
      } else{
        message="检查到有新版本";
      }
    }

    WWAlertDialog.Builder builder=new WWAlertDialog.Builder(this).setTitle("提示").setMessage(message).setPositiveButton(pos,new DialogInterface.OnClickListener(){
      @Override
      public void onClick(DialogInterface dialog,int which){
        dialog.dismiss();
        if(isWeifu){
          finish();
        } else{
          Util.tranceWeb(WellcomeActivity.this,url);
          if(isForceUpdate){
            finish();
          } else{
            tranceActivity();
            finish();
          }
        }
      }
    });
    // The ignore button is added only for an optional update, so forced-update and maintenance
    // dialogs have one button.
    if(!isWeifu && !isForceUpdate){
      builder.setNegativeButton("忽略",new DialogInterface.OnClickListener(){
        @Override
        public void onClick(DialogInterface dialog,int which){
          dialog.dismiss();
          tranceActivity();
          finish();
        }
      });
    }

    // Back is swallowed and, below, outside touches do not cancel, so a button is the only way
    // out.
    builder.setOnKeyListener(new DialogInterface.OnKeyListener(){
      @Override
      public boolean onKey(DialogInterface dialog,int keyCode,KeyEvent event){
        if(keyCode == KeyEvent.KEYCODE_BACK){
          return true;
        }
        return false;
      }
    });
    AlertDialog dialog=builder.create();
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();

  }

  /**
   * Callers finish this activity right after, so it does not stay on the back stack under
   * MainActivity.
   */
  private void tranceActivity(){
    Intent intent=new Intent(this,MainActivity.class);
    startActivity(intent);
  }

  /**
   * Receives the config reply; parsing and the database work run in an AsyncTask so the main
   * thread is not blocked, and the result is handled in onPostExecute on the main thread.
   */
  class ConfigCallback extends HttpCallback {

    public ConfigCallback(Context context, boolean showDialog){
      super(context, showDialog);
    }

    @Override
    public void resultSuccess(final ResponseBean response){
      textLoad.setText("初始化中...");

      new AsyncTask<Void, Void, Boolean>(){
        @Override
        protected Boolean doInBackground(Void... params){
          boolean falg=true;
          long time=System.currentTimeMillis();
          JSONObject data=JSONObject.parseObject(response.getData());

          // The system bean is saved before any list is parsed or inserted, so checkVersion sees
          // it even when the later insert fails.
          SystemBean bean=JSONObject.parseObject(data.getString("system"),SystemBean.class);
          baseApp.saveSystemBean(bean);

          JSONObject config_city=data.getJSONObject("config_city");
          List<CityBean> citys=new ArrayList<>();
          // Cities are built one by one through the CityBean constructor from each JSON object;
          // the other four lists are bound directly by parseArray.
          JSONArray cityArray=config_city.getJSONArray("config_data");
          for(int i=0; i < cityArray.size(); i++){
            citys.add(new CityBean(cityArray.getJSONObject(i)));
          }


          JSONObject config_bank_type=data.getJSONObject("config_bank_type");
          List<BankTypeBean> bankTypes=JSONObject.parseArray(config_bank_type.getString("config_data"),BankTypeBean.class);


          JSONObject config_shop_type=data.getJSONObject("config_shop_type");
          List<ShopTypeBean> shopTypes=JSONObject.parseArray(config_shop_type.getString("config_data"),ShopTypeBean.class);


          JSONObject config_shop_event_type=data.getJSONObject("config_shop_event_type");
          List<ShopEventTypeBean> shopEventTypes=JSONObject.parseArray(config_shop_event_type.getString("config_data"),ShopEventTypeBean.class);


          JSONObject config_security_question=data.getJSONObject("config_security_question");
          List<QuestionBean> questionBeans=JSONObject.parseArray(config_security_question.getString("config_data"),QuestionBean.class);

          SQLiteDatabase sd=db.getSqliteHelperInstance().getReadableDatabase();
          long result=System.currentTimeMillis() - time;
          System.out.println(String.format("json change objcet 花费时间: %s 毫秒",String.valueOf(result)));
          // All five lists share the IDao type, so a single insertLists call stores them, in the
          // order questions, shop event types, shop types, bank types, cities.
          List<IDao> daos=new ArrayList<>();
          daos.addAll(questionBeans);
          daos.addAll(shopEventTypes);
          daos.addAll(shopTypes);
          daos.addAll(bankTypes);
          daos.addAll(citys);

          // The flags are stored only after insertLists returns normally; if it throws, the old
          // flags remain, the result is false, and the next attempt sends the old flags again.
          try{
            DaoUtils.insertLists(sd,daos);
            baseApp.setCityFlag(config_city.getString("city_flag"));
            baseApp.setBankTypeFlag(config_bank_type.getString("bank_type_flag"));
            baseApp.setSecurityQuestionFlag(config_security_question.getString("security_question_flag"));
            baseApp.setShopEventTypeFlag(config_shop_event_type.getString("shop_event_type_flag"));
            baseApp.setShopTypeFlag(config_shop_type.getString("shop_type_flag"));
          } catch (Exception e){
            falg=false;
            Log.e("SQL","insert into error",e);
          }
          System.out.println(String.format("insert db 花费时间: %s 毫秒",String.valueOf(System.currentTimeMillis() - time)));
          return falg;
        }

        @Override
        protected void onPostExecute(Boolean result){
          super.onPostExecute(result);
          // Skips all UI work if the activity is already finishing, for example after the user
          // left during the background work.
          if(!isFinishing()){
            textLoad.setText("初始化完成!");
            if(result){
              checkVersion();
            } else{
              showNotiy();
            }
          }
        }
      }.execute();

    }

    /**
     * Network failures show the same retry dialog as a failed database insert.
     */
    @Override
    public void onFail(int errorCode,String url){
      if(!isFinishing()){
        textLoad.setText("加载失败！");
        showNotiy();
      }
    }

  }

  /**
   * Retry reruns initData, so the network check happens again before a new request; cancel closes
   * the activity.
   */
  private void showNotiy(){
    WWAlertDialog.Builder builder=new WWAlertDialog.Builder(this).setTitle("提示").setMessage("应用初始化失败!").setPositiveButton("重试",new DialogInterface.OnClickListener(){
      @Override
      public void onClick(DialogInterface dialog,int which){
        dialog.dismiss();
        initData();
      }
    }).setNegativeButton("取消",new DialogInterface.OnClickListener(){
      @Override
      public void onClick(DialogInterface dialog,int which){
        dialog.dismiss();
        WellcomeActivity.this.finish();
      }
    });
    AlertDialog dialog=builder.create();
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }
}
