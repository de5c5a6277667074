/*
 * Tracks one downloadable URL, its file name and a downloaded flag that starts false.
 */
package com.telbevan.humarashop.martjack.responsepojo;

import android.net.Uri;

public class DownloadUrlPojo {
    public boolean isDownloaded;

    public String url;

    public String fileName;


    public DownloadUrlPojo(String url)
    {
        this.url=url;
        // Takes the last path segment of the URL, so a path ending in /docs/guide.pdf gives
        // guide.pdf.
        this.fileName= Uri.parse(url).getLastPathSegment();
    }
}
