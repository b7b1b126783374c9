package com.tormetro.utils;

import android.support.v4.content.FileProvider;

/**
 * File Provider
 */
public class GenericFileProvider extends FileProvider {
}
