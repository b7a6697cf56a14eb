/*
 * Carries a fixed coordinate pair plus province and city names and ids, which stay mutable and
 * nullable.
 */
package com.iqiyi.ishow.beans.location

data class LocationModel(val longitude: Double,
             val latitude: Double,
             var provice_name: String?,
             var city_name: String?,
             var city_id: String?,
             var provice_id: String?)
