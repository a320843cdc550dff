/*
 * Holds one parsed server reply. praseObj reads message, errorcode, status and data from a
 * JSONObject, each in its own try block, so a missing or mistyped key only resets its own part and
 * the remaining keys still load.
 */
package com.ww.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseBean {
    
    private String data;
    
    private String message;
    
    private String errcode;
    
    private int status;
    
    /**
     * Order matters: the status and data blocks run after message, so their failures overwrite
     * message with a parse-error text and force status to 0. For example, a reply with status 1
     * but no "data" key ends with status 0.
     */
    public static ResponseBean praseObj(JSONObject obj){
        ResponseBean result = new ResponseBean();
        try {
            result.setMessage(obj.getString("message"));
        } catch (JSONException e) {
            e.printStackTrace();
            result.setMessage("");
        }
        
        try {
            result.setErrcode(obj.getString("errorcode"));
        } catch (Exception e) {
            // A missing "errorcode" key becomes "-1001" and does not touch status or message.
            result.setErrcode("-1001");
        }
        
        try {
            result.setStatus(obj.getInt("status"));
        } catch (Exception e) {
            result.setStatus(0);
            result.setMessage("数据解析错误!");
        }
        try {
            result.setData(obj.getString("data"));
        } catch (Exception e) {
            result.setStatus(0);
            result.setMessage("数据解析错误!");
        }
        
        return result;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
