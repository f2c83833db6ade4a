package com.elritra.superadvise.data.widget.image.picker.utils;

/**
 * The picker's Glide loader, the same as the one in data.util.glide.
 */
public class GlideLoader extends com.elritra.superadvise.data.util.glide.GlideLoader {
}
