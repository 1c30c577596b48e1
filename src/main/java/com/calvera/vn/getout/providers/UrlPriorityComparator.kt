/*
 * Ranks each UrlsTV by substring tests on its url and compares the two ranks, so ascending sorts
 * put lower ranks first.
 */
package com.calvera.vn.getout.providers

// Orders sources by URL kind: FPT Play first, then HLS, VieON, MDP, anything else last.
class UrlPriorityComparator : Comparator<UrlsTV> {
  override fun compare(a: UrlsTV, b: UrlsTV): Int {
    val pA =
        when {
          a.url?.contains("fptplay") == true -> 0
          a.url?.endsWith(".m3u8") == true -> 1
          // Reached only when .m3u8 appears but not at the end, e.g. "a.m3u8?t=1", which ranks
          // after a plain playlist; a null url falls through to 6.
          a.url?.contains(".m3u8") == true -> 3
          a.url?.contains("vieon") == true -> 4
          a.url?.contains(".mdp") == true -> 5
          else -> 6
        }
    val pB =
        when {
          b.url?.contains("fptplay") == true -> 0
          b.url?.endsWith(".m3u8") == true -> 1
          b.url?.contains(".m3u8") == true -> 3
          b.url?.contains("vieon") == true -> 4
          b.url?.contains(".mdp") == true -> 5
          else -> 6
        }
    return pA.compareTo(pB)
  }
}
