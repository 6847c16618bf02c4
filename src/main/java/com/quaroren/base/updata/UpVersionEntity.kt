package com.quaroren.base.updata

/**
 * A version offered by the server: where to get it, its name and its change log.
 */
class UpVersionEntity {
    var app_url: String = ""
    var version: String = ""
    var journal: String = ""
    var if_constraint_update: Int = 0
}
