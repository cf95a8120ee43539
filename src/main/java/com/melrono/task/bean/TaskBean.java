/*
 * Holds one job row in public fields filled from JSON. isAddress gates getAddressString, so
 * location text appears only when a province name exists.
 */
package com.melrono.task.bean;

import android.text.TextUtils;

import com.melrono.task.bean.my.Area;
import com.melrono.task.bean.my.City;
import com.melrono.task.bean.my.Province;

import java.util.List;

/** A job row of the lists. Java, so that isAddress()/getAddressString() also read as properties. */
public class TaskBean {
    public String job_id;
    public String job_name;
    public String job_price;
    public String bg;
    public String hot_tags;
    public List<String> tags;
    public Merchant merchant;
    public Province province;
    public City city;
    public Area area;
    public String address;
    /**
     * Screens overwrite this after loading: CompanyInfoActivity sets 1, and
     * MyCollectionListActivity sets 2.
     */
    public int type;

    public boolean isAddress() {
        return province != null && !TextUtils.isEmpty(province.getName());
    }

    public String getAddressString() {
        if (!isAddress()) return "";
        // Example: province A, city B, no area and address C give "A B C " with a trailing space.
        // Any part that is null or empty is skipped.
        StringBuilder buffer = new StringBuilder();
        buffer.append(province.getName()).append(' ');
        if (city != null && !TextUtils.isEmpty(city.getName())) buffer.append(city.getName()).append(' ');
        if (area != null && !TextUtils.isEmpty(area.getName())) buffer.append(area.getName()).append(' ');
        if (!TextUtils.isEmpty(address)) buffer.append(address).append(' ');
        return buffer.toString();
    }
}
