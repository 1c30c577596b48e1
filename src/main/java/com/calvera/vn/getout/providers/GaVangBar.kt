/*
 * Binds the JSON data array into a list of DataBanner items.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.util.ArrayList

    /**
     * Unknown keys are skipped, and missing data leaves an empty, non-null list.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class GaVangBar(
        @JsonProperty("data")
        var data: ArrayList<DataBanner> = arrayListOf()
    )
