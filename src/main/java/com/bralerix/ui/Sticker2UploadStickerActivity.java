/*
 * Uploads the images whose paths arrive in the "selected_image_uris" extra as a user-named sticker
 * group, after the user enters a sticker name of up to 25 characters and a creator name of up to
 * 15. Submitting runs two requests in sequence: a multipart upload of the files, then a JSON
 * config listing each uploaded file with both names. A waiting dialog covers the upload, and its
 * negative button cancels whichever calls are running. Every outcome becomes an UploadResult,
 * which showUploadResultDialog turns into an icon, a message and an analytics event. After a
 * success, the notice's auto-dismiss reopens the store in a cleared task.
 */
package com.bralerix.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.bralerix.event.app.EventTracker;
import com.bralerix.model.Sticker2;
import com.bralerix.model.app.ResultData;
import com.bralerix.request.RequestManager;
import com.bralerix.ui.dialogfragment.BasicDialogFragment;
import com.bralerix.ui.dialogfragment.Sticker2NofitifyDialogFragment;
import com.bralerix.ui.dialogfragment.Sticker2NotifyDialogAttrFragment;
import com.bralerix.ui.dialogfragment.Sticker2UploadingStickerDialogFragment;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import gk.FragmentUtils;

import hk.DeviceUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import okhttp3.MediaType;

public class Sticker2UploadStickerActivity extends ToolBarActivity implements BasicDialogFragment.ButtonCallback {
    @Override
    public String getPageName() {
        return "Sticker2StoreUploadStickers";
    }

    /**
     * Each entry is used directly as a file path by getFileName and new File in uploadSticker.
     */
    private ArrayList<String> mStickerUris = new ArrayList<>();

    /**
     * Both calls are kept so cancelRequest can stop them; cancelRequest sets both to null.
     */
    private Call<ResultData<Sticker2.UploadStickers>> mUploadStickersCall;
    private Call<ResultData<Sticker2.UploadStickersConfig>> mUploadStickersConfigCall;
    private AppCompatEditText mStickerName;
    private AppCompatEditText mCreatorName;
    private Sticker2UploadingStickerDialogFragment mUploadingDialogFg;
    private Sticker2NofitifyDialogFragment mNofitifyDialogfg;

    /**
     * An IOException counts as over-size only when its text contains both of these strings,
     * compared case-insensitively.
     */
    private static final String SERVER_OVER_SIZE_ERROR_MATCH_STRING_1 = "java.io.IOException: javax.net.ssl.SSLException:";
    private static final String SERVER_OVER_SIZE_ERROR_MATCH_STRING_2 = "I/O error during system call, Broken pipe";

    public static Intent newIntent(@NonNull Context packageContext) {
        return new Intent(packageContext, Sticker2UploadStickerActivity.class);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_sticker2_store_upload_stickers;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStickerUris = getIntent().getStringArrayListExtra("selected_image_uris");
        // No stickers selected, nothing to upload
        if (mStickerUris == null || mStickerUris.size() == 0) {
             finish();
        }

        setViews();
    }

    private void setViews() {
        AppCompatTextView stickerNameCount = findViewById(R.id.sticker_name_count);
        AppCompatTextView creatorNameCount = findViewById(R.id.creator_name_count);
        // The counters start at "(0/25)" and "(0/15)", matching the limits given to the watchers
        // below.
        updateTextCount(stickerNameCount, 0, 25);
        updateTextCount(creatorNameCount, 0, 15);

        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Rejects an input chunk only when it is exactly one space or one newline.
                // Returning "" drops it, while null keeps the input as typed, so a pasted "a b"
                // still gets through.
                if (source.equals(" ") || source.toString().contentEquals("\n")) {
                    return "";
                }

                return null;
            }
        };


        mStickerName = findViewById(R.id.sticker_name);
        mStickerName.setFilters(new InputFilter[] {inputFilter});
        mStickerName.addTextChangedListener(new TextLimitWatcher(mStickerName, stickerNameCount, 25));

        mCreatorName = findViewById(R.id.creator_name);
        mCreatorName.setFilters(new InputFilter[] {inputFilter});
        mCreatorName.addTextChangedListener(new TextLimitWatcher(mCreatorName, creatorNameCount, 15));

        AppCompatButton button = findViewById(R.id.submit);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If either field is empty, the tap does nothing and logs nothing.
                if (!TextUtils.isEmpty(mStickerName.getText()) &&
                        !TextUtils.isEmpty(mCreatorName.getText())) {
                    EventTracker.logEvent(Sticker2UploadStickerActivity.this, "sticker_store_upload_sticker", "submit_sticker", "click");
                    // When offline, no dialog is opened and no request is sent; the None result
                    // shows the internet error message without logging a failure event.
                    if (!DeviceUtil.isNetworkAvailable(Sticker2UploadStickerActivity.this)) {
                        showUploadResultDialog(UploadResult.None);
                        return;
                    }
                    mUploadingDialogFg = Sticker2UploadingStickerDialogFragment.newInstance();
                    // Registering this activity routes the waiting dialog's negative button to
                    // onClickNegativeButton.
                    mUploadingDialogFg.setButtonCallBack(Sticker2UploadStickerActivity.this);
                    FragmentUtils.showDialogFragment(getSupportFragmentManager(), mUploadingDialogFg, "sticker2_upload_sticker_waiting_dialog_fragment");
                    uploadSticker();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            supportFinishAfterTransition();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClickPositiveButton() {

    }

    @Override
    public void onClickNegativeButton() {
        EventTracker.logEvent(this, "sticker_store_upload_sticker", "cancel_submit_sticker", "click");
        // The calls are cancelled before the waiting dialog is dismissed.
        cancelRequest();
        if (mUploadingDialogFg != null) {
            mUploadingDialogFg.dismiss();
            mUploadingDialogFg = null;
        }
    }

    /**
     * None stands for no network before any request is sent. Successful uses the success icon and
     * message, and every other value uses the error icon.
     */
    private enum  UploadResult {
        None,
        Successful,
        ErrInternetError,
        ErrOverSize,
        ErrTimeout,
        ErrOther,
    }

    private void showUploadResultDialog(UploadResult result) {
        try {
            // Whatever the result, the waiting dialog is closed first.
            if (mUploadingDialogFg != null) {
                mUploadingDialogFg.dismiss();
                mUploadingDialogFg = null;
            }

            // If a notice is already on screen, a second result shows nothing new, so dialogs are
            // never stacked.
            if (mNofitifyDialogfg != null && mNofitifyDialogfg.getDialog() != null &&
                    mNofitifyDialogfg.getDialog().isShowing()) {
                return;
            }

            int resId = result == UploadResult.Successful ?
                    R.drawable.sticker_2_shop_add_sucessful : R.drawable.sticker_2_shop_error;
            // Starts as the success message; each failure branch replaces it. ErrOverSize is the
            // only failure with its own message, and all others show the internet error text.
            int strId = R.string.sticker2_store_submit_successful;


            if (result == UploadResult.Successful) {
                EventTracker.logEventWithExtras(this, "sticker_store_upload_sticker", "submit_sticker_successful", "show", new EventTracker.ExtraBundle());
            } else {
                EventTracker.ExtraBundle extraBundle = EventTracker.createExtras();
                if (result == UploadResult.ErrInternetError) {
                    strId = R.string.sticker2_store_internet_error;
                    extraBundle.put("reason", "internet_error");
                } else if (result == UploadResult.ErrTimeout) {
                    strId = R.string.sticker2_store_internet_error;
                    extraBundle.put("reason", "timeout");
                } else if (result == UploadResult.ErrOverSize) {
                    strId = R.string.sticker2_store_over_size_error;
                    extraBundle.put("reason", "over_size");
                } else if (result == UploadResult.ErrOther) {
                    strId = R.string.sticker2_store_internet_error;
                    extraBundle.put("reason", "other");
                } else {
                    strId = R.string.sticker2_store_internet_error;
                }

                if (result != UploadResult.None) {
                    EventTracker.logEventWithExtras(this, "sticker_store_upload_sticker", "submit_sticker_failed", "show", extraBundle);
                }
            }

            mNofitifyDialogfg = Sticker2NotifyDialogAttrFragment.newInstance();
            mNofitifyDialogfg.setCustomIconRes(resId);
            mNofitifyDialogfg.setCustomStringRes(strId);
            mNofitifyDialogfg.setAutoDismissCallBack(new BasicDialogFragment.AutoDismissCallback() {
                @Override
                public void onAutoDismiss() {
                    // Only a success clears the field and returns to the store. After a failure
                    // the field keeps the old fragment, and the isShowing check above still lets a
                    // later result open a new notice.
                    if (result != UploadResult.Successful) {
                        return;
                    }

                    mNofitifyDialogfg = null;
                    backToSticker2Store();
                }
            });

            // Any exception thrown while building or showing the notice is caught below and
            // ignored, so no notice appears.
            FragmentUtils.showDialogFragment(getSupportFragmentManager(),
                    mNofitifyDialogfg,
                    "notify_dialog_attr_fragment");
        } catch (Exception e) {

        }
    }

    private void cancelRequest() {
        // Only calls that have started and are not already cancelled get cancel(); the fields are
        // cleared either way.
        if (mUploadStickersCall != null && mUploadStickersCall.isExecuted() &&
                !mUploadStickersCall.isCanceled()) {
            mUploadStickersCall.cancel();
            mUploadStickersCall = null;
        }

        if (mUploadStickersConfigCall != null && mUploadStickersConfigCall.isExecuted() &&
                !mUploadStickersConfigCall.isCanceled()) {
            mUploadStickersConfigCall.cancel();
        }
        mUploadStickersCall = null;
        mUploadStickersConfigCall = null;
    }

    private void backToSticker2Store() {
        Intent intent = new Intent(this, Sticker2StoreOptimizedActivity.class);
        // NEW_TASK with CLEAR_TASK ends every activity in the current task, this one included, and
        // leaves the store as the new root.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private String getFileName(String filePath) {
        // Keeps the text after the last "/" and cuts it at the last ".", unless the first dot is
        // at index 0. For example, "/a/b/pic.one.png" becomes "pic.one", ".nomedia" stays whole,
        // and "pic" stays "pic".
        int index = filePath.lastIndexOf("/");
        filePath = filePath.substring(index + 1);
        index = filePath.indexOf(".");
        if (index > 0) {
            filePath = filePath.substring(0, filePath.lastIndexOf("."));
        }
        return filePath;
    }

    private void updateTextCount(AppCompatTextView view, int cur, int total) {
        // Shows the count as "(cur/total)", for example "(3/25)".
        view.setText("(" + cur + "/" + total + ")");
    }

    private void uploadSticker() {
        List<MultipartBody.Part> parts = new ArrayList<>();
        // Each path becomes one "pics" form part, named with the file name minus its extension.
        for (String uri : mStickerUris) {
            String name = getFileName(uri);
            File f = new File(uri);
            MultipartBody.Part part = MultipartBody.Part.createFormData("pics", name,
                    RequestBody.create(MediaType.parse("multipart/form-data"), f));
            parts.add(part);
        }
        mUploadStickersCall = RequestManager.getInstance().getApiService().uploadStickers(parts);
        mUploadStickersCall.enqueue(new RequestManager.ResponseCallback<ResultData<Sticker2.UploadStickers>>() {
            @Override
            public void networkError(IOException e) {
                // A connection failure counts as over-size only when both marker strings appear in
                // the exception text; any other IOException counts as an internet error.
                if (e.toString().toLowerCase().contains(SERVER_OVER_SIZE_ERROR_MATCH_STRING_1.toLowerCase()) &&
                        e.toString().toLowerCase().contains(SERVER_OVER_SIZE_ERROR_MATCH_STRING_2.toLowerCase())) {
                    showUploadResultDialog(UploadResult.ErrOverSize);
                } else {
                    showUploadResultDialog(UploadResult.ErrInternetError);
                }
            }

            @Override
            public void success(Response<ResultData<Sticker2.UploadStickers>> response, ResultData<Sticker2.UploadStickers> result) {
                // The config step runs only when the response carries upload infos; a missing data
                // or infos field counts as ErrOther.
                if (result.data != null && result.data.uploadStickerInfos != null) {
                    uploadStickerConfig(result.data.uploadStickerInfos);
                } else {
                    showUploadResultDialog(UploadResult.ErrOther);
                }
            }

            @Override
            public void serverError(Response<ResultData<Sticker2.UploadStickers>> response, String errorMessage) {
                // A 504 status is shown as a timeout. Other statuses go to the base callback's
                // handling and show no result dialog here.
                if (response.code() == 504) {
                    showUploadResultDialog(UploadResult.ErrTimeout);
                } else {
                    super.serverError(response, errorMessage);
                }
            }

            @Override
            public void onError() {
                super.onError();
                showUploadResultDialog(UploadResult.ErrOther);
            }
        });
    }

    private void uploadStickerConfig(List<Sticker2.UploadStickerInfo> uploadStickerInfos) {
        JSONArray array = new JSONArray();

        try {
            // One object per uploaded file. Both names are read from the fields when this runs,
            // and "same" is always false.
            for (Sticker2.UploadStickerInfo info : uploadStickerInfos) {
                JSONObject obj = new JSONObject();
                obj.put("url", info.url);
                obj.put("size", info.size);
                obj.put("height", info.height);
                obj.put("width", info.width);
                obj.put("same", false);
                obj.put("author", mCreatorName.getText().toString());
                obj.put("group", mStickerName.getText().toString());
                obj.put("md5", info.md5);
                array.put(obj);
            }
        } catch (JSONException e) {
            // A JSONException stops adding objects, but the array built so far is still sent.
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), array.toString());
        mUploadStickersConfigCall = RequestManager.getInstance().getApiService().uploadStickersConfig(body);
        mUploadStickersConfigCall.enqueue(new RequestManager.ResponseCallback<ResultData<Sticker2.UploadStickersConfig>>() {

            @Override
            public void success(Response<ResultData<Sticker2.UploadStickersConfig>> response, ResultData<Sticker2.UploadStickersConfig> result) {
                // Success depends only on this call reaching success; the response body is not
                // checked.
                showUploadResultDialog(UploadResult.Successful);
            }

            @Override
            public void serverError(Response<ResultData<Sticker2.UploadStickersConfig>> response, String errorMessage) {
                if (response.code() == 504) {
                    showUploadResultDialog(UploadResult.ErrTimeout);
                } else {
                    super.serverError(response, errorMessage);
                }
            }

            @Override
            public void onError() {
                super.onError();
                showUploadResultDialog(UploadResult.ErrOther);
            }
        });
    }

    /**
     * Caps an edit field at maxLength characters and keeps its "(n/max)" counter up to date. It
     * records the text and inserted count in onTextChanged, and afterTextChanged trims any
     * overflow.
     */
    private class TextLimitWatcher implements TextWatcher {
        int maxLength;
        AppCompatEditText editText;
        AppCompatTextView counterView;
        CharSequence lastText;
        int lastChangeCount;
        int selectionStart;
        int selectionEnd;

        TextLimitWatcher(AppCompatEditText editText, AppCompatTextView counterView, int maxLength) {
            this.editText = editText;
            this.counterView = counterView;
            this.maxLength = maxLength;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Kept for afterTextChanged, which only checks lastText's length and uses
            // lastChangeCount in the cursor math.
            lastText = s;
            lastChangeCount = count;
        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = editText.getSelectionStart();
            selectionEnd = editText.getSelectionEnd();

            // Worked case with maxLength 15: typing at the end of 15 characters puts the cursor at
            // 16, which is above the limit, so selectIndex is 15 and delete(15, 16) removes the
            // new character. Typing one character with the cursor at 5 moves the cursor to 6, so
            // diff is 1 and selectIndex is 6 - 1 + (1 - 1) = 5; delete(5, 6) removes it and the
            // cursor goes back to 5.
            if (lastText.length() > maxLength) {
                int selectIndex;
                if (selectionStart <= maxLength && selectionEnd <= maxLength) {
                    int oldLength = lastText.length();
                    int newLength = maxLength;
                    int diff = oldLength - newLength;
                    selectIndex = selectionEnd - lastChangeCount + (lastChangeCount - diff);
                } else {
                    selectIndex = maxLength;
                }
                // If the cursor is at 0, it deletes from the start through selectionEnd, or just
                // the first character when selectionEnd is also 0. Otherwise it deletes the
                // character before the cursor through the end of the selection.
                if(selectionStart - 1< 0){
                    s.delete(0, selectionEnd == 0?1: selectionEnd);
                }else{
                    s.delete(selectionStart - 1, selectionEnd);
                }
                // setText fires this watcher again, but the trimmed text is within the limit, so
                // that pass only refreshes the counter.
                editText.setText(s);
                // Clamped to 0 so a negative computed index never reaches setSelection.
                editText.setSelection(selectIndex < 0? 0 : selectIndex);
            }

            updateTextCount(counterView, s.length(), maxLength);
        }
    }
}
