package com.torrodex.LFileManages.Activity;

import android.app.Activity;

/**
 * Empty screen, reached only from the "Test" popup item in FileActivity.
 */
public class TestActivity extends Activity{
}
