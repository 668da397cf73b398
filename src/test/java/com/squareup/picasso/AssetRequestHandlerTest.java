package com.squareup.picasso;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

import okio.Okio;

@RunWith(RobolectricTestRunner.class)
public class AssetRequestHandlerTest {

    @Test
    public void loadsAnAppAssetFromTheDisk() throws Exception {
        AssetRequestHandler handler = new AssetRequestHandler(RuntimeEnvironment.getApplication());
        Request asset = new Request.Builder(Uri.parse("file:///android_asset/first_data/f1")).build();
        assertTrue(handler.canHandleRequest(asset));
        // A file URI outside android_asset and a network URL are both refused.
        assertFalse(handler.canHandleRequest(new Request.Builder(Uri.parse("file:///sdcard/first_data/f1")).build()));
        assertFalse(handler.canHandleRequest(new Request.Builder(Uri.parse("https://manager.rsaze.test/images/receipt.png")).build()));

        // The second argument is the network policy, and 0 sets none of its flags.
        RequestHandler.Result result = handler.load(asset, 0);
        assertEquals(Picasso.LoadedFrom.DISK, result.getLoadedFrom());
        byte[] expected;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("first_data/f1")) {
            expected = in.readAllBytes();
        }
        // getSource gives an Okio Source, which is read fully here for a byte-for-byte comparison.
        assertArrayEquals(expected, Okio.buffer(result.getSource()).readByteArray());
    }
}
