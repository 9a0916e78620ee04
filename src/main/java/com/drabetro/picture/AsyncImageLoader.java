package com.drabetro.picture;

/** The image loader a picture wall list holds; the list's images are loaded by DownLoadUtil. */
public class AsyncImageLoader {
}
