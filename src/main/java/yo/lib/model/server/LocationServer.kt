/*
 * Builds the query URL for the location autocomplete service from a search term, an optional
 * language, the app version, citem and a client id. The object's init block reads the app's
 * versionName once, on first use of the object, and leaves build null when the package is not
 * found. paramsProvider must be assigned before composeLocationSearchUrl runs, because reading the
 * unset lateinit property throws.
 */
package yo.lib.model.server

import android.content.pm.PackageManager
import android.text.TextUtils
import platform.AndroidContextHolder
import platform.Log
import validation.SearchTermValidator
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

object LocationServer {
        private var build: String? = null
        lateinit var paramsProvider: ParamsProvider


        @JvmStatic
        fun composeLocationSearchUrl(serverUrl: String, query: String, lang: String?, maxResponseCount: Int, citem: String): String? {
            // Returns null only when UTF-8 encoding fails. A space in the query becomes a plus, so
            // new york is sent as term=new+york.
            val encodedQuery = try {
                URLEncoder.encode(query, "utf-8")
            } catch (e: UnsupportedEncodingException) {
                Log.exception(e)
                return null
            }
            // -1 means the min_term_length parameter is left out; a term the validator accepts
            // sends min_term_length=1.
            var minTermLength = -1
            if (SearchTermValidator.instance.isValidTerm(query)) {
                minTermLength = 1
            }
            val builder = StringBuilder()
            builder.append(serverUrl)
            builder.append("/cgi-bin/location_suggestion_search/index.pl/autocomplete?term=")
            builder.append(encodedQuery)
            builder.append("&max_response_count=")
            builder.append(maxResponseCount)
            if (minTermLength != -1) {
                builder.append("&min_term_length=")
                builder.append(minTermLength)
            }
            if (lang != null) {
                builder.append("&lang=" + lang)
            }
            // isEmpty treats null as empty, so a missing version adds no build parameter.
            if (!TextUtils.isEmpty(LocationServer.build)) {
                builder.append("&build=" + LocationServer.build)
            }
            if (!TextUtils.isEmpty(citem)) {
                builder.append("&citem=" + citem)
            }
            builder.append("&output=json&format=2")
            val clientId = LocationServer.paramsProvider.getClientId()
            if (!TextUtils.isEmpty(clientId)) {
            builder.append("&cid=" + clientId)
        }
        return builder.toString()
        }

         init {
             try {
                 val context = AndroidContextHolder.instance.context()
                 LocationServer.build = context.packageManager.getPackageInfo(context.packageName, 0).versionName
         } catch (e: PackageManager.NameNotFoundException) {
             LocationServer.build = null
         }

          }

    interface ParamsProvider {
        fun getClientId(): String
    }
}
