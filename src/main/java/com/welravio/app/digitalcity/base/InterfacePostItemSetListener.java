/*
 * Declares one method through which a post item is given its OnPostActionListener.
 */
package com.welravio.app.digitalcity.base;

import com.welravio.app.digitalcity.interfaces.OnPostActionListener;

public interface InterfacePostItemSetListener
{
    public void setOnPostActionListener(OnPostActionListener onPostActionListener);
}
