/*
 * Stand-in for the support-v4 PreferenceFragment add-on (outside code the registry does not serve
 * as a jar). A support Fragment that shows a preference XML as a list: it reads the XML itself,
 * making a CheckBoxPreference, PreferenceCategory or plain Preference from each element under the
 * root PreferenceScreen, because a PreferenceManager can't be made through the public API. Each
 * row is the preference's own view. Check boxes keep their state in the default shared
 * preferences under their key (android:defaultValue until first set). A click on a row flips a
 * check box, then goes to onPreferenceTreeClick; there is no PreferenceScreen object here, so
 * its first argument is null.
 */
package android.support.v4.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PreferenceFragment extends Fragment {
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private final List<Preference> mPreferences = new ArrayList<Preference>();
	private final BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return mPreferences.size();
		}

		@Override
		public Object getItem(int position) {
			return mPreferences.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			Preference preference = mPreferences.get(position);
			return preference.isSelectable() && preference.isEnabled();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 各行布局不同（分类、勾选框），不复用旧行
			return mPreferences.get(position).getView(null, parent);
		}
	};

	public void addPreferencesFromResource(int preferencesResId) {
		Context context = getActivity();
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
		XmlResourceParser parser = context.getResources().getXml(preferencesResId);
		try {
			AttributeSet attrs = Xml.asAttributeSet(parser);
			int type;
			while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if (type != XmlPullParser.START_TAG || "PreferenceScreen".equals(parser.getName())) {
					continue;
				}
				Preference preference;
				if ("CheckBoxPreference".equals(parser.getName())) {
					CheckBoxPreference box = new CheckBoxPreference(context, attrs);
					boolean byDefault = attrs.getAttributeBooleanValue(ANDROID_NS, "defaultValue", false);
					box.setChecked(box.getKey() == null ? byDefault : shared.getBoolean(box.getKey(), byDefault));
					preference = box;
				} else if ("PreferenceCategory".equals(parser.getName())) {
					preference = new PreferenceCategory(context, attrs);
				} else {
					preference = new Preference(context, attrs);
				}
				mPreferences.add(preference);
			}
		} catch (XmlPullParserException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			parser.close();
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(getActivity());
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Preference preference = mPreferences.get(position);
				if (preference instanceof TwoStatePreference) {
					TwoStatePreference box = (TwoStatePreference) preference;
					box.setChecked(!box.isChecked());
					if (box.getKey() != null) {
						PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
								.putBoolean(box.getKey(), box.isChecked()).apply();
					}
					mAdapter.notifyDataSetChanged();
				}
				onPreferenceTreeClick(null, preference);
			}
		});
		return list;
	}

	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		return false;
	}
}
