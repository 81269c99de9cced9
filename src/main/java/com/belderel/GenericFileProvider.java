/*
 * Subclasses the AndroidX FileProvider with no changes, so it has a class name of its own.
 */
package com.belderel;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider { }
