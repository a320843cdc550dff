package com.ww.bean;

/**
 * 定义一个品牌 抽象接口
 *
 */
public interface IShopType {

    //显示的名称
    public String getName();
    public String getImgUrl();	//logo  url
    public String getId();

    public boolean isCheck();
    public void setCheck(boolean isChecked);
}
