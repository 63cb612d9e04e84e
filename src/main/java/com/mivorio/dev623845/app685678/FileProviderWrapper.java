/*
 * Subclasses the support library FileProvider unchanged, inheriting all its behavior.
 */
package com.mivorio.dev623845.app685678;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
