/*
 * Adds two headers to every outgoing OkHttp request: a fresh identifier built per request, and a
 * value computed once per process and reused for every request.
 */
package app.network.headers

import app.syvario.ByteCodec
import java.util.Random
import okhttp3.Interceptor
import okhttp3.Response
import uploadconfig.GlobalConfig2

/**
 * 为每个请求添加唯一的请求ID头部
 */
class RequestIdInterceptor : Interceptor {

    companion object {
        val random = Random()
        /**
         * This is computed on the first getDeviceId call from platform, startTime and a random
         * long, then encoded. Every later request sends the same string.
         */
        val nonceLazy: Lazy<String> = lazy {
            val id = GlobalConfig2.Instance
            ByteCodec.encode(id.platform + id.startTime + random.nextLong())
        }
        
        /**
         * 生成基于时间戳和随机数的唯一ID
         */
        class HeaderIds {

            fun generateId(): String {
                val random = Random()
                // The upper 32 bits hold the epoch seconds and the lower 32 hold a random int. For
                // example, seconds 1 and random 5 give (1 shl 32) or 5 = 4294967301.
                val timePart: Long = System.currentTimeMillis() / 1000 and 0xFFFFFFFFL
                val seqPart: Long = random.nextInt().toLong() and 0xFFFFFFFFL
                val requestId: Long = (timePart shl 32) or seqPart
                
                var randomNum: Long = random.nextInt().toLong()
                // This loop guarantees the appended number is non-zero by redrawing with nextLong.
                while (randomNum == 0L) {
                    randomNum = random.nextLong()
                }
                return "$requestId$randomNum"
            }

            fun getDeviceId(): String {
                return nonceLazy.value
            }
        }

        val headerIds = HeaderIds()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The method and body are copied unchanged. addHeader appends, so an existing header with
        // the same name is kept alongside the new one.
        val newRequest = request.newBuilder()
            .method(request.method(), request.body())
            .addHeader("r_id", headerIds.generateId()) // 请求唯一ID
            .addHeader("de", headerIds.getDeviceId())
            .build()
        return chain.proceed(newRequest)
    }
}
