/*
 * Returns the section list for a mode. A mode missing from the map yields an empty list. For
 * TELEVISION only, a "Yêu Thích" section is put first, holding the favourites plus one trailing
 * action tile.
 */
package com.calvera.vn.getout

import com.calvera.vn.getout.providers.LiveSearch
import com.calvera.vn.getout.providers.LiveSection

fun sections(
    liveSections: Map<MainViewModel.SectionMode, List<LiveSection>>,
    favourites: List<LiveSearch>,
    mode: MainViewModel.SectionMode
): List<LiveSection> {
    val list = liveSections[mode].orEmpty()

    if (mode != MainViewModel.SectionMode.TELEVISION) return list
    // At 25 or more favourites, the trailing tile clears all instead of adding; action also fills
    // poster and url.
    val (action, label) = if(favourites.size >= 25)  "clearChannel" to "Xóa tất cả" else "addChannel" to "Thêm Kênh"
    val favoritesSection = LiveSection(
        provider = "Yêu Thích",
        index = 0,
        live = favourites + LiveSearch(
            title = label,
            poster = action,
            imgTeam1 = "",
            imgTeam2 = "",
            url = action,
            time = "",
            playerMode = PlayerMode.TV,
            provider = "Yêu Thích"
        )
    )

    return listOf(favoritesSection) + list
}
