/*
 * Jackson model holding an optional list of BranchStreamUrls read from "branchStreamUrls".
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class GetStreamsCC (
    @JsonProperty("branchStreamUrls") var branchStreamUrls: ArrayList<BranchStreamUrls>? = null
)
