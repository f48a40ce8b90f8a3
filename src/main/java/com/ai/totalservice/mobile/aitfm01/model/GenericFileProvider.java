/*
 * Subclasses FileProvider unchanged, giving the app a provider class of its own.
 */
package com.ai.totalservice.mobile.aitfm01.model;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
