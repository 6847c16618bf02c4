package org.apache.cordova.plugin.fileopener2;

/**
 * The content provider that shares downloaded files with other apps for viewing, under the
 * authority "com.evtevia.quaroren.fileOpener2.provider" (AndroidManifest.xml, res/xml/opener_paths.xml).
 */
public class FileProvider extends androidx.core.content.FileProvider {
}
