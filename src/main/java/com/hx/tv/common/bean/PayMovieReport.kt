package com.hx.tv.common.bean

/**
 * The title bought in a single-title purchase, part of a PayReport.
 */
class PayMovieReport {
    var vid: String? = null
    var v_type: String? = null
}
