/*
 * Moment item holding a comment total and an auditing count.
 */
package com.iqiyi.ishow.beans.calritec

class CommentTitleItem(var totalCount: Int, var auditingCount: Int) : BaseMomentItem()
