/*
 * Keeps one process-wide list of ContentItem candidates, created lazily on the first getInstance
 * call. getList returns the live list, so callers share each other's changes, and setList replaces
 * it for every later caller.
 */
package com.welravio.app.digitalcity.common;

import com.welravio.app.digitalcity.bean.content.ContentItem;

import java.util.ArrayList;

public class CandidateItemSingleton {
    private static CandidateItemSingleton instance;
    private ArrayList<ContentItem> list = new ArrayList<ContentItem>();

    private CandidateItemSingleton() {

    }

    public static CandidateItemSingleton getInstance() {
        if (instance == null)
            instance = new CandidateItemSingleton();
        return instance;
    }

    public ArrayList<ContentItem> getList() {
        return list;
    }

    public void setList(ArrayList<ContentItem> list) {
        this.list = list;
    }
}
