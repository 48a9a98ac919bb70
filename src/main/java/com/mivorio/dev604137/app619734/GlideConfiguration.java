package com.mivorio.dev604137.app619734;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule
{
	@Override
	public void a(GlideBuilder builder)
	{
		// Prefer ARGB_8888 decoding: 4 bytes per pixel, so 1080x1920 takes about 8 MB.
		builder.g = DecodeFormat.PREFER_ARGB_8888;
	}
}
