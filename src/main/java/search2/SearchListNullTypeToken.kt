/*
 * Gson type token for a ResourceConfig list, used by the POST search.
 */
package search2

import com.google.gson.reflect.TypeToken
import model.config.ResourceConfig

class SearchListNullTypeToken : TypeToken<List<ResourceConfig>>()
