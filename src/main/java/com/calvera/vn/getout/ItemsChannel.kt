/*
 * Maps one item of a JSON channel listing with Jackson: each snake_case key binds to a nullable
 * camelCase property, and the nested images and seo objects decode into ImagesChannel and
 * SeoChannel.
 */
package com.calvera.vn.getout

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Every parameter defaults to null, so Kotlin also generates a no-argument constructor, and any
 * key absent from the JSON stays null.
 */
data class ItemsChannel(
    @JsonProperty("id") var id: String? = null,
    @JsonProperty("group_id") var groupId: String? = null,
    @JsonProperty("type") var type: Int? = null,
    @JsonProperty("title") var title: String? = null,
    @JsonProperty("short_description") var shortDescription: String? = null,
    @JsonProperty("genre") var genre: String? = null,
    @JsonProperty("resolution") var resolution: Int? = null,
    @JsonProperty("images") var images: ImagesChannel? = null,
    @JsonProperty("avg_rate") var avgRate: Int? = null,
    @JsonProperty("is_premium") var isPremium: Int? = null,
    @JsonProperty("episode") var episode: Int? = null,
    @JsonProperty("current_episode") var currentEpisode: String? = null,
    @JsonProperty("label_subtitle_audio") var labelSubtitleAudio: String? = null,
    @JsonProperty("runtime") var runtime: Int? = null,
    @JsonProperty("season_name") var seasonName: String? = null,
    @JsonProperty("player_logo_4k") var playerLogo4k: String? = null,
    @JsonProperty("release_year") var releaseYear: Int? = null,
    @JsonProperty("seo") var seo: SeoChannel? = null
)
