/*
 * Jackson binding whose datas list defaults to empty when JSON omits it.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

import java.util.ArrayList

data class Value(
    @JsonProperty("datas") var datas: ArrayList<Datas> = arrayListOf(),

    )
