package org.solrirel.libexportedwebview.upload;

import android.support.v4.content.FileProvider;

/**
 * Shares the files captured for a page's upload (authority "libexportedwebview_<package>_UPLOAD",
 * paths in xml/tersearch_file_paths).
 */
public class UploadFileProvider extends FileProvider {
}
