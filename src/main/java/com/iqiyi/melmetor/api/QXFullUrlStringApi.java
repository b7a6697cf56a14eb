/*
 * Declares one GET that sends a location string as a query parameter and parses the reply directly
 * into LocationInfo, without ApiResponse.
 */
package com.iqiyi.melmetor.api;

import cj0.lpt2;

import location.LocationInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface QXFullUrlStringApi {
    @GET("/geocoder/v2/?output=json&pois=0&ak=YOUR_API_KEY")
    public lpt2<LocationInfo> location(@Query("location") String locationText);
}
