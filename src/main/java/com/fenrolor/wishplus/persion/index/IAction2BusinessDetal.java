/*
 * Opens the business detail screen for a business id, passing the id as the "id" extra.
 */
package com.fenrolor.wishplus.persion.index;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public interface IAction2BusinessDetal {
    void tranceBusiness(String business_id);

    /**
     * The constructor is private, so instances come only from getDefault, which makes a new one on
     * each call.
     */
    public static class Action2Businesstor implements IAction2BusinessDetal{
        private Context context;
        private Action2Businesstor(Context context){
            this.context=context;
        }

        public static IAction2BusinessDetal getDefault(Context context){
            return new Action2Businesstor(context);
        }
        @Override
        public void tranceBusiness(String business_id) {
            // A null or empty id does nothing, and no screen opens.
            if (!TextUtils.isEmpty(business_id)){
                Intent intent=new Intent(context, BusinessDetalActivity.class);
                intent.putExtra("id",business_id);
                context.startActivity(intent);
            }
        }
    }
}
