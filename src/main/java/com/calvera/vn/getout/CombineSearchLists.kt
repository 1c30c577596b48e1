/*
 * Returns the two LiveSearch lists as a Pair, keeping their order.
 */
package com.calvera.vn.getout

import com.calvera.vn.getout.providers.LiveSearch

private fun combineSearchLists(
    list: List<LiveSearch>,
    list1: List<LiveSearch>
) = list to list1
