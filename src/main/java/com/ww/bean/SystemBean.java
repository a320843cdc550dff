/*
 * Carries server-side app settings (agreement link, store link, version status and number,
 * force-update flag) and decides from them whether the app may proceed. Its fields start as empty
 * strings, so the checks work before any parsing fills them.
 */
package com.ww.bean;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.ww.util.Util;

import java.io.Serializable;

public class SystemBean implements Serializable {

    /**
     * fastjson maps the JSON key "agreement" onto this field.
     */
    @JSONField(name = "agreement")
    private String agreement_url = "";

    private String appstore_uri = "";
    private String version_status = "";
    private String is_force_update = "";
    private String version_number = "";

    public String getAgreement_url() {
        return agreement_url;
    }

    public void setAgreement_url(String agreement_url) {
        this.agreement_url = agreement_url;
    }

    public String getAppstore_uri() {
        return appstore_uri;
    }

    public void setAppstore_uri(String appstore_uri) {
        this.appstore_uri = appstore_uri;
    }

    public String getVersion_status() {
        return version_status;
    }

    public void setVersion_status(String version_status) {
        this.version_status = version_status;
    }

    public String getIs_force_update() {
        return is_force_update;
    }

    public void setIs_force_update(String is_force_update) {
        this.is_force_update = is_force_update;
    }

    public String getVersion_number() {
        return version_number;
    }

    public void setVersion_number(String version_number) {
        this.version_number = version_number;
    }

    /**
     * Passes only when no update is pending and maintenance is off. For example, version_status
     * "-1" blocks even when the versions match.
     */
    public boolean isPass(Context ctx) {
        return !isUpdate(ctx) && !isMaintain();
    }

    public boolean isForceUpdate() {
        return "1".equals(is_force_update);
    }

    /**
     * Any difference from the installed version counts, not only a newer one, and an empty
     * version_number never triggers an update.
     */
    public boolean isUpdate(Context ctx) {
        return !TextUtils.isEmpty(getVersion_number())
                && !getVersion_number().equals(Util.getAppVersion(ctx));
    }
    
    /**
     * Only the exact value "-1" means maintenance.
     */
    public boolean isMaintain() {
        return "-1".equals(version_status);
    }

}
