package com.hx.tv.screen.bean

/**
 * Pairs an image url with an errorUrl, both starting empty.
 */
class MainImage {
    var url: String = ""
    var errorUrl: String = ""
}
