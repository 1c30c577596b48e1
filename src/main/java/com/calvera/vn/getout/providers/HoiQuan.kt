package com.calvera.vn.getout.providers

import com.calvera.vn.getout.AppUtils
import com.calvera.vn.getout.PlayerMode
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/**
 * Builds a sports search entry from a fixture. Returns null when there is no title or the start
 * time is missing or unparseable.
 */
fun fetchResultXC(id: String,
                  info : DataXC,
                  now: ZonedDateTime,
                  startedOnly : Boolean = false) : LiveSearch? {

    val title = info.title ?: return null

    info.startTime?.let {
        val localTime = parseToLocalZoned(it)

        if (localTime != null) {
            // Matches that started more than two hours ago are dropped when requested
            if (now.isAfter(localTime.plusHours(2)) && startedOnly) {
                return null
            }

            // Strictly after kickoff, so at exactly the start time the match still counts as
            // upcoming.
            val isPlaying = if (now.isAfter(localTime)) true else false

            // Upcoming matches also show day and month.
            val formatter =
                DateTimeFormatter.ofPattern(if (isPlaying) "HH:mm" else "HH:mm dd/MM")

            val fixDate = localTime.format(formatter)

            val nameComment = info.fixtureCommentators.firstOrNull()?.commentator?.nickname
                ?: info.league?.name ?: ""

            // posterUrl carries the commentator list as JSON, not an image URL.
            val logoComment = AppUtils.toJson(info.fixtureCommentators)

            return LiveSearch(
                quality     = title,
                posterUrl   = logoComment,
                poster2Url  = info.homeTeam?.logoUrl ?: "",
                poster3Url  = info.awayTeam?.logoUrl ?: "",
                time        = fixDate,
                tags        = nameComment,
                dotState    = isPlaying,
                playerMode  = PlayerMode.SPORTS,
                href        = id,
                rawZoned    = localTime
            )
        }
    }

    return null
}
