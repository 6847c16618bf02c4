/*
 * Holds one string payload in data, which starts out empty.
 */
package org.apache.cordova.plugin.Common

class YDFileData {
    var data: String = ""
}
