/*
 * Holds one user's profile as strings and derives display and permission checks from them. Several
 * checks combine fields. For example, isGive needs a mobile number, security questions and the
 * has_secret flag. The has_problem value is derived from the stored question ids rather than from
 * its own field. Counts are parsed through StringUtils when a number is needed.
 */
package com.ww.bean;

import android.text.Html;
import android.text.TextUtils;

import com.ww.alioss.AliOss;
import com.ww.util.StringUtils;

import java.io.Serializable;

public class UserBean implements Serializable{
	/**
	 * Fixed so that serialized instances stay readable across builds; changing it makes previously
	 * stored objects fail to deserialize.
	 */
	private static final long serialVersionUID = -7397715942139309492L;
	
	private String qr_code;
	
	private String id;
	private String oss_key;
	private String nick;
	private String sex;
	private String birth;
	private String mail;
	private String money;
	private String event_count;
	/**
	 * Stored as text; isShareOrder parses it.
	 */
	private String winning_count; // 中奖次数
	private String id_config_city;
	private String mobile;
	private String join_count;
	/**
	 * has_problem is set by nothing shown here. Its getter ignores it, and only toString prints
	 * the raw field.
	 */
	private String has_secret;
	private String has_problem;
	private String has_passwd;
	private String token;
	private String ids_config_security_question;
	

	public String getQr_code() {
        return qr_code;
    }

    public void setQr_code(String qr_code) {
        this.qr_code = qr_code;
    }

    public String getIds_config_security_question() {
		return ids_config_security_question;
	}

	public void setIds_config_security_question(
			String ids_config_security_question) {
		this.ids_config_security_question = ids_config_security_question;
	}

	public String getHas_passwd() {
        return has_passwd;
    }

    public void setHas_passwd(String has_passwd) {
        this.has_passwd = has_passwd;
    }

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOss_key() {
		return oss_key;
	}

	public void setOss_key(String oss_key) {
		this.oss_key = oss_key;
	}

	public String getImgUrl() {
	    return AliOss.getObjectUrl(oss_key);
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}


	/**
	 * "1" shows 男 and "0" shows 女. Anything else, including null, shows 未设置 in red through
	 * Html.fromHtml, which is why the return type is CharSequence.
	 */
	public CharSequence getSexStr() {
	    return "1".equals(sex) ? "男" : ("0".equals(sex) ? "女" :Html.fromHtml("<font color='#e24848'>未设置</font>"));
	}

	public String getBirth() {
		return birth;
	}


	public void setBirth(String birth) {
		this.birth = birth;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getEvent_count() {
		return event_count;
	}

	public void setEvent_count(String event_count) {
		this.event_count = event_count;
	}

	public String getWinning_count() {
		return winning_count;
	}

	public void setWinning_count(String winning_count) {
		this.winning_count = winning_count;
	}

	public String getId_config_city() {
		return id_config_city;
	}

	public void setId_config_city(String id_config_city) {
		this.id_config_city = id_config_city;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getJoin_count() {
		return join_count;
	}

	public void setJoin_count(String join_count) {
		this.join_count = join_count;
	}

	public String getHas_secret() {
		return has_secret;
	}

	public void setHas_secret(String has_secret) {
		this.has_secret = has_secret;
	}

	
	/**
	 * The answer is computed from ids_config_security_question: "1" when it is non-empty and "0"
	 * when it is null or empty. The has_problem field plays no part.
	 */
	public String getHas_problem() {
	    return TextUtils.isEmpty(ids_config_security_question) ? "0" : "1";
	}

	/**
	 * Converts join_count through StringUtils.toInt on every call; nothing is cached.
	 */
	public int getJoinCount(){
		return StringUtils.toInt(join_count);
	}
	
	public boolean isProblem(){
		return "1".equals(getHas_problem());
	}
	
	/**
	 * Compares the raw has_secret string, so only exactly "1" returns true.
	 */
	public boolean isSecret(){
		return "1".equals(getHas_secret());
	}
	
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Returns true for every value other than "1", null included, so a user whose has_passwd was
	 * never filled in reports true.
	 */
	public boolean isSetPass(){
	    return !"1".equals(has_passwd);
	}
	
	/**
	 * Parses winning_count with -1 passed to StringUtils.toInt and requires a result above zero.
	 * For example, "3" gives true while "0" gives false.
	 */
	public boolean isShareOrder(){
	    int count = StringUtils.toInt(winning_count, -1);
	    return (count > 0);
	}
	
	/**
	 * All three must hold: a non-empty mobile, at least one security question id and has_secret
	 * equal to "1".
	 */
	public boolean isGive(){
	    return !TextUtils.isEmpty(mobile) && isProblem() && isSecret();
	}

    @Override
    public String toString() {
        return "UserBean [id=" + id + ", oss_key=" + oss_key
                + ", nick=" + nick + ", sex=" + sex + ", birth=" + birth
                + ", mail=" + mail + ", money=" + money + ", event_count="
                + event_count + ", winning_count=" + winning_count
                + ", id_config_city=" + id_config_city + ", mobile=" + mobile
                + ", join_count=" + join_count + ", has_secret=" + has_secret
                + ", has_problem=" + has_problem + ", token=" + token + "]";
    }
	
}
