/*
 * Gives Gson a type token for parsing SecureVerificationInfo from JSON.
 */
package app.feed3

import com.google.gson.reflect.TypeToken
import com.velreren.qyuploader.net.model.SecureVerificationInfo

class SecureInfoTypeToken : TypeToken<SecureVerificationInfo>()
