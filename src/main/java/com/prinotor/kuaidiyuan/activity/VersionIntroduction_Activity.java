/*
 * Shows a version screen whose label reads "版本V" followed by the app's versionName. The version is
 * read from PackageManager.
 */
package com.prinotor.kuaidiyuan.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinotor.kuaidiyuan.BaseActivity;
import com.prinotor.kuaidiyuan.R;

public class VersionIntroduction_Activity extends BaseActivity {

	@Override
	public int getLayout() {
		return R.layout.activity_versionintroduction;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		TitleName("版本介绍");
		TextView VersionNum = (TextView) findViewById(R.id.VersionIntroduction_VersionNum);
		VersionNum.setText("版本V"+getVersion());
	}

	@Override
	public void OnViewClick(View v) {
		
	}
	
	/**
	 * The version is looked up for this app's own package with no extra flags. Any exception is
	 * printed and turns into an empty string, so the label then reads just "版本V".
	 */
	public String getVersion() {  
	    try {  
	        PackageManager manager = this.getPackageManager();  
	        PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);  
	        String version = info.versionName;  
	        return version;  
	    } catch (Exception e) {  
	        e.printStackTrace();  
	        return "";  
	    }  
	}  

}
