/*
 * Lists the images whose media-store file path lies under the public Pictures/Remove Content
 * folder, in a three-column grid drawn by Glide. The list of paths is read once in onCreate and is
 * shared with the adapter, which reads it for each bind and for the count. A tap stores the path
 * in openedPath and starts ShareActivity with request 201. The result handler finds that path
 * again and removes it from both the list and the grid.
 */
package eraser.touch.photo.vn.touch.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.ads.BannerAds;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import vn.remove.photo.content.R;

/**
 * The saved results (Pictures/Remove Content, as found in the media store) in a grid, newest
 * first. A tapped one opens on the share screen; when that screen reports RESULT_OK (deleted), the
 * grid drops it.
 */
public class CollectionActivity extends AppCompatActivity {
    private static final int REQUEST_SHARE = 201;

    private final List<String> imagePaths = new ArrayList<>();
    private final CollectionAdapter adapter = new CollectionAdapter();
    private View emptyText;
    /**
     * The path last handed to ShareActivity. It is not saved across recreation, so after a
     * recreation it is null and no row is removed.
     */
    private String openedPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        emptyText = findViewById(R.id.tvEmpty);

        RecyclerView recyclerView = findViewById(R.id.rvCollection);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);

        loadSavedImages();
        BannerAds.Companion.getInstance().showBanner(this, null);
    }

    private void loadSavedImages() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Remove Content");
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        String selection = MediaStore.Images.Media.DATA + " LIKE ?";
        // The trailing /% matches files in the folder and its subfolders, for example .../Remove
        // Content/a.png and .../Remove Content/x/b.png. It does not match files in a sibling
        // folder such as .../Remove Content2.
        String[] selectionArgs = {folder.getAbsolutePath() + "/%"};
        // _ID breaks ties between equal DATE_ADDED values, so images added in the same second
        // still sort newest first.
        String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC, " + MediaStore.Images.Media._ID + " DESC";
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs, sortOrder)) {
            if (cursor != null) {
                int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                while (cursor.moveToNext()) {
                    imagePaths.add(cursor.getString(dataColumn));
                }
            }
        }
        // The list goes from empty to full in one step, so one full refresh is used instead of
        // per-item notifications.
        adapter.notifyDataSetChanged();
        updateEmptyText();
    }

    private void updateEmptyText() {
        emptyText.setVisibility(imagePaths.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openImage(String path) {
        openedPath = path;
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("imageSaveLocation", path);
        startActivityForResult(intent, REQUEST_SHARE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SHARE && resultCode == RESULT_OK) {
            // indexOf returns the first equal path. It returns -1 when the path is no longer
            // listed or openedPath is null, and then the grid is left unchanged.
            int position = imagePaths.indexOf(openedPath);
            if (position >= 0) {
                imagePaths.remove(position);
                adapter.notifyItemRemoved(position);
                updateEmptyText();
            }
        }
    }

    private class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.ImageHolder> {

        @NonNull
        @Override
        public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collection, parent, false);
            return new ImageHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
            String path = imagePaths.get(position);
            Glide.with(CollectionActivity.this).load(path).centerCrop().into(holder.image);
            // The listener captures the path rather than the position. After a removal, the rows
            // below shift without being rebound, so a captured position would go stale.
            holder.itemView.setOnClickListener(v -> openImage(path));
        }

        @Override
        public int getItemCount() {
            return imagePaths.size();
        }

        class ImageHolder extends RecyclerView.ViewHolder {
            final ImageView image;

            ImageHolder(@NonNull View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.imgCollectionItem);
            }
        }
    }
}
