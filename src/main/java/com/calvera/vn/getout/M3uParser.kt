/*
 * Turns M3U playlist text into LiveSearch channel entries. After checking the #EXTM3U header, it
 * finds each #EXTINF line and reads that line's quoted attributes and display name. It then
 * gathers the following option lines up to the next #EXTINF. A channel is emitted only when one of
 * those lines starts with "http". Its user agent, referrer, DASH flag and ClearKey pair are packed
 * into a ParseLinkM3U, turned into JSON and suffixed with "ParseM3U" to form the entry's url.
 */
package com.calvera.vn.getout

import com.calvera.vn.getout.providers.DrmKey
import com.calvera.vn.getout.providers.LiveSearch
import com.calvera.vn.getout.providers.ParseLinkM3U

object M3uParser {

    /**
     * Captures name="value" pairs whose values hold no quote, e.g. tvg-logo="a.png" gives tvg-logo
     * to a.png.
     */
    private val attrRegex = Regex("""(\w[\w-]*)="([^"]*)"""")

    fun parse(text: String): List<LiveSearch> {
        // Trimming lets the prefix checks below ignore indentation and stray carriage returns.
        val lines = text.lineSequence().map { it.trim() }.toList()

        // Check header
        if (lines.firstOrNull()?.startsWith("#EXTM3U") != true)
            // Empty text also ends here, because firstOrNull yields null.
            throw IllegalArgumentException("Danh sách phát không hợp lệ!")

        val result = mutableListOf<LiveSearch>()
        // Starts at 1 to skip the header line.
        var i = 1
        while (i < lines.size) {
            val line = lines[i]
            // Lines before the first #EXTINF are skipped.
            if (!line.startsWith("#EXTINF")) { i++; continue }



            // If an attribute name repeats, associate keeps its last value.
            val attrs = attrRegex.findAll(line)
                .associate { it.groupValues[1] to it.groupValues[2] }

            // With no comma, substringAfterLast returns the whole #EXTINF line as the name.
            var name = line.substringAfterLast(",").trim()
            if (name.isEmpty()) name = attrs["tvg-name"] ?: "Channel"

            // Parse các dòng tiếp theo

            i++

            var url: String? = null
            var clearKeyKid: String? = null
            var clearKey: String? = null
            var userAgent: String? = null
            var referrer: String? = null
            var isDash = false


            // The inner loop stops on the next #EXTINF without consuming it, so the outer loop
            // resumes exactly there.
            while (i < lines.size && !lines[i].startsWith("#EXTINF", true)) {
                val entryLine = lines[i].trim()
                if(entryLine.startsWith("#EXTVLCOPT:http-user-agent=", true)) {
                    userAgent=entryLine.substringAfter("http-user-agent=").trim()
                }
                if(entryLine.startsWith("#EXTVLCOPT:http-referrer=", true)) {
                    referrer=entryLine.substringAfter("http-referrer=").trim()
                }

                if(entryLine.startsWith("#KODIPROP:inputstream.adaptive.manifest_type=mpd", true)) {
                    isDash=true
                }

                if(entryLine.startsWith("#KODIPROP:inputstream.adaptive.license_key=", true)) {
                    // Splits at the first '=', so any '=' inside the license value is kept.
                    val licenseValue = entryLine.substringAfter("=")
                    parseClearKey(licenseValue)?.let { (kid, key) ->
                        clearKey = key
                        clearKeyKid = kid
                    }
                }

                // A later http line replaces an earlier one, so the last URL in the block wins.
                if(entryLine.startsWith("http",true)) {
                    url=entryLine

                }
                i++
            }

            // Check url that cuoi cua streaming url
            if (!url.isNullOrBlank()) {

                // Keys are attached only when both kid and key were found.
                val keysList: MutableList<DrmKey>? = if (clearKeyKid!=null && clearKey!=null) {
                    mutableListOf(DrmKey(kid = clearKeyKid, key = clearKey))
                } else {
                    null
                }
                val headers = buildMap<String, String> {
                    if(userAgent!=null)  put("User-Agent", userAgent)
                    if(referrer!=null)  put("Referer", referrer)
                }
                val linkData = ParseLinkM3U(url!!, isDash,headers, keysList)
                result += LiveSearch(
                    title = name,
                    url = AppUtils.toJson(linkData)+"ParseM3U",
                    "",
                    "",
                    poster = attrs["tvg-logo"],
                    "",
                    playerMode = PlayerMode.TV,
                    tvgId = attrs["tvg-id"],
                    provider = attrs["group-title"] ?: ""
                )

            }
        }

        return result
    }



    /**
     * Tries quoted "k" and "kid" fields first, e.g. {"k":"abc","kid":"def"} gives def to abc.
     * Failing that, any value with a colon is split at its first colon, so "x:y:z" gives x to
     * "y:z". Null leaves the caller's earlier values unchanged.
     */
    private fun parseClearKey(value: String): Pair<String, String>? {
        // Case 1: JSON-like
        val key = Regex("\"k\":\"(.*?)\"").find(value)?.groupValues?.getOrNull(1)
        val kid = Regex("\"kid\":\"(.*?)\"").find(value)?.groupValues?.getOrNull(1)

        if (key != null && kid != null) {
            return kid to key
        }

        // Case 2: plain format "kid:key"
        val parts = value.split(':', limit = 2)
        if (parts.size == 2) {
            return parts[0].trim() to parts[1].trim()
        }

        return null
    }

}
