/*
 * Wraps the datas object, defaulting to a fresh MatchDatas when absent.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class MatchValue(
    @field:JsonProperty("datas") var datas: MatchDatas? = MatchDatas()
)
