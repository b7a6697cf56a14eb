/*
 * One system account's ids, icon, name and tag; show2ConversationList is kept as a String and
 * subType as an Int.
 */
package com.melmetor.imcenter.request.entity

data class SystemUser(var userId: String?,
                      var channelId: String?,
                      var userIcon: String?,
                      var userName: String?,
                      var tagName: String?,
                      var show2ConversationList: String?,
                      var subType: Int)
