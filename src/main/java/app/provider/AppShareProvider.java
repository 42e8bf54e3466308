/*
 * Adapts ShareProvider to the app's share helpers: init starts SystemShareHelper, and both
 * shareApp overloads pass their arguments unchanged to ShareHelper.shareApp, with the six-argument
 * form also forwarding shareType.
 */
package app.provider;

import com.common.game.helper.ShareHelper;
import com.common.route.share.ShareProvider;
import com.common.share.SystemShareHelper;

public class AppShareProvider implements ShareProvider {
    @Override
    public void init() {
        SystemShareHelper.getInstance().init();
    }

    @Override
    public void shareApp(int platform, String title, String desc, String imageUrl, String[] imagePaths, int shareType) {
        ShareHelper.shareApp(platform, title, desc, imageUrl, imagePaths, shareType);
    }

    @Override
    public void shareApp(int platform, String title, String desc, String imageUrl, String[] imagePaths) {
        ShareHelper.shareApp(platform, title, desc, imageUrl, imagePaths);
    }
}
