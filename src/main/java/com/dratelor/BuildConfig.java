package com.dratelor;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
