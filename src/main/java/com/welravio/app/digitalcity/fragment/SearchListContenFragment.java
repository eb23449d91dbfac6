/*
 * A list fragment that takes its data from DataProviderSearchContent and sends the current keyword
 * with every request. setKeyWord stores a keyword without loading. updateAllData stores it and
 * reloads. A full reload is skipped while the keyword is null or empty.
 */
package com.welravio.app.digitalcity.fragment;

import com.welravio.app.digitalcity.model.DataProviderContent;
import com.welravio.app.digitalcity.model.DataProviderSearchContent;

public class SearchListContenFragment extends ListContentFragment {
    private String mKeyWord;
    
    @Override
    public DataProviderContent getDataProvider() {
        return DataProviderSearchContent.getInstance();
    }
    
    public void setKeyWord(String key) {
        mKeyWord = key;
    }
    
    public void updateAllData(String key) {
        mKeyWord = key;
        forceUpdateAll();
    }
    
    @Override
    public void forceUpdateAll() {
        if(mKeyWord != null && !mKeyWord.equals("")) 
            super.forceUpdateAll();
    }
    
    @Override
    public void getAllData(boolean isForce) {
        // Requests page 0 and passes isForce on. Nothing is fetched until mParams and a keyword
        // are both set.
        if(mParams != null && mKeyWord != null)
            DataProviderSearchContent.getInstance().getContent(
                    mQueue, getAllListener(), mParams, 0, isForce, mKeyWord);
    }
    
    @Override
    public void getMoreData() {
        // The flag blocks a second "more" request while one is pending. The request asks for the
        // page after mCurPage.
        if(!isGetingMoreFlag) {
            isGetingMoreFlag = true;
            DataProviderSearchContent.getInstance().getContent(
                    mQueue, getMoreListener(), mParams, mCurPage + 1, false, mKeyWord);
        }
    }
}
