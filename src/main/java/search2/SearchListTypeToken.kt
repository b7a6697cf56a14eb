/*
 * Gson type token for a ResourceConfig list, used by the GET search.
 */
package search2

import com.google.gson.reflect.TypeToken
import model.config.ResourceConfig

class SearchListTypeToken : TypeToken<List<ResourceConfig>>()
