/*
 * Collects feedback text and up to nine picked images, and submits them. The text watcher enables
 * the submit button only while the text is non-empty. Picked paths go into dataList, which always
 * ends with a null placeholder. On submit, with no images the text is sent at once. Otherwise each
 * image is uploaded on its own, and the feedback is sent once every upload has either succeeded or
 * failed, using the strings the server returned. The upload counters are shared by all upload
 * callbacks and are reset at the start of each submit.
 */
package com.alroto.outsourcehospital.module_userinfo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alroto.appbase.DataUtil;
import com.alroto.basenet.BaseResponseBean;
import com.alroto.basenet.ClientGeneratorFactory;
import com.alroto.basenet.NBaseNetActivity;
import com.alroto.basenet.ObserverNoBodyHandleError;
import com.alroto.baseview.ViewUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * 意见反馈
 */
public class FeedbackActivity extends NBaseNetActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    GridView grid_upload_pictures;
    EditText feedback_content;
    TextView tv_title_center;
    TextView submit;
    /**
     * File uploads use the file-service client; the feedback request itself goes through the
     * ordinary client below.
     */
    protected NetApiCenter fileNetApiClient = ClientGeneratorFactory.createFileService(NetApiCenter.class);
    protected NetApiCenter netApiClient = ClientGeneratorFactory.createService(NetApiCenter.class);
    /**
     * Request code that onActivityResult checks to recognise the image picker's result.
     */
    private static final int REQUEST_IMAGE = 2;
    private UploadImageAdapter adapter;
    /**
     * The last picker result, passed back as origin so a reopened picker starts with those images
     * selected.
     */
    private ArrayList<String> mSelectPath = new ArrayList<>();
    /**
     * Selected image paths followed by one trailing null entry, handed to the adapter; real paths
     * are always inserted before that null.
     */
    private LinkedList<String> dataList = new LinkedList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void findViewById(Bundle savedInstanceState) {
        grid_upload_pictures = (GridView) findViewById(R.id.grid_upload_pictures);
        feedback_content = (EditText) findViewById(R.id.feedback_content);
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        submit = (TextView) findViewById(R.id.submit);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tv_title_center.setText(R.string.suggest_feedback);
        // Seeds the trailing null so the list is never empty and getLength subtracts one for it.
        dataList.addLast(null);
        adapter = new UploadImageAdapter(this, dataList, 9);
        grid_upload_pictures.setAdapter(adapter);
        // Starts disabled because the text is empty; afterTextChanged toggles it from here on.
        submit.setEnabled(false);
        submit.setBackgroundResource(R.drawable.unable_btn);
        setListener();
    }

    private void setListener() {
        feedback_content.setOnClickListener(this);
        submit.setOnClickListener(this);
        grid_upload_pictures.setOnItemClickListener(this);
        findViewById(R.id.iv_tools_left).setOnClickListener(this);
        feedback_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() >= 1) {
                    submit.setEnabled(true);
                    submit.setBackgroundResource(R.drawable.common_button_selector);
                } else {
                    submit.setEnabled(false);
                    submit.setBackgroundResource(R.drawable.unable_btn);
                }


            }

        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any grid cell opens the picker, limited to nine images, the same cap onActivityResult
        // enforces.
        MultiImageSelector.create(this).showCamera(true).count(9).multi().origin(mSelectPath).start(this, REQUEST_IMAGE);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_tools_left) {
            finish();
        } else if (v.getId() == R.id.submit) {
            showLoadDialog(R.string.submit_wait);
            // Paths are always inserted before the trailing null, so a null in first place means
            // no image was picked.
            if (dataList.isEmpty() || dataList.get(0) == null) {
                sendFeedback(null);
            } else {
                uploadImage();
            }
        } else if (v.getId() == R.id.set_username) {
            Intent intent = new Intent(this, SettingUserNameActivity.class);
            intent.putExtra("nickname", DataUtil.getConfig(context, "USERNAME"));
            startActivityForResult(intent, 0);
        }
    }


    private void uploadImage() {
        // Clears results from an earlier submit so they are not sent again.
        imageFileList.clear();
        length = getLength();
        point = new Point();
        // Starts one request per path at the same time, so imageFileList fills in completion
        // order, not in selection order.
        for (String imagePath : dataList) {
            // Skips the trailing null placeholder.
            if (TextUtils.isEmpty(imagePath))
                continue;
            File file = new File(imagePath);
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("picture", file.getName(), requestBody);
            fileNetApiClient.uploadImage(part)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {

                                   @Override
                                   public void onSubscribe(Disposable d) {
                                       addSubscription(d);
                                   }

                                   @Override
                                   public void onNext(ResponseBody responseBody) {
                                       try {
                                           // Counts a finished upload. For example, two paths plus
                                           // the null give length 2, so the second reply to
                                           // arrive, from success or failure, triggers
                                           // sendFeedback.
                                           point.x++;
                                           imageFileList.add(responseBody.string());
                                           if (point.x >= length) {
                                               sendFeedback(imageFileList);
                                           }
                                       } catch (Exception e) {
                                           // ResponseBody.string() can throw IOException; it is
                                           // rethrown here unchecked.
                                           throw new RuntimeException(e.getMessage());
                                       }
                                   }

                                   @Override
                                   public void onError(Throwable e) {
                                       // A failed upload still counts toward length so the
                                       // feedback is sent, just without that image's entry.
                                       point.x++;
                                       if (point.x >= length) {
                                           sendFeedback(imageFileList);
                                       }
                                   }

                                   @Override
                                   public void onComplete() {

                                   }
                               }
                    );


        }

    }


    private void sendFeedback(List<String> filePaths) {

        String content = feedback_content.getText().toString();
        // Joins the returned strings with ';' and drops the last separator, so ["a","b"] gives
        // "a;b". A null or empty list gives "".
        StringBuffer sb = new StringBuffer();
        if (filePaths != null) {
            for (String path : filePaths) {
                sb.append(path).append(";");
            }
            if (sb.length() > 0)
                sb.deleteCharAt(sb.length() - 1);
        }

        netApiClient.feedback(DataUtil.getUserID(context), content, sb.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverNoBodyHandleError() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void OnError(Throwable e) {
                        // On failure only the dialog closes, so the screen stays open and the user
                        // can submit again.
                        dismissLoadDialog();
                    }

                    @Override
                    public void onComplete() {
                        // On success the dialog closes, a toast is shown and the screen closes.
                        dismissLoadDialog();
                        ViewUtils.showShortFlexibleToast(FeedbackActivity.this.getString(R.string.feedback_success));
                        FeedbackActivity.this.finish();
                    }

                    @Override
                    public void onNext(BaseResponseBean bean) {

                    }
                });
    }


    /**
     * Upload state shared by the callbacks: the collected server replies, the number of uploads
     * expected and the count finished so far.
     */
    ArrayList<String> imageFileList = new ArrayList<>();
    int length = 0;
    /**
     * Only x is used, as a counter; uploadImage creates a new Point for each submit.
     */
    Point point;

    private int getLength() {
        // Excludes the trailing null. For example, [p1, p2, null] gives 2.
        if (dataList.getLast() == null) {
            return dataList.size() - 1;
        } else {
            return dataList.size();
        }
    }

    public ProgressDialog mLoadingDialog;

    public void showLoadDialog(int resId) {
        // Each call makes a new dialog that cannot be cancelled, so it stays until
        // dismissLoadDialog is called from a request callback or onDestroy.
        mLoadingDialog = new ProgressDialog(this);
        mLoadingDialog.setMessage(getResources().getString(resId));
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.show();
    }


    @Override
    protected void onDestroy() {
        // Closes a dialog that may still be showing so it does not outlive the activity's window.
        dismissLoadDialog();
        super.onDestroy();
    }

    public void dismissLoadDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                mSelectPath = data.getStringArrayListExtra("select_result");
                // An empty selection returns early, leaving the current list unchanged.
                if (mSelectPath.size() == 0)
                    return;
                // Empties the list, then adds the null placeholder back so each picked path can be
                // inserted before it.
                dataList.removeAll(dataList);
                dataList.addLast(null);
                for (String path : mSelectPath) {
                    // Ten entries means nine paths plus the null, so any further paths are
                    // skipped.
                    if (dataList.size() == 10)
                        continue;
                    dataList.add(dataList.size() - 1, path);
                }
                adapter.update(dataList);
            }
        }
    }
}
