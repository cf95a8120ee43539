/*
 * Carries one job's full detail record as a Serializable object and derives display strings from
 * it. Both address helpers gate on isAddress, so a missing or empty province name gives an empty
 * string even when city, area or address text exist. The count and merchant helpers return string
 * defaults instead of null.
 */
package com.melrono.task.bean

import com.melrono.task.bean.my.Area
import com.melrono.task.bean.my.City
import com.melrono.task.bean.my.Province
import java.io.Serializable

class JobDetailBean(
    var sex:String,
    val job_id: String,
    val merchant_id: String,
    val job_name: String,
    val job_price: String,
    val tags: List<String>,
    val start_age: String,
    val end_age: String,
    val detail: String,
    val create_time: String,
    val update_time: String,
    val is_del: String,
    val job_bg: String,
    val apply_count: String,
    val apply_list: ArrayList<String>,
    val apply: ArrayList<ApplyBean>,
    val merchant :Merchant,
    var collect: Collect?,   //收藏
    val video_url: String,
    val address: String,
    val province: Province,
    val province_id: String,
    val city: City,
    val city_id: String,
    val area: Area,
    val area_id: String,
    val real_count: String,
    var wx: String,  //微信号
    //hot_tags	string	热点标签字符串
    //is_show_wx	int	是否显示微信号
    val hot_tags:String,
    val is_show_wx:Int

):Serializable{
      /**
       * Appends each non-empty part followed by a space, so province A, empty city, area B and
       * empty address give "A B ".
       */
      fun getAddressString():String{
          if(isAddress()){
                val buffer = StringBuffer()
              if(!province?.name.isNullOrEmpty())
                  buffer.append(province.name+" ")
              if(!city?.name.isNullOrEmpty())
                  buffer.append(city.name+" ")
              if(!area?.name.isNullOrEmpty())
                  buffer.append(area.name+" ")
              if(!address.isNullOrEmpty())
                  buffer.append(address+" ")
              return buffer.toString()
          }
         return ""
      }
    //获取省市区的字符串
    fun getProvinceCityAreaString():String{
          if(isAddress()){
              // Unlike getAddressString, empty city or area names are not skipped, and a null city
              // or area is printed as the text null.
              return "${province?.name} ${city?.name} ${area?.name} "
          }
        return ""
    }
    fun isAddress():Boolean{
        return province != null && !province.name.isNullOrEmpty()
    }
    fun getApplySize():String{
        // Sums both counts when both are set, so "3" and "4" give "7"; a non-numeric value makes
        // toLong throw NumberFormatException.
        if(!apply_count.isNullOrEmpty()&&!real_count.isNullOrEmpty()){
           return (apply_count.toLong()+real_count.toLong()).toString()
        }else if(!apply_count.isNullOrEmpty()){
            return apply_count
        }else if(!real_count.isNullOrEmpty()){
            return real_count
        }
        return "0"
    }
    fun getMerchantImgUrl():String{
        if(!merchant?.avatar.isNullOrEmpty()){
            return merchant.avatar
        }
        return ""
    }
    fun getMerchantName():String{
        if(!merchant?.user_nickname.isNullOrEmpty()){
            return merchant.user_nickname
        }
        return ""
    }
    /**
     * Any value besides "1" or "2", including "-1", maps to the unrestricted label.
     */
    fun getSexString():String{
        return when(sex){
            "1"->"男"
            "2"->"女"
            "-1"->"不限"
            else ->{
                "不限"
            }
        }
    }
}
