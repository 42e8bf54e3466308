package com.common.route.upgrade;

/**
 * Told when the upgrade step is done; state 0 means nothing (more) to show.
 */
public interface IUpgradeCallBack {
    void showDialogCallback(int state);
}
