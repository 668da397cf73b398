package com.squareup.picasso;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;

import okio.Okio;
import okio.Source;

class AssetRequestHandler extends RequestHandler {
  // Length of the "file:///android_asset/" prefix.
  private static final int PREFIX_LENGTH = 22;
  /**
   * Guards the one-time lookup of the AssetManager in load.
   */
  private final Object assetLock = new Object();
  private final Context context;

  private AssetManager assetManager;

  AssetRequestHandler(Context context) {
    this.context = context;
  }

  static String getAssetPath(Request request) {
    return request.uri.toString().substring(PREFIX_LENGTH);
  }

  @Override
  public boolean canHandleRequest(Request request) {
    Uri uri = request.uri;
    // Requires the file scheme and "android_asset" as the first path segment; a URI with no path
    // segments is rejected.
    return ("file".equals(uri.getScheme())
        && !uri.getPathSegments().isEmpty()
        && "android_asset".equals(uri.getPathSegments().get(0)));
  }

  @Override
  public RequestHandler.Result load(Request request, int networkPolicy) throws IOException {
    if (assetManager == null) {
      synchronized (assetLock) {
        if (assetManager == null) {
          assetManager = context.getAssets();
        }
      }
    }

    // AssetManager.open throws IOException for a missing asset, and that exception reaches Picasso
    // unchanged.
    Source source = Okio.source(assetManager.open(getAssetPath(request)));
    return new RequestHandler.Result(source, Picasso.LoadedFrom.DISK);
  }
}
