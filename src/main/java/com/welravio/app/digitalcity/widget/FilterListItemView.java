/*
 * Builds a checkable list row for one filter value. updateView fills a title and an optional
 * network image from mParams, hiding each view whose value is null or empty. Child views are
 * looked up once, on the first update, and cached in a Holder. The checked state lives in a field
 * and shows as the theme-color background when checked, transparent otherwise.
 */
package com.welravio.app.digitalcity.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.category.FilterValue;

/**
 * 筛选列表项控件
 */
public class FilterListItemView extends BaseViewGroup<FilterValue> implements Checkable {

    /**
     * Null until the first updateView call creates it.
     */
    private Holder mHolder;
    /**
     * Starts false with no background set, so setChecked(false) on a new row changes nothing.
     */
    private boolean mChecked = false;
    private MyApplication mApplication;

    public FilterListItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_filter_list_item, this);
        // The cast throws ClassCastException unless the application class is MyApplication; the
        // image loader and theme color come from it.
        mApplication = (MyApplication) context.getApplicationContext();
    }

    public FilterListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_filter_list_item, this);
        mApplication = (MyApplication) context.getApplicationContext();
    }

    @Override
    public void updateView() {
        super.updateView();
        if (mHolder == null) {
            mHolder = new Holder();
            mHolder.tvTitle = (TextView) findViewById(R.id.textView1);
            mHolder.tvNum = (TextView) findViewById(R.id.textView2);
            // The count view is hidden once, when the holder is built, and nothing here shows it
            // again.
            mHolder.tvNum.setVisibility(GONE);
            mHolder.ivImage = (NetworkImageView) findViewById(R.id.imageView1);
        }
        String title = mParams.getTitle();
        if (title != null && !"".equals(title)) {
            mHolder.tvTitle.setVisibility(VISIBLE);
            mHolder.tvTitle.setText(title);
        } else {
            mHolder.tvTitle.setVisibility(GONE);
        }
        String imageName = mParams.getIcon();
        if (imageName != null && !imageName.equals("")) {
            mHolder.ivImage.setVisibility(VISIBLE);
            // The configured URL template has its placeholder replaced by the icon name, so a
            // template ending in "<imageName>" with icon "a.png" ends in "a.png".
            String url = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
            url = url.replace("<imageName>", imageName);
            mHolder.ivImage.setImageUrl(url, mApplication.getImageLoader());
        } else {
            mHolder.ivImage.setVisibility(GONE);
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Only a real change repaints the background.
        if (mChecked != checked) {
            mChecked = checked;

            if (mChecked) {
                setBackgroundColor(mApplication.getResources().getColor(R.color.theme_color));
            } else {
                setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    public void toggle() {
        // Goes through setChecked so the background follows the new state.
        setChecked(!mChecked);

    }

    private class Holder {

        TextView tvTitle;
        TextView tvNum;
        NetworkImageView ivImage;
    }

}
