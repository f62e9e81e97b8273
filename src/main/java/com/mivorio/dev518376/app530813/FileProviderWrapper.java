/*
 * An empty subclass of the support library's FileProvider that inherits all of its behaviour.
 */
package com.mivorio.dev518376.app530813;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
