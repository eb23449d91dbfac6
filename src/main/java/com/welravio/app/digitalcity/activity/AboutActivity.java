/*
 * Shows the about screen: the version text view gets "版本：V" followed by the app's version name,
 * and when Constants.APP_TYPE is 2 a second text view is enlarged and spaced out.
 */
package com.welravio.app.digitalcity.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.common.Util;

/**
 * about activity
 */
public class AboutActivity extends BaseConfigActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);

        TextView tv = (TextView) findViewById(R.id.id_about_author);
        tv.setText("版本：V" + Util.getAppVersionName(this));

        // Only APP_TYPE 2 gets this: 18sp text, and each line's height becomes the text height
        // times 1.3 plus 2 pixels.
        if (Constants.APP_TYPE == 2) {// 设置文字大小及行间距
            TextView tv2 = (TextView) findViewById(R.id.textView2);
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tv2.setLineSpacing(2f, 1.3f);
        }
    }
}
