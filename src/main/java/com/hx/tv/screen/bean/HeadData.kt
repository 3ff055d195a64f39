package com.hx.tv.screen.bean

import com.hx.tv.common.model.Movie

/**
 * Holds history and favourite movies plus two card lists, all starting empty.
 */
class HeadData {
    var history: List<Movie> = mutableListOf()
    var favourite: List<Movie> = mutableListOf()
    val kingKongItems = arrayListOf<CardData>()
    val rightList = arrayListOf<CardData>()
}
