/*
 * Lets the user pick a photo album as one step of an image-selection flow. Once storage permission
 * is granted, it reads the already-selected image URIs from the launch intent and refreshes the
 * done label. It then opens Sticker2SelectStickerActivity for all images at once and scans
 * MediaStore in the background, grouping images into albums by bucket name. Tapping an album
 * reopens that screen for the chosen album. The selection travels forward and back in the
 * "selected_image_uris" extra, kept in mSelectedImageUrls. Result code 4001 from that screen
 * refreshes the selection, while 4002, or the done button, ends this screen with code 4002.
 */
package com.bralerix.ui;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bralerix.widget.RatioImageView;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import util.BitmapUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class Sticker2SelectAlbumActivity extends ToolBarActivity {
    /**
     * Ties the requestPermissions calls to the check in onRequestPermissionsResult.
     */
    private static final int PERMISSION_STORAGE_REQUEST_CODE = 100;

    /**
     * The adapter gets this same list at construction and again through setAlbums; it is cleared
     * and refilled when the scan finishes.
     */
    private ArrayList<Album> mAlbums = new ArrayList<>();
    private AlbumAdapter mSelectAlbumAdapter;
    /**
     * Holds the current selection, which fetchIntentData replaces rather than merges. It is sent
     * forward to the sticker screen and back to the caller.
     */
    private ArrayList<String> mSelectedImageUrls = new ArrayList<>();

    private AppCompatTextView mDone;

    /**
     * Kept so onDestroy can cancel a scan that is still running.
     */
    private ScanPhotoAlbumTask mScanPhotoAlbumTask;

    /**
     * Every album row click arrives here through the view holders.
     */
    private OnAlbumClickListener mSelectAlbumCallback = new OnAlbumClickListener() {
        @Override
        public void onAlbumClick(Album album) {
            launchSelectStickerActivity(album);
        }
    };

    /**
     * Below M, permissions are granted at install, so it proceeds at once. On M and above, an
     * existing grant also proceeds at once. Otherwise it either shows a rationale dialog first or
     * requests directly, and the answer comes back in onRequestPermissionsResult.
     */
    private void askForStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Storage access");
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setMessage("please confirm Storage access");
                    // The OK button has a null listener and only dismisses. Because the request
                    // sits in the dismiss listener, closing the dialog by any means (OK, back or
                    // tapping outside) leads to the request.
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ActivityCompat.requestPermissions(Sticker2SelectAlbumActivity.this,
                                    new String[] {
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    }, PERMISSION_STORAGE_REQUEST_CODE);
                        }
                    });
                    builder.show();
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[] {
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            }, PERMISSION_STORAGE_REQUEST_CODE);
                }
            } else {
                onPermissionGranted();
            }
        } else {
            onPermissionGranted();
        }
    }

    /**
     * A null intent leaves the selection untouched. An intent without the extra empties it, so a
     * result lacking the list resets the count to zero.
     */
    private void fetchIntentData(Intent intent) {
        if(intent == null) {
            return;
        }
        ArrayList<String> values = intent.getStringArrayListExtra("selected_image_uris");
        mSelectedImageUrls.clear();
        if (values != null) {
            mSelectedImageUrls.addAll(values);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_sticker2_store_select_album;
    }

    @Override
    public String getPageName() {
        return "Sticker2SelectAlbumActivity";
    }

    private void launchSelectStickerActivity(Album ablumn) {
        Intent intent = new Intent(this, Sticker2SelectStickerActivity.class);
        // A null or "all" album sends the marker "ablumn_type_all" in place of a name; other
        // albums send their bucket name.
        intent.putExtra("selected_ablumn_type",
                ablumn == null || ablumn.isAllAlbum ? "ablumn_type_all" : ablumn.name);
        intent.putStringArrayListExtra("selected_image_uris", mSelectedImageUrls);
        // Request code 3001 is matched again in onActivityResult.
        startActivityForResult(intent, 3001);
    }

    public static Intent newIntent(@NonNull Context context) {
        return new Intent(context, Sticker2SelectAlbumActivity.class);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home finishes with the exit transition, but the item still reaches super and its
            // return value is passed on.
            supportFinishAfterTransition();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_STORAGE_REQUEST_CODE) {
            // Only the first result is checked, and that is READ_EXTERNAL_STORAGE because it is
            // first in the requested array. Without it nothing can be listed, so a denial closes
            // the screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted();
            } else {
                Toast.makeText(this, "No permission for READ_EXTERNAL_STORAGE", Toast.LENGTH_LONG).show();
                this.finish();
            }
        }
    }

    private void onPermissionGranted() {
        // The selection must be read before the done label counts it and before
        // launchSelectStickerActivity sends it forward.
        fetchIntentData(getIntent());
        updateDoneButton();
        // The all-images screen opens straight away, so the album list loads behind it and is seen
        // when the user comes back.
        launchSelectStickerActivity(null);
        startScanPhotoAlbumsTask();
    }

    private void startScanPhotoAlbumsTask() {
        // The task gets the application context through a weak reference rather than this
        // activity.
        mScanPhotoAlbumTask = new ScanPhotoAlbumTask(new WeakReference<Context>(getApplicationContext()),
                new OnAlbumsLoadedListener() {
                    @Override
                    public void onAlbumsLoaded(ArrayList<Album> albums) {
                        mAlbums.clear();
                        mAlbums.addAll(albums);
                        mSelectAlbumAdapter.setAlbums(mAlbums);
                        mSelectAlbumAdapter.notifyDataSetChanged();
                    }
                });
        // The thread-pool executor runs the scan in parallel instead of queuing it on AsyncTask's
        // default serial executor.
        mScanPhotoAlbumTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void updateDoneButton() {
        // Shows the selection against the picker's limit, e.g. 3 images gives the done text
        // followed by "(3/16)".
        mDone.setText(getResources().getString(R.string.sticker2_store_done)
                + "(" + mSelectedImageUrls.size() + "/" + Sticker2SelectStickerActivity.SELECT_ITEM_MAX
                + ")");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With 4001 the sticker screen hands back an updated selection and the user stays here.
        // With 4002 the selection is finished, and the same data is passed to this screen's
        // caller.
        if(requestCode == 3001) {
            if(resultCode == 4001) {
                fetchIntentData(data);
                updateDoneButton();
            } else if(resultCode == 4002) {
                setResult(4002, data);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter and mDone are set up before askForStoragePermission because that call can
        // reach onPermissionGranted synchronously. That path updates mDone and the scan callback
        // uses the adapter.
        mSelectAlbumAdapter = new AlbumAdapter(this, mAlbums, mSelectAlbumCallback);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(mSelectAlbumAdapter);

        mDone = findViewById(R.id.done);
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("selected_image_uris", mSelectedImageUrls);
                // Uses the same code and extra as the 4002 path from the sticker screen, so both
                // ways of finishing deliver the same result shape.
                setResult(4002, intent);
                finish();
            }
        });

        askForStoragePermission();
    }

    @Override
    protected void onDestroy() {
        if(mScanPhotoAlbumTask != null) {
            // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so the load
            // callback is not invoked once the activity is destroyed.
            mScanPhotoAlbumTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Holds one album: count is the number of existing image files found in its bucket, and
     * coverPath is the first such file seen. isAllAlbum marks the synthetic entry that stands for
     * every image.
     */
    static class Album {
        private String name;
        private String coverPath;
        private int count;
        private boolean isAllAlbum = false;

        public Album(String name, String coverPath, int count) {
            this.name = name;
            this.coverPath = coverPath;
            this.count = count;
        }
    }

    static class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<Album> albums;
        OnAlbumClickListener listener;
        Drawable defaultIcon;

        AlbumAdapter(Context context, ArrayList<Album> albums, OnAlbumClickListener listener) {
            this.albums = albums;
            this.listener = listener;
            // The tinted icon is built once and shared by every row as both placeholder and error
            // image.
            defaultIcon = BitmapUtils.getTintedDrawable(
                    context,
                    R.drawable.keyboard_sticker_default,
                    ContextCompat.getColor(context, R.color.text_color_secondary));
        }

        /**
         * Only swaps the reference; the caller must notify the adapter afterwards.
         */
        public void setAlbums(ArrayList<Album> albums) {
            this.albums = albums;
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates AlbumViewHolder.
            AlbumViewHolder viewHolder = (AlbumViewHolder) holder;
            viewHolder.bind(albums.get(position), defaultIcon);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new AlbumViewHolder(
                    inflater.inflate(R.layout.item_view_sticker2_select_album, parent, false),
                    listener);
        }
    }

    static class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Album album;
        View rootView;
        RatioImageView image;
        AppCompatTextView description;
        OnAlbumClickListener listener;

        AlbumViewHolder(View itemView, OnAlbumClickListener listener) {
            super(itemView);
            rootView = itemView;
            image = itemView.findViewById(R.id.image);
            description = itemView.findViewById(R.id.description);
            this.listener = listener;
        }

        /**
         * Holders are reused for different albums, so each bind clears the old image and registers
         * a fresh load callback. The callback reads this.album when it fires, so it loads the
         * cover of the album bound most recently.
         */
        void bind(Album album, final Drawable defaultIcon) {
            this.album = album;
            rootView.setOnClickListener(this);
            description.setText(this.album.name + " (" + this.album.count + ")");
            image.setImageDrawable(null);
            // The cover is loaded once the view knows its size
            image.setImageLoadCallback(new RatioImageView.ImageLoadCallback() {
                @Override
                public void onImageLoaded(RatioImageView view, int width, int height) {
                    // Decodes the cover at the view's measured size and crops it to fill.
                    Glide.with(view.getContext())
                            .load(AlbumViewHolder.this.album.coverPath)
                            .apply(new RequestOptions().centerCrop().placeholder(defaultIcon).error(defaultIcon)
                                    .override(width, height))
                            .into(AlbumViewHolder.this.image);
                }
            });
        }

        @Override
        public void onClick(View v) {
            // Reports whichever album was bound last to this holder.
            listener.onAlbumClick(album);
        }
    }

    static class ScanPhotoAlbumTask extends AsyncTask<Void, Void, ArrayList<Album>> {
        WeakReference<Context> contextRef;
        OnAlbumsLoadedListener callback;

        ScanPhotoAlbumTask(WeakReference<Context> contextRef, OnAlbumsLoadedListener callback) {
            this.contextRef = contextRef;
            this.callback = callback;
        }

        @Override
        protected ArrayList<Album> doInBackground(Void... voids) {
            // Runs on a worker thread.
            return loadAlbums();
        }

        @Override
        protected void onPostExecute(ArrayList<Album> albums) {
            super.onPostExecute(albums);
            callback.onAlbumsLoaded(albums);
        }

        @SuppressLint("all")
        private ArrayList<Album> loadAlbums() {
            Context context = contextRef.get();
            // If the context has been collected, an empty list is returned, so the adapter shows
            // no rows, not even the "all" entry.
            if(context == null) {
                return new ArrayList<>();
            }
            List<String> names = new ArrayList<>();
            ArrayList<Album> albums = new ArrayList<>();
            // The "all" entry goes first so it heads the list. Its cover and count are filled in
            // during and after the scan.
            Album allAlbum = new Album(context.getResources().getString(R.string.sticker2_store_album_all), null, 0);
            allAlbum.isAllAlbum = true;
            albums.add(allAlbum);
            Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] columns = new String[] { MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA };
            // No selection and no sort order, so every image row is read in the provider's default
            // order. Each album's cover is the first usable row seen for it.
            Cursor cursor = context.getContentResolver().query(imageUri, columns,
                    null, null, null);
            if (cursor == null) {
                return albums;
            }
            try {
            while (cursor.moveToNext()) {
                String albumName = cursor.getString(cursor.getColumnIndex(columns[0]));
                String coverPath = cursor.getString(cursor.getColumnIndex(columns[1]));
                // Skips rows with no path or whose file no longer exists, so missing files add
                // neither a count nor a cover.
                if(coverPath == null || !(new File(coverPath).exists())) {
                    continue;
                }
                // names records the buckets already seen. Example: rows in buckets A, B, A give
                // album A a count of 2 and B a count of 1, and the "all" cover is A's first image.
                if(!names.contains(albumName)) {
                    names.add(albumName);
                    albums.add(new Album(albumName, coverPath, 1));
                    if(allAlbum.coverPath == null) {
                        allAlbum.coverPath = coverPath;
                    }
                } else {
                    for(Album album : albums) {
                        // The emptiness check keeps equals from being called on a null album name.
                        if(!TextUtils.isEmpty(album.name) && album.name.equals(albumName)) {
                            album.count = album.count + 1;
                        }
                    }
                }
            }
            } finally {
                // Closes the cursor even if reading a column throws.
                cursor.close();
            }
            // The "all" album counts the images of every album
            for(Album album : albums) {
                // The "all" entry is itself in the list, but its count is still zero when it is
                // reached first, so it adds nothing. Counts of 2 and 1 give 3.
                allAlbum.count = allAlbum.count + album.count;
            }
            return albums;
        }
    }

    /**
     * Delivers the scanned albums from onPostExecute on the main thread.
     */
    private interface OnAlbumsLoadedListener {
        void onAlbumsLoaded(ArrayList<Album> albums);
    }

    /**
     * Forwards a row tap with the album bound to that row.
     */
    private interface OnAlbumClickListener {
        void onAlbumClick(Album album);
    }
}
