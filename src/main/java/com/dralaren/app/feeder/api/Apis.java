/*
 * Retrofit interface for the push and device services, where every call returns an RxJava Single.
 * Calls with a fixed path resolve against the Retrofit base URL. The @Url calls take a full URL
 * from the caller, send the access key as a header and post a string map as the body.
 */
package com.dralaren.app.feeder.api;

import com.dralaren.app.feeder.model.PushList;

import io.reactivex.Single;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface Apis {

  /**
   * 获取推送服务器地址
   */
  @GET("/")
  Single<String> getDevicePushHost(@Query("did") String deviceID);

  /**
   * 绑定设备
   */
  @POST
  Single<String> bindDevice(@Url String url,@Header("accesskey") String accessKey, @Body Map<String,String> body);

  /**
   * 解绑设备
   */
  @POST
  Single<String> unbindDevice(@Url String url,@Header("accesskey") String accessKey, @Body Map<String,String> body);

  /**
   * 获取设备状态
   */
  @GET
  Single<String> getDeviceInfo(@Url String url);

  /**
   * 设置语言
   */
  @POST
  Single<String> setLanguage(@Url String url,@Header("accesskey") String accessKey, @Body Map<String,String> body);

  /**
   * The response body is converted into a list of PushList items.
   */
  @GET("/list")
  Single<List<PushList>> getPush();
  /**
   * Sends the access key, timestamp, nonce and signature as four headers, with the header names
   * spelled exactly as the server expects them.
   */
  @POST("/")
  Single<String> setPushHost(@Header("AccessKey")String accessKey,@Header("timestamp")String timestamp,@Header("nonce")String nonce,@Header("signatrue")String signatrue, @Body Map<String,String> body);
}
