package com.bradevik.syj.tool;

import com.norrono.library.util.SharePreUtil;

/**
 * The app's name for the preference store of SharePreUtil: same calls, same files.
 */
public class SharePreferenceUtil extends SharePreUtil {
}
