/*
 * Lets the user build a list of uploaded work photos and enter a work type, then submits both for
 * work authentication. Tapping a grid cell records its index in currentPicPosition and opens a
 * shared popup whose camera, album, view and delete buttons come back to onClick. A photo that is
 * picked or taken is uploaded, and the upload reply adds or replaces the picture at that recorded
 * index. The work type text comes from EditTextActivity through onActivityResult. The token, work
 * type, picture list and index are saved and restored across recreation.
 */
package com.alleto.huaqian.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alleto.eframe.EFrameProcessDialog;
import com.alleto.huaqian.BaseResult;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.adapter.GridViewImageAdapter2;
import com.alleto.huaqian.entity.HuaQianPicture;
import com.alleto.huaqian.uicustomviews.PopupMenuWindow;
import com.alleto.huaqian.common.NetTaskType;

import java.util.ArrayList;

import xtom.frame.net.XtomNetTask;

/**
 * 工作认证
 * @ClassName: WorkAuthenticateActivity
 */
public class WorkAuthenticateActivity extends TitleActivity implements View.OnClickListener
{

    /**
     * Request code passed to EditTextActivity and matched in onActivityResult to recognise the
     * work type result.
     */
    private static final int WORK_TYPE_EDIT = 0;

    private String token = "";
    // 状态窗口（拍照、相册、浏览、删除）
    private PopupMenuWindow optionWindow;

    private GridView imageGridView;
    private GridViewImageAdapter2 imageAdapter;
    /**
     * Pictures already uploaded; the adapter is built on this same list, so add, set and remove
     * here show in the grid after notifyDataSetChanged.
     */
    private ArrayList<HuaQianPicture> skillPicList = new ArrayList<HuaQianPicture>();
    //用来记录当前点击的图片在gridview中的位置
    private int currentPicPosition = 0;

    private RelativeLayout workTypeLayout;
    private TextView workTypeValue;

    private Button commit;

    public static void actionStart(Activity activity)
    {
        Intent intent = new Intent(activity, WorkAuthenticateActivity.class);
        activity.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_authenticate_work);
        super.onCreate(savedInstanceState);
        textCenter.setText(R.string.workAuthenticate);
        // Restoring the list before the adapter is built matters: the adapter must wrap the
        // restored list, or later changes to skillPicList would not reach the grid.
        if (savedInstanceState != null) {
            token = savedInstanceState.getString("token");
            workTypeValue.setText(savedInstanceState.getString("workType", ""));
            skillPicList = savedInstanceState.getParcelableArrayList("skillPicList");
            currentPicPosition = savedInstanceState.getInt("currentPicPosition");
        }
        imageAdapter = new GridViewImageAdapter2(this, R.layout.item_image, skillPicList,4);
        imageGridView.setAdapter(imageAdapter);
        imageGridView.setSelector(new ColorDrawable(0x00000000));
        //禁止裁剪
        needCrop = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The saved index is what doWhenUploadPictureFinish uses to place a picture, so a photo
        // result that arrives after recreation lands in the cell that was tapped.
        outState.putInt("currentPicPosition", currentPicPosition);
        outState.putParcelableArrayList("skillPicList", skillPicList);
        outState.putString("workType", workTypeValue.getText().toString());
        outState.putString("token", token);
        super.onSaveInstanceState(outState);
    }

    protected void initParameter()
    {
        token = ((HuaQianApplication) getApplication()).getPersonInfo().getToken();
    }

    protected void findView()
    {
        workTypeLayout = (RelativeLayout) findViewById(R.id.workTypeLayout);
        commit = (Button) findViewById(R.id.commit);
        imageGridView = (GridView) findViewById(R.id.imageGridView);
        workTypeValue = (TextView) findViewById(R.id.workTypeValue);
        super.findView();
    }

    protected void setListener()
    {
        textLeft.setOnClickListener(this);
        commit.setOnClickListener(this);
        workTypeLayout.setOnClickListener(this);
        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records the tapped cell before the popup opens, since every popup action reads
                // this index.
                currentPicPosition = position;
                openOptionWindow();
            }
        });

    }

    //打开状态弹出窗口
    private void openOptionWindow(){
        // Built once and reused; later calls only change which buttons are visible.
        if(optionWindow == null)
        {
            optionWindow = new PopupMenuWindow(this);
            optionWindow.setButton1Text("相机");
            optionWindow.setButton2Text("相册");
            optionWindow.setButton3Text("查看");
            optionWindow.setButton4Text("删除");
            optionWindow.setButton1Listener(this);
            optionWindow.setButton2Listener(this);
            optionWindow.setButton3Listener(this);
            optionWindow.setButton4Listener(this);
        }
        //当位置超出集合长度，说明是添加图片功能，因此不显示浏览、删除
        if(currentPicPosition + 1 > skillPicList.size()){
            optionWindow.setButton3Visable(View.GONE);
            optionWindow.setButton4Visable(View.GONE);
        }else{
            optionWindow.setButton3Visable(View.VISIBLE);
            optionWindow.setButton4Visable(View.VISIBLE);
        }
        optionWindow.show();
    }

    @Override
    protected void callBackForBeforeExecute(XtomNetTask task)
    {

    }

    @Override
    protected void callBackForFinish(XtomNetTask task)
    {

    }

    @Override
    protected void callBackForSuccess(XtomNetTask task, Object obj)
    {
        switch (task.getType())
        {
            // 上传图片
            case NetTaskType.UPLOAD_PICTURE:
                doWhenUploadPictureFinish(obj);
                break;
            // 提交工作认证
            case NetTaskType.SUB_WORK_AUTHENTICATION:
                doWhenSubWorkAuthenticationFinish(obj);
                break;
        }
    }

    private void doWhenSubWorkAuthenticationFinish(Object obj) {
        BaseResult result = (BaseResult) obj;
        if (result.getStatus() == 1) {
            finish();
        }
    }

    private void doWhenUploadPictureFinish(Object obj) {
        // Closes the progress dialog shown before the upload, whatever the status.
        EFrameProcessDialog.cancel();
        MResult<HuaQianPicture> result = (MResult<HuaQianPicture>) obj;
        if (result.getStatus() == 1) {
            HuaQianPicture skillPicture = ((MResult<HuaQianPicture>) obj).getObjects().get(0);
            // An index equal to the list size means the add cell was tapped, so the picture is
            // appended; with two pictures, index 2 appends while index 1 replaces the second.
            if (currentPicPosition == skillPicList.size()) {
                skillPicList.add(skillPicture);
            } else {
                skillPicList.set(currentPicPosition, skillPicture);
            }
            imageAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.workTypeLayout:
                dealWithWorkTypeClick();
                break;
            case R.id.commit:
                dealWithCommitClick();
                break;
            case R.id.button1:
                dealWithTakePhotoClick();
                break;
            case R.id.button2:
                dealWithSelectPhotoClick();
                break;
            case R.id.button3:
                dealWithShowLargePhotoClick();
                break;
            case R.id.button4:
                dealWithDeletePhotoClick();
                break;
            case R.id.textLeft:
                finish();
                break;
            default:
                break;
        }
    }

    private void dealWithWorkTypeClick() {
        // Opens the text editor with an empty initial value; the result returns under
        // WORK_TYPE_EDIT.
        EditTextActivity.actionStartForResult(this, "认证工作", "", WORK_TYPE_EDIT);
    }

    private void dealWithDeletePhotoClick() {
        // Reached only when button4 is visible, that is, when the index lies inside the list.
        skillPicList.remove(currentPicPosition);
        imageAdapter.notifyDataSetChanged();
        optionWindow.dismiss();
    }

    private void dealWithShowLargePhotoClick() {
        // Opens the large-image path of the tapped picture; like delete, this is offered only for
        // an existing picture.
        ShowLargePicActivity.actionStart(this, skillPicList.get(currentPicPosition).getImageLargePath());
        optionWindow.dismiss();
    }

    private void dealWithSelectPhotoClick() {
        selectPhoto();
        optionWindow.dismiss();
    }

    private void dealWithTakePhotoClick() {
        takePhoto();
        optionWindow.dismiss();
    }

    private void dealWithCommitClick()
    {
        //上传时的图片id格式1,2,3
        StringBuilder workPictureIdBuilder = new StringBuilder();
        // Each id is followed by a comma, so an empty builder means no pictures have been
        // uploaded.
        for (HuaQianPicture picture : skillPicList) {
            workPictureIdBuilder.append(picture.getId());
            workPictureIdBuilder.append(",");
        }

        if (workPictureIdBuilder.length() == 0) {
            //当还没有上传照片时
            Toast.makeText(this, "工作认证照片不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // Pictures are checked before the work type, so with neither in place only the picture
            // message appears.
            String workType = workTypeValue.getText().toString().trim();
            if (TextUtils.isEmpty(workType)) {
                //当工作类型为空时
                Toast.makeText(this, "工作类型不能为空", Toast.LENGTH_SHORT).show();
            } else {
                // Drops the trailing comma: ids 5 and 9 build "5,9," and are sent as "5,9".
                String workPictureIds = workPictureIdBuilder.substring(0, workPictureIdBuilder.length() - 1);
                netRequestFactory.submitWorkAuthentication(token, workType, workPictureIds);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the work type request is handled here; every result, including this one, is also
        // passed to the base class.
        switch (requestCode) {
            case WORK_TYPE_EDIT:
                doWhenEditWorkTypeFinish(resultCode, data);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void doWhenEditWorkTypeFinish(int resultCode, Intent data) {
        // A cancelled edit keeps the current work type; on success the "text" extra replaces it.
        if (resultCode == RESULT_OK) {
            workTypeValue.setText(data.getStringExtra("text"));
        }
    }

    @Override
    protected void doWhenSelectPhotoFinish(int resultCode, Intent data) {
        // Base handling runs first; then, on success, the progress dialog is shown and the chosen
        // image is uploaded.
        super.doWhenSelectPhotoFinish(resultCode, data);
        if(resultCode == RESULT_OK)
        {
            try
            {
                EFrameProcessDialog.show(this, null);
                uploadPicture();

            } catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void doWhenTakePhotoFinish(int resultCode, Intent data) {
        // Same flow as picking from the album: base handling first, then the progress dialog and
        // upload on success.
        super.doWhenTakePhotoFinish(resultCode, data);
        if(resultCode == RESULT_OK)
        {
            try
            {
                EFrameProcessDialog.show(this, null);
                uploadPicture();

            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    private void uploadPicture()
    {
        // Sends the path held in the inherited originalImagePath field; callBackForSuccess routes
        // the UPLOAD_PICTURE reply to doWhenUploadPictureFinish.
        netRequestFactory.uploadPicture(token, "6", originalImagePath);
    }
}
