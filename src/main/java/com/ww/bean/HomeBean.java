/*
 * Plain holder for the home screen reply, with a getter and setter per field.
 */
package com.ww.bean;

import java.util.List;

/**
 * Reply of show_index: banners, the prize and draw totals, and the prize packages (first = hot).
 */
public class HomeBean {
    private List<HomeBannerItem> bannerList;
    /**
     * Total prize amount as a double.
     */
    private double total_prize;
    /**
     * Draw count as a long.
     */
    private long total_number;
    /**
     * The order is kept as received, and the first entry is the hot package.
     */
    private List<PackageBean> packageList;

    public List<HomeBannerItem> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<HomeBannerItem> bannerList) {
        this.bannerList = bannerList;
    }

    public double getTotal_prize() {
        return total_prize;
    }

    public void setTotal_prize(double total_prize) {
        this.total_prize = total_prize;
    }

    public long getTotal_number() {
        return total_number;
    }

    public void setTotal_number(long total_number) {
        this.total_number = total_number;
    }

    public List<PackageBean> getPackageList() {
        return packageList;
    }

    public void setPackageList(List<PackageBean> packageList) {
        this.packageList = packageList;
    }
}
