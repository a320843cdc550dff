/*
 * Builds a SinaWeiBoApi for the context and passes title, description and target URL to its share
 * method.
 */
package com.ww.shared;

import android.content.Context;

public class ShareWeibo {

    private ShareWeibo(){}

    public static final void share(Context context,String title, String desc, String targetUrl){
        SinaWeiBoApi api = new SinaWeiBoApi(context);
        api.share(title,desc,targetUrl);
    }

}
