package com.alleto.huaqian.activity;

import android.app.Activity;

/**
 * 搜索-搜索服务
 *
 */
public class ServiceSearchActivity extends Activity {

}
