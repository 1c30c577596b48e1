/*
 * Jackson-mapped holder for one optional token, null when absent.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class TokenCC(

    @field:JsonProperty("token"      ) var token     : String?           = null,

)
