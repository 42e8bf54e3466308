package com.common.common.login;

/**
 * A party that takes part in the old-account migration (LoginManagerTemplate.serverLoginCompatible).
 */
public interface LoginDelegate {
}
