/*
 * Checks that LocalAssetLoader unpacks the bundled asset zips and that LocalFileUtil then reads
 * images from them by slot and file name. Missing files and slots give null, and deleteOldSource
 * removes what was unpacked.
 */
package app.localasset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bundled ad images: the asset zips are unpacked once and their images read by name. */
@RunWith(RobolectricTestRunner.class)
public class LocalAssetLoaderTest {

    @Test
    public void assetZipsAreStoredOnceAndTheirImagesRead() {
        LocalAssetLoader.saveAssetsZipPath(null);
        LocalAssetLoader.initLocalImg(RuntimeEnvironment.getApplication());

        Bitmap banner = LocalFileUtil.decodeBitmap("ban.png", LocalFileUtil.openStream("ban_en", false));
        assertNotNull(banner);
        assertEquals(320, banner.getWidth());
        // A slot that exists but lacks the named file gives null from decodeBitmap, while the
        // unknown slot on the next line gives a null stream.
        assertNull(LocalFileUtil.decodeBitmap("none.png", LocalFileUtil.openStream("ban_zh", false)));
        assertNull(LocalFileUtil.openStream("no_such_slot", false));

        LocalAssetLoader.deleteOldSource();
        assertNull(LocalFileUtil.openStream("ban_en", false));
    }
}
