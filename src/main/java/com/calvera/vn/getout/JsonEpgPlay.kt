/*
 * Jackson binds the JSON keys subtitles, audios, play_links and programme onto these nullable
 * fields, each left null when absent.
 */
package com.calvera.vn.getout

import com.fasterxml.jackson.annotation.JsonProperty

data class JsonEpgPlay(
    @JsonProperty("subtitles") var subtitles: java.util.ArrayList<SubtitlesEpg>? = null,
    @JsonProperty("audios") var audios: java.util.ArrayList<AudiosEpg>? = null,
    @JsonProperty("play_links") var playLinks: PlayLinksEpg? = null,
    @JsonProperty("programme") var programme: ProgrammeEpg? = null,
)
