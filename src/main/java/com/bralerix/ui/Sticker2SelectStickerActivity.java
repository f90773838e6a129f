/*
 * Lets the user pick up to 16 device images from the media store and returns their paths to the
 * caller, optionally limited to one album bucket. On create it builds a four-column grid and asks
 * for storage permission. Only after permission is granted does it read the launch intent, label
 * the done button and start a background scan. The scan task queries the media store and pre-marks
 * items found in the shared selection list, then hands the result back on the main thread to
 * replace the adapter's items. Every tap goes through one callback that edits that list, and back,
 * home and done all finish with the list as the result.
 */
package com.bralerix.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralerix.widget.RatioImageView;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import util.BitmapUtils;
import util.DensityUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class Sticker2SelectStickerActivity extends ToolBarActivity {
    /**
     * Cap on the number of selections: the click callback ignores new picks once the list reaches
     * this size, and the done label shows the count against it.
     */
    public static final int SELECT_ITEM_MAX = 16;
    /**
     * Request code sent with the permission request and matched again in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_STORAGE_REQUEST_CODE = 100;
    private RecyclerView mRecyclerView;
    private StickerSelectAdapter mSelectStickerAdapter;
    private PhotoScanTask mScanPhotoImagesTask;
    private AppCompatTextView mDone;
    /**
     * Starts empty so the grid shows nothing until the scan finishes; the scan result then
     * replaces this reference rather than filling it.
     */
    private ArrayList<StickerItem> mAllItems = new ArrayList<>();
    /**
     * Chosen image paths in the order they were tapped. The same list object is handed to the scan
     * task for pre-marking and is sent back as the result extra.
     */
    private ArrayList<String> mSelectedImageUrls = new ArrayList<>();

    /**
     * Bucket display name from the launch intent; null or "ablumn_type_all" means every image is
     * scanned.
     */
    private String mAblumnType;

    public static Intent newIntent(@NonNull Context context) {
        return new Intent(context, Sticker2SelectStickerActivity.class);
    }

    @Override
    public String getPageName() {
        return "Sticker2StoreSelectStickers";
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_sticker2_store_select_stickers;
    }

    @Override
    public void onBackPressed() {
        // Back is treated as cancel (result 4001), but the current selection is still returned.
        backToSelectAlbumActivity(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                backToSelectAlbumActivity(false);
                break;
        }
        // Home is handled above and then still passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Four images per grid row.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 4);
        mSelectStickerAdapter = new StickerSelectAdapter(this, mAllItems, mSelectStickerItemCallback);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewSpacesItemDecoration(DensityUtils.dpToPx(this, 4), 0, 0, DensityUtils.dpToPx(this, 4)));
        mRecyclerView.setAdapter(mSelectStickerAdapter);
        mDone = findViewById(R.id.done);
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToSelectAlbumActivity(true);
            }
        });

        // Loading waits for the permission outcome, so until then the grid is empty and the done
        // button keeps its layout text.
        askForStoragePermission();
    }

    /**
     * Order matters here: the intent must be read before the label is updated, so that preselected
     * items are counted. It must also be read before the scan starts, so the task receives the
     * album type and the selection list.
     */
    private void onPermissionGranted() {
        fetchIntentData();
        updateDoneButton();
        startScanPhotoImagesTask();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_STORAGE_REQUEST_CODE: {
                // Only the first result is checked, which is READ_EXTERNAL_STORAGE because it
                // comes first in the requested array. A denial finishes the screen without setting
                // a result.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    onPermissionGranted();
                } else {
                    Toast.makeText(this, "No permission for READ_EXTERNAL_STORAGE", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }
    }

    private void askForStoragePermission() {
        // Below API 23 permissions are granted at install time, so loading starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // Rationale dialog. The request is sent from the dismiss listener, so pressing
                    // OK or dismissing the dialog in any other way both lead to the system prompt.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Storage access");
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setMessage("please confirm Storage access");
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ActivityCompat.requestPermissions(Sticker2SelectStickerActivity.this,
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    PERMISSION_STORAGE_REQUEST_CODE);
                        }
                    });
                    builder.show();

                } else {
                    // No rationale is needed, so the system prompt is shown straight away with the
                    // same request code.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            PERMISSION_STORAGE_REQUEST_CODE);
                }
            } else {
                // Permission has already been granted
                onPermissionGranted();
            }
        } else {
            // 6.0 以后 才需要动态权限
            onPermissionGranted();
        }
    }

    /**
     * Result 4002 means the user confirmed with done, and 4001 means back or home. Both carry the
     * selection under "selected_image_uris".
     */
    private void backToSelectAlbumActivity(boolean isDone) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("selected_image_uris", mSelectedImageUrls);
        if (isDone) {
            setResult(4002, intent);
        } else {
            setResult(4001, intent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps the scan from delivering results after destruction: a cancelled
        // AsyncTask runs onCancelled instead of onPostExecute.
        if (mScanPhotoImagesTask != null) {
            mScanPhotoImagesTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * If there is no intent, the album type stays null (so all images are scanned) and the
     * selection stays as it is.
     */
    private void fetchIntentData() {
        Intent data = getIntent();
        if (data == null) {
            return;
        }

        mAblumnType = data.getStringExtra("selected_ablumn_type");

        // The launching intent may omit "selected_image_uris"; the selection then starts empty.
        ArrayList<String> selectedImages = data.getStringArrayListExtra("selected_image_uris");
        // Cleared first so that calling this again does not duplicate entries.
        mSelectedImageUrls.clear();
        if (selectedImages != null) {
            mSelectedImageUrls.addAll(selectedImages);
        }
    }

    private void updateDoneButton() {
        // With 3 selections the label ends in "(3/16)".
        mDone.setText(getResources().getString(R.string.sticker2_store_done) + "(" + mSelectedImageUrls.size() + "/" + SELECT_ITEM_MAX + ")");
    }

    /**
     * Toggle rule: a selected item is deselected and its first matching path removed. An
     * unselected item is ignored silently when the cap is reached, with no redraw. Otherwise it is
     * selected and its path appended. The item's position is its index from the scan, which
     * matches its adapter position, so only that cell is redrawn.
     */
    private OnStickerClickListener mSelectStickerItemCallback = new OnStickerClickListener() {
        @Override
        public void onItemClick(StickerItem item) {
            if (item.selected) {
                item.selected = false;
                mSelectedImageUrls.remove(item.url);
            } else if (mSelectedImageUrls.size() >= SELECT_ITEM_MAX) {
                return;
            } else {
                item.selected = true;
                mSelectedImageUrls.add(item.url);
            }
            updateDoneButton();
            mSelectStickerAdapter.notifyItemChanged(item.position);
        }
    };

    /**
     * The task holds the application context through a weak reference and gets the live selection
     * list. The thread-pool executor lets it run in parallel instead of on AsyncTask's serial
     * default executor.
     */
    private void startScanPhotoImagesTask() {
        mScanPhotoImagesTask = new PhotoScanTask(new WeakReference<>(getApplicationContext()),
                mAblumnType,
                mSelectedImageUrls,
                new OnScanResultListener() {
                    @Override
                    public void onScanComplete(ArrayList<StickerItem> stickers) {
                        // The adapter gets the new list by reference, and setItems does not
                        // notify, so the full refresh below is required.
                        mAllItems = stickers;
                        mSelectStickerAdapter.setItems(mAllItems);
                        mSelectStickerAdapter.notifyDataSetChanged();
                    }
                });
        mScanPhotoImagesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Background media-store scan that turns image paths into grid items. Its result is delivered
     * through the listener on the main thread.
     */
    static class PhotoScanTask extends AsyncTask<Void, Void, ArrayList<StickerItem>> {
        WeakReference<Context> contextRef;
        String albumType;
        OnScanResultListener resultListener;
        private ArrayList<String> selectedUrls;

        PhotoScanTask(WeakReference<Context> weakContext, String albumType,
                      ArrayList<String> selectedUrls,
                      OnScanResultListener listener) {
            this.contextRef = weakContext;
            this.albumType = albumType;
            this.selectedUrls = selectedUrls;
            this.resultListener = listener;
        }

        /**
         * Returns the DATA path of every external image in query order. There is no existence
         * check or de-duplication here, and the list is empty if the context has been collected.
         */
        private ArrayList<String> queryAllImagePaths() {
            Context context = contextRef.get();
            if (context == null) {
                return new ArrayList<>();
            }

            ArrayList<String> list = new ArrayList<>();
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Images.Media.DATA};
            ContentResolver resolver = context.getContentResolver();
            if (resolver != null) {
                Cursor cursor = resolver.query(uri, projection, null, null, null);
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    while (cursor.moveToNext()) {
                        String absolutePathOfImage = cursor.getString(columnIndex);
                        list.add(absolutePathOfImage);
                    }
                    cursor.close();
                }
            }
            return list;
        }

        /**
         * Returns the paths of images in the named bucket. It skips null paths, files missing on
         * disk and repeated paths. The repeat check is a linear contains, so cost grows with the
         * square of the bucket size.
         */
        @SuppressLint("all")
        private ArrayList<String> queryBucketImagePaths(@NonNull String bucketDisplayName) {
            Context context = contextRef.get();
            if (context == null) {
                return new ArrayList<>();
            }

            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Images.Media.DATA};
            ArrayList<String> picturePaths = new ArrayList<>();
            Cursor cursor = context.getContentResolver().query(uri, projection, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " =?", new String[]{bucketDisplayName}, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(projection[0]));
                    if (path == null) {
                        continue;
                    }
                    File file = new File(path);
                    if (file.exists() && !picturePaths.contains(path)) {
                        picturePaths.add(path);
                    }
                }
                cursor.close();
            }

            return picturePaths;
        }

        @Override
        protected ArrayList<StickerItem> doInBackground(Void... params) {
            ArrayList<String> images;
            // A null album type or the "ablumn_type_all" marker selects the unfiltered query.
            boolean showAll = albumType == null || "ablumn_type_all".equals(albumType);
            if (showAll) {
                images = queryAllImagePaths();
            } else {
                images = queryBucketImagePaths(albumType);
            }

            ArrayList<StickerItem> items = new ArrayList<>();
            if (images != null && !images.isEmpty()) {
                String image;
                for (int i = 0; i < images.size(); i++) {
                    image = images.get(i);

                    // Items already in the passed-in selection start checked. The index i becomes
                    // the item's position, so positions match list indices 0..n-1.
                    boolean selected = selectedUrls != null && selectedUrls.contains(image);
                    StickerItem sticker = new StickerItem(image, selected, i);
                    items.add(sticker);
                }
            }
            return items;
        }

        @Override
        protected void onPostExecute(ArrayList<StickerItem> stickers) {
            super.onPostExecute(stickers);
            // Runs on the main thread, so the listener can touch the adapter directly.
            resultListener.onScanComplete(stickers);
        }
    }

    /**
     * Grid adapter over StickerItem objects. It holds a tinted default icon that each cell uses as
     * its placeholder and error image.
     */
    static class StickerSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<StickerItem> items;
        Drawable defaultIcon;
        OnStickerClickListener itemClickListener;

        StickerSelectAdapter(Context context, ArrayList<StickerItem> items, OnStickerClickListener clickListener) {
            this.items = items;
            this.itemClickListener = clickListener;
            // The sticker placeholder is tinted with the secondary text color once and shared by
            // every cell.
            defaultIcon = BitmapUtils.getTintedDrawable(
                    context,
                    R.drawable.keyboard_sticker_default,
                    ContextCompat.getColor(context, R.color.text_color_secondary)
            );
        }

        /**
         * Only swaps the reference; the caller must notify the adapter afterwards.
         */
        public void setItems(ArrayList<StickerItem> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates StickerItemViewHolder.
            StickerItemViewHolder handler = (StickerItemViewHolder) holder;
            StickerItem item = items.get(position);
            handler.bind(item, defaultIcon);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View stickerView = inflater.inflate(R.layout.item_view_sticker2_select_stickers, parent, false);
            return new StickerItemViewHolder(stickerView, itemClickListener);
        }
    }

    static class StickerItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RatioImageView image;
        AppCompatImageView checkView;
        StickerItem item;
        OnStickerClickListener clickListener;

        StickerItemViewHolder(View itemView, OnStickerClickListener listener) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            checkView = itemView.findViewById(R.id.check);
            clickListener = listener;
        }

        void bind(StickerItem item, Drawable icon) {
            this.item = item;
            // Cells are recycled, so the previous image is cleared before the new one loads.
            image.setImageDrawable(null);
            image.setOnClickListener(this);
            // Loading waits until the RatioImageView reports its size, so Glide can decode at
            // exactly that size. The URL is read from the holder's item when the callback runs, so
            // it follows the most recent bind.
            image.setImageLoadCallback(new RatioImageView.ImageLoadCallback() {
                @Override
                public void onImageLoaded(final RatioImageView ratioImageView, int viewWidth, int viewHeight) {
                    Glide.with(ratioImageView.getContext())
                            .load(StickerItemViewHolder.this.item.url)
                            .apply(
                                    new com.bumptech.glide.request.RequestOptions()
                                            .centerCrop()
                                            .placeholder(icon)
                                            .error(icon)
                                            .override(viewWidth, viewHeight)
                            ).into(image);
                }
            });
            // The check mark mirrors the item's selected flag; the click callback redraws the cell
            // after each toggle.
            if (!item.selected) {
                checkView.setImageResource(R.drawable.sticker_2_shop_unselect);
            } else {
                checkView.setImageDrawable(checkView.getContext().getResources().getDrawable(R.drawable.sticker_2_shop_select));
            }
        }

        @Override
        public void onClick(View v) {
            // Forwards the bound item so the activity's callback can toggle it and update the
            // selection list.
            clickListener.onItemClick(item);
        }
    }

    /**
     * One grid cell: image path, selection flag and index in the scanned list. The outer class
     * reads and writes the private fields directly, which Java allows for nested classes.
     */
    static class StickerItem {
        private String url;
        private boolean selected;
        private int position;

        StickerItem(String url, boolean selected, int position) {
            this.url = url;
            this.selected = selected;
            this.position = position;
        }
    }

    private interface OnScanResultListener {
        void onScanComplete(ArrayList<StickerItem> items);
    }

    private interface OnStickerClickListener {
        void onItemClick(StickerItem item);
    }
}
