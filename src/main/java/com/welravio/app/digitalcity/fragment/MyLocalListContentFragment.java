/*
 * Lists the user's local posts and reuses the favorites list behaviour. A long press opens a
 * two-option dialog. Edit starts AddLocalCityActivity for a result and reloads the list when it
 * returns. Delete goes through the inherited confirmation dialog but sends SendApi.deleteLocalPost
 * and, on success, only removes the row, without touching the like preferences.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.AddLocalCityActivity;
import com.welravio.app.digitalcity.api.SendApi;
import com.welravio.app.digitalcity.bean.ResultBean;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;

public class MyLocalListContentFragment extends MyFavoritListContentFragment {

    private AlertDialog mAlertDialog;

    private String[] mAlertContents = {
            "修改", "删除"
    };

    /**
     * -1 until the first long press; it records the row that the dialog options act on.
     */
    private int mSelPos = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The option dialog is rebuilt each time the view is created, before the parent creates
        // the view.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(mAlertContents, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dealAlertSelected(which);
            }
        });
        mAlertDialog = builder.create();
        mAlertDialog.setCanceledOnTouchOutside(true);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean dealOnListItemLongClick(int pos) {
        // Replaces the parent's direct delete confirmation with the edit/delete choice.
        mAlertDialog.show();
        mSelPos = pos;
        return true;
    }

    private void dealAlertSelected(int pos){
        // which follows the order of mAlertContents: 0 edits and 1 deletes.
        switch (pos){
            case 0: {
                editItem(mSelPos);
                break;
            }
            case 1: {
                deleteItem(mSelPos);
                break;
            }
            default:
                break;
        }
    }

    private void editItem(int pos){
        ContentItem item = getListItems().get(pos);
        // A null item is logged and no activity is started.
        if(item == null){
            MyLog.e("Error, item = null");
            return;
        }

        Intent intent = new Intent(getActivity(), AddLocalCityActivity.class);
        intent.putExtra("INTENT_KEY_TITLE", "修改");
        // Mode 1 opens the screen for editing, using the item id and menu id; the result comes
        // back to onActivityResult under REQUEST_CODE_LOCAL_EDIT.
        intent.putExtra("INTENT_KEY_LOCAL_MODE", 1);
        intent.putExtra("INTENT_KEY_PARAM", item.getId());
        intent.putExtra("INTENT_KEY_PARAM_2", item.getTargetView().getMenuId());
        startActivityForResult(intent, Constants.REQUEST_CODE_LOCAL_EDIT);
    }

    @Override
    protected void sendDeleteItem(final int pos){
        // The menu id and item id are read from the row at pos when the request is sent. A network
        // failure and a non-success status both show the delete failure toast.
        SendApi.deleteLocalPost(mQueue, new GetDataListener<ResultBean>(){
            @Override
            public void onGetStarted() {}

            @Override
            public void onGetCompleted(GetDataResult result, ResultBean data) {
                if(result.isSuccess()){
                    if(data.getStatus() != null && data.getStatus().equals("success")){
                        getListItems().remove(pos);
                        notifyDataSetChanged();
                    }
                    else{
                        Toast.makeText(getActivity(), R.string.delete_faliure,
                                Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    Toast.makeText(getActivity(), R.string.delete_faliure,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }, getListItems().get(pos).getTargetView().getMenuId(), getListItems().get(pos).getId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode){
            // The whole list is reloaded whatever the resultCode, including when the edit was
            // cancelled.
            case Constants.REQUEST_CODE_LOCAL_EDIT: {
                // 重新获取信息
                forceUpdateAll();
                break;
            }
            default:
                break;
        }
    }
}
