/*
 * Holds the parsed update notice; data is null until set, and app_url starts empty.
 */
package org.apache.cordova.entity

/**
 * The web app's update notice as the page hands it to RTWebUpdateVersion: data.app_url is the
 * address of the hot-update package.
 */
class WebUpdataEntity {
    var data: Data? = null

    class Data {
        var app_url: String = ""
    }
}
