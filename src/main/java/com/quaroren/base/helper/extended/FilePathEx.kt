package com.quaroren.base.helper.extended

import android.app.Activity

//获取文件路径
fun Activity.getPackageFilePath(): String {
  // Builds "/data/data/<package>/files/" with a trailing slash so that callers can append a file
  // name.
  return "${"/data/data/"}${getPackageName()}${"/files/"}"
}
