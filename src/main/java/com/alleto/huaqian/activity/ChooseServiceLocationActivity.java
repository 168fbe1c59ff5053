package com.alleto.huaqian.activity;

/**
 * 发布服务——选择新地点。与PublishServiceAddPlacesActivity是同一个界面：搜索或从热门、历史地点中选，
 * 以name、lat、lng、keyid、cityName返回所选地点，正是ServiceLocationActivity读取的内容。
 */
public class ChooseServiceLocationActivity extends PublishServiceAddPlacesActivity {
}
