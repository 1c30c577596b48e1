/*
 * Declares what a live source must supply: one suspend fetch per category, each taking a base URL
 * and the current time and returning LiveSearch items or null. It also requires loadLink, which
 * resolves a tag URL into nullable StreamSource entries, along with chat reading, history and
 * sending.
 */
package com.calvera.vn.getout

import android.content.Context
import com.calvera.vn.getout.fragment.ChatMessageNew
import com.calvera.vn.getout.providers.LiveSearch
import com.calvera.vn.getout.providers.StreamSource
import java.io.UnsupportedEncodingException
import java.time.ZonedDateTime

interface LiveProvider {
    val index: Int
    //SPECIFIC DATA
    val id: String
    /**
     * topicRoom is the only nullable chat setting, so an implementation may have no room.
     */
    val topicRoom: String?
    val password: String
    val userName: String
    val serverChat: String
    val apiChat: String

    suspend fun getRealMainUrl(context: Context)

    @Throws(UnsupportedEncodingException::class)
    suspend fun fetchPage(baseUrl: String, now: ZonedDateTime): List<LiveSearch>?

    suspend fun fetchHighLight(baseUrl: String, now: ZonedDateTime): List<LiveSearch>?

    suspend fun fetchCricket(baseUrl: String, now: ZonedDateTime): List<LiveSearch>?

    suspend fun fetchBaseBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>?

    suspend fun fetchTennis(baseUrl: String, now: ZonedDateTime): List<LiveSearch>?

    suspend fun fetchBoxing(baseUrl: String, now: ZonedDateTime): List<LiveSearch>?

    suspend fun fetchVolleyBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>?

    suspend fun fetchBasketBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>?

    suspend fun fetchMoto(baseUrl: String, now: ZonedDateTime): List<LiveSearch>?

    suspend fun fetchBilliards(baseUrl: String, now: ZonedDateTime): List<LiveSearch>?

    suspend fun loadLink(tagUrl: String): List<StreamSource?>?

    fun getMessage(message: Any): ChatMessageNew?

    suspend fun getOldMessage(): List<ChatMessageNew>?

    suspend fun sendMessage(message: String)
}
